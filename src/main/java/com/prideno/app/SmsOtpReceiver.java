/*
 * Handles an incoming SMS broadcast by rebuilding each message from the "pdus" extra. For a sender
 * address containing "MbVrfy", it takes the first run of four digits from the body. The match and
 * the full body are written as "otp" and "message" extras on the same broadcast intent.
 */
package com.prideno.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsOtpReceiver extends BroadcastReceiver {
    /**
     * find() returns the first four consecutive digits anywhere in the body; for "code 48213" the
     * match is "4821".
     */
    public Pattern otpPattern = Pattern.compile("(|^)\\d{4}");

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        String msg_from;
        if (bundle != null) {
            try {
                Object[] pdus = (Object[]) bundle.get("pdus");
                // The assert runs only when assertions are enabled; otherwise a null "pdus" fails
                // at pdus.length and is caught by the outer catch.
                assert pdus != null;
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    msg_from = msgs[i].getDisplayOriginatingAddress();
                    String msgBody = msgs[i].getDisplayMessageBody();
                    StringBuilder str = new StringBuilder(" IncomingSms : message = ").append(msgBody);
                    str.append(" sender phoneNumber = ").append(msg_from);
                    // Failures are caught per message, so one bad message does not stop the loop
                    // over the rest.
                    try {

                        // A null sender address throws here and lands in the inner catch.
                        if (msg_from.contains("MbVrfy") && (msgBody != null)) {
                            final Matcher matcher = otpPattern.matcher(msgBody);
                            if(matcher.find()){
                                intent.putExtra("otp",matcher.group(0));
                                intent.putExtra("message",msgBody);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
