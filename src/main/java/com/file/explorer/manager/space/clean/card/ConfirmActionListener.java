/*
 * Single-method callback that ToolkitConfimFragment implements to run its confirm step.
 */
package com.file.explorer.manager.space.clean.card;

public interface ConfirmActionListener {
    void onConfirm();
}
