/*
 * Creates a ToolKitPresenter for the given view, typed as the ToolKitContract presenter.
 */
package com.file.explorer.manager.space.clean.home.presenter;

public final class ModelFactory {

    public static ToolKitContract.Presenter create(final ToolKitContract.View2 view) {
        return new ToolKitPresenter(view);
    }
}
