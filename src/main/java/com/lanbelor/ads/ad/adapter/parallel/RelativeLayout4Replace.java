package com.lanbelor.ads.ad.adapter.parallel;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * The container a replaceable ad shows in. Its own type lets the ad views inside find it among
 * their parents, and remove it along with the ad.
 */
public class RelativeLayout4Replace extends RelativeLayout {

    public RelativeLayout4Replace(@NonNull Context context) {
        super(context);
    }
}
