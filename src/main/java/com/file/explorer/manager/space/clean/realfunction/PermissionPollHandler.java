/*
 * Polls every 200 ms for one of three grants by having each message re-send itself until
 * PermissionUtils reports the grant. It then posts UsageAccessGrantedEvent, removes any queued
 * copies, and 200 ms later asks the service to press back. The caller must send the first message,
 * and the no-argument Handler constructor ties polling to the looper of the constructing thread.
 */
package com.file.explorer.manager.space.clean.realfunction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.file.explorer.manager.space.clean.realfunction.event.UsageAccessGrantedEvent;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

public class PermissionPollHandler extends Handler {

    public static final int MSG_WAIT_FOR_USAGE = 1001;
    public static final int MSG_WAIT_FOR_PERMISSION = 1002;
    public static final int MSG_WAIT_FOR_OVERLAY = 1003;

    public Context context;

    public PermissionPollHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case MSG_WAIT_FOR_PERMISSION: {
                if(PermissionUtils.isPermissionGranted(context)){
                    EventBus.getDefault().post(new UsageAccessGrantedEvent());
                    // Removes any duplicate poll that was queued, so the event and the back
                    // presses happen once per grant.
                    removeMessages(MSG_WAIT_FOR_PERMISSION);

                    Intent intent1=new Intent(context,CleanAccessbilityService.class);
                    intent1.setAction(CleanAccessbilityService.ACTION_BACK_TWICE);
                    // Two back presses after the general permission, one after usage access or the
                    // overlay, each sent 200 ms later.
                    postDelayed(() -> context.startService(intent1), 200);
                }else{
                    sendEmptyMessageDelayed(MSG_WAIT_FOR_PERMISSION,200);
                }
                break;
            }
            case MSG_WAIT_FOR_USAGE:
            case MSG_WAIT_FOR_OVERLAY:{
                // One case serves both kinds: the message code picks the check, usage access for
                // MSG_WAIT_FOR_USAGE and overlay permission otherwise.
                if(msg.what == MSG_WAIT_FOR_USAGE ? PermissionUtils.isUsageAccessGranted(context)
                        : PermissionUtils.canDrawOverlays(context)){
                    EventBus.getDefault().post(new UsageAccessGrantedEvent());
                    // Removes only the copies of this message kind, so a poll of the other kind
                    // keeps running.
                    removeMessages(msg.what);

                    Intent intent=new Intent(context,CleanAccessbilityService.class);
                    intent.setAction(CleanAccessbilityService.ACTION_BACK);
                    postDelayed(() -> context.startService(intent), 200);
                }else{
                    // Not granted yet, so the same code is checked again in 200 ms.
                    sendEmptyMessageDelayed(msg.what,200);
                }
                break;
            }
        }
    }


}
