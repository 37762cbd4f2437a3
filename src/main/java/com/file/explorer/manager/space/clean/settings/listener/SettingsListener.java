package com.file.explorer.manager.space.clean.settings.listener;

/**
 * Both callbacks report the new checked state together with the position of the item that changed.
 */
public interface SettingsListener {
    /**
     * ValueChangeListener
     */
    interface ValueChangeListener {
        /**
         * onValueChanged
         *
         * @param checked  checked
         * @param position position
         */
        void onValueChanged(boolean checked, int position);
    }

    /**
     * SelectionListener
     */
    interface SelectionListener {
        /**
         * onSelectionChanged
         *
         * @param checked  checked
         * @param position position
         */
        void onSelectionChanged(boolean checked, int position);
    }
}
