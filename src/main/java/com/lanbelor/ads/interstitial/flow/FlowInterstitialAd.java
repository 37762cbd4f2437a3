/*
 * Implements an interstitial whose content comes with the config as FlowAdData rather than from a
 * network request. A synchronized state machine guards the IDLE, LOADING, READY, SHOWING and
 * DESTROYED states and carries the side effects: entering LOADING registers a local broadcast
 * receiver and reports loaded, and READY to SHOWING launches FlowInterstitialActivity. The
 * receiver matches broadcasts by this instance's broadcastId and turns the activity's show, click
 * and dismiss actions into interaction callbacks. DESTROYED is terminal.
 */
package com.lanbelor.ads.interstitial.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.AmberLog;

public class FlowInterstitialAd extends ComplianceInterstitialAd {

    /**
     * Legal moves are decided only in transition; DESTROYED accepts nothing further.
     */
    public enum State {
        IDLE,
        LOADING,
        READY,
        SHOWING,
        DESTROYED
    }

    /**
     * Volatile because isActivityReady reads it without the lock that transition holds.
     */
    public @NonNull
    volatile State state;
    public FlowAdData adData;
    public final long broadcastId;
    private ActionReceiver actionReceiver;

    public FlowInterstitialAd(@NonNull Context context, @NonNull ControllableAd controller, @NonNull FlowAdData flowAdData) {
        super(context, controller);
        this.adData = flowAdData;
        // Sent to the activity and echoed back in every broadcast, so events from another
        // instance's screen are ignored.
        this.broadcastId = AdUtils.nextId();
        this.state = State.IDLE;
    }

    /**
     * 返回FlowAd Data
     */
    @Nullable
    public FlowAdData getAdData() {
        return adData;
    }

    /**
     * From IDLE this moves to LOADING, which registers the receiver and calls onAdLoaded, and then
     * to READY, which calls onAdLoadStart. Called again while READY, the first transition logs and
     * returns false.
     */
    @Override
    public void loadAd() {
        // The ad data came with the config; the page itself is loaded by FlowInterstitialActivity.
        if (transition(State.LOADING)) {
            transition(State.READY);
        }
    }

    @Override
    public boolean isActivityReady() {
        // ComplianceInterstitialAd.onActivityAttached checks this before calling showAd.
        return state == State.READY;
    }

    @Override
    public void reset() {

    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // Only READY accepts SHOWING, and the activity is launched then. In any other state the
        // request is logged or dropped.
        transition(State.SHOWING);
    }

    @Override
    public void releaseResources() {
        // The state change comes first, so any later transition is refused even while the receiver
        // is being removed.
        transition(State.DESTROYED);
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(AbstractAd.getAppContext()).unregisterReceiver(actionReceiver);
        }
        notifyObservers();
    }

    /**
     * Matches exactly the three actions FlowInterstitialActivity sends.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.amber.action.interstitial.show");
        intentFilter.addAction("com.amber.action.interstitial.dismiss");
        intentFilter.addAction("com.amber.action.interstitial.click");
        return intentFilter;
    }

    private void markDestroyed() {
        this.state = State.DESTROYED;
    }

    /**
     * Returns true when the move is accepted and false when it is ignored or refused. It is
     * synchronized so that checking the state and acting on it happen as one step; without the
     * lock, two concurrent loads could each register a receiver.
     */
    private synchronized boolean transition(@NonNull final State newState) {
        switch (state) {
            case SHOWING:
                switch (newState) {
                    case SHOWING:
                        AmberLog.config("Already showing an interstitial. Cannot show it again.");
                        return false;
                    case DESTROYED:
                        markDestroyed();
                        return true;
                    case IDLE:
                        this.state = State.IDLE;
                        return true;
                    case LOADING:
                        AmberLog.config("Interstitial already showing. Not loading another.");
                        return false;
                    case READY:
                        // ignore
                    default:
                        return false;
                }
            case IDLE:
                switch (newState) {
                    case IDLE:
                    // Both are refused from IDLE; a ready state is reachable only through LOADING.
                    case READY:
                        // ignore
                        return false;
                    case DESTROYED:
                        markDestroyed();
                        return true;
                    case LOADING:
                        // Each entry into LOADING registers a new receiver; it is removed by a
                        // dismiss broadcast carrying this broadcastId, or when the ad is released.
                        this.state = State.LOADING;
                        LocalBroadcastManager.getInstance(AbstractAd.getAppContext())
                                .registerReceiver(actionReceiver = new ActionReceiver(), createIntentFilter());
                        loadListener.onAdLoaded(FlowInterstitialAd.this);
                        return true;
                    case SHOWING:
                        AmberLog.config("No interstitial loading or loaded.");
                        return false;
                    default:
                        return false;
                }
            case LOADING:
                switch (newState) {
                    case IDLE:
                        this.state = State.IDLE;
                        return true;
                    case LOADING:
                        return false;    // ignore
                    case READY:
                        this.state = State.READY;
                        // The READY move is what fires onAdLoadStart; the LOADING move fired
                        // onAdLoaded earlier in the same loadAd call.
                        loadListener.onAdLoadStart(FlowInterstitialAd.this);
                        return true;
                    case SHOWING:
                        AmberLog.config("Interstitial is not ready to be shown yet.");
                        return false;
                    case DESTROYED:
                        markDestroyed();
                        return true;
                    default:
                        return false;
                }
            case READY:
                switch (newState) {
                    case READY:
                        return false;   // ignore
                    case LOADING:
                        AmberLog.config("Interstitial already loaded. Not loading another.");
                        return false;
                    case IDLE:
                        return false;   // ignore
                    case DESTROYED:
                        markDestroyed();
                        return true;
                    case SHOWING:
                        // The launch happens under the lock before the state changes, so no other
                        // transition can slip in between.
                        FlowInterstitialActivity.start(AbstractAd.getAppContext(), adData, broadcastId);
                        this.state = State.SHOWING;
                        return true;
                    default:
                        return false;
                }
            case DESTROYED:
                // Every request, including a repeat destroy, is refused and logged once destroyed.
                AmberLog.config("FlowInterstitial destroyed. Ignoring all requests.");
                return false;
        }
        return false;
    }

    /**
     * Handles communication between {@link FlowInterstitialActivity} and this
     * custom event.
     */
    public class ActionReceiver extends BroadcastReceiver {
        public ActionReceiver() {
            super();
        }

        /**
         * An intent without the identifier reads as -1, and so matches only an ad whose
         * broadcastId is -1.
         */
        public boolean isCurrentBroadcast(final Intent intent) {
            if (intent == null) {
                return false;
            }
            long identifier = intent.getLongExtra("flow_broadcast_identifier", -1);
            return broadcastId == identifier;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered instance receives the same actions, so each one drops broadcasts
            // meant for others.
            if (!isCurrentBroadcast(intent)) {
                return;
            }

            final String action = intent.getAction();
            if ("com.amber.action.interstitial.show".equals(action)) {
                interactionListener.onAdShown(FlowInterstitialAd.this);
            } else if ("com.amber.action.interstitial.dismiss".equals(action)) {
                // Unregisters before calling onAdClosed, so later broadcasts from the closed
                // screen are not delivered to this receiver.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                interactionListener.onAdClosed(FlowInterstitialAd.this);
            } else if ("com.amber.action.interstitial.click".equals(action)) {
                interactionListener.onAdClicked(FlowInterstitialAd.this);
            }
        }
    }
}
