/*
 * Supplies the document presenter for a view by wrapping the view in a new HomePresenter.
 */
package com.file.explorer.manager.space.clean.home.presenter;

public final class DocumentPresenterFactory {

    public static DocumentContract.Presenter createPresenter(
            DocumentContract.View view) {
        return new HomePresenter(view);
    }
}
