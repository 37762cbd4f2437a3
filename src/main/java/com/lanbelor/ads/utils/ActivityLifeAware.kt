/*
 * Tracks the app's activities through Application lifecycle callbacks. Created activities are
 * listed and counted, and destroyed ones are removed. mCurrentActivity follows the activity last
 * created, started or resumed. mResumingActivity is set only on resume and cleared on create or
 * start. It is also cleared when the current activity pauses, stops or is destroyed. The
 * foreground flag comes separately from the process lifecycle's start and stop events.
 */
package com.lanbelor.ads.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * 拿到当前Resume状态的Activity
 */
object ActivityLifeAware : Application.ActivityLifecycleCallbacks{

    private val mActivityList = mutableListOf<Activity>()

    private var mAliveActivityCount = 0

    private var mCurrentActivity: Activity? = null

    private var mResumingActivity: Activity? = null

    private var isForeground = false

    init {
        // The process observer is added in init, so it starts on first access to this object.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private fun onAppBackground() {
                isForeground = false
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                isForeground = true
            }
        })
    }

    /**
     * Returns a copy, so callers cannot change the tracked list.
     */
    fun getActivityList(): List<Activity> = mActivityList.toList()

    fun getCurrentActivity() : Activity?{
        return mCurrentActivity
    }

    fun getResumingActivity() : Activity?{
        return mResumingActivity
    }

    fun hasAliveActivity() = mAliveActivityCount > 0

    fun isForeground() = isForeground

    override fun onActivityPaused(activity: Activity) {
        // A pause of some other activity leaves the resumed one in place.
        if (mCurrentActivity == activity) {
            mResumingActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
        mResumingActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        mCurrentActivity = activity
        mResumingActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivityList.remove(activity)
        // The count falls with each destroy callback, whether or not this object saw that activity
        // created.
        mAliveActivityCount --
        if (mCurrentActivity == activity) {
            mResumingActivity = null
            mCurrentActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (mCurrentActivity == activity) mResumingActivity = null
    }

    /**
     * A newly created activity becomes current at once but is not resumed until onActivityResumed.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityList.add(activity)
        mCurrentActivity = activity
        mAliveActivityCount ++
        mResumingActivity = null
    }
}
