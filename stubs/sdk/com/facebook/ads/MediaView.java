package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for Facebook Audience Network's MediaView: a plain, empty view; shows no ad media.
 */
public class MediaView extends RelativeLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
