/*
 * Custom view that paints the icon drawable stretched to its full current width and height
 * whenever it draws.
 */
package com.welverex.teacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

@SuppressLint("DrawAllocation")
public class SplashView extends View {
	
	public SplashView(Context context){
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        // The bitmap is decoded and scaled again on every draw without filtering, so it always
        // matches the view's current size.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        bmp=Bitmap.createScaledBitmap(bmp, getWidth(), getHeight(), false);
        canvas.drawBitmap(bmp, 0, 0, null);
	}
}
