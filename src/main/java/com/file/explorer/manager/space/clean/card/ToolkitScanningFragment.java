/*
 * Shows a looping Lottie scan animation chosen by the "function" argument and logs a page-view
 * event for that function. newInstance packs the arguments. onViewCreated reads them, defaults an
 * empty type to "BOOST", loads and starts the animation, and logs. onDestroyView cancels the
 * animation before the view is torn down.
 */
package com.file.explorer.manager.space.clean.card;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.manager.space.clean.R;

public class ToolkitScanningFragment extends Fragment {
    public LottieAnimationView animationView;
    public String functionType;
    public String fromPage;

    public static ToolkitScanningFragment newInstance(String functionType, String fromPage) {
        Bundle args = new Bundle();
        args.putString("function", functionType);
        args.putString("from", fromPage);
        ToolkitScanningFragment fragment = new ToolkitScanningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The index mapping here differs from ToolkitConfimFragment's. For example, "CPUCOOL" gives 1
     * and so "cooler_scanning_pv". An unknown type keeps -1 and logs "boost_scanning_pv".
     */
    private void logScanningView(String functionType) {
        // Repeats the empty check so a null argument cannot reach the String switch and throw.
        if(TextUtils.isEmpty(functionType)){
            functionType = "BOOST";
        }
        int i = -1;
        switch (functionType) {
            case "CPUCOOL":
                i = 1;
                break;
            case "BATTERY":
                i = 0;
                break;
            case "BOOST":
                i = 2;
                break;
        }
        String eventName;
        switch (i) {
            case 0:
                eventName = "saver_scanning_pv";
                break;
            case 1:
                eventName = "cooler_scanning_pv";
                break;
            default:
                eventName = "boost_scanning_pv";
        }

        AnalyticsUtils.logEvent(getContext(), eventName, "from", fromPage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanning, container, false);
    }

    @Override
    public void onDestroyView() {
        // Stops the infinitely repeating animation. This assumes onViewCreated has already
        // assigned animationView.
        this.animationView.cancelAnimation();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            functionType = args.getString("function");
            fromPage = args.getString("from");
        }
        if(TextUtils.isEmpty(functionType)){
            functionType = "BOOST";
        }

        this.animationView = view.findViewById(R.id.lottieView);

        this.animationView.setRepeatMode(ValueAnimator.RESTART);
        this.animationView.setRepeatCount(ValueAnimator.INFINITE);
        // Image assets referenced by the animation JSON are resolved under this assets folder.
        this.animationView.setImageAssetsFolder("scan/images");
        // Only "BATTERY" gets its own animation; "CPUCOOL" and any other type use the boost one.
        if (functionType.equals("BATTERY")) {
            this.animationView.setAnimation("scan/battery.json");
        } else {
            this.animationView.setAnimation("scan/boost.json");
        }

        this.animationView.playAnimation();
        logScanningView(functionType);
    }
}
