package com.file.explorer.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.file.explorer.foundation.base.BasicRxFragment;
import com.lorlebex.sdk.LorlebexConstants;
import com.lorlebex.sdk.data.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the apps the security scan flagged, each with its risk level, the lookup's verdict name
 * and the risk description.
 */
public final class SecurityResultFragment extends BasicRxFragment {

    public String from;
    public final List<b> results = new ArrayList<>();

    public void setResults(String from, List<b> results) {
        this.from = from;
        this.results.clear();
        this.results.addAll(results);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_result, container, false);
        TextView title = view.findViewById(R.id.security_result_title);
        title.setText(getString(R.string.security_result_title, results.size()));
        LinearLayout list = view.findViewById(R.id.security_result_list);
        PackageManager pm = inflater.getContext().getPackageManager();
        // The descriptions hold Chinese at index 0 and English at index 1.
        int language = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? 0 : 1;
        for (b result : results) {
            View row = inflater.inflate(R.layout.security_item_result, list, false);
            ImageView icon = row.findViewById(R.id.security_app_icon);
            TextView name = row.findViewById(R.id.security_app_name);
            CharSequence label = TextUtils.isEmpty(result.appName) ? result.i() : result.appName;
            try {
                if (result.i() != null) {
                    ApplicationInfo info = pm.getApplicationInfo(result.i(), 0);
                    label = pm.getApplicationLabel(info);
                    icon.setImageDrawable(pm.getApplicationIcon(info));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // no longer installed: the label the scan read stays
            }
            name.setText(label);
            TextView risk = row.findViewById(R.id.security_app_risk);
            risk.setText(getString(R.string.security_result_risk, result.j(),
                    TextUtils.isEmpty(result.virusName) ? result.i() : result.virusName));
            TextView description = row.findViewById(R.id.security_app_desc);
            description.setText(LorlebexConstants.DESCRIPTIONS_MALWARE[language]);
            list.addView(row);
        }
        return view;
    }
}
