package com.file.explorer.foundation.base;

import androidx.arch.ui.state.StateLayoutManager;

/**
 * get StateLayoutManager instance on StateLayout ready, user can do some other operation on this callback
 */
public interface StateLayoutListener {
    /**
     * the impl may get views by stateLayoutManager.getViewByState, and bind some click actions on the view
     *
     * @param stateLayoutManager the StateLayout's manager
     */
    void onStateLayoutReady(StateLayoutManager stateLayoutManager);
}
