// Stand-in for com.tencent.mmkv.MMKV: the served AAR's native library does not load on the JVM.
// The app calls only initialize, which sets up MMKV's root folder under the app's files and
// returns its path.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalStateException("Cannot create " + root);
        }
        return root.getAbsolutePath();
    }
}
