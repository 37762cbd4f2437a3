/*
 * Expandable-list group of SizeSelector children that keeps a byte total of checked children and a
 * tri-state check derived from them. addSelector and toggleSelector adjust size step by step,
 * setCheckState recomputes it over all children, and refreshCheckState rebuilds checkState from
 * the children's states. count is separate and changes only through setCount.
 */
package com.file.explorer.clean;

import androidx.arch.ui.recycler.expand.Group;

import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckState;

public final class JunkGroup extends Group<SizeSelector> {

    public long size;
    public int count;
    public CheckState checkState = CheckState.UNCHECKED;

    public JunkGroup(String name) {
        super(name);
    }

    /**
     * Examples: CHECKED, CHECKED gives CHECKED. CHECKED, UNCHECKED turns INDETERMINATE at the
     * second child and stops. A lone INDETERMINATE child returns INDETERMINATE as it stands.
     */
    private CheckState computeCheckState() {
        CheckState priorState = null;

        if (children.isEmpty()) {
            return CheckState.UNCHECKED;
        }
        for (SizeSelector child : children) {
            final CheckState state = child.checkState();
            if (priorState == null) {
                priorState = state;
            } else if (priorState != state
                    || priorState == CheckState.INDETERMINATE) {
                priorState = CheckState.INDETERMINATE;
                break;
            }
        }
        return priorState;
    }

    /**
     * Excluded or unchecked children are added without counting toward size. checkState is not
     * refreshed here, so callers need refreshCheckState afterwards.
     */
    public void addSelector(SizeSelector child) {
        if (!child.isExcluded() && child.checkState() == CheckState.CHECKED) {
            this.size += child.size();
        }
        addChild(child);
    }

    public boolean isChecked() {
        // INDETERMINATE counts as checked.
        return this.checkState != CheckState.UNCHECKED;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    public void refreshCheckState() {
        this.checkState = computeCheckState();
    }

    public int indexOf(SizeSelector selector) {
        return children.indexOf(selector);
    }

    public void setCheckState(CheckState checkState) {
        long selectedSize = 0;
        // Every child is pushed to the new state and summed, excluded or not. For example,
        // children of 100 and 50 bytes give size 150 for CHECKED and 0 for UNCHECKED.
        for (SizeSelector selector : children) {
            if (selector instanceof AppCacheSizeSelector) {
                selector.updateCheckState(checkState);
            } else {
                selector.updateCheckState(checkState);
            }
            selectedSize += selector.size();
        }
        this.size = checkState == CheckState.UNCHECKED
                ? 0
                : selectedSize;
        this.checkState = checkState;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int toggleSelector(SizeSelector child) {
        final CheckState originalState = child.checkState();
        // Anything but CHECKED, including INDETERMINATE, flips to CHECKED, and the size is then
        // added rather than subtracted.
        final CheckState selectedState = originalState == CheckState.CHECKED ? CheckState.UNCHECKED : CheckState.CHECKED;
        final boolean oldSelected = originalState == CheckState.CHECKED;
        child.updateCheckState(selectedState);
        int childSize = 0;
        if (child instanceof AppCacheSizeSelector) {
            AppCacheSizeSelector ac = ((AppCacheSizeSelector)child);
            ac.setChildrenCheckState(selectedState);
            // The return value is the app cache selector's child count, so the caller knows how
            // many nested rows changed. For every other child type it is 0.
            childSize += ac.getChildCount();
        } else if (child instanceof CacheFileSelector) {
            AppCacheSizeSelector root = ((CacheFileSelector)child).getParent();
            if (root != null) {
                // A single cache file flipping can change its parent app entry's aggregate state,
                // so that parent is recomputed from its children.
                root.updateFromChildren();
            }
        }

        // toggle select
        if (!oldSelected) {
            this.size += child.size();
        } else {
            this.size -= child.size();
        }
        refreshCheckState();
        return childSize;
    }

}
