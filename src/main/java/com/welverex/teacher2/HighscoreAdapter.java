/*
 * Fills the high-score list, where row i shows scores[i] and speeds[i] with fonts sized from the
 * screen height it is given. ArrayAdapter takes the row count from scores, so speeds must be at
 * least as long.
 */
package com.welverex.teacher2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class HighscoreAdapter extends ArrayAdapter<String>{
	
	
	Context context;
	int height;
	String[] scores;
	String[] speeds;

	public HighscoreAdapter(Context context, String[] scores, String[] speeds
			, int height) {
		super(context, R.layout.scorelistitem, scores);
		this.context = context;
		this.scores = scores;
		this.height = height;
		this.speeds = speeds;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflates a new row on every call and does not reuse convertView.
		View rowView = inflater.inflate(R.layout.scorelistitem, parent, false);
		TextView scoreTextView = (TextView) rowView.findViewById(R.id.scoreListTextView);
		TextView speedTextView = (TextView) rowView.findViewById(R.id.speedListTextView);
				
		scoreTextView.setText(scores[position]);
		speedTextView.setText(speeds[position]);
		
		Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/Softplain.ttf");
		scoreTextView.setTypeface(customFont);
		// Font sizes are raw pixels from screen height; for 1920 px that is 160 px for the score
		// and 106 px for the speed.
		scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/12);
		
		
		customFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/Softplain.ttf");
		speedTextView.setTypeface(customFont);
		speedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/18);
		
		return rowView;
	}

}
