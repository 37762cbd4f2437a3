/*
 * Shows the first-run consent screen: a checkbox, a start button, and a text with two tappable
 * links that open the privacy and terms dialogs. Pressing start without the box checked plays a
 * bouncing arrow and logs an invalid click. With the box checked, the click is debounced,
 * data-collection consent is recorded, the start_page_visible flag is stored as false, and on API
 * levels from M up to but not including R the storage permission is requested if it is missing.
 * Both the direct path and the permission result end in completeAndHide, which signals the host
 * through SplashCallback and hides the root view 100 ms later.
 */
package com.file.explorer.manager.space.clean.splash;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.amber.lib.tools.ToolUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.manager.space.clean.R;
import com.lanbelor.ads.interstitial.base.InterstitialAdListener2;
import com.lanbelor.ads.manager.InterstitialAdWrapper;

import java.util.HashMap;

public class PrivacyFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener, PrivacyManager.IPrivacyDialogListener {
    /**
     * Only results carrying this request code are handled in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 1001;
    public SplashCallback listener;
    public Button btnRequest;
    public Context context;
    public CheckBox checkBox;
    public TextView tipTv;
    public ImageView arrow;
    public View rootView;
    public InterstitialAdWrapper mRequest;

    public InterstitialAdListener2 adListener = null;

    /**
     * 是否已经点击Start
     */
    public boolean mHasClickedStart = false;

    /**
     * Restores the normal button background and hides the tip that unchecking the box shows.
     */
    private void resetButtonStatus() {
        btnRequest.setBackgroundResource(R.drawable.bg_btn_with_radius);
        tipTv.setVisibility(View.INVISIBLE);

    }

    private boolean isCheckBoxSelected() {
        if (checkBox.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true makes the button clickable and gives it an elevation from ToolUtils.c with 3.0F; false
     * makes it unclickable with elevation 0.
     */
    private void setButtonLocked(boolean status) {
        btnRequest.setClickable(status);
        if (status) {
            btnRequest.setElevation(ToolUtils.c(context, 3.0F));
        } else {
            btnRequest.setElevation(0);
        }
    }

    private SpannableStringBuilder createPrivacyLinkString() {
        String text1 = getString(R.string.first_right_text1);
        String text2 = getString(R.string.about_rights_2);
        String text3 = getString(R.string.about_rights_3);
        String text4 = getString(R.string.about_rights_4);
        // Each of the four strings is followed by one space. The indexOf calls below find the
        // first match, so if text2 or text4 also appears earlier in the joined content, the span
        // lands on that earlier copy.
        String content = text1 + " " + text2 + " " + text3 + " " + text4 + " ";



        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        int begin2 = content.indexOf(text2);
        int begin4 = content.indexOf(text4);
        // Tapping the second string opens the privacy dialog with this fragment as its listener.
        // Both links are drawn underlined in the policy color.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                onPrivacyClick(v);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置颜色
                ds.setColor(getResources().getColor(R.color.start_service_policy));
                ds.setUnderlineText(true);//下划线
            }
        };

        spannableStringBuilder.setSpan(span, begin2, begin2 + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The fourth string becomes the terms link, and the first and third stay plain text.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                onTermsClick(v);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置颜色
                ds.setColor(getResources().getColor(R.color.start_service_policy));
                ds.setUnderlineText(true);//下划线
            }
        }, begin4, begin4 + text4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * A separate link span that opens the privacy or terms dialog with no listener. Its context
     * must be an Activity, because onClick casts it.
     */
    public static class PrivacyLinkSpan extends ClickableSpan {
        public boolean isPrivacy;
        public Context context;
        public PrivacyManager.IPrivacyDialogListener mPrivacyDialogListener;

        public PrivacyLinkSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (isPrivacy) {
                PrivacyManager.getInstance().showDescOfPrivacyDialog((Activity) context, null);
            } else {
                PrivacyManager.getInstance().showDescOfTermsDialog((Activity) context, null);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // This span uses the primary color, while the inline links in createPrivacyLinkString
            // use the policy color.
            ds.setColor(context.getResources().getColor(R.color.colorPrimary));
            ds.setUnderlineText(true);//下划线
        }
    }

    /**
     * 是否已经点击对开始按钮
     *
     * @return true：已经点击了，false为没有点击
     */
    public boolean isStartClicked() {
        return mHasClickedStart;
    }

    /**
     * 开始按钮点击
     */
    private void clickStart() {
        if (isCheckBoxSelected()) {
            AgreeActivate();
        } else {
            // The bouncing arrow keeps running until the box is checked, which stops it through
            // onCheckedChanged.
            playButtonAnimation(true);
            AnalyticsUtils.logEvent(context, "start_click_invalid");
        }

    }

    /**
     * Only the read permission is checked, although the request below asks for read and write
     * together.
     */
    private boolean checkSelfStoragePermissionStage() {
        return PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PermissionChecker.PERMISSION_GRANTED;
    }

    public PrivacyFragment() {

    }

    public static PrivacyFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyFragment fragment = new PrivacyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 同意激活
     */
    private void AgreeActivate() {
        // This is set before the debounce check, so even a dropped double click marks start as
        // clicked.
        mHasClickedStart = true;
        long currentTime = System.currentTimeMillis();
        // A click within 1000 ms of the last accepted one is logged and dropped. lastClickTime
        // starts at 0, so the first click passes.
        if (currentTime - lastClickTime < 1000) {
            AnalyticsUtils.logDevEvent(context, "dev_start_double_click");
            return;
        }
        lastClickTime = currentTime;
        // At privacy level 2 or above, consent is recorded only if the user has not refused
        // collection. Below level 2 it is recorded without that check.
        if (PrivacyManager.getInstance().getPrivacyLevel(getActivity()) >= 2) {
            if (!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(getActivity())) {
                PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(getActivity(), true);
            }
        } else {
            PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(getActivity(), true);
        }
        //点击后不在显示启动页面，即完成激活
        PreferenceHelper.getStore("app").put("start_page_visible", false);
        HashMap<String, String> parameters = new HashMap<>();
        //统计数据收集授权结果
        parameters.put("privacy_grant", PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(context) ? "agree" : "disagree");
        // The logged value reads consent back after the branch above, so a refusal at level 2 or
        // above is logged as disagree.
        AnalyticsUtils.logEventWithParams(context, "start_click", parameters);


        int currentApiVersion = Build.VERSION.SDK_INT;

        // The runtime request happens only from API M up to but not including R. Below M, or from
        // R on, the screen completes at once.
        if (currentApiVersion < Build.VERSION_CODES.R && currentApiVersion >= Build.VERSION_CODES.M) {

            if (!checkSelfStoragePermissionStage()) {
                //未授权，发起申请
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_CODE);
                // Returning here skips completeAndHide, which then runs from
                // onRequestPermissionsResult once the user answers.
                return;
            }
        }
        completeAndHide();

    }

    /**
     * Time in milliseconds of the last accepted start click, or 0 before any click is accepted.
     */
    public long lastClickTime;

    /**
     * 完成并隐藏
     */
    private void completeAndHide() {
        // The host is signalled through onAdWaitTimeout first, and the root view is hidden 100 ms
        // later.
        listener.onAdWaitTimeout();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
            }
        }, 100);
    }

    private ObjectAnimator mArrowAnimator;

    private void playButtonAnimation(boolean status) {

        // Any earlier arrow animator is cancelled first, so repeated invalid clicks never leave
        // two animators running.
        if (mArrowAnimator != null) {
            mArrowAnimator.cancel();
        }
        // A new animator is built on every call. In the stop case it is cancelled without ever
        // starting. When running, the arrow moves 0 to 10 px down and back every 500 ms, with no
        // end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "translationY", 0f, 10f);
        mArrowAnimator = animator;
        animator.setRepeatMode(ValueAnimator.REVERSE);//设置重启类型
        animator.setRepeatCount(ValueAnimator.INFINITE);//无限重播
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (status) {
            arrow.setVisibility(View.VISIBLE);
            //播放动画
            animator.start();
        } else {
            arrow.setVisibility(View.INVISIBLE);
            //取消动画
            animator.cancel();
        }

    }

    /**
     * 初始化view，点击事件等
     *
     * @param view View
     */
    private void initListener(View view) {
        TextView textView = view.findViewById(R.id.location_tv_privacy);
        btnRequest = view.findViewById(R.id.location_btn_request);
        // The arrow is looked up through rootView, so rootView must be set before this runs.
        arrow = rootView.findViewById(R.id.arrow);
        checkBox = view.findViewById(R.id.start_checkbox1);
        tipTv = view.findViewById(R.id.first_start_tip);
        //让隐私的两个地方可以点击
        //隐私单独加上链接
        textView.setText(createPrivacyLinkString());
        //让链接可以点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        checkBox.setOnCheckedChangeListener(this);
        btnRequest.setOnClickListener((View view2) -> {
            clickStart();
        });
        btnRequest.setBackgroundResource(R.drawable.bg_btn_with_radius);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // This throws ClassCastException if the host activity does not implement SplashCallback.
        listener = (SplashCallback) context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking only shows the tip. The arrow and the button stay as they are until the next
        // start press or until the box is checked again.
        if (!isChecked) {
            tipTv.setVisibility(View.VISIBLE);
        } else {
            playButtonAnimation(false);
            resetButtonStatus();
            btnRequest.setElevation(ToolUtils.c(context, 3.0F));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mRequest is destroyed only when it is not null.
        if (mRequest != null) {
            mRequest.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty result array counts as denied. Only the first entry, for the read
            // permission, is checked.
            boolean permisstionSuccess =
                    grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            AnalyticsUtils.logEventWithParam(context, "fileaccess_firststart", "access",
                    permisstionSuccess ? "true" : "false");
            // The flag is stored and the screen completes whatever the outcome, so a denial does
            // not keep the screen open.
            PreferenceHelper.getStore("app").put("first_request_manage_storage_permission", false);
            completeAndHide();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set before initListener, which looks up the arrow through it.
        rootView = view.findViewById(R.id.include_location);
        initListener(view);
        AnalyticsUtils.logEvent(context, "adpv_first_open_1st");
    }

    public void onPrivacyClick(View v) {
        // This fragment is passed as the dialog listener, and its callbacks v and W have empty
        // bodies.
        PrivacyManager.getInstance().showDescOfPrivacyDialog(getActivity(), this);
    }

    public void onTermsClick(View v) {
        PrivacyManager.getInstance().showDescOfTermsDialog(getActivity(), this);
    }

    @Override
    public void v(int i, int positiveOrNegative) {

    }

    @Override
    public void W() {

    }
}
