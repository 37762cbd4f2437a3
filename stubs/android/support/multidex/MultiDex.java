// Stand-in for the old support-library android.support.multidex.MultiDex: nothing to install on a
// JVM or a multidex-native runtime (the served androidx.multidex does the real work).
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
