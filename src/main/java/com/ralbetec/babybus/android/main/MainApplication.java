/*
 * Runs once per process before any activity and stores static state that other code reads: the
 * launch time, the application context, and an initialized flag.
 */
package com.ralbetec.babybus.android.main;

import android.app.Application;
import android.content.Context;

import com.ralbetec.babybus.core.AppContextHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.litepal.LitePal;

/**
 * The application: records the launch time, holds the app context, opens the database and gives
 * every refresh layout its pull header before any screen starts.
 */
public class MainApplication extends Application {

	/** Read by SplashActivity: a splash brought to front within 5 minutes of launch just closes. */
	public static long launchTime;
	public static boolean initialized;

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		launchTime = System.currentTimeMillis();
		appContext = getApplicationContext();
		AppContextHolder.init(this);
		LitePal.initialize(this);
		SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
		// Set last, so true means every setup step above has completed.
		initialized = true;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
