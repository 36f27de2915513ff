/*
 * Mutable static fields that other code reads at the moment of use, so callers and tests can
 * reassign them before a screen starts; the switches are strings such as "1" and "0", not
 * booleans.
 */
package config;

/**
 * The app's settings. With remoteConfig "1" the user and the ten board names come from the
 * remote config; apiUrl is the base that the boards' fixed address is sent to.
 */
public class Settings {
    public static String username = "";
    public static String boardName = "";
    public static String boardName2 = "";
    public static String boardName3 = "";
    public static String boardName4 = "";
    public static String boardName5 = "";
    public static String boardName6 = "";
    public static String boardName7 = "";
    public static String boardName8 = "";
    public static String boardName9 = "";
    public static String boardName10 = "";

    public static String remoteConfig = "1";
    public static String redirectEnabled = "0";
    public static String redirectUrl = "";

    public static String nativeAdEnabled = "1";
    public static String nativeAdUnit = "native-pins";
    /** Pins between two native ads. */
    public static int nativeAdOption = 4;

    /**
     * Equal by default to RequestQueues.BOARDS, so the rewrite there leaves URLs unchanged;
     * setting another base moves every request aimed at that address to the new base.
     */
    public static String apiUrl = "https://api.pinterest.com";
}
