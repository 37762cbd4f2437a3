package com.lanbelor.ads.analytics.impression;

import android.view.View;

/**
 * What {@link ImpressionTracker} asks of a tracked view: how much of it must show, for how long,
 * and what to do once an impression counts.
 */
public interface ImpressionListener {

    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
