/*
 * Application-wide settings held as public static mutable fields, so any class can read them and
 * any assignment is seen everywhere in the process. PRIVACY_POLICY is read once, when the class is
 * first initialized, from the "privacy.policy.url" system property, with a built-in default when
 * that property is unset.
 */
package wd.rainy.weatherreport.activities;

public class Zeflur_Const {
    public static boolean isActive_adMob = true;

    public static String AD_SCREEN_VISIBLE = "";
    public static String APP_PACKAGE = "wd.liverainy.weather";
    public static String PRIVACY_POLICY = System.getProperty("privacy.policy.url", "http://developer.example/privacy-policy.html");
    //AdMob------------------------------------------------------------------------------------
    public static String ADMOB_APP_ID = "";
    public static String ADMOB_BANNER_PUB_ID = "";
    public static String ADMOB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static String ADMOB_INTRESTITIAL_AD_PUB_ID2 = "";
    public static String ADMOB_NATIVE_PUB_ID1 = "";
    public static String ADMOB_NATIVE_PUB_ID2="";
    public static String FB_BANNER_PUB_ID = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID2 = "";
    public static String FB_NATIVE_PUB_ID1 = "";
    public static String FB_NATIVE_PUB_ID2 = "";
    public static String START_APP_ID = "";
    public static String REWARD_VIDEO = "";


}
