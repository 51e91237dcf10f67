// Stand-in for the Facebook Audience Network settings; no ad is ever requested, so test devices
// are ignored.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
