/*
 * Turns an incoming launch Intent into an in-app route Uri for the startup screen.
 * parseRecallIntent reads App Link data, or else the Intent's data Uri, and stores a short
 * function name in pendingFunction. buildPendingUri later maps that name to a Router link, and
 * clearPendingFunction resets it once it has been used. Push launches are handled separately:
 * buildFcmUri maps the numeric function_fcm extra to the same set of routes. hasLaunchTarget
 * combines the push check, the pending function and the local test action, so parseRecallIntent
 * must run before it for a recall link to count.
 */
package com.file.explorer.manager.space.clean.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.arch.router.service.Router;

import com.facebook.bolts.AppLinks;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.DashBoard;

/**
 * DeepLinkRouter - 启动路由解析器
 *
 * <p>该类实现 {@link SplashContract.DeepLinkHandler} 接口，
 * 主要用于处理从外部触发的启动逻辑：</p>
 *
 * <ul>
 *     <li>FCM 推送消息触发的功能跳转</li>
 *     <li>深层链接（Deep Link）触发</li>
 *     <li>App Link 数据触发</li>
 * </ul>
 *
 * <p>主要作用是解析 Intent、获取目标功能（如 clean、boost 等），
 * 并构建 {@link Uri}，交由 {@link Router} 进行跳转。</p>
 */
public class DeepLinkRouter implements SplashContract.DeepLinkHandler {

    /**
     * Intent action that hasLaunchTarget accepts as a launch target by itself, with no push extras
     * or link data needed.
     */
    public static final String LOCAL_TEST_ACTION = "fcm_local_test";
    /**
     * Function name such as "clean" or "boost", set by parseRecallIntent and read by
     * buildPendingUri; it stays null until a matching link is parsed and is reset by
     * clearPendingFunction.
     */
    private String pendingFunction;

    private android.content.Context context;

    /**
     * Only the context is stored; it is used for analytics events and for the localized titles in
     * the route Uris.
     */
    public DeepLinkRouter(android.content.Context context, SplashContract.SplashListener listener) {
        this.context = context;
    }

    /**
     * 判断当前 Intent 是否包含 FCM 推送消息
     */
    private boolean hasFcmMessage(Intent intent) {
        if (intent == null) return false;

        Bundle extras = intent.getExtras();
        // A push Intent is recognized only by the "google.message_id" extra key; extras without
        // that key count as no push.
        if (extras == null || extras.keySet() == null || !extras.keySet().contains("google.message_id")) {
            return false;
        }

        // fcm_open is logged each time this check passes with a non-empty function, so every call
        // to hasLaunchTarget on a push Intent logs again.
        String function = getFcmFunction(intent);
        if (!TextUtils.isEmpty(function)) {
            AnalyticsUtils.logEventWithParam(context, "fcm_open", "function", function);
        }
        // Returns true even when function_fcm is missing; in that case buildFcmUri later yields
        // null.
        return true;
    }

    /**
     * 判断是否为本地测试 Intent
     */
    private boolean isLocalTestIntent(Intent intent) {
        if (intent != null) {
            return TextUtils.equals(intent.getAction(), LOCAL_TEST_ACTION);
        }
        return false;
    }

    /**
     * 处理 Analysis 类型 Deep Link
     *
     * @param targetUri 目标 Uri
     */
    private void handleAnalysisUri(Uri targetUri) {
        // The function name is written to pendingFunction before the emptiness check, so a link
        // without a function query replaces any earlier value with null or an empty string.
        if (targetUri == null) return;

        pendingFunction = targetUri.getQueryParameter("function");
        if (TextUtils.isEmpty(pendingFunction)) return;

        String campaign = targetUri.getQueryParameter("campaign");
        AnalyticsUtils.logEventWithParam(context, "user_recall", "compaign", campaign);
    }

    /**
     * 处理 Google Deep Link 类型 Uri
     *
     * @param targetUri 目标 Uri
     */
    private void handleDeeplinkUri(Uri targetUri) {
        if (targetUri == null) return;

        String path = targetUri.getPath();
        if (TextUtils.isEmpty(path)) return;

        pendingFunction = path.replace("/", "");
        AnalyticsUtils.logEventWithParam(context, "user_recall_google", "function", pendingFunction);
    }

    @Override
    public boolean hasLaunchTarget(Intent intent) {
        // Evaluation stops at the first true check: hasFcmMessage runs first and may log fcm_open,
        // and the pending-link and local-test checks run only when no push is found.
        return hasFcmMessage(intent)
                || buildPendingUri() != null
                || isLocalTestIntent(intent);
    }

    @Override
    public Uri buildPendingUri() {
        // Returns null when no recall link was parsed, or after clearPendingFunction has run.
        if (TextUtils.isEmpty(pendingFunction)) return null;

        Intent intent = new Intent(context, DashBoard.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 根据 pendingFunction 构造目标 Uri（如 clean、boost、saver 等）
        Uri uri = null;
        // Only the five names below produce a Uri; any other value falls through and null is
        // returned. Each route carries from=deeplink and to_result_type=outapp plus a fixed _id
        // (clean 0, boost 1, security 2, saver 3, cooler 4), and the toolkit routes also pass a
        // localized title and a function code.
        switch (pendingFunction) {
            case "clean":
                uri = Router.link("/clean")
                        .addQuery("from", "deeplink")
                        .with("_id", 0).addQuery("to_result_type", "outapp").toUri();
                break;
            case "security":
                uri = Router.link("/security")
                        .addQuery("from", "deeplink")
                        .with("_id", 2).addQuery("to_result_type", "outapp").toUri();
                break;
            case "saver":
                uri = Router.link("/toolkit_master")
                        .addQuery("title", context.getString(R.string.app_card_battery_saver))
                        .addQuery("from", "deeplink")
                        .with("_id", 3)
                        .addQuery("function", "BATTERY").addQuery("to_result_type", "outapp").toUri();
                break;
            case "cooler":
                uri = Router.link("/toolkit_master")
                        .addQuery("title", context.getString(R.string.app_card_cpu_cooler))
                        .addQuery("from", "deeplink")
                        .with("_id", 4)
                        .addQuery("function", "CPUCOOL").addQuery("to_result_type", "outapp").toUri();
                break;
            case "boost":

                uri = Router.link("/toolkit_master")
                        .addQuery("title", context.getString(R.string.app_card_phone_boost))
                        .addQuery("from", "deeplink")
                        .with("_id", 1)
                        .addQuery("function", "BOOST").addQuery("to_result_type", "outapp").toUri();
                break;
        }
        return uri;
    }

    @Override
    public void parseRecallIntent(Intent intent) {
        if (intent == null) return;

        // App Link data takes priority: when it is present, the Intent's own data Uri is not
        // examined, even if target_url is empty or does not match.
        Bundle bundle = AppLinks.getAppLinkData(intent);
        if (bundle != null) {
            String targetUrl = bundle.getString("target_url");
            if (TextUtils.isEmpty(targetUrl)) return;

            Uri targetUri = Uri.parse(targetUrl);
            if (targetUri == null) return;

            if (TextUtils.equals("analysis", targetUri.getScheme())
                    && TextUtils.equals("authority", targetUri.getHost())) {
                handleAnalysisUri(targetUri);
            }
        } else if (intent.getData() != null) {
            Uri targetUri = intent.getData();
            if (TextUtils.equals("deeplink", targetUri.getScheme())
                    && TextUtils.equals("authority", targetUri.getHost())) {
                handleDeeplinkUri(targetUri);
            }
        }
    }

    @Override
    public Uri buildFcmUri(Intent intent) {
        if (intent == null) return null;

        String function = getFcmFunction(intent);
        Intent splashIntent = new Intent(context, DashBoard.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 根据 function_fcm 构造对应 Uri
        Uri uri = null;
        // A string switch throws NullPointerException on null, so null is mapped to "", which
        // matches no case.
        if (function == null) {
            function = "";
        }
        // Codes map as 1 clean, 2 boost, 3 cooler, 4 saver and 5 security, with the same _id
        // values as the deep-link routes for each feature; any other code returns null.
        switch (function) {
            case "1":
                uri = Router.link("/clean")
                        .addQuery("from", "fcm")
                        .with("_id", 0).addQuery("to_result_type", "outapp").toUri();
                break;
            case "2":
                uri = Router.link("/toolkit_master")
                        .addQuery("title", context.getString(R.string.app_card_phone_boost))
                        .addQuery("from", "fcm")
                        .with("_id", 1)
                        .addQuery("function", "BOOST").addQuery("to_result_type", "outapp").toUri();
                break;
            case "3":
                uri = Router.link("/toolkit_master")
                        .addQuery("title", context.getString(R.string.app_card_cpu_cooler))
                        .addQuery("from", "fcm")
                        .with("_id", 4)
                        .addQuery("function", "CPUCOOL").addQuery("to_result_type", "outapp").toUri();
                break;
            case "4":
                uri = Router.link("/toolkit_master")
                        .addQuery("title", context.getString(R.string.app_card_battery_saver))
                        .addQuery("from", "fcm")
                        .with("_id", 3)
                        .addQuery("function", "BATTERY").addQuery("to_result_type", "outapp").toUri();
                break;
            case "5":
                uri = Router.link("/security")
                        .addQuery("from", "fcm")
                        .with("_id", 2).addQuery("to_result_type", "outapp").toUri();
                break;
        }
        return uri;
    }

    @Override
    public String getFcmFunction(Intent intent) {
        if (intent == null) return "";

        String function = intent.getStringExtra("function_fcm");
        // A missing extra becomes "", so callers can use isEmpty or a string switch without a null
        // check.
        return (function != null) ? function : "";
    }

    /**
     * Called by openHomeRoute after the pending Uri has been attached, so a later build falls back
     * to the push Uri instead of returning the same link again.
     */
    public void clearPendingFunction() {
        this.pendingFunction = null;
    }
}
