/*
 * Full-screen help screen that styles its text views and pictures in proportion to the display
 * size. onCreate reads the display's pixel size once, then derives every text size and every
 * bitmap size from it by integer division. All text uses the same asset font. The result is that
 * the layout keeps roughly the same proportions on any screen.
 */
package com.welverex.teacher2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class Instructions extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		// The title bar must be removed and the full-screen flags set before setContentView,
		// because Android rejects window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.instructions);
		
		// Width and height are the display's pixel size as reported by the default display, and
		// they drive every size below.
		DisplayMetrics outMetrics = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		Point size = new Point();
		size.x = outMetrics.widthPixels;
		size.y = outMetrics.heightPixels;
		
		title = (TextView)findViewById(R.id.title);
		body = (TextView)findViewById(R.id.body);
		help2 = (TextView)findViewById(R.id.help2);
		help3 = (TextView)findViewById(R.id.help3);
		help4 = (TextView)findViewById(R.id.help4);
		help5 = (TextView)findViewById(R.id.help5);
		help6 = (TextView)findViewById(R.id.help6);
		help7 = (TextView)findViewById(R.id.help7);
		help8 = (TextView)findViewById(R.id.help8);	
		help9 = (TextView)findViewById(R.id.weaponshelpTextView);
		
		paperplane = (ImageView)findViewById(R.id.imageView);
		thermometer = (ImageView)findViewById(R.id.imageView2);
		plainlife = (ImageView)findViewById(R.id.imageView3);
		weapons = (ImageView)findViewById(R.id.imageView6);
		
		// Text sizes are given in raw pixels as fractions of the screen height, so they ignore the
		// user's font scaling. On a 1920 px tall screen the title gets 1920/10 = 192 px and the
		// body gets 1920/25 = 76 px, because integer division drops the fraction.
		title.setTextColor(Color.parseColor("#db0a0a"));
		// Each call loads the font again from assets, so the same Softplain face is created once
		// for each of the ten views.
		title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/10));
		
		body.setTextColor(Color.BLACK);
		body.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		body.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/25));
		
		// help2 and help6 are the larger subheadings at height/20, which is 96 px on a 1920 px
		// screen.
		help2.setTextColor(Color.parseColor("#db0a0a"));
		help2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/20));
		
		help3.setTextColor(Color.BLACK);
		help3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/25));
		
		help4.setTextColor(Color.BLACK);
		help4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/25));
		
		help5.setTextColor(Color.BLACK);
		help5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/25));
		
		// help6 and help7 are drawn in white, so they are readable only on a dark background in
		// the layout.
		help6.setTextColor(Color.WHITE);
		help6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/20));
		
		// help7 is the smallest text at height/30, which is 64 px on a 1920 px tall screen.
		help7.setTextColor(Color.WHITE);
		help7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/30));
		
		help8.setTextColor(Color.BLACK);
		help8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/25));
		
		help9.setTextColor(Color.BLACK);
		help9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Softplain.ttf"));
		help9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size.y/25));
		
		// Each picture is decoded at its resource size and then rescaled to a fraction of the
		// screen with filtering on. On a 1080×1920 screen the paper plane becomes 1080/5 by
		// 1920/6, which is 216×320 px.
		Bitmap paperplanebitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paperplane);
		paperplanebitmap = Bitmap.createScaledBitmap(paperplanebitmap, (size.x/5), (size.y/6), true);
		paperplane.setImageBitmap(paperplanebitmap);
		
		// The thermometer is narrow and tall at width/10 by height/5.
		Bitmap newthermometerbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newthermometer3);
		newthermometerbitmap = Bitmap.createScaledBitmap(newthermometerbitmap, (size.x/10), (size.y/5), true);
		thermometer.setImageBitmap(newthermometerbitmap);
		
		Bitmap liveshelpbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.liveshelp);
		liveshelpbitmap = Bitmap.createScaledBitmap(liveshelpbitmap, (size.x/3), (size.y/10), true);
		plainlife.setImageBitmap(liveshelpbitmap);
		
		// The weapons picture gets width/3 by height/3, the largest area of the four images.
		Bitmap weaponshelpbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weaponshelp);
		weaponshelpbitmap = Bitmap.createScaledBitmap(weaponshelpbitmap, (size.x/3), (size.y/3), true);
		weapons.setImageBitmap(weaponshelpbitmap);
	}

	/**
	 * The ten text views are filled in onCreate from the instructions layout. help9 comes from the
	 * weapons help id, not a helpN id.
	 */
	TextView title, body, help2, help3, help4, help5, help6, help7, help8, help9;
	ImageView paperplane, thermometer, plainlife, weapons;
	
}
