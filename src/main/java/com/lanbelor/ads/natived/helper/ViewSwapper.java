/*
 * Swaps one view for another in the same parent, keeping position, id and layout params.
 */
package com.lanbelor.ads.natived.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewSwapper {
    public static void replace(View originView,View replaceView){
        if (originView == null)
            return;
        if (replaceView == null)
            return;
        // Without a ViewGroup parent there is nothing to swap into, so the call is a no-op.
        ViewParent originParent = originView.getParent();
        if(!(originParent instanceof ViewGroup)){
            return;
        }
        ViewGroup originViewGroup = ((ViewGroup) originParent);
        // The index must be read before removal, so the new view lands in the old slot.
        int originViewIndex = originViewGroup.indexOfChild(originView);
        originViewGroup.removeView(originView);
        replaceView.setId(originView.getId());
        originViewGroup.addView(replaceView, originViewIndex);
        // Params are taken from the removed view and set after addView, overriding the defaults
        // addView assigns.
        ViewGroup.LayoutParams originLayoutParam = originView.getLayoutParams();
        if(originLayoutParam != null){
            replaceView.setLayoutParams(originLayoutParam);
        }
    }
}
