/*
 * Eager singleton that holds the settings of the current clean run: its tasks, card type and
 * title, and source name. startClean checks permission through PermissionUtils, stores these
 * values, and runs an AccessibilityCleanStep that starts the service, which reads the tasks back
 * through getTasks. The static request methods send stop actions to the service and swallow any
 * failure.
 */
package com.file.explorer.manager.space.clean.realfunction;

import android.content.Context;
import android.content.Intent;

import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.realfunction.steps.PermissionStep;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.file.explorer.manager.space.clean.task.CleanItem;

import java.util.List;

public class CleanerManager {
    public static final String TAG="CleanerManager";
    public static final CleanerManager INSTANCE=new CleanerManager();
    /**
     * Stored by reference. The service copies the elements into its own queue at start.
     */
    public List<CleanItem> tasks;
    public PermissionStep currentStep;

    public String sourceName;
    public String cardType;
    public String cardTitle;

    /**
     * Asks the service to finish the run and then stop itself after a delay. Any failure to start
     * the service is printed and ignored.
     */
    public static void requestDelayedStop(Context context) {
        try{
            Intent intent=new Intent(context,CleanAccessbilityService.class);
            intent.setAction(CleanAccessbilityService.ACTION_STOP_DELAYED);
            context.startService(intent);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Asks the service to finish the run without the extra delayed stop.
     */
    public static void requestStop(Context context) {
        try{
            Intent intent=new Intent(context,CleanAccessbilityService.class);
            intent.setAction(CleanAccessbilityService.ACTION_STOP);
            context.startService(intent);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    public String getSourceName() {
        return sourceName;
    }

    public static CleanerManager getInstance(){
        return INSTANCE;
    }


    public List<CleanItem> getTasks() {
        return tasks;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    /**
     * Maps the exact strings CPUCOOL, BOOST and BATTERY to titles. Any other type leaves the
     * previous title unchanged, and setCardType must run first.
     */
    private void resolveCardTitle(Context context){
        if(cardType.equals("CPUCOOL")){
            cardTitle=context.getString(R.string.app_card_cpu_cooler);
        }else if(cardType.equals("BOOST")){
            cardTitle=context.getString(R.string.app_card_phone_boost);
        }else if(cardType.equals("BATTERY")){
            cardTitle=context.getString(R.string.app_card_battery_saver);
        }
    }

    public String getCardType() {
        return cardType;
    }

    public void setTasks(List<CleanItem> tasks){
        this.tasks=tasks;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * A null context, or a missing permission, stores nothing and starts nothing, so the previous
     * values stay in place.
     */
    public void startClean(Context context, List<CleanItem> tasks, String cardType, String sourceName){
        if(context==null){
            return;
        }

        boolean _ifPermitted=PermissionUtils.canStartClean(context);

        if(_ifPermitted){
            currentStep=new AccessibilityCleanStep(context);
            setCardType(cardType);
            resolveCardTitle(context);
            this.sourceName=sourceName;
            setTasks(tasks);
            // Runs only after every field is set, because the service and FloatCleanView read them
            // back from this singleton.
            currentStep.execute();
        }

    }
}
