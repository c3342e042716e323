/*
 * Shows ten stored scores and ten stored speeds in a list, each decrypted with
 * AngryTeacherActivity.key, so that activity must have set the key first. Entries that are missing
 * or fail to decrypt show "0" or "0 km/h".
 */
package com.welverex.teacher2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

public class Highscore extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.leaderboard);
		
		scoresListView = (ListView) findViewById(R.id.listView);
		highscore = getResources().getString(R.string.userinfo);
		
		//Setup preferences
		scoreData = getSharedPreferences(highscore, Context.MODE_PRIVATE);
		//Get highscore
		scores = new String[10];
		for (int i=1;i<=10;i++)
		{
			try {
				// Preference keys "1" to "10" map to array slots 0 to 9.
				scores[i-1] = Crypto.decryptAES(scoreData.getString(""+i, "0"),AngryTeacherActivity.key);
			} catch (Exception e) {
				scores[i-1] = "0";
				e.printStackTrace();
			}
		}
		
		String[] speeds= new String[10];
		scoreData = getSharedPreferences(getResources().getString(R.string.appinfo), Context.MODE_PRIVATE);
		for (int i=1;i<=10;i++)
		{
			try {
				// Speeds come from a second preferences file and get a " km/h" suffix only when
				// decryption succeeds.
				speeds[i-1] = Crypto.decryptAES(scoreData.getString(""+i, "0"), AngryTeacherActivity.key) + " km/h";
			} catch (Exception e) {
				speeds[i-1] = "0 km/h";
				e.printStackTrace();
			}
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		HighscoreAdapter adapter = new HighscoreAdapter(getApplicationContext(), scores, speeds
				, metrics.heightPixels);
				
		scoresListView.setAdapter(adapter);
	
	}
	//Types
	SharedPreferences scoreData;
	ListView scoresListView;
	/**
	 * Public static, so it keeps the last loaded scores after this screen closes.
	 */
	public static String[] scores;
	static String highscore = "";
}
