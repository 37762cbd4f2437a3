/*
 * Shows the settings entry screen and routes each row tap in onClick. The notification and
 * charging rows open the "/notify_switch" screen with a different notify_setting query, the about
 * row enters the about screen by URL, and the rating and language rows show dialogs. The fragment
 * stays registered on the default EventBus from onCreate to onDestroy so a NetworkEvent can close
 * an open language dialog.
 */
package com.file.explorer.manager.space.clean.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.Resource;
import androidx.arch.router.service.Router;

import com.file.explorer.event.NetworkEvent;
import com.file.explorer.foundation.base.BaseFragment;
import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.language.LanguageDialog;
import com.file.explorer.manager.space.clean.rating.RatingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Entrance of setting module.
 */

public final class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the last language dialog shown so the NetworkEvent handler can dismiss it; it is null
     * until the language row is tapped.
     */
    public LanguageDialog languageDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or the bus keeps holding and
        // delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preference_list_custom_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void dismissLanguageDialog(NetworkEvent event) {
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.setting_notify_layout).setOnClickListener(this);
        view.findViewById(R.id.setting_about_layout).setOnClickListener(this);
        // The view found here must be the custom com.file.explorer.widget.LinearLayout, or this
        // cast throws ClassCastException.
        LinearLayout charingLayout = (com.file.explorer.widget.LinearLayout) view.findViewById(R.id.setting_charing_layout);
        // The charging row is hidden under the same isNewInstallByVersion check that puts
        // NotifySwitchFragment into advanced mode, where the charging switch can appear inside the
        // full list instead.
        if (AppUtils2.isNewInstallByVersion(activity)) {
            charingLayout.setVisibility(View.GONE);
        } else {
            charingLayout.setOnClickListener(this);
        }

        view.findViewById(R.id.setting_rating_layout).setOnClickListener(this);
        view.findViewById(R.id.setting_language_layout).setOnClickListener(this);

        String currentLanguage = LanguageUtils.getLanguageName(activity, LanguageUtils.getCurrentLanguage(activity), LanguageUtils.getSystemLanguage(activity.getApplicationContext()));
         // A language name stored under "select_language" overrides the one worked out from the
         // current and system languages.
         currentLanguage = PreferenceHelper.getStore("app").getString("select_language", currentLanguage);
        ((TextView) view.findViewById(R.id.tv_settings_language)).setText(currentLanguage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_notify_layout:
                // NotifySwitchFragment only tests notify_setting for "charging", so "reminder"
                // here just selects its default six-switch list.
                Router.link("/notify_switch")
                        .addQuery("notify_setting", "reminder")
                        .addQuery("title", getString(R.string.app_settings_notification))
                        .go(activity);
                break;
            case R.id.setting_charing_layout:
                Router.link("/notify_switch")
                        .addQuery("notify_setting", "charging")
                        .addQuery("title", getString(R.string.app_settings_charge))
                        .go(activity);
                break;
            case R.id.setting_about_layout:
                String title = Resource.getString(R.string.app_settings_about_title);
                // The about path matches AboutFragment's "/about" link, and the title query
                // carries the localized about title.
                String url = "file_master://androidx.arch.router/about?title=" + title;
                Router.getDefault().enter(this,url);
                break;
            case R.id.setting_rating_layout:
                RatingDialog ratingDialog = new RatingDialog(activity);
                ratingDialog.show();
                break;
            case R.id.setting_language_layout:

                languageDialog = new LanguageDialog(activity);
                languageDialog.show();
                break;
            default:
                break;
        }

    }

}
