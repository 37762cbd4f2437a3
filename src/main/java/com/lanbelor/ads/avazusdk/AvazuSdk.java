package com.lanbelor.ads.avazusdk;

/**
 * The Avazu ad client: holds the device ids that its requests and click ids carry.
 */
public class AvazuSdk {

    private static String deviceId;
    private static String advertisingId;
    private static String instanceId;
    private static long firstOpenTime;

    public static void initSdk(String deviceId, String advertisingId, String instanceId, long firstOpenTime) {
        AvazuSdk.deviceId = deviceId;
        AvazuSdk.advertisingId = advertisingId;
        AvazuSdk.instanceId = instanceId;
        AvazuSdk.firstOpenTime = firstOpenTime;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static String getInstanceId() {
        return instanceId;
    }

    public static long getFirstOpenTime() {
        return firstOpenTime;
    }
}
