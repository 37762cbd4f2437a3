/*
 * Records the SystemClock.elapsedRealtime moment of the first show, load and click of one ad. Each
 * mark method writes only while its field is still 0, so later calls keep the earliest time, and a
 * getter returning 0 means that mark never happened.
 */
package com.lanbelor.ads.ad.base;

import android.os.SystemClock;

public class AdTimestamps {

    public long shownTime;

    public long loadedTime;

    public long clickedTime;

    public long getShownTime() {
        return shownTime;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public long getClickedTime() {
        return clickedTime;
    }

    public void markShown() {
        if (shownTime == 0) {
            shownTime = SystemClock.elapsedRealtime();
        }
    }

    public void markLoaded() {
        if (loadedTime == 0) {
            loadedTime = SystemClock.elapsedRealtime();
        }
    }

    public void markClicked() {
        if (clickedTime == 0) {
            clickedTime = SystemClock.elapsedRealtime();
        }
    }
}
