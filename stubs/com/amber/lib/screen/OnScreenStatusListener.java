// Stand-in for the maker's com.amber.lib OnScreenStatusListener (library not served): a on screen
// on, b on screen off (the library's own minified names).
package com.amber.lib.screen;

import android.content.Context;

public interface OnScreenStatusListener {
    void a(Context context);

    void b(Context context);
}
