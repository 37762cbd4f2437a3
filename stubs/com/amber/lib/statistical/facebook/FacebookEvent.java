// Stand-in for the maker's com.amber.lib FacebookEvent (library not served; the Facebook core SDK
// is not either). The Facebook end point: app activation, purchases and events are written to the
// log. z, A, E and h are the library's own (minified) names as its callers
// write them.
package com.amber.lib.statistical.facebook;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amber.lib.statistical.StatisticalManager;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEvent implements StatisticalManager.EventAble {

    public static final int EVENT_TYPE = 8;
    private static final String TAG = "FacebookEvent";
    private static final FacebookEvent INSTANCE = new FacebookEvent();

    private String appId;

    public static FacebookEvent getInstance() {
        return INSTANCE;
    }

    public static FacebookEvent z() {
        return INSTANCE;
    }

    /** Initialises with the app's Facebook app id. */
    public void A(Application application, String appId) {
        this.appId = appId;
    }

    /** Records the app's activation once it is initialised. */
    public void E() {
        if (appId != null) {
            record("fb_mobile_activate_app", new Bundle());
        }
    }

    /** Records a purchase of amount in currency. */
    public void h(Context context, BigDecimal amount, Currency currency) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", currency.getCurrencyCode());
        bundle.putDouble("_valueToSum", amount.doubleValue());
        record("fb_mobile_purchase", bundle);
    }

    public void logEvent(Context context, boolean usePrefix, String eventName, double value, Bundle params) {
        Bundle bundle = params == null ? new Bundle() : new Bundle(params);
        bundle.putDouble("_valueToSum", value);
        record(eventName, bundle);
    }

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    @Override
    public void onEvent(Context context, String eventName, Bundle params) {
        record(eventName, params);
    }

    private void record(String eventName, Bundle params) {
        Log.i(TAG, eventName + " " + params);
    }
}
