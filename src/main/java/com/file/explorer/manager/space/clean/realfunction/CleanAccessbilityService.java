/*
 * Works through a queue of apps by opening each app's system details screen, then clicking a
 * stop-labelled and a confirm-labelled button found in the accessibility node tree. An
 * ACTION_START intent creates the overlay and posts MSG_START. startClean copies the tasks from
 * CleanerManager and posts MSG_CLEAN_NEXT, and cleanNextApp pops one item, opens its screen and
 * arms a timeout. Accessibility events click buttons and re-arm that timeout; each timeout or next
 * message advances the queue until it is empty and finishClean runs. The static running flag gates
 * both event handling and queue messages, and CleanState only moves forward within one item.
 */
package com.file.explorer.manager.space.clean.realfunction;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.file.explorer.manager.space.clean.FileMasterAppContext;
import com.file.explorer.manager.space.clean.realfunction.event.AppCountEvent;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.file.explorer.manager.space.clean.realfunction.utils.TextMatchUtils;
import com.file.explorer.manager.space.clean.task.CleanItem;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class CleanAccessbilityService extends AccessibilityService {

    public static final String TAG=CleanAccessbilityService.class.getSimpleName();
    /**
     * Action strings compared with equals in onStartCommand; CleanerManager and other callers set
     * them on intents aimed at this service.
     */
    public static final String ACTION_START="1";
    public static final String ACTION_STOP="2";
    public static final String ACTION_STOP_DELAYED="3";
    public static final String ACTION_BACK_TWICE="4";
    public static final String ACTION_BACK="5";
    /**
     * Created on the first ACTION_START and reused after that. Every use checks it for null.
     */
    public FloatCleanView floatView;
    public CleanAccessbilityService.HomeWatcherReceiver homeReceiver;
    /**
     * Built in onCreate on the thread that runs it. It carries the delayed stop and the delayed
     * count event; serviceHandler carries the queue messages.
     */
    public Handler handler;

    /**
     * Used as a FIFO queue: items are removed from index 0 as each app is started.
     */
    public ArrayList<CleanItem> pendingTasks=new ArrayList<>();
    /**
     * The task count at load time. It is reported in the AppCountEvent even after the list has
     * been drained.
     */
    public int installedCount;
    /**
     * Suppresses the back press before the first app, since no details screen is open yet.
     */
    public boolean firstTask=true;

    /**
     * Static so the receiver and other classes can check it through isRunning. It is set in
     * startClean and cleared in finishClean and onDestroy.
     */
    public static boolean running=false;

    public CleanState state=CleanState.INIT;

    /**
     * Bound to the main looper when the field is initialised, so its messages run on the main
     * thread whatever thread sends them.
     */
    public ServiceHandler serviceHandler=new ServiceHandler(Looper.getMainLooper());

    /**
     * retryCount is reset to 0 for each app in cleanNextApp. It counts confirm-button clicks for
     * the current app only.
     */
    public final int maxRetries =3;
    public int retryCount =0;


    /**
     * Runs from MSG_FINISH. It waits one second, removes the overlay, then stops the service.
     */
    private void stopServiceDelayed(){
        handler.postDelayed(()->{
            if(floatView!=null){
                floatView.setShown(false);
            }
            stopSelf();
        },1000);
    }

    private void loadTasks(){
        // Clearing first also resets firstTask. The manager's elements are then copied into this
        // list, so removing items here leaves the manager's list untouched.
        clearTasks();
        if(pendingTasks==null){
            pendingTasks=new ArrayList();
        }
        pendingTasks.addAll(CleanerManager.getInstance().getTasks());
        installedCount=pendingTasks.size();
        String message="installed: "+pendingTasks.size();
    }


    /**
     * Returns at once when no run is active, so repeated stop requests are no-ops. Clearing
     * running and removing both queue messages keeps any later timeout from starting another app.
     */
    private void finishClean(){

        if(!running){
            return;
        }

        if(!FileMasterAppContext.getInstance().hasResumedActivities()){
            PermissionUtils.returnToApp(this);
        }

        running=false;

        serviceHandler.removeMessages(ServiceHandler.MSG_CLEAN_TIMEOUT);
        serviceHandler.removeMessages(ServiceHandler.MSG_CLEAN_NEXT);

        if(floatView!=null) {
            floatView.startLoadAnimation();
        }
        clearTasks();

        // The list was cleared, not nulled, so the event carries installedCount. It is posted one
        // second later.
        handler.postDelayed(()-> EventBus.getDefault().post(new AppCountEvent("关闭扫描结果fragment",pendingTasks!=null?installedCount:1)),1000);
        // MSG_FINISH after 200 ms calls stopServiceDelayed, which waits a further second. The
        // overlay goes away about 1.2 s after finishing.
        serviceHandler.sendEmptyMessageDelayed(ServiceHandler.MSG_FINISH, 200);
    }

    /**
     * Always returns false. When an app is started, the next step comes from the timeout or from
     * an accessibility event, not from the return value.
     */
    private boolean cleanNextApp(){//将所有待清任务队列中的app逐一清理掉

        // Each app gets a fresh retry budget.
        retryCount = 0;

        if(pendingTasks.size()>0){

            // 如果不是第一个任务，且程序没有激活，则返回上一界面
            if(!firstTask&&!FileMasterAppContext.getInstance().hasResumedActivities()){
                performGlobalAction(GLOBAL_ACTION_BACK);
            }

            // Takes the oldest remaining item.
            CleanItem item=pendingTasks.remove(0);

            // The item's description is used as the package name. An item without one opens no
            // screen and arms no timeout.
            String packageName=item.getDescription();
            String appName="清理"+item.getName();

            if(packageName!=null){
                // Removing before sending keeps a single pending timeout, so two overlapping
                // timers cannot skip an app.
                serviceHandler.removeMessages(ServiceHandler.MSG_CLEAN_TIMEOUT);
                // 若服务未收到回调，超时后在handleMessage中继续下一个任务
                serviceHandler.sendEmptyMessageDelayed(ServiceHandler.MSG_CLEAN_TIMEOUT, 2000);

                try {
                    if(floatView!=null) {
                        floatView.resetHint(item);
                    }

                    // Resetting to INIT restarts the forward-only progression for the new app.
                    state=CleanState.INIT;
                    Intent forMIUI=new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

                    // NEW_TASK is required to start an activity from a service context. NO_HISTORY
                    // drops the details screen from the back stack once it is left, and
                    // NO_ANIMATION plus the zero custom animation below suppress the transition.
                    forMIUI.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK
                            |Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Builds a package: URI; e.g. com.example.app becomes package:com.example.app,
                    // which selects that app's details screen.
                    forMIUI.setData(Uri.fromParts("package",packageName,null));

                    CleanAccessbilityService.this.startActivityFromService(
                            CleanAccessbilityService.this, forMIUI,
                            ActivityOptions.makeCustomAnimation(CleanAccessbilityService.this,0,0).toBundle()
                    );
                }catch(Throwable t){
                    // If the screen cannot be opened, the timeout is fired at once so the queue
                    // moves straight on to the next app.
                    t.printStackTrace();
                    serviceHandler.removeMessages(ServiceHandler.MSG_CLEAN_TIMEOUT);
                    serviceHandler.sendEmptyMessage(ServiceHandler.MSG_CLEAN_TIMEOUT);
                }
            }

            if(firstTask){
                firstTask=false;
            }

        }else{
            // An empty queue ends the run.
            finishClean();
            return false;
        }

        return false;
    }

    private void clearTasks(){
        if(pendingTasks!=null){
            pendingTasks.clear();
        }
        // Resetting this means the next run also skips the back press before its first app.
        firstTask=true;
    }

    /**
     * Moves only forward by enum ordinal; e.g. from ENSUREED (3), a request for FOUND (1) is
     * ignored and SUCCESS (4) is accepted. A null argument is ignored.
     */
    private void advanceState(CleanState newState){
        if(newState!=null&&newState.ordinal()>state.ordinal()){
            state=newState;
            String message="state = "+state.name();
        }
    }

    /**
     * Depth-first search of the node tree. Only a clickable, enabled node with matching text is
     * clicked, and only that returns true. A matching disabled node records FOUND or SUCCESS, and
     * the search goes on through its children.
     */
    private boolean clickStopButton(AccessibilityNodeInfo node){//是否点击了“结束运行”字样的按钮
        if(node!=null){
            int count=node.getChildCount();

            if(node.getText()!=null&&TextMatchUtils.isStopText(this,node.getText().toString())&&node.isClickable()){
                if(node.isEnabled()){
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);//点击该节点的执行结束程序动作
                    advanceState(CleanState.FORCE_STOPED);
                    return true;
                }else{
                    if(state.ordinal()>=CleanState.FOUND.ordinal()){//没点击过，该应用进程已经清理掉了
                        advanceState(CleanState.SUCCESS);
                    }else{//没点击过该应用刚刚进入App信息界面后，进程并没有被清理掉，按钮显示为disable
                        advanceState(CleanState.FOUND);
                    }
                }
            }

            // Stops at the first child subtree that performed a click.
            for(int c=0;c<count;c++){
                if(clickStopButton(node.getChild(c))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same depth-first search for confirm text, but non-matching or disabled nodes are skipped
     * without any state change.
     */
    private boolean clickConfirmButton(AccessibilityNodeInfo node){
        if(node!=null){
            int count=node.getChildCount();
            if(node.getText()!=null&&TextMatchUtils.isConfirmText(this,node.getText().toString())&&node.isClickable()&&node.isEnabled()){//确定按钮
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                advanceState(CleanState.ENSUREED);
                return true;
            }
            for(int c=0;c<count;c++){
                if(clickConfirmButton(node.getChild(c))){
                    return true;
                }
            }
        }
        return false;
    }

    public void startClean() {//点击Clean按钮时才起效
        // Set before loading so the events triggered by the first details screen are not dropped
        // by the guard in onAccessibilityEvent.
        running=true;
        loadTasks();
        if(floatView!=null) {
            floatView.setShown(true);
            floatView.setTaskCount(pendingTasks.size());
        }
        serviceHandler.sendEmptyMessage(ServiceHandler.MSG_CLEAN_NEXT);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if(!running|| event==null||event.getSource()==null){//如果未点击Clean按钮，直接返回
            return;
        }
        // The source node is the root of the search, so only the subtree that raised the event is
        // searched.
        AccessibilityNodeInfo rootInfo=event.getSource();
        if(rootInfo!=null){
            int eventType=event.getEventType();
            // Only content and window-state changes are handled; every other event type leaves the
            // timers as they are.
            if(eventType==AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED||eventType==AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED){
                // 如果重试次数小于等于3次 且 未点击“结束运行” 再点击确定
                if(retryCount <=maxRetries&&!clickStopButton(rootInfo)){
                    //不可点击，点确定
                    if(clickConfirmButton(rootInfo)){
                        String message="retried " + retryCount;
                        // The count rises only when confirm was clicked. Entry allows counts 0 to
                        // 3, so the fourth click makes it 4, which exceeds 3, marks FAILED and
                        // moves to the next app at once.
                        retryCount++;
                        if(retryCount > maxRetries){
                            advanceState(CleanState.FAILED);
                            cleanNextApp();
                        }else{
                            //延时后继续下一个任务
                            serviceHandler.removeMessages(ServiceHandler.MSG_CLEAN_TIMEOUT);
                            serviceHandler.sendEmptyMessageDelayed(ServiceHandler.MSG_CLEAN_TIMEOUT, 500);
                        }
                    }
                }else{
                    //延时后继续下一个任务
                    serviceHandler.removeMessages(ServiceHandler.MSG_CLEAN_TIMEOUT);
                    // Reached when a stop button was clicked or the retry budget is spent. A
                    // one-second timeout is re-armed, so the next app starts after a quiet second.
                    // If neither button is found, the earlier timeout stands.
                    serviceHandler.sendEmptyMessageDelayed(ServiceHandler.MSG_CLEAN_TIMEOUT, 1000);
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler binds to the looper of the thread running onCreate.
        handler = new Handler();
        homeReceiver = new CleanAccessbilityService.HomeWatcherReceiver();
        // The CLOSE_SYSTEM_DIALOGS broadcast carries a reason extra, which the receiver inspects
        // for a home-key press.
        IntentFilter filter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag and every serviceHandler message ensures no queued step runs after
        // destruction.
        running=false;
        serviceHandler.removeCallbacksAndMessages(null);
        if(homeReceiver!=null){
            unregisterReceiver(homeReceiver);
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo info=new AccessibilityServiceInfo();
        // -1 sets every bit of the mask, subscribing to all event types. notificationTimeout is
        // the minimum gap in milliseconds between events of one type.
        info.eventTypes=-1;
        info.feedbackType=AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.notificationTimeout=100;
        setServiceInfo(info);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message="onStartCommand "+intent+" flags: "+flags+" startId: "+startId;
        if(intent!=null&&intent.getAction()!=null){
            if(ACTION_START.equals(intent.getAction())){
                if(floatView==null){
                    floatView = new FloatCleanView(this);
                }
                // Starting goes through the handler, so startClean runs on the main looper.
                serviceHandler.sendEmptyMessage(ServiceHandler.MSG_START);
            }else if(ACTION_STOP.equals(intent.getAction())){
                finishClean();
            }else if(ACTION_STOP_DELAYED.equals(intent.getAction())){
                finishClean();
                // The literal 3 is MSG_FINISH. This queues a second delayed stop two seconds out,
                // which runs even when finishClean returned early because no run was active.
                serviceHandler.sendEmptyMessageDelayed(3, 2000);
            }else if(ACTION_BACK_TWICE.equals(intent.getAction())){
                // The back presses are sent only while none of the app's own activities is
                // resumed, so the app's screens are not popped.
                if(!FileMasterAppContext.getInstance().hasResumedActivities()){
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
            }else if (ACTION_BACK.equals(intent.getAction())){
                if(!FileMasterAppContext.getInstance().hasResumedActivities()){
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Runs on the main looper. Timeout and next messages are handled the same way: both advance
     * the queue, but only while a run is active.
     */
    public class ServiceHandler extends Handler{

        public static final int MSG_START=1;
        public static final int MSG_CLEAN_NEXT=0;
        public static final int MSG_CLEAN_TIMEOUT =2;
        public static final int MSG_FINISH=3;

        public ServiceHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case MSG_START: {
                    startClean();
                    break;
                }
                case MSG_CLEAN_TIMEOUT:
                case MSG_CLEAN_NEXT: {
                    // do nothing if not running
                    if(isRunning()) {
                        runCleanNext(CleanAccessbilityService.this);
                    }
                    break;
                }

                case MSG_FINISH: {
                    CleanAccessbilityService.stopServiceFromHandler(CleanAccessbilityService.this);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Static bridges the handler uses to reach the private queue and stop methods.
     */
    public static boolean runCleanNext(CleanAccessbilityService service) {
        return service.cleanNextApp();
    }

    public static void stopServiceFromHandler(CleanAccessbilityService service) {
        service.stopServiceDelayed();
    }

    /**
     * Listens for system-dialog dismissal. A home-key press during a run asks for a delayed stop,
     * and the other reasons shown are ignored.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        public static final String TAG = "HomeWatcherReceiver";
        public static final String EXTRA_REASON = "reason";
        public static final String REASON_RECENT_APPS = "recentapps";
        public static final String REASON_HOME_KEY = "homekey";
        public static final String REASON_LOCK = "lock";

        public HomeWatcherReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = "onReceive: action: " + action;
            // Only this action is in the registered filter, so the check matches every delivery.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                String from = "from: "+reason;
                if (REASON_HOME_KEY.equals(reason)) {
                    if(isRunning()) {
                        // Uses the application context, so the stop request does not depend on the
                        // receiver's context.
                        CleanerManager.requestDelayedStop(context.getApplicationContext());
                    }
                } else if (REASON_RECENT_APPS.equals(reason)) {
                    // recent apps
                } else if(REASON_LOCK.equals(reason)){
                    //锁屏
                }
            }
        }
    }

    /**
     * advanceState compares ordinals, so the declaration order is the progression order and must
     * be kept if entries are added or moved.
     */
    public enum CleanState{
        //用户点击Clean按钮后进入初始状态
        INIT,
        //进入App信息界面时进程没有被清理
        FOUND,
        //FORCE_STOP被点击过
        FORCE_STOPED,
        //确定按钮被点击过
        ENSUREED,
        //FORCE_STOP被点击后，App进程被清理掉，强停按钮变成Disabled状态
        SUCCESS,
        //重试次数用完仍未清理成功
        FAILED,
    }

    /**
     * Writes a fixed log line, drops a null intent, and otherwise starts the activity with the
     * given options bundle.
     */
    public static void startActivityFromService(AccessibilityService service, Intent intent, Bundle bundle) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/accessibilityservice/AccessibilityService;->startActivity(Landroid/content/Intent;Landroid/os/Bundle;)V");
        if (intent == null) {
            return;
        }
        service.startActivity(intent, bundle);
    }
}
