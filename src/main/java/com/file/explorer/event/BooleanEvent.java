/*
 * Event that carries a single flag, and also records whether that flag was given explicitly or
 * left at its default.
 */
package com.file.explorer.event;

public final class BooleanEvent {
    /**
     * Set once by a constructor; the no-argument form leaves it false.
     */
    public final boolean enabled;

    public boolean isDefault = false;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * The flag is still false here, but isDefault tells this default apart from an explicit
     * BooleanEvent(false).
     */
    public BooleanEvent() {
        this(false);
        isDefault = true;
    }
}
