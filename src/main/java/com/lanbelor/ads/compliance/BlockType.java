package com.lanbelor.ads.compliance;

import androidx.annotation.IntDef;

/**
 * The types of blocked ad
 *
 */
@IntDef({BlockType.BLOCK_NONE, BlockType.BLOCK_TYPE_1, BlockType.BLOCK_TYPE_2})
public @interface BlockType {
    /**
     * Non block type
     */
    int BLOCK_NONE = 0;

    // Sent as a decimal string in the "block_type" event parameter by reportBlockedAd.
    int BLOCK_TYPE_1 = 1;

    int BLOCK_TYPE_2 = 2;
}
