/*
 * A TextView that sets its typeface from a font file under the assets "fonts/" folder. The font is
 * named either by the customFont XML attribute when the view is inflated, or later through
 * setFont. The constructors pass their attributes to applyCustomFont once the superclass is built.
 * The code-only constructor passes null, so such a view keeps the default typeface until setFont
 * is called.
 */
package com.free.mp3.music.download.songsdownload.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.R;

public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public CustomTextView(Context context) {
        super(context);
        applyCustomFont(null);
    }

    /**
     * assetPath is relative to "fonts/", so "bold.ttf" loads assets/fonts/bold.ttf;
     * Typeface.createFromAsset throws a RuntimeException when that asset does not exist, and each
     * call creates a new Typeface.
     */
    public void setFont(String assetPath) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + assetPath);
        setTypeface(tf);
    }

    /**
     * Reads the customFont file name of the CustomTextView styleable and loads it from the
     * assets "fonts/" folder. With no attributes, or with the attribute unset, the default
     * typeface stays.
     */
    private void applyCustomFont(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray arr =
                getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontAssetName = arr.getString(R.styleable.CustomTextView_customFont);
        if (fontAssetName != null) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/" + fontAssetName);
            setTypeface(tf);
        }

        // Returns the TypedArray to the framework's pool; it must not be read after this, which is
        // why every read happens above.
        arr.recycle();
    }



}
