/*
 * Callbacks from a junk presenter: each added selector, scan end, and errors.
 */
package com.file.explorer.clean;

import com.file.explorer.foundation.bean.SizeSelector;

public interface JunkScanListener {

    void onScanFinished();

    void onError(Throwable throwable);

    void onSelectorAdded(JunkGroup group, SizeSelector childGroup);

}
