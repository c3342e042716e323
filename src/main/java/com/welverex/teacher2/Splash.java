/*
 * Launch activity: shows a SplashView in a full-screen window with no title, then after
 * SPLASH_MILLIS starts the main menu and finishes, so Back from the menu leaves the app rather
 * than coming back here.
 */
package com.welverex.teacher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

/**
 * Launcher. Shows the SplashView for a short pause, then opens the main menu and finishes.
 */
public class Splash extends Activity {

	static final long SPLASH_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android throws once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(new SplashView(this));

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(Splash.this, AngryTeacherActivity.class));
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
