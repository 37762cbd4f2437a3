package com.file.explorer.manager.space.clean.card;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.core.module.SliceComponent;
import androidx.fragment.app.Fragment;

import com.file.explorer.foundation.service.NativeAdService;
import com.file.explorer.manager.space.clean.R;

/**
 * Result page of a toolkit function, the security scan or the junk clean: the number of apps
 * stopped (the size cleaned, argument "total", or the safe text of a scan with nothing risky)
 * and, when "show_ad" is set, the native ad of the function's result placement.
 */
public class ToolKitResultFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toolkit_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String function = String.valueOf(args.getString("function"));
        int titleId;
        int placementId;
        switch (function) {
            case "CPUCOOL":
                titleId = R.string.app_card_cpu_cooler;
                placementId = R.string.PFM_ResultPage_CpuCooler_native;
                break;
            case "BATTERY":
                titleId = R.string.app_card_battery_saver;
                placementId = R.string.PFM_ResultPage_BatterySaver_native;
                break;
            case "SECURITY":
                titleId = R.string.app_card_security;
                placementId = R.string.PFM_ResultPage_Security_native;
                break;
            case "CLEAN":
                titleId = R.string.clean_junk_clean;
                placementId = R.string.PFM_ResultPage_Clean_native;
                break;
            default:
                titleId = R.string.app_card_phone_boost;
                placementId = R.string.PFM_ResultPage_Boost_native;
                break;
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(titleId);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> requireActivity().finish());

        TextView countView = view.findViewById(R.id.result_count);
        if ("SECURITY".equals(function)) {
            countView.setText(R.string.app_security_safe);
        } else if (args.containsKey("total")) {
            countView.setText(getString(R.string.toolkit_result_cleaned,
                    Formatter.formatFileSize(getContext(), Math.max(0, args.getLong("total")))));
        } else {
            countView.setText(getString(R.string.toolkit_result_apps, args.getInt("app_counts")));
        }

        NativeAdService adService = SliceComponent.getDefault().getSlice(NativeAdService.class);
        if (args.getBoolean("show_ad") && adService != null) {
            View adView = adService.getAdView(getString(placementId), args.getString("from"));
            if (adView != null) {
                FrameLayout adContainer = view.findViewById(R.id.ad_container);
                adContainer.addView(adView);
            }
        }
    }
}
