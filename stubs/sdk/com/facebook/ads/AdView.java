package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for Facebook Audience Network's AdView: a plain, empty banner container; shows no ad.
 */
public class AdView extends RelativeLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
