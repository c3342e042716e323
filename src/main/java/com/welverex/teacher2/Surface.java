/*
 * Runs a full-screen throwing game in one Activity: a swipe launches an object at a teacher pacing
 * across the top, and each redraw of the custom view advances the game one tick before asking for
 * the next. onCreate reads lesson, weapon and screen size, scales every bitmap once and seeds the
 * fields that onTouch and onDraw share. onTouch turns a swipe into a per-frame velocity. onDraw
 * moves the object, judges hit or miss, updates anger, lives and Stats, and asks Levels to check
 * progress. Score and speed top-ten lists are kept in SharedPreferences, each value passed through
 * Crypto with AngryTeacherActivity.key.
 */
package com.welverex.teacher2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Random;

/**
 * The Activity is its own touch listener and the GameEnd dialog's callback, so all game state
 * lives in plain fields read by both onTouch and the view's onDraw.
 */
public class Surface extends Activity implements View.OnTouchListener, GameEnd.Communicator{

	int score;
	/**
	 * state is the throw phase: 0 resets, 1 flies or waits, 2 shows the spent object for about 200
	 * ms, 3 ends the game. anger runs 1 to 5 and picks the teacher and thermometer frames. d is
	 * the teacher's signed step per tick.
	 */
	int state, anger, d;
	/**
	 * hity is the height above which a throw is judged. speedx and speedy are pixels added per
	 * frame. change_dir_time counts ticks until the teacher may reverse.
	 */
	float hity, x, y, speedx, speedy, change_dir_time;
	// System.nanoTime() stamps: a double holds them to the nanosecond, a float only to milliseconds.
	double starttime ,starttime1, teachertime;
	/**
	 * backward is true while the teacher faces away and walks. ready is true while a swipe may
	 * start a throw. updatescore makes the game-over frames save the score only once.
	 */
	boolean isRunning, backward, ready, updatescore;
	Bitmap classroom;
	myView myview;
	Stats statistics;
	Bitmap realflyingobject,flyingobject;
	/**
	 * Frames 0–4 are picked by AngerFront after a hit and 5–9 by AngerBack or when the teacher
	 * turns away, both indexed by anger.
	 */
	Bitmap[] teacher;
	Bitmap[] thermometer;
	/**
	 * Indices 0 and 1 are single bubbles drawn left and right of the teacher; 2–7 are left/right
	 * pairs used in growing stages at full anger.
	 */
	Bitmap[] angrybubble;
	Bitmap current_teacher, current_leftsmoke, current_rightsmoke, current_thermometer,current_angrybubble, planelife, lflyingobjectnomore, rflyingobjectnomore;
	MediaPlayer teachergrr,gamesound;
	int twidth,theight,height,width,pwidth,pheight, plwidth, plheight;
	DisplayMetrics displayMetrics;
	Levels levels;
	int lesson;
	String leveltext1, leveltext2;
	String weapon, speedtext="0"; 
	static String highscore = "Highscores";
	SharedPreferences sharedPrefsScores,sharedPrefsLevels, sharedPrefsSpeeds, sharedPrefsWeapon;
	SharedPreferences.Editor editorScores, editorSpeeds;
	boolean gameend=false;
	Toast toast ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Four separate preference files; only the score and speed files are written, through the
		// editors kept below.
		sharedPrefsScores = getSharedPreferences(highscore, Context.MODE_PRIVATE);
		sharedPrefsLevels = getSharedPreferences("Level", Context.MODE_PRIVATE);
		sharedPrefsSpeeds = getSharedPreferences("SpeedScore", Context.MODE_PRIVATE);
		sharedPrefsWeapon = getSharedPreferences("Weapon", Context.MODE_PRIVATE);
		editorScores = sharedPrefsScores.edit();
		editorSpeeds = sharedPrefsSpeeds.edit();
		
		AngryTeacherActivity.backfromgame=true;
		
		statistics = new Stats();
		levels = new Levels();
		
		teacher = new Bitmap[10];
		thermometer = new Bitmap[5];
		angrybubble = new Bitmap[8];
		// Music loops for the Activity's life; onPause pauses it and onResume restarts it unless
		// muted.
		gamesound = MediaPlayer.create(this, R.raw.gamemusic);
		gamesound.setLooping(true);
		gamesound.setVolume(0.5f,0.5f);
		if(!AngryTeacherActivity.mute)
			gamesound.start();

		// requestWindowFeature has to run before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The stored lesson is a string run through Crypto.decryptAES and parsed; any failure
		// falls back to lesson 1.
		try {
			lesson =Integer.parseInt(Crypto.decryptAES(sharedPrefsLevels.getString("1", "1"), AngryTeacherActivity.key));
		} catch (Exception e) {
			lesson=1;
			e.printStackTrace();
		}
		// The level array holds two lines per lesson, so lesson 3 reads entries 4 and 5.
		leveltext1=getResources().getStringArray(R.array.level)[(lesson-1)*2];
		leveltext2=getResources().getStringArray(R.array.level)[(lesson-1)*2+1];

		weapon=sharedPrefsWeapon.getString("1", "paperplane");
		
		myview = new myView(this, this);
		myview.setOnTouchListener(this);
		setContentView(myview);

		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);					


		Point size = new Point();
		size.x = displayMetrics.widthPixels;
		size.y = displayMetrics.heightPixels;

		// Integer division: on a 1920-pixel-tall screen hity is 384.
		hity = size.y / 5; // bawa screen  tuka tocka nego treba se turning point

		// The launch point is a third across and four fifths down; onDraw resets to the same spot
		// from the canvas size.
		x = (size.x / 3);// tocka od startrege
		y = ((size.y / 5) * 4);
		// tx, ty is the teacher's centre; ty never changes after this.
		tx = (size.x / 2);
		ty = (size.y / 3);
		// Gives 30, 60, 90 or 120 ticks before the teacher may turn.
		change_dir_time=(new Random().nextInt(4)+1)*30;
		width=size.x;
		height=size.y;
		sx=0;
		sy=0;
		fx=0;
		fy=0;
		// For a width of 1080, d is 10 pixels per tick.
		d=width/100;
		anger=1;
		dy=0;dx=0;
		state=0;
		score=0;
		teachertime=0;
		starttime1=0;
		starttime=0;
		isRunning = true;
		backward=true;
		ready=true;
		gameend=false;
		updatescore=false;
		
		// SelectWeapon must run first, since the scaling below reads the bitmaps it loads; the
		// book's spent images get a wider, taller box.
		SelectWeapon(weapon);
		flyingobject = Bitmap.createScaledBitmap(flyingobject,width/5,height/6,true);
		if(weapon.equals("book"))
		{
			rflyingobjectnomore = Bitmap.createScaledBitmap(rflyingobjectnomore,width/4,height/6,true);
			lflyingobjectnomore = Bitmap.createScaledBitmap(lflyingobjectnomore,width/4,height/6,true);
		}
		else
		{
			rflyingobjectnomore = Bitmap.createScaledBitmap(rflyingobjectnomore,width/5,height/7,true);
			lflyingobjectnomore = Bitmap.createScaledBitmap(lflyingobjectnomore,width/5,height/7,true);
		}
		// The life icon is a smaller copy of the unrotated weapon.
		planelife = Bitmap.createScaledBitmap(flyingobject,width/10,height/10,true);
		classroom = BitmapFactory.decodeResource(getResources(), R.drawable.newclassroom);	
		classroom = Bitmap.createScaledBitmap(classroom,width,height,false);	

		int [] teacherid={ R.drawable.angryteacher1,R.drawable.angryteacher2,R.drawable.angryteacher3,R.drawable.angryteacher4, R.drawable.angryteacher5,
				R.drawable.angryteacherback1, R.drawable.angryteacherback2, R.drawable.angryteacherback3,  R.drawable.angryteacherback4, R.drawable.angryteacherback5,
		};		
		for (int i = 0; i < 10; i++){
			teacher[i]= BitmapFactory.decodeResource(getResources(), teacherid[i]);
			// Each teacher frame is four tenths of the width by half the height; for width 1080
			// that is 432 pixels wide.
			teacher[i] = Bitmap.createScaledBitmap(teacher[i],(width/10)*4,height/2,true);	
		}
		// The game starts on the anger-1 back frame, matching backward being true.
		current_teacher=teacher[5];

		int [] thermometerid={ R.drawable.newthermometer1, R.drawable.newthermometer2, R.drawable.newthermometer3, R.drawable.newthermometer4, R.drawable.newthermometer5};		
		for (int i = 0; i < 5; i++){
			thermometer[i]= BitmapFactory.decodeResource(getResources(), thermometerid[i]);
			thermometer[i] = Bitmap.createScaledBitmap(thermometer[i],width/6,height/3,true);	
		}
		current_thermometer=thermometer[0];

		int [] angrybubbleid={ R.drawable.angrybubbleleft, R.drawable.angrybubbleright,R.drawable.leftsmallsmoke, R.drawable.rightsmallsmoke,R.drawable.leftmediumsmoke, R.drawable.rightmediumsmoke,R.drawable.leftbigsmoke, R.drawable.rightbigsmoke};		
		for (int i = 0; i < 8; i++){
			angrybubble[i]= BitmapFactory.decodeResource(getResources(), angrybubbleid[i]);
			angrybubble[i] = Bitmap.createScaledBitmap(angrybubble[i],width/2,height/6,true);	
		}
		current_angrybubble=angrybubble[0];
		current_leftsmoke=angrybubble[2];
		current_rightsmoke=angrybubble[3];
		realflyingobject=flyingobject;

		// Sizes are cached for centring and hit tests; they come from the scaled bitmaps, so a
		// rotated flyingobject is still placed with its unrotated size.
		theight = teacher[0].getHeight();
		twidth = teacher[0].getWidth();
		pwidth = flyingobject.getWidth();
		pheight = flyingobject.getHeight();
		plwidth=planelife.getWidth();
		plheight=planelife.getHeight();
		toast=  Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	@Override
	protected void onPause()
	{
		// Setting state to 0 drops any throw in flight; the next onDraw returns the object to the
		// launch point.
		if(teachergrr!=null)
			if(teachergrr.isPlaying())
				teachergrr.stop();
		if(gamesound!=null)
			if(gamesound.isPlaying())
			{
				gamesound.pause();
			}
		state=0;
		super.onPause();
	}

	/**
	 * Music restarts only if it was stopped and sound is not muted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(gamesound!=null)
			if(!gamesound.isPlaying() && !AngryTeacherActivity.mute)
				gamesound.start();
	}

	/**
	 * Drawing this view is the game loop: onDraw updates positions and state, then invalidate()
	 * schedules the next frame, so the game runs at the view's redraw rate.
	 */
	public class myView extends View{
		Paint text = new Paint();
		Random random = new Random();
		/**
		 * The font is loaded from assets on the first frame only.
		 */
		boolean textfontset=false;
		Surface surface;

		public myView(Context context, Surface surface) {
			super(context);
			this.surface = surface;
		}

		/**
		 * Order matters: background and text first, then teacher, thermometer and lives, then
		 * movement and state updates, then the thrown object on top.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawBitmap(flyingobject, x - pwidth / 2, y - pheight / 2, null );
			text.setColor(Color.WHITE);
			text.setTextAlign(Paint.Align.CENTER);
			text.setStyle(Paint.Style.FILL_AND_STROKE);
			// Text sizes follow canvas width: an eighth for headings and score, a twelfth for the
			// level lines and speed.
			text.setTextSize(canvas.getWidth() / 8);

			canvas.drawBitmap(classroom, 0, 0, null);
			if(!textfontset)
			{
				text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Softplain.ttf"));
				textfontset=true;
			}
			canvas.drawText("LESSON "+lesson+":", width/2,height/15*2, text);
			text.setTextSize( canvas.getWidth() / 12);
			canvas.drawText(leveltext1, width/2,(height/15)*3, text);
			canvas.drawText(leveltext2, width/2,(height/15)*4, text);
			text.setColor(Color.parseColor("#db0a0a"));
			canvas.drawText(speedtext + " kmh", width/3,height-height/50, text);
			
			text.setTextSize(canvas.getWidth()/8);
			canvas.drawText("SCORE ",(width/10)*8,(height/15)*12, text);
			canvas.drawText(score+"",(width/10)*8,(height/15)*13, text);
			text.setTextAlign(Paint.Align.RIGHT);
			
			// Bitmaps are placed by their centre, so half the cached size is subtracted from tx
			// and ty.
			canvas.drawBitmap(current_teacher, tx-twidth/2, ty-theight/2, null);
			canvas.drawBitmap(current_thermometer,width/50, (height/8)*5, null);
			// One icon per remaining life, stepping left from the right edge by width/20.
			for(int i=1; i<=statistics.lives; i++)
			{
				canvas.drawBitmap(planelife,width-(width/20)*i-plwidth, (height/30)*27, null);
			}
			// Movement ticks at most once per 10 ms measured from starttime1; the turn countdown
			// runs on every tick, but tx moves only while backward.
			if (((System.nanoTime() - starttime1) / 1000000) > 10) {
				change_dir_time--;
				// Reversal is allowed only while the centre is on screen; the edge check below
				// forces the direction at the sides.
				if(change_dir_time<=0 && tx>0 && tx<width)
				{
					d = -d;
					change_dir_time=(random.nextInt(4)+1)*30;
				}
				if(backward)
					tx += d;
				starttime1=System.nanoTime();
			}
		

			// Once half the teacher would leave the screen, d is forced inward whatever the
			// countdown says.
			if(tx < twidth/2){
				d = Math.abs(d);

			}else if(tx > width - twidth/2){
				d = (Math.abs(d)) * -1;
			}
	
			
			//################  ANGRY BUBBLES  ###################
			if(!backward && (((System.nanoTime() - teachertime) / 100000000) > 5)){
				// The time since teachertime divided by 100000000 is elapsed tenths of a second,
				// so the teacher turns away again after 0.5 s, showing the back frame for the
				// current anger.
				current_teacher = teacher[anger+4];
				backward=true;
			}

			if(((System.nanoTime() - teachertime) / 100000000) < 5 && backward == false){
				// Below full anger a single bubble is drawn on the side facing the screen centre;
				// at anger 5 smoke pairs step through sizes every 100 ms.
				if(anger<5)
				{
					// With the teacher on the left half, the right-hand bubble at index 1 is drawn
					// beside it.
					if(tx<=width/2)
					canvas.drawBitmap(angrybubble[1], tx+twidth/3, ty-theight/2, null);
					else
					canvas.drawBitmap(angrybubble[0],tx-twidth/3-angrybubble[0].getWidth(), ty-theight/2, null);
				}
				else if(((System.nanoTime() - teachertime) / 100000000)<1)
				{
					canvas.drawBitmap(angrybubble[3],tx+twidth/3, ty-theight/2, null);
					canvas.drawBitmap(angrybubble[2],tx-twidth/3-angrybubble[2].getWidth(), ty-theight/2, null);
				}
				else if(((System.nanoTime() - teachertime) / 100000000)<2)
				{
					canvas.drawBitmap(angrybubble[5],tx+twidth/3, ty-theight/2, null);
					canvas.drawBitmap(angrybubble[4],tx-twidth/3-angrybubble[4].getWidth(), ty-theight/2, null);
				}
				else if(((System.nanoTime() - teachertime) / 100000000)<3)
				{
					canvas.drawBitmap(angrybubble[7],tx+twidth/3, ty-theight/2, null);
					canvas.drawBitmap(angrybubble[6],tx-twidth/3-angrybubble[6].getWidth(), ty-theight/2, null);
				}
				else if(((System.nanoTime() - teachertime) / 100000000)<4)
				{
					if(tx<=width/2)
					canvas.drawBitmap(angrybubble[3],tx+twidth/3, ty-theight/2, null);
					else
					canvas.drawBitmap(angrybubble[2],tx-twidth/3-angrybubble[2].getWidth(), ty-theight/2, null);
				}
				else if(((System.nanoTime() - teachertime) / 100000000)<5)
				{
					canvas.drawBitmap(angrybubble[5],tx+twidth/3, ty-theight/2, null);
					canvas.drawBitmap(angrybubble[4],tx-twidth/3-angrybubble[4].getWidth(), ty-theight/2, null);
				}
				else
				{
					canvas.drawBitmap(angrybubble[7],tx+twidth/3, ty-theight/2, null);
					canvas.drawBitmap(angrybubble[6],tx-twidth/3-angrybubble[6].getWidth(), ty-theight/2, null);
				}
			}

			//############## FLYING OBJECT  #########################
			if(state==0)// Po udiranje meta  ke se postave na pocetna tocka
			{

				// A reset also sets ready so the next swipe is accepted, and restarts the
				// teacher's 10 ms tick clock.
				x = canvas.getWidth() / 3;
				y = ((canvas.getHeight() / 5) * 4);
				speedx=0;
				speedy=0;
				ready=true;
				// Restores the unrotated bitmap that onTouch replaced with a rotated copy.
				flyingobject=realflyingobject;
				state=1;
				starttime1=System.nanoTime();
			}

			// Before a swipe the speeds are zero, so the object sits still at the launch point
			// until onTouch sets them.
			if(state==1){ //aktivno letanje
				x+=speedx;
				y+=speedy;

				// A hit needs x within the middle third of the teacher's width. For twidth 432 and
				// tx 540 that is 540-216+72=396 to 540+216-72=684.
				if(y<hity){	
					if(x>=tx-twidth/2+twidth/6 && x<=tx+twidth/2-twidth/6)
					{
						// The anger level is added before it rises, so consecutive hits score 1,
						// 2, 3, 4, 5, 5 and so on.
						score+=anger;
						if(anger<5)
						{
							statistics.angerlevel++;
							anger++;
							if(anger==5)
							{
								statistics.maxangerreached++;
							}
						}

						starttime=System.nanoTime();
						teachertime=starttime;
						AngerFront();
						// The previous growl player is released before one of four clips is
						// loaded.
						if(teachergrr!=null)
							teachergrr.release();
						int sound = random.nextInt(4);
						if(sound==0)
						{
							teachergrr = MediaPlayer.create(Surface.this, R.raw.grr1);
						}
						else if(sound==1)
						{ 
							teachergrr = MediaPlayer.create(Surface.this, R.raw.grr2);
						}
						else if(sound==2)
						{	
							teachergrr = MediaPlayer.create(Surface.this, R.raw.grr3);
						}
						else if(sound==3)
						{	
							teachergrr = MediaPlayer.create(Surface.this, R.raw.grr4);
						}

						if(!AngryTeacherActivity.mute)
							teachergrr.start();
						// The teacher now faces front; onDraw turns it back 0.5 s after
						// teachertime.
						backward=false;
						statistics.hits++;
						statistics.hitsinarow++;
						// A hit leaves the object where it struck, drawn as the spent image until
						// state 2 times out.
						state=2;
					}
					else{
						// A miss at the top also sets starttime, so the spent image shows for the
						// state 2 delay; losing the last life goes to state 3 instead.
						starttime=System.nanoTime();
						anger=1;
						statistics.angerlevel=1;
						statistics.missed++;
						statistics.hitsinarow=0;
						statistics.lives--;
						if(statistics.lives==0)
						{
							state=3;
							updatescore=true;
						}
						else state=2;
						// AngerBack runs after anger drops to 1, so it shows the calm back frame
						// and thermometer.
						AngerBack();
					}
					// CheckLevel may rewrite the stored lesson, so it is read back and the level
					// text refreshed after each judged throw.
					statistics.score=score;
					levels.CheckLevel(lesson, statistics,getContext(), surface);
					try {
						lesson =Integer.parseInt(Crypto.decryptAES(sharedPrefsLevels.getString("1", "1"), AngryTeacherActivity.key));
					} catch (Exception e) {
						e.printStackTrace();
						lesson=1;
					}
					leveltext1=getResources().getStringArray(R.array.level)[(lesson-1)*2];
					leveltext2=getResources().getStringArray(R.array.level)[(lesson-1)*2+1];
				}
				else if(x+pwidth/2<0 || y+pheight/2<0 || x-pwidth/2>width || y-pheight/2>height){
					// Leaving through any screen edge also costs a life, but skips the spent
					// image: state goes straight to 0.
					anger=1;
					statistics.angerlevel=1;
					statistics.missed++;
					statistics.hitsinarow=0;
					statistics.lives--;
					AngerBack();
					if(statistics.lives==0)
					{
						state=3;
						updatescore=true;
					}
					else state=0;
					levels.CheckLevel(lesson, statistics, getContext(), surface);
					try {
						lesson =Integer.parseInt(Crypto.decryptAES(sharedPrefsLevels.getString("1", "1"), AngryTeacherActivity.key));
					} catch (Exception e) {
						// On failure here the previous lesson value is kept.
						e.printStackTrace();
					}
					leveltext1=getResources().getStringArray(R.array.level)[(lesson-1)*2];
					leveltext2=getResources().getStringArray(R.array.level)[(lesson-1)*2+1];
				}		
			}

			// State 2 lasts at least 0.2 s: the elapsed tenths must reach 2.
			if(state==2 && (((System.nanoTime() - starttime) / 100000000) >= 2)){
				state=0;
				x = canvas.getWidth() / 3;
				y = ((canvas.getHeight() / 5) * 4);
				flyingobject=realflyingobject;
			}
 
			// The spent image is chosen by screen side: the left half uses lflyingobjectnomore.
			if( state!=2)
			canvas.drawBitmap(flyingobject, x - pwidth / 2, y - pheight / 2, null );
			else 
			{
				if(x<=width/2)
					canvas.drawBitmap(lflyingobjectnomore, x - pwidth / 2, y - pheight / 2, null );
				else
					canvas.drawBitmap(rflyingobjectnomore, x - pwidth / 2, y - pheight / 2, null );
			}
			
			// Each game-over frame parks the object at the launch point with zero speed.
			if(state==3)
			{
				backward=true;
				speedx=0; speedy=0;
				x = canvas.getWidth() / 3;
				y = ((canvas.getHeight() / 5) * 4);
				flyingobject=realflyingobject;
				if(updatescore)
				UpdateScore();
			}
			// The tag lookup keeps the dialog from being shown again on later frames.
			if(state==3 && getFragmentManager().findFragmentByTag("gameend")==null)
			{
				GameEnd gameend = new GameEnd();
				Bundle bundle = new Bundle();
				bundle.putInt("height", height);
				bundle.putInt("width", width);
				bundle.putInt("score", score);
				gameend.setArguments(bundle);
				gameend.show(getFragmentManager(), "gameend");
				Surface.this.gameend=true;
			}
	
			// Requests the next frame, keeping the loop going.
			invalidate();
		}

	}

	/**
	 * sx, sy and fx, fy are a swipe's start and end and dx, dy its vector; counter is the nanoTime
	 * of ACTION_DOWN and counter1 the swipe length in 10 ms units.
	 */
	float tx, ty,dx,dy,fx,fy,sx,sy,counter1,sin,hypotenuse,angle,timer;
	long counter;
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		try {
			// Every touch event blocks the UI thread for 50 ms before it is handled.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.i("stateee",state+" reday"+ready);

		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Move events fall to default, so only the down and up points shape the throw.
			if(ready){ //da ne moze da se fati ako tekovno se leta
				sx = event.getX();
				sy = event.getY();
				fy=0;fx=0;dx=0;dy=0;
				timer=0;
				counter=System.nanoTime();
			}
			break;

		case MotionEvent.ACTION_UP:
			if(ready){
				fx = event.getX();
				fy = event.getY();
				dx=fx-sx;
				dy=fy-sy;
				// Speed is pixels per 10 ms and is added once per frame: a 150 ms swipe with dy
				// -300 gives counter1 15 and speedy -20.
				counter1=(System.nanoTime()-counter)/10000000f;
				speedx=dx/counter1;
				speedy=dy/counter1;
				// Purely vertical or horizontal swipes skip rotation and keep the bitmap's own
				// orientation.
				if(dx!=0 && dy!=0)
				{
					hypotenuse = (float) Math.sqrt(dx * dx + dy * dy);
					// asin of |dx|/hypotenuse gives 0–90 degrees from vertical. Up-right keeps it,
					// up-left negates it, down-right becomes 180 minus it, down-left adds 180. dx
					// 300, dy -300 gives 45.
					sin = Math.abs(dx) / hypotenuse;
					angle=(float) Math.asin(sin);
					angle=(float) (angle*180/Math.PI);
					if (dx < 0 && dy>=0)
						angle+=180;
					else if(dx < 0 && dy<0 )
						angle=-angle;
					else if(dx >= 0 && dy>=0 )
						angle=180-angle;
					Matrix matrix = new Matrix();
					matrix.postRotate(angle);
					// Rotates a new copy of the current bitmap.
					flyingobject= Bitmap.createBitmap(flyingobject,0,0,flyingobject.getWidth()  ,flyingobject.getHeight(), matrix, true );
				}
			// Speed is scaled by 250 over screen dpi; a sum under 2 discards the swipe and leaves
			// the object ready. At 480 dpi, speedy -20 gives 20/480*250 = 10.4, which is thrown.
			if(Math.abs(((speedx/(displayMetrics.densityDpi)))*250)+Math.abs(((speedy/(displayMetrics.densityDpi)))*250)<2)
				{
				speedx=0;
				speedy=0;
				flyingobject=realflyingobject;
			}
			else {
				// Clearing ready blocks further swipes until state 0 sets it again.
				ready=false;
				double speedxdp=((speedx/(displayMetrics.densityDpi))*250);
				double speedydp=((speedy/(displayMetrics.densityDpi))*250);
				
				// One decimal by truncation: 10.416 gives "10" and (int)104.16 % 10 = 4, so
				// "10.4". UpdateSpeedScore parses this text, so the saved speed is the truncated
				// one.
				speedtext = String.valueOf((int)(Math.abs(speedxdp)+Math.abs(speedydp)))+ "." + String.valueOf(((int)((Math.abs(speedxdp)+Math.abs(speedydp))*10))%10) ;
     			UpdateSpeedScore();
				// Stats gets the untruncated speed.
				statistics.speed=(float) (Math.abs(speedxdp)+Math.abs(speedydp));
				statistics.flightsnumber++;
			}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Called with the GameEnd dialog's choice: retry clears score, Stats and speed text and
	 * restarts the throw cycle; mainmenu finishes the Activity.
	 */
	@Override
	public void onDialogMessage(String m) {
		if(m=="retry"){
			score=0;
			state=0;
			statistics = new Stats();
			speedtext="0";
			gameend=false;
		}
		else if(m=="mainmenu"){
			state=0;
			isRunning = false;
			finish(); 
		}
	}

	/**
	 * Reads ten saved scores, missing or unreadable ones counting as 0. Adds the current score as
	 * an eleventh, sorts all eleven descending by pairwise swaps and writes the first ten back
	 * under keys 1 to 10, so the smallest drops. Saved 9,7,5 with score 8 becomes 9,8,7,5.
	 */
	public void UpdateScore(){
		int [] scores = new int[11];		
		for (int i = 0; i < 10; i++){
			try {
				scores[i]=Integer.parseInt(Crypto.decryptAES(sharedPrefsScores.getString(""+(i+1), "0"), AngryTeacherActivity.key));
			} catch (Exception e) {
				scores[i]=0;
				e.printStackTrace();
			}
		}
		scores[10]=score;// posledniot rezultat koj ucisno zanimav mjesto
		for (int i = 0; i < 11; i++){
			for (int j = i + 1; j < 11; j++){
				if (scores[i] < scores[j]){
					int pom = scores[i];
					scores[i] = scores[j];
					scores[j] = pom;
				}
			}
		}

		for (int i = 1; i <= 10; i++){
			try{
				editorScores.putString(""+i, Crypto.encryptAES(String.valueOf(scores[i-1]), AngryTeacherActivity.key));
			}catch(Exception e){
				e.printStackTrace();
				Log.i("write", e.toString());
			}
		}
		// commit writes synchronously; clearing updatescore stops later game-over frames from
		// inserting the same score again.
		editorScores.commit();
		updatescore=false;
	}
	
	/**
	 * The same top-ten merge for speeds, run on every accepted throw with the value parsed from
	 * speedtext.
	 */
	public void UpdateSpeedScore(){
		double [] speeds = new double[11];		
		for (int i = 0; i < 10; i++){
			try {
				speeds[i]=Double.parseDouble(Crypto.decryptAES(sharedPrefsSpeeds.getString(""+(i+1), "0"), AngryTeacherActivity.key));
			} catch (Exception e) {
				speeds[i]=0;
				e.printStackTrace();
			}
		}
		speeds[10]=Double.parseDouble(speedtext);
		for (int i = 0; i < 11; i++){
			for (int j = i + 1; j < 11; j++){
				if (speeds[i] < speeds[j]){
					double pom = speeds[i];
					speeds[i] = speeds[j];
					speeds[j] = pom;
				}
			}
		}

		for (int i = 1; i <= 10; i++){
			try{
				editorSpeeds.putString(""+i, Crypto.encryptAES(String.valueOf(speeds[i-1]), AngryTeacherActivity.key));
			}catch(Exception e){
				e.printStackTrace();
				Log.i("write", e.toString());
			}
		}
		editorSpeeds.commit();
	}
	
	/**
	 * Anger 1–5 maps to front frames 0–4 and the same thermometer index.
	 */
	public void AngerFront(){
		current_teacher=teacher[anger-1];
		current_thermometer=thermometer[anger-1];
	}
	
	/**
	 * Back frames sit five slots later: anger 1 gives teacher[5].
	 */
	public void AngerBack(){
		current_teacher=teacher[anger+4];
		current_thermometer=thermometer[anger-1];
	}
	/**
	 * Loads the weapon bitmap and its spent images; only the paper plane has a distinct left spent
	 * image, the others reuse the right one.
	 */
	private void SelectWeapon(String w) {
		if(w.equals("paperplane"))
			{
			 flyingobject= BitmapFactory.decodeResource(getResources(), R.drawable.paperplane);
			 rflyingobjectnomore=BitmapFactory.decodeResource(getResources(), R.drawable.paperplanenomore);
			 lflyingobjectnomore=BitmapFactory.decodeResource(getResources(), R.drawable.lpaperplanenomore);
			}
		else if(w.equals("tomato"))
			{
			  flyingobject= BitmapFactory.decodeResource(getResources(), R.drawable.tomato);
			  rflyingobjectnomore=BitmapFactory.decodeResource(getResources(), R.drawable.tomatonomore);
			  lflyingobjectnomore=rflyingobjectnomore;
			}
		else if(w.equals("egg"))
			{flyingobject= BitmapFactory.decodeResource(getResources(), R.drawable.eggbetter);
			rflyingobjectnomore=BitmapFactory.decodeResource(getResources(), R.drawable.eggnomore);
			lflyingobjectnomore=rflyingobjectnomore;
			}
		else if(w.equals("banana"))
			{flyingobject= BitmapFactory.decodeResource(getResources(), R.drawable.banana);
			rflyingobjectnomore=BitmapFactory.decodeResource(getResources(), R.drawable.banananomore);
			lflyingobjectnomore=rflyingobjectnomore;
			}
		else if(w.equals("calculator"))
			{flyingobject= BitmapFactory.decodeResource(getResources(), R.drawable.calculator);
			rflyingobjectnomore=BitmapFactory.decodeResource(getResources(), R.drawable.calculatornomore);
			lflyingobjectnomore=rflyingobjectnomore;
			}
		else if(w.equals("book"))
			{flyingobject= BitmapFactory.decodeResource(getResources(), R.drawable.book);
			rflyingobjectnomore=BitmapFactory.decodeResource(getResources(), R.drawable.booknomore);
			lflyingobjectnomore=rflyingobjectnomore;
			}
	}
}
