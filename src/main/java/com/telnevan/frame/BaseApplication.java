/*
 * Application entry point that records itself in a static field and, during onCreate, starts the
 * ActiveAndroid database, then Fresco with its disk cache named by
 * BaseInitData.ImageFrameCacheDir, then the ARouter router, in that order.
 */
package com.telnevan.frame;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * 框架的Application：初始化数据库、图片、路由
 */
public class BaseApplication extends Application {
    private static Context context;

    /**
     * Returns null until onCreate has run, so it must not be used from code that runs before the
     * application is created.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ActiveAndroid.initialize(this); //数据库
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this) //图片，缓存在 BaseInitData.ImageFrameCacheDir
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this)
                        .setBaseDirectoryName(BaseInitData.ImageFrameCacheDir).build())
                .experiment().setNativeCodeDisabled(true) //不用 Fresco 的 .so：Java 内存块与转码
                .build());
        ARouter.init(this); //路由
    }
}
