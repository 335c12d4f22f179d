package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GifImageView library, which no registry serves: it shows the first frame of the
 * GIF bytes it is given. a() starts the animation, and a second a() stops it.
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

    /** Starts the animation, or stops it when it runs. */
    public void a() {
        animating = !animating;
    }
}
