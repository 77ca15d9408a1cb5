package com.nq.library.ad.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Looper;

/**
 * 线程与Activity检查
 */

public class ThreadActivityChecker
{
    /**
     * 检查是否在主线程，如果不是则抛异常
     */
    public static void assertMainThread()
    {
        // A thread without a looper has null here, which differs from the main looper, so it also
        // throws.
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            throw new IllegalArgumentException("当前方法只能在主线程调用。");
        }
    }

    /**
     * 检查当前传入的Activity对象是否被销毁
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void checkActivityNotDestroyed(Activity activity)
    {
        // Below API 17 isDestroyed is unavailable and the check does nothing; even a destroyed
        // activity only logs a warning, never throws.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if(activity.isDestroyed())
            {
                Logger.logWarn("注意：发起广告请求时，当前的Activity对象存在但已经被处于销毁状态！Activity名称：" + activity.getClass().getName());
            }
        }
    }
}
