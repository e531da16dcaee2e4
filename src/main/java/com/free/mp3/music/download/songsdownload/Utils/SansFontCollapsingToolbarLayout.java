/*
 * A CollapsingToolbarLayout that gives its expanded and collapsed titles the same bold typeface.
 * The typeface's name is read from the sans_bold string resource and loaded through the
 * material-dialogs TypefaceHelper. Each constructor applies it, so layouts inflated from XML and
 * views built in code look alike.
 */
package com.free.mp3.music.download.songsdownload.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.util.TypefaceHelper;
import com.free.mp3.music.download.songsdownload.R;

public class SansFontCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public SansFontCollapsingToolbarLayout(Context context) {
        super(context);
        applyTitleFont(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTitleFont(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTitleFont(context);
    }

    private void applyTitleFont(Context context) {
        Typeface bold = TypefaceHelper.get(context,
                getResources().getString(R.string.sans_bold));
        setExpandedTitleTypeface(bold);
        setCollapsedTitleTypeface(bold);
    }

    /**
     * Resolves the string resource and hands the text to the superclass's CharSequence setTitle.
     */
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }
}
