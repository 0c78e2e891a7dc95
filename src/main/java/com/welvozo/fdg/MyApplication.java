/*
 * Sets app-wide startup settings. It fills the shared BaseInitData fields (image cache folder,
 * title bar colour, default images, server base URL ending in a slash, interface version) and
 * starts the push library, then runs the base onCreate and initialises the Baidu map SDK.
 */
package com.welvozo.fdg;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.telnevan.frame.BaseApplication;
import com.telnevan.frame.BaseInitData;

public class MyApplication extends BaseApplication {
	@Override
	public void onCreate() {
		//图片缓存目录
		BaseInitData.ImageFrameCacheDir = "Shop7FDG";
		//设置调试模式，true为开启，false为关闭，需要在init方法前调用
		JPushInterface.setDebugMode(false);
		//初始化推送
		JPushInterface.init(this);
		//标题栏颜色
		BaseInitData.titleBarColorSource = R.color.application_color;
		BaseInitData.titleBarIsFontColorDark = false;
		BaseInitData.ImageFrameBgImage = new int[]{R.drawable.base_image_default,R.drawable.base_image_default,R.drawable.base_image_default};
		//主机配置,注意要以/结尾
		BaseInitData.http_client_url = "http://api.example/app/";
		//接口版本号
		BaseInitData.http_client_version = 307;
		// Runs only after every BaseInitData field above has been assigned, so base-class startup
		// sees these values.
		super.onCreate();
		/**使用SDK各组件之前初始化context信息，传入ApplicationContext
		 */
		SDKInitializer.initialize(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs MultiDex on the new base context right after it is attached, before onCreate
		// runs.
		MultiDex.install(base);
	}
}
