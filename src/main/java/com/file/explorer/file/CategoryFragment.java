package com.file.explorer.file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.router.service.Router;

import com.file.explorer.R;
import com.file.explorer.foundation.bean.Cate;
import com.file.explorer.foundation.bean.Category;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.presenter.CategoryContract;
import com.file.explorer.presenter.CategoryPresenterFactory;

/**
 * The /file_store screen: the files of one home category (images, video, audio, apps, APKs,
 * downloads, documents, archives). A folder of a media category opens its child category on that
 * folder ("path_id").
 */
public class CategoryFragment extends FileUI implements CategoryContract.CategoryLoadView {

    public static final String KEY_CATEGORY = "category";
    public static final String KEY_PATH_ID = "path_id";

    public CategoryContract.CategoryView categoryPresenter;

    private Cate getCategory() {
        Bundle arguments = getArguments();
        Category category = arguments == null ? null : (Category) arguments.getSerializable(KEY_CATEGORY);
        if (category == null) {
            throw new IllegalArgumentException("No category to show");
        }
        return category instanceof Cate ? (Cate) category : new Cate(category.type, category.name);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.explorer_fragment_browser, container, false);
        int type = getCategory().type;
        // only the downloads and archives lists have a breadcrumb
        if (type != 8 && type != 9) {
            View trail = view.findViewById(R.id.explorerPathList);
            ((ViewGroup) trail.getParent()).removeView(trail);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Cate cate = getCategory();
        if (cate.name != null) {
            appCompatActivity.setTitle(cate.name);
        }
        long pathId = getArguments().getLong(KEY_PATH_ID, 0);
        categoryPresenter = CategoryPresenterFactory.create(this, cate, (Cate) cate.child, pathId);
        categoryPresenter.start();
    }

    @Override
    public void showCategory(Cate cate, DocumentField photoField) {
        Router.link("/file_store")
                .with(KEY_CATEGORY, cate)
                .with(KEY_PATH_ID, photoField.id)
                .go(this);
    }

    @Override
    public void showResult(boolean refresh, Throwable e) {
        if (e != null) {
            BrowserUtils.showText(e.getMessage());
        }
        if (refresh) {
            categoryPresenter.start();
        } else {
            showContent();
        }
    }

    @Override
    public void showCategoryProgress() {
        showLoading();
    }

    /**
     * App actions: uninstall, and back up as APK.
     */
    @Override
    public void handleCustomAction(DocumentField field, int actionId) {
        if (actionId == R.id.action_uninstall) {
            if (field == null) {
                categoryPresenter.refresh();
            } else {
                categoryPresenter.onItemDelete(field);
            }
        } else if (actionId == R.id.action_backup) {
            if (field == null) {
                categoryPresenter.finish();
            } else {
                categoryPresenter.onItemOpen(field);
            }
        }
    }

    @Override
    public void refreshView() {
        categoryPresenter.start();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setPaddingBottom(int paddingBottom) {
        setBottomPadding(paddingBottom);
    }
}
