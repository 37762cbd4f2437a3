// Stand-in for the maker's com.amber.lib app Callback (library not served): told of package
// changes; a added, b removed, c replaced (the library's own minified names).
package com.amber.lib.app;

import android.content.pm.PackageInfo;

public interface Callback {
    void a(String packageName, PackageInfo info);

    /** info is null: the package is gone. */
    void b(String packageName, PackageInfo info);

    void c(String packageName, PackageInfo info);
}
