package com.prideno.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/**
 * Runs the app against the server replacement, started once on a free loopback port and set as the
 * app's server before the app reads its settings. Each test starts the app afresh: the
 * process-wide state that the app keeps in statics is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final ReplacementServer server = startServer();

	private static ReplacementServer startServer() {
		try {
			ReplacementServer s = new ReplacementServer(0);
			for (Map.Entry<String, String> p : s.serverProperties().entrySet()) {
				System.setProperty(p.getKey(), p.getValue());
			}
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An address on loopback where nothing listens: a request to it fails as when the server can't be reached. */
	protected static final String UNREACHABLE = unreachableAddress();

	private static String unreachableAddress() {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private final Map<Field, Object> addresses = new HashMap<Field, Object>();

	/** The addresses in AppConfig, which a test may point elsewhere, are put back after it. */
	@After
	public void restoreAddresses() throws Exception {
		for (Map.Entry<Field, Object> address : addresses.entrySet()) {
			address.getKey().set(null, address.getValue());
		}
	}

	@Before
	public void freshProcess() throws Exception {
		for (Field field : AppConfig.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == String.class) {
				addresses.put(field, field.get(null));
			}
		}
		PreferenceStore.prefs = null;
		GlobalApplication.transactions.clear();
		GlobalApplication.recentTransactions.clear();
		GlobalApplication.operatorList.clear();
		GlobalApplication.complaints.clear();
		GlobalApplication.cards.clear();
		// An installed app is signed; Robolectric's package record has no signature.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] {new Signature("0102030405")};
	}

	/** Runs the main looper, while requests run on their threads, until the condition holds (at most 10 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the AsyncTasks started so far have run, then runs what they hand to the main looper. */
	protected static void finishTasks() throws Exception {
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs the user in as the app records a login. */
	protected static void loggedIn(String email, String name, String phone, boolean verified) {
		PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
		prefs.setEmailId(email);
		prefs.setUserName(name);
		prefs.setUserMobile(phone);
		prefs.setMobileVerified(verified);
		GlobalApplication.getInstance().emailId = email;
	}

	/** The SMS_RECEIVED broadcast of a text message from the sender, as the phone would deliver it. */
	protected static Intent sms(String sender, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
		pdu.write(0xD0); // alphanumeric address
		byte[] address = septets(sender);
		pdu.write(address, 0, address.length);
		pdu.write(0x00); // protocol
		pdu.write(0x00); // GSM 7-bit alphabet
		byte[] time = {0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00};
		pdu.write(time, 0, time.length);
		pdu.write(body.length());
		byte[] text = septets(body);
		pdu.write(text, 0, text.length);
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
	}

	/** Packs letters, digits and spaces (the same in the GSM alphabet as in ASCII) into 7-bit septets. */
	private static byte[] septets(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0, count = 0;
		for (char c : text.toCharArray()) {
			bits |= (c & 0x7F) << count;
			count += 7;
			while (count >= 8) {
				out.write(bits & 0xFF);
				bits >>>= 8;
				count -= 8;
			}
		}
		if (count > 0) {
			out.write(bits & 0xFF);
		}
		return out.toByteArray();
	}

	/** Taps the row of a menu list that shows this title. */
	protected static void tapRow(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.accDialogTop)).getText().toString().equals(title)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The titles of a menu list's rows. */
	protected static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.accDialogTop)).getText().toString());
		}
		return titles;
	}

	/** The texts that the activity's window shows, in layout order. */
	protected static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
