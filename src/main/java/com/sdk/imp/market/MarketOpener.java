package com.sdk.imp.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.imp.internal.loader.AdData2;

/**
 * Opens an ad's target: the store page of its package, else its link, else its download URL.
 */
public class MarketOpener {
    public static void open(Context context, String placementId, AdData2 ad, Runnable onFailed) {
        String target;
        if (!TextUtils.isEmpty(ad.getPkg())) {
            target = "market://details?id=" + ad.getPkg();
        } else if (!TextUtils.isEmpty(ad.getLinkUrl())) {
            target = ad.getLinkUrl();
        } else {
            target = ad.getDownloadUrl();
        }
        try {
            if (TextUtils.isEmpty(target)) {
                throw new IllegalArgumentException("no target for " + placementId);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (onFailed != null) {
                onFailed.run();
            } else {
                throw e;
            }
        }
    }
}
