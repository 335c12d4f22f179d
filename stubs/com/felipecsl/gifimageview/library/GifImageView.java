package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GifImageView library, which no registry serves: it shows the first frame of the
 * GIF bytes it is given, and keeps whether its animation runs.
 */
public class GifImageView extends ImageView {
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }
}
