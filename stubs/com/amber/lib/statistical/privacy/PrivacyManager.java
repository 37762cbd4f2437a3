// Stand-in for the maker's com.amber.lib PrivacyManager (library not served): the privacy
// settings (icon, name, level, policy and terms URLs), the user's consent to data collection kept
// in preferences, and the dialogs that show the policy and the terms. v and W are the library's
// own (minified) listener names as the app writes them.
package com.amber.lib.statistical.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class PrivacyManager {

    /** Told which dialog's button was pressed (v) and when a dialog closes (W). */
    public interface IPrivacyDialogListener {
        /** dialog is DIALOG_PRIVACY or DIALOG_TERMS; button is a DialogInterface.BUTTON_* value. */
        void v(int dialog, int button);

        void W();
    }

    public static final int DIALOG_PRIVACY = 0;
    public static final int DIALOG_TERMS = 1;

    private static final String PREFS = "amber_privacy";
    private static final String KEY_LEVEL = "privacy_level";
    private static final String KEY_AGREE = "user_agree_data_collection";

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private int iconRes;
    private int nameRes;
    private String privacyUrl;
    private String termsUrl;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public PrivacyManager init(Context context) {
        return this;
    }

    public PrivacyManager setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PrivacyManager setNameRes(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    public PrivacyManager setPrivacyLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_LEVEL, level).apply();
        return this;
    }

    public PrivacyManager setPrivacyUrl(String url) {
        this.privacyUrl = url;
        return this;
    }

    public PrivacyManager setTermsOfUse(String url) {
        this.termsUrl = url;
        return this;
    }

    public int getPrivacyLevel(Context context) {
        return prefs(context).getInt(KEY_LEVEL, 0);
    }

    public void setUserAgreeAuthorizeDataCollection(Context context, boolean agree) {
        prefs(context).edit().putBoolean(KEY_AGREE, agree).apply();
    }

    public boolean isUserAgreeAuthorizeDataCollection(Context context) {
        return prefs(context).getBoolean(KEY_AGREE, false);
    }

    /** True only when the user has answered and said no. */
    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_AGREE) && !prefs.getBoolean(KEY_AGREE, false);
    }

    public void showDescOfPrivacyDialog(Activity activity, IPrivacyDialogListener listener) {
        showDialog(activity, DIALOG_PRIVACY, privacyUrl, listener);
    }

    public void showDescOfTermsDialog(Activity activity, IPrivacyDialogListener listener) {
        showDialog(activity, DIALOG_TERMS, termsUrl, listener);
    }

    private void showDialog(Activity activity, int dialog, String url, IPrivacyDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView message = new TextView(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(new SpannableString(url == null ? "" : url));
        Linkify.addLinks(message, Linkify.WEB_URLS);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(message);
        if (nameRes != 0) {
            builder.setTitle(nameRes);
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        DialogInterface.OnClickListener onClick = (d, which) -> {
            if (listener != null) {
                listener.v(dialog, which);
            }
        };
        builder.setPositiveButton(android.R.string.ok, onClick)
                .setOnDismissListener(d -> {
                    if (listener != null) {
                        listener.W();
                    }
                })
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
