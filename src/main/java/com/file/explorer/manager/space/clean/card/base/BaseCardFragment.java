/*
 * Abstract base for fragments that run a clean tool and then show its result. onAttach takes the
 * host from the context. onCreate reads the app count, capped at 30, and the "real_function" flag,
 * and stretches the per-app delay. killBackgroundApps kills the processes of the chosen apps.
 * showResultPage records the tool's last-use time, decides whether an ad may show, builds the
 * ToolKitResultFragment and posts showResultTask. That task replaces the content view with the
 * result at most once.
 */
package com.file.explorer.manager.space.clean.card.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.router.service.Router;
import androidx.fragment.app.FragmentManager;

import com.file.explorer.foundation.base.BaseFragment;
import com.file.explorer.foundation.constants.FunctionType;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.card.ToolKitResultFragment;
import com.file.explorer.manager.space.clean.card.ToolkitHost;
import com.file.explorer.manager.space.clean.card.master.ToolkitMasterActivity;
import com.file.explorer.manager.space.clean.task.CleanItem;

import java.util.List;

public abstract class BaseCardFragment extends BaseFragment {
    /**
     * Despite the name, this is a minimum total. onCreate raises delayMs so that appCount times
     * delayMs reaches it.
     */
    public static final long MAX_DELAY_MS = 3000L;
    public boolean realFunction;
    public long delayMs = 300;
    /**
     * Lets showResultTask run at most once, even when it is posted by both showResultPage and
     * postShowResult.
     */
    public boolean resultShown = false;
    public int appCount;

    public ToolKitResultFragment resultFragment;
    public ToolkitHost host;

    public Runnable showResultTask = () -> {
            // Skips the work if the fragment has been detached while the task waited.
            if (!isAdded() || resultShown) return;
            resultShown = true;
            FragmentManager fm = getParentFragmentManager();
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state.
            fm.beginTransaction().replace(android.R.id.content, resultFragment, ToolKitResultFragment.class.getName()).commitAllowingStateLoss();
        };

    public void showResultPage(int resultId, String function) {
        // The tool's last use, which its card and the exit dialog read.
        PreferenceHelper.getStore("app").put(FunctionType.boostType.equals(function) ? "last_boost_time"
                : FunctionType.cpuCoolType.equals(function) ? "last_cpu_time" : "last_battery_time",
                System.currentTimeMillis());
        // A new install never gets the ad, whatever the result type.
        boolean isNewUser = AppUtils2.isNewInstallByVersion(activity);
        String resultType;
        if (host != null) {
            resultType = host.getResultType();
        } else {
            resultType = "inapp";
        }
        // For example, "outapp" with 0 apps blocks the ad. Any other result type, or a positive
        // count, allows it.
        boolean canShowAd = appCount > 0 || !TextUtils.equals(resultType, "outapp");
        boolean showAd = (!isNewUser) && canShowAd;

        resultFragment = new ToolKitResultFragment();
        Bundle args = new Bundle();
        args.putInt("_id", resultId);
        args.putString("function", function);
        String from = "toolkit";
        if (host != null) {
            from = host.getFrom();
        }
        args.putString("from", from);
        args.putString("to_result_type", resultType);
        args.putBoolean("show_ad", showAd);
        args.putInt("app_counts", appCount);
        resultFragment.setArguments(args);

        long delay = 0;
        // The 500 ms wait applies only when the ad is allowed and the host also agrees.
        if (host != null && showAd && host.shouldShowAd()) {
            delay = 500;
        }
        // The no-argument Handler uses the calling thread's Looper, so this must be called on a
        // thread that has one.
        new Handler().postDelayed(showResultTask, delay);
    }

    public abstract void loadContent();

    public void killBackgroundApps() {
        // The activity must be a ToolkitMasterActivity, or this cast throws. The apps ticked on the
        // confirm screen when it was shown, else the scanned apps.
        ToolkitMasterActivity master = (ToolkitMasterActivity) (getActivity());
        // Throws ClassCastException unless the activity is a ToolkitMasterActivity.
        List<CleanItem> tasks = master.presenter.confirmShown
                ? master.getConfirmFragment().getSelectedItems() : master.getCleanTasks();
        if (tasks != null) {
            ActivityManager am = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            try {
                for (CleanItem info : tasks) {
                    // killBackgroundProcesses takes a package name, so each item's description is
                    // used as one. An exception ends the loop, leaving later apps running.
                    am.killBackgroundProcesses(info.getDescription());
                }
            } catch (Exception e) {
                String msg = "killBackgroundProcesses: " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires showResultPage to have built resultFragment first. If the result is already shown,
     * the task returns at once.
     */
    public void postShowResult() {
        Handler handler = new Handler();
        handler.removeCallbacks(showResultTask);
        handler.post(showResultTask);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement ToolkitHost throws ClassCastException here.
        host = (ToolkitHost) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getDefault().injectQueryData(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            appCount = bundle.getInt("app_counts");
            if (appCount > 30) {
                appCount = 30;
            }
            realFunction = bundle.getBoolean("real_function");
            // Stretch the per-app delay so the whole run lasts at least MAX_DELAY_MS
            if (appCount > 0 && (appCount * delayMs < MAX_DELAY_MS)) {
                delayMs = MAX_DELAY_MS / appCount;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
