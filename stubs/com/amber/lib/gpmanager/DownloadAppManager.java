// Stand-in for the maker's com.amber.lib DownloadAppManager (library not served): opens an app's
// store page (market://, else the web page), with the ad id as the referrer.
package com.amber.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class DownloadAppManager {

    private static final DownloadAppManager INSTANCE = new DownloadAppManager();

    public static DownloadAppManager getInstance() {
        return INSTANCE;
    }

    public void downloadApp(Context context, String packageName, String adId) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String query = "id=" + packageName + (TextUtils.isEmpty(adId) ? "" : "&referrer=" + Uri.encode(adId));
        try {
            open(context, "market://details?" + query);
        } catch (ActivityNotFoundException e) {
            try {
                open(context, "https://play.google.com/store/apps/details?" + query);
            } catch (ActivityNotFoundException ignored) {
                // no store and no browser
            }
        }
    }

    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
