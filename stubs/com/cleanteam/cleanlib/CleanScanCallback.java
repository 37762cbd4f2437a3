// Stand-in for the junk library's com.cleanteam.cleanlib.CleanScanCallback (not served): what
// CleanManager reports. Each stage's start comes before its results; onFinish comes last.
package com.cleanteam.cleanlib;

import com.cleanteam.bean.AdJunk;
import com.cleanteam.bean.ApkJunk;
import com.cleanteam.bean.CacheJunk;
import com.cleanteam.bean.LogJunk;
import com.cleanteam.bean.ResidualJunk;
import com.cleanteam.bean.TempJunk;

public interface CleanScanCallback {
    /** Not called by CleanManager: its caller's own hook for a scan that is stopped. */
    void onStart();

    void onCacheStart();

    void onCacheResult(CacheJunk junk);

    void onResidualStart();

    void onResidualResult(ResidualJunk junk);

    void onApkResult(ApkJunk junk);

    void onTempStart();

    void onTempResult(TempJunk junk);

    void onAdStart();

    void onAdResult(AdJunk junk);

    void onLogStart();

    void onLogResult(LogJunk junk);

    void onFinish();

    /** err is one of CleanManager's ERROR_ codes. */
    void onFailure(int err);
}
