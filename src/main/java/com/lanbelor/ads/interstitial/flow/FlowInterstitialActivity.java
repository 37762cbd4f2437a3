/*
 * Shows a full-screen house interstitial from FlowAdData passed in the launch intent. start builds
 * that intent, using a class from GlobalConfig if one is set, and onCreate reads the data back.
 * setupContent then renders either a WebView page or an inflated image-and-text layout. Show,
 * click and dismiss events go out as local broadcasts tagged with broadcastId, which lets the
 * launching ad object pick out its own events. Every finish sends dismiss.
 */
package com.lanbelor.ads.interstitial.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amber.lib.config.GlobalConfig;
import com.safedk.android.utils.Logger;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.view.AdWebView;
import com.lanbelor.ads.view.AdWebViewClient;

public class FlowInterstitialActivity extends Activity {

    /**
     * Stays -1 when the intent lacks the identifier; it is attached to every broadcast this screen
     * sends.
     */
    public long broadcastId = -1;
    public FlowAdData adData;

    public ImageView closeButton;
    public RelativeLayout contentView;
    private WebView webView;

    /**
     * Web ads take priority over source-set ads; data matching neither closes the screen at once.
     */
    private void setupContent() {
        if (FlowAdData.isWebAd(adData)) {    // 网页广告
            // The WebView is built on the application context wrapped in a MutableContextWrapper,
            // not on this activity.
            webView = new AdWebView(new MutableContextWrapper(getApplicationContext()));
            webView.setWebViewClient(new AdWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps every navigation out of the WebView and routes it
                    // through openLink, which also broadcasts a click.
                    openLink(url, adData.getReferrerCampaign());
                    return true;
                }
            });
            contentView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.loadUrl(adData.getWebAdUrl());
        } else if (FlowAdData.isSourceSetAd(adData)) {   // 图片广告
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // Inflated without a parent and attached with match-parent params. The findViewById
            // calls below search the activity, so they only succeed after this addView.
            View adContentView = inflater.inflate(R.layout._default_flow_intersitial_ad_content, null);
            contentView.addView(adContentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final ImageView bigImg = findViewById(R.id.mFlowInterstitialAdBigImgIv);
            ImageView icon = findViewById(R.id.mFlowInterstitialAdIconIv);
            TextView title = findViewById(R.id.mFlowInterstitialAdTitleTv);
            TextView desc = findViewById(R.id.mFlowInterstitialAdDescTv);
            TextView cta = findViewById(R.id.mFlowInterstitialAdCtaTv);
            ImageView bgImg = findViewById(R.id.mFlowInterstitialBgIv);

            // 调整 bigImg ImageView的高以维持(1.91 : 1)的宽高比例
            bigImg.post(() -> {
                int width = bigImg.getWidth();
                ViewGroup.LayoutParams lp = bigImg.getLayoutParams();
                lp.height = (int) (width / 1.91F);
                bigImg.setLayoutParams(lp);
            });

            // 处理文本信息
            FlowMsg msg = AdUtils.selectFlowMsg(adData);
            // With no message selected, the title, description and button keep whatever text the
            // layout gives them.
            if (msg != null) {
                title.setText(msg.getTitle());
                desc.setText(msg.getDesc());
                cta.setText(msg.getCallToAction());
            }
            // Only the call-to-action text opens the jump link; the images are not clickable here.
            cta.setOnClickListener(v -> {
                openLink(adData.getJumpLink(), adData.getReferrerCampaign());
            });

            // 加载图片
            ImageLoader.INSTANCE.loadImage(this, bgImg, adData.getBackgroundImg());
            ImageLoader.INSTANCE.loadImage(this, icon, adData.getIconImg());
            ImageLoader.INSTANCE.loadImage(this, bigImg, adData.getMainImg());
        } else {
            // finish also sends the dismiss broadcast, so the ad object is told this screen
            // closed.
            finish();
        }
    }

    private void openLink(String link, String referrer) {
        AdUtils.openLink(this, link, referrer);
        // The click is broadcast after the link has been handed to AdUtils.openLink.
        sendAction("com.amber.action.interstitial.click");
    }

    /**
     * 启动插屏广告页
     */
    public static void start(Context context, final FlowAdData adData, long broadcastId) {
        // A class stored under this GlobalConfig key replaces this activity; it must read the same
        // two extras.
        Class<?> activity = (Class<?>) GlobalConfig.getInstance().getGlobalConfig("key_flow_interstitial_activity");
        if (activity == null) {
            activity = FlowInterstitialActivity.class;
        }
        Intent i = new Intent(context, activity);
        // The cast requires adData to implement Parcelable, otherwise ClassCastException is
        // thrown; a null adData passes the cast.
        i.putExtra("key_flow_data", (Parcelable) adData);
        i.putExtra("flow_broadcast_identifier", broadcastId);
        // NEW_TASK lets the launch work from a non-activity context such as the app context
        // FlowInterstitialAd passes.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, i);
    }

    /**
     * Local broadcasts stay inside this process. Every receiver on the action gets the intent, so
     * receivers filter by the identifier.
     */
    public void sendAction(final String action) {
        Intent intent = new Intent(action);
        intent.putExtra("flow_broadcast_identifier", broadcastId);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        // Every finish path sends dismiss, including missing data, unrecognised ad types and the
        // close button. It is sent again if finish is called more than once.
        super.finish();
        sendAction("com.amber.action.interstitial.dismiss");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._default_flow_intersitial_ad_layout);

        // Missing extras leave adData null and broadcastId at -1.
        if (getIntent() != null) {
            adData = getIntent().getParcelableExtra("key_flow_data");
            broadcastId = getIntent().getLongExtra("flow_broadcast_identifier", -1);
        }

        if (adData == null) {
            // Bails out before any views are looked up, so contentView and closeButton stay null
            // on this path.
            finish();
            return;
        }

        contentView = findViewById(R.id.adContentView);
        closeButton = findViewById(R.id.mFlowInterstitialAdCloseIv);
        closeButton.setOnClickListener(v -> finish());

        setupContent();
        // The show broadcast follows setupContent, so it is sent after the content has been added.
        sendAction("com.amber.action.interstitial.show");
    }

    @Override
    public void onPause() {
        // Zero animations turn off the transition when the screen leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only web ads create a WebView. It is detached from its parent before destroy, and the
        // field is cleared to drop the reference.
        if (webView != null) {
            contentView.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Logs the call, returns without starting anything when the intent is null, and otherwise
     * starts the activity on the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return; 
        context.startActivity(intent);
    }
}
