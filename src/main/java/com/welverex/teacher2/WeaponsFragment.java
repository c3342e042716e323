/*
 * Weapon picker fragment that shows six weapon images and reports taps to its host activity. It
 * reads the player's level from the "Level" preferences and decrypts it with the shared key. Above
 * set thresholds it swaps black-and-white pictures for colour ones. Each tap sends the weapon's
 * name string through Respond. The host activity must implement Weapon_Fragment_Communicator, and
 * AngryTeacherActivity's static screen sizes must be set before this fragment is created.
 */
package com.welverex.teacher2;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WeaponsFragment extends Fragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.weapondialog, container, false);
	}
	
	ImageView paperplane, tomato, egg, banana, calculator, book;
	int level;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The level is stored encrypted under key "1". Any failure in decrypting or parsing it
		// falls back to level 1.
		SharedPreferences settings = getActivity().getSharedPreferences("Level", Context.MODE_PRIVATE);
		try {
			level = Integer.parseInt(Crypto.decryptAES(settings.getString("1","1"),AngryTeacherActivity.key));
		} catch (Exception e) {
			level = 1;
			e.printStackTrace();
		}
		
		// This cast throws ClassCastException if the host activity does not implement the
		// communicator interface.
		comm = (Weapon_Fragment_Communicator) getActivity();
		
		// The image views are looked up through the activity's view hierarchy, which by this point
		// includes this fragment's inflated layout.
		paperplane = (ImageView)getActivity().findViewById(R.id.paperplane);
		tomato = (ImageView)getActivity().findViewById(R.id.tomato);
		egg = (ImageView)getActivity().findViewById(R.id.egg);
		banana = (ImageView)getActivity().findViewById(R.id.banana);
		calculator = (ImageView)getActivity().findViewById(R.id.calculator);
		book = (ImageView)getActivity().findViewById(R.id.book);
		
		paperplane.setOnClickListener(this);
		tomato.setOnClickListener(this);
		egg.setOnClickListener(this);
		banana.setOnClickListener(this);
		calculator.setOnClickListener(this);
		book.setOnClickListener(this);
		
		// Every weapon except the paper plane starts from its black-and-white drawable. The paper
		// plane is always shown in colour.
		Bitmap tomatobitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bwcroptomato);
		Bitmap paperplanebitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paperplane);
		Bitmap eggbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bwcropegg);
		Bitmap bananabitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bwbanana);
		Bitmap calculatorbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bwcalculator);
		Bitmap bookbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bwbook);
		
		// Sizes come from AngryTeacherActivity's static screen size. If either value is zero, the
		// divided size is zero and createScaledBitmap throws.
		paperplanebitmap = Bitmap.createScaledBitmap(paperplanebitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/6), true);
		tomatobitmap = Bitmap.createScaledBitmap(tomatobitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/10), true);
		eggbitmap = Bitmap.createScaledBitmap(eggbitmap, (AngryTeacherActivity.screen_width/7), (AngryTeacherActivity.screen_height/9), true);
		bananabitmap = Bitmap.createScaledBitmap(bananabitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/6), true);
		calculatorbitmap = Bitmap.createScaledBitmap(calculatorbitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/6), true);
		bookbitmap = Bitmap.createScaledBitmap(bookbitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/6), true);
		
		paperplane.setImageBitmap(paperplanebitmap);
		tomato.setImageBitmap(tomatobitmap);
		egg.setImageBitmap(eggbitmap);
		banana.setImageBitmap(bananabitmap);
		calculator.setImageBitmap(calculatorbitmap);
		book.setImageBitmap(bookbitmap);
		
		// Unlocks are strictly greater-than. Level 5 keeps the tomato grey and level 6 colours it.
		// Level 12 colours the tomato and the egg, and level 26 or more colours all five.
		if(level > 5){
			tomatobitmap = BitmapFactory.decodeResource(getResources(), R.drawable.croptomato);
			tomatobitmap = Bitmap.createScaledBitmap(tomatobitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/10), true);
			tomato.setImageBitmap(tomatobitmap);
		}
		if(level > 10){
			eggbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cropegg);
			eggbitmap = Bitmap.createScaledBitmap(eggbitmap, (AngryTeacherActivity.screen_width/7), (AngryTeacherActivity.screen_height/9), true);
			egg.setImageBitmap(eggbitmap);
		}
		if(level > 15){
			bananabitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banana);
			bananabitmap = Bitmap.createScaledBitmap(bananabitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/6), true);
			banana.setImageBitmap(bananabitmap);
		}
		if(level > 20){
			calculatorbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calculator);
			calculatorbitmap = Bitmap.createScaledBitmap(calculatorbitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/6), true);
			calculator.setImageBitmap(calculatorbitmap);
		}
		if(level > 25){
			bookbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book);
			bookbitmap = Bitmap.createScaledBitmap(bookbitmap, (AngryTeacherActivity.screen_width/5), (AngryTeacherActivity.screen_height/6), true);
			book.setImageBitmap(bookbitmap);
		}

	}

	/**
	 * Set in onActivityCreated, so onClick relies on that callback having run first.
	 */
	Weapon_Fragment_Communicator comm;
	/**
	 * The host activity implements this interface to receive the chosen weapon's name.
	 */
	interface Weapon_Fragment_Communicator{
		void Respond(String s);
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the six fields. A click from any other view sends
		// nothing.
		if(v==paperplane)
			comm.Respond("paperplane");
		else if(v==tomato)
			comm.Respond("tomato");
		else if(v==egg)
			comm.Respond("egg");
		else if(v==banana)
			comm.Respond("banana");
		else if(v==calculator)
			comm.Respond("calculator");
		else if(v==book)
			comm.Respond("book");
		
	}

	@Override
	public void onResume() {
		// The level is read again with the same fallback each time the fragment resumes. Only the
		// level field changes here; the images are not reloaded.
		SharedPreferences settings = getActivity().getSharedPreferences("Level", Context.MODE_PRIVATE); 
		try {
			level = Integer.parseInt(Crypto.decryptAES(settings.getString("1","1"),AngryTeacherActivity.key));
		} catch (Exception e) {
			level = 1;
			e.printStackTrace();
		}
		super.onResume();
	}
}
