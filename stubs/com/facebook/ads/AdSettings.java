// Stand-in for the Facebook Audience Network settings, which are not rebuilt here.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceId) {}
}
