/*
 * Records when the callback object is built, detects at build time whether Unity or Cocos engine
 * classes can be loaded, and tracks whether the app's launcher activity has been created. All
 * state lives in static fields shared by every instance. onActivityCreated compares each created
 * activity with the launch intent's component and sets isLauncherReached on a match;
 * checkLauncherTimeout sets the same flag once more than 3000 ms have passed since construction.
 * The remaining lifecycle callbacks do nothing.
 */
package com.miraro.chatbot.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * ActivityLifecycleCallbacks exists only from API level 14, hence the target annotation.
 */
@TargetApi(14)
public class MainLifecycleCallback implements Application.ActivityLifecycleCallbacks
{
    //回调创建时间
    public static long createdTime;
    //Main Activity是否到达
    public static boolean isLauncherReached;
    //是否已经延迟检查了
    public static boolean isDelayChecked;

    public static void checkLauncherTimeout() {
        // Only the first call does the time check; later calls return early unless isDelayChecked
        // is reset, so a call made too early is never retried.
        if (isDelayChecked) {
            return;
        } else{
            isDelayChecked = true;
        }

        //当前时间 ，大于createdTime + 3000毫秒
        if (System.currentTimeMillis() > (createdTime + 3000)) {
            markLauncherReached();
        }
    }

    /**
     * Idempotent: once the flag is true it stays true here.
     */
    static void markLauncherReached() {
        if (isLauncherReached) {
            return;
        } else {
            isLauncherReached = true;
        }
    }




    /**
     * 主要的构造函数，解析游戏框架类型，来确认后续流程
     */
    public MainLifecycleCallback()
    {
        //Android Activity Lifecycle挂耳，获取Aihelp接管时间
        MainLifecycleCallback.createdTime = System.currentTimeMillis();

        Log.d("Aihelp", "MainLifecycleCallback created.");
        //关心Unity, Cocos
        try
        {
            // Class.forName throws ClassNotFoundException when the Unity player class is absent,
            // leaving isUnity false.
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            MainLifecycleCallback.isUnity = true;
            Log.d("Aihelp", "MainLifecycleCallback 构造函数。isUnity：" + MainLifecycleCallback.isUnity);
            Log.d("Aihelp", "MainLifecycleCallback 构造函数。类：" + clazz.getName() + ".父类：" + clazz
                    .getSuperclass().getName());
        }
        catch (ClassNotFoundException e)
        {

        }

        // Outcomes: Unity only gives isUnity; Cocos found gives isCocos; neither found falls back
        // to isCocos true; both found sets both.
        try
        {
            Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            MainLifecycleCallback.isCocos = true;
            Log.d("Aihelp", "MainLifecycleCallback 构造函数。isCocos：" + MainLifecycleCallback.isCocos);
            Log.d("Aihelp", "MainLifecycleCallback 构造函数。类：" + clazz.getName() + ".父类：" + clazz
                    .getSuperclass().getName());
        }
        catch (ClassNotFoundException e)
        {
            //如果都不是，则一定是Cocos
            if (!MainLifecycleCallback.isUnity)
            {
                MainLifecycleCallback.isCocos = true;
            }
        }
    }


    /**
     * Static initializers run before any constructor, so the constructor's assignments to these
     * flags are not overwritten.
     */
    public static boolean isUnity = false;
    public static boolean isCocos = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        //拿到第一个现实的Activity
        Intent luncher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Stays empty when the package has no launch intent, and then the check below accepts any
        // created activity.
        String launcherClass = "";
        if(luncher != null && luncher.getComponent() != null )
        {
            launcherClass = luncher.getComponent().getClassName();
        }
        String activityClass = "";
        if(activity != null)
        {
            // get the Activity Full Name include package name
            activityClass = activity.getComponentName().getClassName();
        }

        // 检查，是否有到过 最初的Activity
        if (TextUtils.isEmpty(launcherClass) || launcherClass.equals(activityClass))
        {
            // Sets the shared flag also read after checkLauncherTimeout.
            markLauncherReached();
        }
        Log.d("Aihelp", "消息回调 onActivityCreated。当前Activity：" + activityClass + ".应用Lancer Activity：" + launcherClass);
    }

    /**
     * Empty: destroying activities does not change launcher tracking.
     */
    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }

    /**
     * Activity被暂停消息回调
     */
    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }
}
