/*
 * An image view that tints whatever drawable it shows with the dark_gray colour resource, and each
 * of its three constructors applies the tint. SRC_IN keeps the drawable's alpha, so the icon keeps
 * its shape and only its colour changes.
 */
package com.free.mp3.music.download.songsdownload.CustomViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.free.mp3.music.download.songsdownload.R;

public class IconImageView extends AppCompatImageView {
    public IconImageView(Context context) {
        super(context);
        tintIcon(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tintIcon(context);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tintIcon(context);
    }

    private void tintIcon(Context context) {
        if (context == null) {
            return;
        }
        int color = ContextCompat.getColor(context, R.color.dark_gray);
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
