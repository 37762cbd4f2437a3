package androidx.arch.app.components.proto;

import androidx.annotation.LayoutRes;

/**
 * An action bar container that chooses its own action bar layout.
 */
public interface AllocateActionBarContainer extends ActionBarContainer {
    @LayoutRes
    int getActionBarLayout();
}
