package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's Ad: the base of StartApp's ads, the type its ad callbacks name.
 */
public abstract class Ad {
}
