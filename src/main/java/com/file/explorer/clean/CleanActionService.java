package com.file.explorer.clean;

import android.app.Application;

import androidx.arch.app.components.AppContextLike;
import androidx.arch.core.module.Slice;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.support.rxjava.RxLifecycle;

import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.foundation.service.CleanService;
import com.file.explorer.foundation.utils.MimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * The clean the user chose on the clean screen, registered as a slice for the result screen to
 * run: the app caches in paths go to the CleanService, the checked junk files and folders are
 * deleted. Each cleaned name is emitted, then completion.
 */
public final class CleanActionService implements Slice {

    public final List<String> paths;
    public final List<SizeSelector> selectors;

    public CleanActionService(List<String> paths, List<SizeSelector> selectors) {
        this.paths = paths;
        this.selectors = selectors;
    }

    @Override
    public Class<?> getKeyClass() {
        return CleanActionService.class;
    }

    public void runClean(RxLifecycle lifecycle, Observer<String> observer) {
        Observable.<String>create(emitter -> {
            Application application = AppContextLike.getAppContext();
            CleanService cleanService = SliceComponent.getDefault().getSlice(CleanService.class);
            if (!paths.isEmpty() && cleanService != null) {
                CountDownLatch latch = new CountDownLatch(1);
                cleanService.getCleanTask().scanPaths(paths,
                        new CleanCallback(this, application, emitter, paths.size(), latch));
                latch.await(30, TimeUnit.SECONDS);
            }
            for (SizeSelector selector : selectors) {
                String path = selector.getFilePath();
                if (path == null) {
                    continue;
                }
                try {
                    MimeUtils.delete(new File(path));
                } catch (IOException e) {
                    continue;
                }
                emitter.onNext(selector.name() != null ? selector.name() : path);
            }
            emitter.onComplete();
        }).compose(RxLifecycle.applySchedulerObservable())
                .compose(lifecycle.withObservable())
                .subscribe(observer);
    }
}
