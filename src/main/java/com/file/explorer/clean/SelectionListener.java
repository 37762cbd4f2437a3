/*
 * Receives a checked count, a selection type and the resulting CheckState.
 */
package com.file.explorer.clean;

import com.file.explorer.widget.CheckState;

public interface SelectionListener {

    void onSelectionChanged(int checkedCount, int selectType, CheckState state);

}
