/*
 * Full-height overlay window laid over the system screens during a run. It reads the card type and
 * title from the CleanerManager singleton to choose a looping Lottie animation and a title. The
 * views are inflated once in the constructor and reused each time the overlay is shown. setShown
 * adds or removes the root view through WindowManager, with the shown flag guarding against
 * repeated calls, and the back button requests a delayed stop.
 */
package com.file.explorer.manager.space.clean.realfunction;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.card.LoadPointTextView;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.file.explorer.manager.space.clean.task.CleanItem;

import java.text.DecimalFormat;

public class FloatCleanView {

    public static final String TAG="CleanUI";

    public Context context;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public LottieAnimationView animationView;
    public LoadPointTextView loadPointView;
    public ImageView backButton;
    public TextView titleView;
    public Toolbar toolbar;

    /**
     * Tracks whether rootView is attached, so addView is never called on an attached view and
     * removeView never on a detached one.
     */
    public boolean shown=false;

    public int taskCount=0;
    public TextView hibernateView;


    public DecimalFormat decimalFormat=new DecimalFormat("0");

    public FloatCleanView(Context context){
        // The application context is kept and used for inflation, resources and the window
        // service.
        this.context=context.getApplicationContext();
        initViews();
    }

    private void initViews(){
        layoutParams=new WindowManager.LayoutParams();

        // The overlay window type depends on API level: TYPE_SYSTEM_ALERT below Android O,
        // TYPE_APPLICATION_OVERLAY from O onward.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves input focus, such as key presses, with the window underneath. The
        // layout flags let the view extend into system bar areas.
        layoutParams.flags=WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = Gravity.TOP + Gravity.CENTER_HORIZONTAL;

        // Index 1 of the returned size is used as the screen height.
        layoutParams.height = PermissionUtils.getScreenSize(context)[1];
        layoutParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        rootView= LayoutInflater.from(context).inflate(R.layout.float_clean_layout,null,false);
        animationView=rootView.findViewById(R.id.lottieView);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        loadPointView=rootView.findViewById(R.id.loadPointView);
        backButton=rootView.findViewById(R.id.iv_back);
        titleView=rootView.findViewById(R.id.tv_title);

        hibernateView=rootView.findViewById(R.id.hibernate);
        hibernateView.setText(context.getString(R.string.app_hibernate_calculator));

        // Loads the animation now for the initial state. The posted block runs later from the
        // view's queue, reloads with the manager's values at that time, and starts playback.
        updateAnimation();
        rootView.post(()->{
            updateAnimation();
            animationView.playAnimation();
        });

        // Closing the overlay goes through the service's delayed-stop path rather than removing
        // the view directly.
        backButton.setOnClickListener(v->CleanerManager.requestDelayedStop(context));

    }


    private void updateAnimation(){
        String cardType=CleanerManager.getInstance().getCardType();
        String title=CleanerManager.getInstance().getCardTitle();

        // Any type other than the three named ones falls back to the boost assets.
        switch (cardType){
            case "BOOST":
                animationView.setImageAssetsFolder("boost/images");
                animationView.setAnimation("boost/data.json");
                break;
            case "CPUCOOL":
                animationView.setImageAssetsFolder("cpu/images");
                animationView.setAnimation("cpu/data.json");
                break;
            case "BATTERY":
                animationView.setImageAssetsFolder("battery/images");
                animationView.setAnimation("battery/data.json");
                break;
            default:
                animationView.setImageAssetsFolder("boost/images");
                animationView.setAnimation("boost/data.json");
        }

        titleView.setText(title);
    }

    private void updateTitle(){
        String title=CleanerManager.getInstance().getCardTitle();
        if(!TextUtils.isEmpty(title)){
            titleView.post(()->titleView.setText(title));
        }

    }

    public void setTaskCount(int count){
        taskCount=count;
    }

    /**
     * Hides the loading dots on the view's thread; setShown shows them again.
     */
    public void startLoadAnimation(){
        titleView.post(()->{
            loadPointView.hide();
        });
    }

    /**
     * The item is not used; the hint is reset to the default string on the view's thread.
     */
    public void resetHint(CleanItem currentItem) {
        hibernateView.post(()->{
            hibernateView.setText(context.getString(R.string.app_hibernate_calculator));
        });
    }



    public void setShown(boolean shown){
        if(this.shown==shown){
            return;
        }
        WindowManager manager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(shown){
            // The animation is refreshed from the manager before each show, so a new card type
            // takes effect on the next run.
            updateAnimation();
            manager.addView(rootView, layoutParams);
        }else{
            manager.removeView(rootView);
        }
        loadPointView.show();
        this.shown=shown;
    }
}
