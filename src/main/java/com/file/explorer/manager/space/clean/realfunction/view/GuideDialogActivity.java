/*
 * Shows a bottom-anchored, non-modal guide window that tells the user what to switch on, with a
 * hand image that keeps sliding next to a demo switch. onCreate registers with EventBus, binds the
 * views, sizes the window and starts a single-thread scheduler. Every 2500 ms the scheduler posts
 * the hand animation onto the main-thread handler, and the animation listener turns the demo
 * switch off at its start and on at its end. The window closes on a tap in the close area, on a
 * UsageAccessGrantedEvent, or after 8 seconds through closeRunnable. onDestroy undoes the
 * registration, the scheduling and the pending close.
 */
package com.file.explorer.manager.space.clean.realfunction.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.amber.lib.tools.AppUtil;
import com.amber.lib.tools.ToolUtils;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.realfunction.event.UsageAccessGrantedEvent;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideDialogActivity extends AppCompatActivity {
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it from
     * the scheduler thread run where views may be touched.
     */
    public Handler handler = new Handler();
    public SwitchCompat lockerSwitch; // 随手掌动画开关切换的演示开关
    public ImageView handImage; // 手掌图标
    public TextView messageText; // 提示文字
    public TextView lockerText; // 应用名称（显示在切换开关旁）
    public RelativeLayout closeLayout; // 关闭按钮区域
    /**
     * Used only as a timer: its task never touches views itself and hands each tick to handler.
     */
    public ScheduledExecutorService scheduler;
    public TranslateAnimation handAnimation; // 手掌运动动画
    public String source; // 请求来源标识

    // === 事件响应 ===

    // 收到该事件时关闭引导
    @Subscribe
    public void onCloseEvent(UsageAccessGrantedEvent event) {
        // Reached only because onCreate registered this instance with EventBus, so this event
        // dismisses the guide before the 8-second timeout.
        finish();
    }

    // === 生命周期管理 ===

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册 EventBus 用于接收关闭事件
        EventBus.getDefault().register(this);

        // Must come before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.activity_dialog);

        // 初始化界面控件引用，获取关闭按钮容器并绑定关闭动作
        lockerSwitch = findViewById(R.id.switch_locker);
        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(v -> finish());

        // 读取请求来源
        source = getIntent().getStringExtra("from");

        // 配置引导窗口属性
        configureWindow();

        // 初始化消息文本 显示指导语（动态替换应用名）
        messageText = findViewById(R.id.id_dialog_msg);
        // The resource is a format pattern whose placeholder String.format fills with the app
        // name; if formatting throws, the unformatted text is shown instead of crashing onCreate.
        String message = getResources().getString(R.string.find_app_to_give_permission);
        String appName = getString(R.string.app_name);
        try {
            message = String.format(message, getString(R.string.app_name));
        } catch (Exception ignored) {
        }
        messageText.setText(message);

        // 定位到手掌图标和文本
        handImage = findViewById(R.id.id_hand_image);
        lockerText = findViewById(R.id.text_turn_locker);

        // 设置文本内容（用于开关旁说明）
        lockerText.setText(appName);

        // === 初始化手掌晃动动画 ===

        // 根据 RTL（右到左）语言调整晃动方向（阿语、希伯来语等）
        int moveDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                ViewCompat.LAYOUT_DIRECTION_RTL ? ToolUtils.c(GuideDialogActivity.this, -20) :
                ToolUtils.c(GuideDialogActivity.this, 20);
        // Slides from x=0 to moveDirection with no vertical movement; moveDirection is ToolUtils.c
        // of 20, or of -20 when the default locale is right-to-left, so the slide is mirrored
        // there.
        handAnimation =
                new TranslateAnimation(0, moveDirection, 0, 0);
        handAnimation.setDuration(800); // 动画时长：800ms
        // Each later startAnimation call restarts from x=0, so the hand jumps back at the start of
        // every 2.5 s cycle.
        handAnimation.setFillAfter(true); // 动画结束后保持位置，不回弹

        // 动画状态监听：用于控制 SwitchCompat 开/关（模拟用户操作）
        handAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始前：重置开关为关闭状态
                getLockerSwitch(GuideDialogActivity.this).setChecked(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后：打开开关（模拟用户已将手掌移动到开关位置）
                getLockerSwitch(GuideDialogActivity.this).setChecked(true);
            }

            // Not reached with the default repeat count of zero; every replay is a fresh
            // startAnimation from the scheduler.
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 每 2.5 秒在主线程重新播放一次晃动动画
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick runs at once and each next one 2500 ms after the previous tick returns; a
        // tick only posts to the handler, so the 800 ms animation ends well before the next start.
        // The null checks let a tick that was posted before onDestroy do nothing once
        // handAnimation is cleared.
        scheduler.scheduleWithFixedDelay(() -> handler.post(() -> {
            if (handImage != null && handAnimation != null) {
                handImage.startAnimation(handAnimation);
            }
        }), 0, 2500, TimeUnit.MILLISECONDS);
        // 8秒后自动关闭引导
        handler.postDelayed(closeRunnable, 8000);
    }

    /**
     * 组件销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus keeps a reference to the
        // finished activity and still delivers events to it.
        EventBus.getDefault().unregister(this);

        // 停止循环
        if (scheduler != null) {
            // shutdown stops further ticks, but a tick already posted to the handler can still
            // run.
            scheduler.shutdown();
        }
        // 清除动画引用
        if (handImage != null) {
            handImage.clearAnimation();
            // A tick already posted to the handler sees null here and skips startAnimation.
            handAnimation = null;
        }

        // 取消关闭任务，防止内存泄漏
        if (handler != null) {
            // Removes the 8-second close posted in onCreate so it doesn't run after the activity
            // is destroyed.
            handler.removeCallbacks(closeRunnable);
        }
    }

    // === 私有方法 ===

    /**
     * 配置引导窗口外观与行为
     */
    private void configureWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 获取窗口属性
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.gravity = Gravity.BOTTOM; // 居底显示（类似 Bottom Sheet）
        // Width is AppUtil.e minus ToolUtils.c of 18, and the same value is passed to setLayout
        // below.
        layoutParams.width = AppUtil.e(GuideDialogActivity.this) - ToolUtils.c(GuideDialogActivity.this,18);
        // 宽度为屏宽减去边距，高度按内容包裹
        getWindow().setLayout(layoutParams.width, WindowManager.LayoutParams.WRAP_CONTENT);

        // 应用窗口属性
        getWindow().setAttributes(layoutParams);
        // 设置 FLAG_NOT_TOUCH_MODAL：窗口以外的触摸事件交给后面的窗口处理
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);


    }

    /**
     * 延迟关闭任务：8秒后自动退出
     */
    public Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted with an 8000 ms delay in onCreate and removed in onDestroy.
            finish();
        }
    };

    // === Getter ===

    /**
     * 获取受控的开关实例
     */
    public static SwitchCompat getLockerSwitch(GuideDialogActivity activity) {
        // Static accessor used by the animation listener; returns null until onCreate has looked
        // up the switch.
        return activity.lockerSwitch;
    }
}
