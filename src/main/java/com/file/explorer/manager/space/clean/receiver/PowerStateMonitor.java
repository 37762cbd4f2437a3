/*
 * Wraps a BroadcastReceiver that reports a power connection to a single listener. startListening
 * stores the listener and then registers the inner receiver for ACTION_POWER_CONNECTED only.
 * onReceive maps the broadcast action to a code and calls onPowerConnected only for code 3.
 * stopListening unregisters the same receiver; Android throws IllegalArgumentException for a
 * receiver that is not registered, so it belongs after startListening.
 */
package com.file.explorer.manager.space.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PowerStateMonitor extends Object{
    //属性
    public String className = PowerStateMonitor.class.getName();
    public Context context;
    /**
     * An inner, non-static class, so each delivery reads the outer listener field.
     */
    public PowerStateReceiver receiver;
    public PowerStateListener listener;

    //初始化属性
    public PowerStateMonitor(Context context){
        this.context = context;
        // Created once in the constructor and reused by every start and stop call.
        receiver = new PowerStateReceiver();
    }

    //注册广播接收器
    /**
     * 开启充电状态监测
     * @param listener 充电状态监测回调
     */
    public void startListening(PowerStateListener listener){
        this.listener = listener;
        if(receiver != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);

            // The filter has only ACTION_POWER_CONNECTED, so of the actions mapped below only code
            // 3 arrives through this registration.
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 停止监测充电状态
     */
    public void stopListening(){
        if(receiver != null){
            context.unregisterReceiver(receiver);
        }
    }

    //继承BroadcastReceiver写接收器
    public class PowerStateReceiver extends BroadcastReceiver{
        //接受电池状态变化信息
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;

            // action is read only when intent is non-null, and a null from either one ends
            // handling.
            if(intent == null ||
                (action = intent.getAction()) == null){
                return;
            }

            //映射广播类型
            int androidState = -1;

            // Codes are battery changed 0, low 1, okay 2, power connected 3 and disconnected 4;
            // any other action keeps -1 and is ignored.
            switch (action){
                case Intent.ACTION_BATTERY_CHANGED:{
                    androidState = 0;
                } break;
                case Intent.ACTION_BATTERY_LOW:{
                    androidState = 1;
                } break;
                case Intent.ACTION_BATTERY_OKAY:{
                    androidState = 2;
                } break;
                case Intent.ACTION_POWER_CONNECTED:{
                    androidState = 3;
                } break;
                case Intent.ACTION_POWER_DISCONNECTED:{
                    androidState = 4;
                } break;
            }
            // listener is set before registration, so it is null here only if startListening was
            // given null.
            if(androidState == 3){
                if(listener !=null){
                    listener.onPowerConnected();
                }
            }
        }
    }

    //回调函数
    public interface PowerStateListener{
        void onPowerConnected();
    }
}
