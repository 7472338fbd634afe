package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: the type the ad callbacks name.
 */
public interface Ad {
}
