// Stand-in for the maker's com.amber.lib DefaultEventController (library not served): decides
// whether FirebaseEvent may send an event. c is the library's own (minified) name; the default
// lets no event through, subclasses name the ones they allow.
package com.amber.lib.statistical.firebase.extra;

import android.content.Context;

public class DefaultEventController {

    /** True when eventName may be sent. */
    public boolean c(Context context, String eventName) {
        return false;
    }
}
