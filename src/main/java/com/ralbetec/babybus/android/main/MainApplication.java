package com.ralbetec.babybus.android.main;

import android.app.Application;
import android.content.Context;

import com.ralbetec.babybus.core.AppContextHolder;

import org.litepal.LitePal;

/**
 * The application: records the launch time, holds the app context and opens the database before
 * any screen starts.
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
		initialized = true;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
