/*
 * Gates Android logging on testMode, which is read once from the ad SDK when the class is first
 * loaded; the error-level methods write to Log only while it is true.
 */
package com.zenbevio.biddingkit.logging;

import android.util.Log;

import com.lanbelor.ads.AmberAdSdk;

public class AdLog {

    // logging is enabled only for test ads
    public static boolean testMode = AmberAdSdk.getInstance().isTestAd();

    public static void logLongMessage(String tag, String msg) {
        if (testMode && msg.length() > 4000) {
            logChunked(tag, msg);
        }
    }

    public static void logException(String tag, String msg, Throwable cause) {
        if (testMode) {
            // exceptions are not printed
        }
    }

    public static void logError(String tag, String msg) {
        if (testMode) {
            Log.e(tag, msg);
        }
    }

    public static void logErrorWithCause(String tag, String msg, Throwable throwable) {
        if (testMode) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void logChunked(String tag, String msg) {
        final int chunkSize = 4000;
        int length = msg.length();
        int noOfChunks = length / chunkSize + 1;
        // The chunk count is length / 4000 + 1, so 9000 chars give 3 chunks starting at 0, 4000
        // and 8000, with the last ending at 9000; an exact multiple such as 8000 yields an empty
        // third chunk.
        for (int i = 1; i <= noOfChunks; i++) {
            // chunks are computed but not printed
            String indexedTag = tag + " " + i + "/" + noOfChunks;
            int start = (i - 1) * chunkSize;
            String chunkMsg = msg.substring(start, Math.min(start + chunkSize, length));
        }
    }

}
