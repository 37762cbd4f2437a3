/*
 * Hosts the toolkit flow for one of three functions. It shows a scanning fragment and lets the
 * presenter load clean items and pick the confirm or result screen after a minimum delay. It then
 * either starts the clean through CleanerManager or shows the result fragment with an app count.
 * When an interstitial is shown on confirm, the work is parked in cleanTasks until an
 * AdClosedEvent arrives on the EventBus, which the activity registers for in onCreate and leaves
 * in onDestroy.
 */
package com.file.explorer.manager.space.clean.card.master;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.app.components.proto.ActionBarContainer;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.annotation.Link;
import androidx.arch.router.annotation.LinkQuery;
import androidx.arch.router.service.Router;
import androidx.fragment.app.Fragment;

import com.file.explorer.event.AdClosedEvent;
import com.file.explorer.event.EventMessage;
import com.file.explorer.foundation.dialog.PersuadeDialog;
import com.file.explorer.foundation.service.AdService;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.service.NativeAdService;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.FileMasterAppContext;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.card.BatterySaverFragment;
import com.file.explorer.manager.space.clean.card.CpuCoolerFragment;
import com.file.explorer.manager.space.clean.card.PhoneBoostFragment;
import com.file.explorer.manager.space.clean.card.ToolkitConfimFragment;
import com.file.explorer.manager.space.clean.card.ToolkitHost;
import com.file.explorer.manager.space.clean.card.ToolkitScanningFragment;
import com.file.explorer.manager.space.clean.realfunction.CleanerManager;
import com.file.explorer.manager.space.clean.realfunction.event.AppCountEvent;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.file.explorer.manager.space.clean.task.CleanItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Link({"/toolkit_master"})
public class ToolkitMasterActivity extends AppCompatActivity implements ActionBarContainer, ToolkitHost, ToolkitConfimFragment.ConfirmCallback, ToolkitContract.View {
    // Bundle key for the number of items shown on the result screen; the presenter writes the same
    // "app_counts" literal.
    public static final String APP_COUNTS_KEY    = "app_counts";
    public static final String REAL_FUNCTION_KEY = "real_function";
    @LinkQuery("from")
    public String from;
    @LinkQuery("function")
    public String function;
    @LinkQuery("to_result_type")
    public String resultType;
    @LinkQuery("title")
    public String title;
    // Set once the persuade dialog has been shown; after that, back presses go straight to the
    // default handling.
    public boolean                   backPressHandled = false;
    public ToolkitConfimFragment     confirmFragment;
    public Fragment                  contentFragment;
    // Items held back in onConfirmRequested when an interstitial was shown; onScanDone picks them
    // up when the ad closes. Null until then.
    public List<CleanItem>           cleanTasks;
    public InterstiAdService         interstitialAd;
    // Set in finish() so shouldShowAd stops showing interstitials on a closing activity.
    public boolean                   finished;
    public String                    interstitialAdPlacement;
    // Holds the AppUtils2.isNewInstallByVersion result as read in onConfirmRequested; onScanDone
    // does nothing while it is false.
    public boolean                   networkAvailable;
    public String                    nativeAdPlacement;
    public ToolkitPresenter          presenter;
    // Permission state read once during setup and passed to the result fragment as
    // "real_function".
    public boolean                   realFunction;
    public Toolbar                   toolbar;
    // True while a clean is running; back presses are ignored until onAppCountChanged clears it.
    public boolean                   taskStarted      = false;

    // Must run after presenter is created, since it starts the item load; it also overwrites
    // title, which setupToolbar reads afterwards.
    private void setupFunction() {
        showScanningFragment();

        // An empty or missing function falls back to BOOST, so the switch below never sees null;
        // any other unknown value also lands in the boost branch.
        if (TextUtils.isEmpty(function)) {
            function = "BOOST";
        }

        switch (function) {
            case "CPUCOOL":
                contentFragment = new CpuCoolerFragment();
                nativeAdPlacement = getString(R.string.PFM_ResultPage_CpuCooler_native);
                interstitialAdPlacement = getString(R.string.PFM_ResultPage_CpuCooler_interstitial);
                title = getString(R.string.app_card_cpu_cooler);
                break;

            case "BATTERY":
                contentFragment = new BatterySaverFragment();
                nativeAdPlacement = getString(R.string.PFM_ResultPage_BatterySaver_native);
                interstitialAdPlacement = getString(R.string.PFM_ResultPage_BatterySaver_interstitial);
                title = getString(R.string.app_card_battery_saver);
                break;

            case "BOOST":
            default:
                contentFragment = new PhoneBoostFragment();
                nativeAdPlacement = getString(R.string.PFM_ResultPage_Boost_native);
                interstitialAdPlacement = getString(R.string.PFM_ResultPage_Boost_interstitial);
                title = getString(R.string.app_card_phone_boost);
                break;
        }

        // Captured before the content fragment's arguments are built, so a permission granted
        // later reaches the fragment only through onAppCountChanged.
        realFunction = PermissionUtils.hasPermission(this);
        confirmFragment = ToolkitConfimFragment.newInstance(function, from);
        confirmFragment.setConfirmCallback(this);

        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("to_result_type", resultType);
        bundle.putString("title", title);
        bundle.putBoolean("real_function", realFunction);
        contentFragment.setArguments(bundle);

        // The load runs in the background; the presenter later replaces the scanning fragment with
        // the confirm or result fragment once at least MIN_INTERVAL_MS has passed.
        presenter.loadTasks(this, resultType);

        AdService nativeAdService = (NativeAdService) SliceComponent.getDefault().getSlice(
                NativeAdService.class);

        if (nativeAdService != null && nativeAdService.isReady()) {
            nativeAdService.showAdWithOptions(this, nativeAdPlacement, false, from);
        }

        // The service is kept in interstitialAd even when it is not ready, so shouldShowAd can
        // query it again on confirm.
        InterstiAdService interstitialAdService = SliceComponent.getDefault().getSlice(
                InterstiAdService.class);
        interstitialAd = interstitialAdService;
        if (interstitialAdService != null && interstitialAdService.isReady()) {
            interstitialAd.showAdWithOptions(this, interstitialAdPlacement, false, from);
        }
    }

    private void showScanningFragment() {
        ToolkitScanningFragment scanningFragment = ToolkitScanningFragment.newInstance(function, from);
        getSupportFragmentManager().beginTransaction().replace(R.id.toolkit_container,
                scanningFragment, "ToolkitScanningFragment").commitAllowingStateLoss();
    }

    // Completes the deferred path from onConfirmRequested: when an interstitial delayed the
    // switch, the items were stored in cleanTasks and are acted on here, on the main thread, after
    // the ad closes.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanDone(AdClosedEvent adClosedEvent) {
        if (networkAvailable) {
            // cleanTasks is non-null only when onConfirmRequested took its delayed branch, so an
            // ad close with no pending items starts nothing.
            if (PermissionUtils.hasPermission(this) && cleanTasks != null) {
                CleanerManager.getInstance().startClean(
                        FileMasterAppContext.getInstance().getApplicationContext(), cleanTasks,
                        function, from);
                taskStarted = true;
            }

            // Without permission the result fragment is shown instead, with the stored item count;
            // e.g. 7 items gives app_counts 7.
            if (!PermissionUtils.hasPermission(this) && cleanTasks != null) {
                Bundle bundle = contentFragment.getArguments();
                if (bundle != null) {
                    bundle.putInt(APP_COUNTS_KEY, cleanTasks.size());
                    contentFragment.setArguments(bundle);
                }

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.toolkit_container, contentFragment, "toolkit")
                        .commitAllowingStateLoss();
            }

            presenter.setToolbarDark(true);
        }
    }

    // Receives the final app count; it marks the result as real, shows the result fragment and
    // releases the back key. No threadMode is set, so it runs on the posting thread.
    @Subscribe
    public void onAppCountChanged(AppCountEvent appCountEvent) {
        Bundle bundle = contentFragment.getArguments();
        if (bundle != null) {
            bundle.putBoolean(REAL_FUNCTION_KEY, true);
            bundle.putInt(APP_COUNTS_KEY, appCountEvent.appCount);
            contentFragment.setArguments(bundle);
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.toolkit_container, contentFragment, "toolkit")
                .commitAllowingStateLoss();

        // The Handler binds to the calling thread's looper; after 200 ms taskStarted drops back to
        // false so back presses work again.
        new Handler().postDelayed(() -> taskStarted = false, 200L);
    }

    // Returns the presenter's loaded list, not the cleanTasks field.
    public List<CleanItem> getCleanTasks() {
        return presenter.getTasks();
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    // Has a side effect: when an interstitial is available for this function and placement, it is
    // shown right here, and true tells the caller to wait before switching screens.
    @Override
    public boolean shouldShowAd() {
        if (interstitialAd == null || finished || !FileMasterAppContext.getInstance().hasResumedActivities()) {
            return false;
        }

        boolean hasAd = interstitialAd.hasAd(function, interstitialAdPlacement);
        if (hasAd) {
            interstitialAd.showInterstitial(this, function, interstitialAdPlacement);
        }

        return hasAd;
    }

    // The flag is set after super.finish(), so ad checks made later see the activity as closing.
    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    @Override
    public Fragment getContentFragment() {
        return contentFragment;
    }

    // Back handling in order: an already handled back goes to default; a running clean swallows
    // the key; a fragment in android.R.id.content gets default handling; otherwise the persuade
    // dialog is shown once.
    @Override
    public void onBackPressed() {
        if (!backPressHandled) {
            if (taskStarted) {
                return;
            }

            if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
                backPressHandled = true;

                PersuadeDialog persuadeDialog = new PersuadeDialog(this);
                persuadeDialog.setType(function);

                Fragment fragment =
                        getSupportFragmentManager().findFragmentById(R.id.toolkit_container);
                // On the confirm screen, the stop button (labelled with the function's action)
                // resumes the confirm action and the continue button (labelled stop) closes the
                // activity.
                if (fragment instanceof ToolkitConfimFragment) {
                    persuadeDialog.setStatus(1);
                    persuadeDialog.setStopListener(((ToolkitConfimFragment) fragment)::onConfirm);
                    persuadeDialog.setContinueListener(this::finish);
                } else {
                    // On any other screen the pending result switch is paused while the dialog is
                    // up: cancelPending clears the presenter's handler and EventMessage 1 is
                    // posted, and dismissing reschedules it with the remaining minimum time and
                    // posts EventMessage 2.
                    persuadeDialog.setStatus(0);
                    persuadeDialog.setStopListener(this::finish);
                    persuadeDialog.setDismissCallback(() -> {
                        presenter.schedulePending();
                        EventBus.getDefault().post(new EventMessage(2, null));
                    });
                    presenter.cancelPending();
                    EventBus.getDefault().post(new EventMessage(1, null));
                }

                persuadeDialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    // Order matters: query data must be injected before setupFunction reads function and from,
    // toolbar and presenter must exist before setupFunction and setupToolbar use them, and bus
    // registration comes before setupFunction shows ads.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolkit);

        Router.getDefault().injectQueryData(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        presenter = new ToolkitPresenter(this);

        EventBus.getDefault().register(this);

        setupFunction();
        presenter.setupToolbar();
    }

    // Unregistering stops later ad events from reaching a destroyed activity, and cancelScheduled
    // drops the pending switch to the confirm or result screen.
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.cancelScheduled();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // A missing result type is reported as "inapp".
    @Override
    public String getResultType() {
        return TextUtils.isEmpty(resultType) ? "inapp" : resultType;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public ToolkitConfimFragment getConfirmFragment() {
        return confirmFragment;
    }

    @Override
    public String getFunction() {
        return function;
    }

    // Called by the confirm fragment. If an interstitial is shown, the switch waits 500 ms and the
    // items are parked for onScanDone; otherwise the clean starts, or the result fragment is
    // shown, right away.
    @Override
    public void onConfirmRequested(List<CleanItem> items, String function, String from) {
        long delay = 0L;
        // Stored in a field because onScanDone checks it later.
        networkAvailable = AppUtils2.isNewInstallByVersion(this);
        // Give a shown interstitial time to appear before switching screens
        if (networkAvailable && shouldShowAd()) {
            delay = 500L;
        }
        // Copied to an effectively final local so the Runnable can capture it.
        long finalDelay = delay;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (confirmFragment != null) {
                    confirmFragment.showTransition();
                }
                // With permission and no delay the clean starts and blocks the back key; with a
                // delay the items wait in cleanTasks.
                if (PermissionUtils.hasPermission(ToolkitMasterActivity.this)) {
                    if (finalDelay == 0L) {
                        CleanerManager.getInstance().startClean(
                                FileMasterAppContext.getInstance().getApplicationContext(), items, function,
                                from);
                        taskStarted = true;
                    } else {
                        cleanTasks = items;
                    }
                } else if (finalDelay == 0L) {
                    // Without permission and no delay, the result fragment shows the item count;
                    // e.g. 4 items sets app_counts to 4.
                    Bundle bundle = contentFragment.getArguments();
                    if (bundle != null) {
                        bundle.putInt(APP_COUNTS_KEY, items.size());
                        contentFragment.setArguments(bundle);
                    }

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.toolkit_container, contentFragment, "toolkit")
                            .commitAllowingStateLoss();
                } else {
                    cleanTasks = items;
                }

                // Runs in every branch, switching the toolbar back to dark after the confirm
                // screen's light style.
                presenter.setToolbarDark(true);
            }
        }, finalDelay);
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }
}
