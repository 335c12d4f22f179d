package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob banner: no ad service can be reached here. It shows a plain placeholder
 * and, when loadAd is called, tells its listener on the main thread that the ad loaded.
 */
public class AdView extends TextView {
    private AdListener listener;
    private AdRequest request;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
