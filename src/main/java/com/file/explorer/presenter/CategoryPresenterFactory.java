/*
 * Builds the presenter for a category screen, returning a new CategoryFilePresenter made from the
 * view, the current and previous category and the path id.
 */
package com.file.explorer.presenter;

import com.file.explorer.foundation.bean.Cate;

public final class CategoryPresenterFactory {

    public static CategoryContract.CategoryView create(CategoryContract.CategoryLoadView categoryView, Cate cate,
            Cate lastCate, long pathId) {
        return new CategoryFilePresenter(categoryView, cate, lastCate, pathId);
    }
}
