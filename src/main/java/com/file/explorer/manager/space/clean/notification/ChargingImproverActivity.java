/*
 * Shows a top-anchored popup that runs a five-second 0-to-100 progress animation labeled as an
 * analysis, then swaps in a boost button and a tip. setupViews wires the buttons and starts the
 * animator, and the animator's end callback performs the swap. The boost and settings buttons each
 * log an analytics event, open NotifySplashActivity with a router URI tagged from=charge and close
 * the popup. The two later buttons simply close it.
 */
package com.file.explorer.manager.space.clean.notification;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.arch.router.service.Router;
import androidx.core.app.NotificationManagerCompat;

import com.amber.lib.tools.ToolUtils;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.FcmTopicUtils;
import com.file.explorer.manager.space.clean.R;

import java.util.HashMap;
import java.util.Map;

public class ChargingImproverActivity extends BaseNotifyActivity {

    public View settingButton;
    public View laterButton;
    public View endLaterButton;
    public ProgressBar progressBar;
    public View improverButton;
    public View chargeButtonParent;
    public TextView statusText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_improver);

        configureWindow();
        setupViews();

        Map<String, String> params = new HashMap<>();
        params.put("from", "charge");
    }


    private void configureWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // The width is the screen width minus 18dp as converted by dp2px; if that gives 54px, a
        // 1080px screen yields 1026px.
        params.width = ToolUtils.getScreenWidth(this) - ToolUtils.dp2px(this, 18.0F);

        getWindow().setLayout(params.width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(params);
        // Not touch modal, so touches outside the popup go to the windows behind it instead of
        // being consumed here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private void setupViews() {
        settingButton = findViewById(R.id.charging_improver_setting);
        settingButton.setOnClickListener(v -> openNotifySettings());

        laterButton = findViewById(R.id.charging_improver_later);
        laterButton.setOnClickListener(v -> finish());

        endLaterButton = findViewById(R.id.charging_improver_end_later);
        endLaterButton.setOnClickListener(v -> finish());

        progressBar = findViewById(R.id.charging_improver_progressbar);
        chargeButtonParent = findViewById(R.id.charge_button_parent);

        progressBar.setProgress(0);

        improverButton = findViewById(R.id.charging_improver_improver);
        improverButton.setOnClickListener(v -> openBatteryResult());

        // Starts in the analyzing state: the bar is visible from 0 and the boost button stays
        // hidden until the animation ends.
        progressBar.setVisibility(View.VISIBLE);
        improverButton.setVisibility(View.GONE);

        statusText = findViewById(R.id.charging_improver_text);
        // Counts 0 to 100 over 5000 ms. The update listener mirrors each value into the bar and
        // the text, so 50 gives the analyzing string followed by "50%".
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(0, 100);
        valueAnimator.setDuration(5000);
        String analyzingAppsText = getString(R.string.analyzing_power_hungry_apps);

        valueAnimator.addUpdateListener(animation -> {
            int value = Integer.parseInt(animation.getAnimatedValue().toString());
            progressBar.setProgress(value);
            statusText.setText(analyzingAppsText + value + "%");
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap happens only on end; laterButton is hidden here while endLaterButton
                // keeps its finish listener.
                progressBar.setVisibility(View.GONE);
                laterButton.setVisibility(View.GONE);
                improverButton.setVisibility(View.VISIBLE);
                chargeButtonParent.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.boost_charging_tip));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private void openBatteryResult() {
        AnalyticsUtils.logEventWithColor(ChargingImproverActivity.this, "popup_click", "from", "charge", "color", AppUtils2.getThemeName(this));
        FcmTopicUtils.recordNotifyClick();
        Intent intent = new Intent(this, NotifySplashActivity.class);
        // NotifySplashActivity reads from=charge and function=BATTERY from this URI, logs
        // "saver_click" and passes the URI on to DashBoard.
        Uri uri = Router.link("/toolkit_master")
                .addQuery("from", "charge")
                .addQuery("to_result_type", "outapp")
                .with("_id", 3)
                .addQuery("function", "BATTERY")
                .toUri();
        intent.setData(uri);
        // An empty but non-null Rect matters: NotifySplashActivity downgrades the source to
        // "others" when the launch has no source bounds, so this keeps it counted as a popup open.
        intent.setSourceBounds(new Rect());
        startActivity(intent);
        finish();
    }

    private void openNotifySettings() {
        AnalyticsUtils.logEvent(this, "popup_setting_click", "from", "charge");
        Intent intent = new Intent(this, NotifySplashActivity.class);
        // This URI has no function parameter, so NotifySplashActivity logs no function click, but
        // from=charge still counts as a popup open.
        Uri uri = Router.link("/notify_switch").addQuery("from", "charge").
                addQuery("title", getString(R.string.app_settings_charge)).
                addQuery("notify_setting", "charging").toUri();
        intent.setSourceBounds(new Rect());
        intent.setData(uri);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses return false without calling super, so the default Activity back
        // handling in onKeyDown is bypassed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the notification posted with id 101 each time the popup returns to the
        // foreground.
        NotificationManagerCompat.from(this).cancel(101);
    }
}
