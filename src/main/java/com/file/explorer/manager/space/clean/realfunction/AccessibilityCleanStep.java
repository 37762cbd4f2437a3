/*
 * A clean step that asks CleanAccessbilityService to begin a run by sending it an ACTION_START
 * intent. Any Throwable from startService is printed and swallowed, so the caller carries on
 * either way.
 */
package com.file.explorer.manager.space.clean.realfunction;

import android.content.Context;
import android.content.Intent;

import com.file.explorer.manager.space.clean.realfunction.steps.PermissionStep;

public class AccessibilityCleanStep extends PermissionStep {
    public static final String TAG="StepClean";
    public Context context;

    public AccessibilityCleanStep(Context context){
        this.context=context;
    }

    @Override
    public void execute() {
        try{
            Intent intent=new Intent(context, CleanAccessbilityService.class);
            intent.setAction(CleanAccessbilityService.ACTION_START);
            // The service reads its work list from CleanerManager, so the tasks must be stored
            // there before this call.
            context.startService(intent);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }
}
