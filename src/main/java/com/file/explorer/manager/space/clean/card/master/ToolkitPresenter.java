/*
 * Drives the toolkit screen for a ToolkitContract.View. It loads clean items on an IO thread, then
 * on the main thread posts a result handler so the scanning screen stays up for at least
 * MIN_INTERVAL_MS from the start of the load. The handler shows either the confirm fragment or the
 * content fragment with an app count, and logs a page view. The activity can cancel and reschedule
 * that posted runnable around its back-press dialog, measured from the same startTime.
 */
package com.file.explorer.manager.space.clean.card.master;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.file.explorer.manager.space.clean.task.BatteryReader;
import com.file.explorer.manager.space.clean.task.CleanItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ToolkitPresenter implements ToolkitContract.Presenter {

    // Minimum time the scanning screen stays visible
    public static final long MIN_INTERVAL_MS = 3000L;

    /**
     * Created on the constructing thread; every delayed result switch is posted here, so
     * cancelPending clears them all.
     */
    public final Handler handler = new Handler();

    public Context context;
    /**
     * Last result handler built by loadTasks, kept so schedulePending can post it again or
     * cancelScheduled can remove it.
     */
    public Runnable pendingRunnable;
    public List<CleanItem> tasks;
    /**
     * Set when loading starts; every delay computation measures from it.
     */
    public long startTime = 0;
    public ToolkitContract.View view;
    /**
     * Once the confirm fragment has been shown, any later result handling goes straight to the
     * content fragment.
     */
    public boolean confirmShown = false;

    /**
     * The view must already return its host activity, since only the application context is kept.
     */
    public ToolkitPresenter(ToolkitContract.View view) {
        this.view = view;
        this.context = view.getHostActivity().getApplicationContext();
    }

    @Override
    public void loadTasks(Context context, String resultType) {
        startTime = System.currentTimeMillis();
        // The list is read on Schedulers.io() and delivered on the main thread; an error is
        // handled as an empty list, so the flow still ends on the result screen with a count of 0.
        Observable.<List<CleanItem>>create(
                emitter -> emitter.onNext(
                        BatteryReader.loadCleanItems(context.getApplicationContext()))
        ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(new Observer<List<CleanItem>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull List<CleanItem> list) {
                pendingRunnable = () -> handleResults(resultType, list);
                tasks = list;
                // E.g. a load finishing 1200 ms after start posts the handler 1800 ms later; one
                // taking 4000 ms posts it with no delay.
                handler.postDelayed(pendingRunnable, remainingDelay(startTime, view.getFunction()));
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                List<CleanItem> empty = new ArrayList<>();
                pendingRunnable = () -> handleResults(resultType, empty);
                tasks = empty;
                handler.postDelayed(pendingRunnable, remainingDelay(startTime, view.getFunction()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void handleResults(String resultType, List<CleanItem> cleanItems) {
        // Skips all work if the handler fires after the activity has begun closing.
        if (view.getHostActivity().isFinishing() || view.getHostActivity().isDestroyed()) {
            return;
        }
        logPageView(view.getFunction());

        if (confirmShown) {
            showResultFragment(cleanItems.size());
            return;
        }

        // && binds tighter than ||, so the confirm screen needs a non-empty list and either
        // permission, or a non-empty result type with isNewInstallByVersion true or the type
        // "outapp". E.g. 5 items, no permission, "inapp" and isNewInstallByVersion false go to the
        // result screen.
        if (cleanItems.size() > 0
                && (PermissionUtils.hasPermission(context)
                || !TextUtils.isEmpty(resultType)
                && (AppUtils2.isNewInstallByVersion(context)
                || resultType.equals("outapp")))) {
            view.getConfirmFragment().setAppInfos(cleanItems);
            view.getHostActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.toolkit_container, view.getConfirmFragment(), "confirmFragment")
                    .commitAllowingStateLoss();
            // The confirm screen uses a white back icon and title.
            setToolbarDark(false);
            confirmShown = true;
            return;
        }
        showResultFragment(cleanItems.size());
    }

    @Override
    public List<CleanItem> getTasks() {
        return tasks;
    }

    @Override
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Recomputes the wait from startTime like remainingDelay, so time spent while the dialog was
     * open counts toward the minimum.
     */
    @Override
    public void schedulePending() {
        long elapsed = System.currentTimeMillis() - startTime;
        handler.postDelayed(pendingRunnable, elapsed < MIN_INTERVAL_MS ? MIN_INTERVAL_MS - elapsed : 0L);
    }

    /**
     * Removes only the pending result handler, unlike cancelPending.
     */
    @Override
    public void cancelScheduled() {
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
    }

    /**
     * The function argument does not affect the result.
     */
    @Override
    public long remainingDelay(long startTime, String function) {
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed < MIN_INTERVAL_MS ? MIN_INTERVAL_MS - elapsed : 0L;
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = view.getToolbar();
        toolbar.setTitle(view.getPageTitle());
        // Same color that setToolbarDark(true) applies next.
        toolbar.setTitleTextColor(-16777216);
        setToolbarDark(true);
        AppCompatActivity activity = view.getHostActivity();
        activity.setSupportActionBar(toolbar);
        // Navigation clicks go through the activity's onBackPressed, so the same back rules and
        // dialog apply.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        if (activity.getSupportActionBar() != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void setToolbarDark(boolean dark) {
        // Tints the back arrow with SRC_ATOP and sets the title to the matching color, black for
        // dark and white otherwise.
        Drawable back = view.getHostActivity().getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        if (dark) {
            back.setColorFilter(view.getHostActivity().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        } else {
            back.setColorFilter(view.getHostActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        view.getToolbar().setNavigationIcon(back);
        view.getToolbar().setTitleTextColor(dark ? 0xff000000 : 0xffffffff);
    }

    private void showResultFragment(int appCount) {
        // The count goes under "app_counts", the same key as ToolkitMasterActivity.APP_COUNTS_KEY;
        // a fragment without arguments is shown without a count.
        Bundle bundle = view.getContentFragment().getArguments();
        if (bundle != null) {
            bundle.putInt("app_counts", appCount);
            view.getContentFragment().setArguments(bundle);
        }

        view.getHostActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.toolkit_container, view.getContentFragment(), "toolkit")
                .commitAllowingStateLoss();
    }

    /**
     * Maps the function to a scan-result page-view event sent with the view's from value; an empty
     * or unknown function logs nothing.
     */
    private void logPageView(String function) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        String pvName;
        switch (function) {
            case "CPUCOOL":
                pvName = "cooler_scanresult_pv";
                break;
            case "BATTERY":
                pvName = "saver_scanresult_pv";
                break;
            case "BOOST":
                pvName = "boost_scanresult_pv";
                break;
            default:
                pvName = "";
                break;
        }
        if (!TextUtils.isEmpty(pvName)) {
            AnalyticsUtils.logEvent(context, pvName, "from", view.getFrom());
        }
    }
}
