/*
 * Runs the main menu, starting background music and a banner ad, animating the buttons, and wiring
 * each button to another screen, the Games leaderboards, the mute toggle or the weapon picker. On
 * creation it loads or seeds the shared decryption key, reads the encrypted level, and starts a
 * background thread that submits the stored high score and speed once the games client connects.
 * WeaponsFragment reports picks through Respond, which checks the level and then either saves the
 * weapon or shows a lock message. When backfromgame is true on resume, the upload thread is
 * restarted if needed and the weapon fragment is rebuilt.
 */
package com.welverex.teacher2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

/**
 * Implements the fragment's communicator interface so the weapon picker can hand the chosen weapon
 * name to Respond.
 */
public class AngryTeacherActivity extends BaseGameActivity implements WeaponsFragment.Weapon_Fragment_Communicator {

    //Image view declarations
    ImageView rclass, instructions, score, muteimage, weapons, leaderboards;
    /**
     * Layout view that is shown and hidden as the weapon picker; the first pre-draw pass positions
     * it and sets it to GONE.
     */
    View weapon_fragment;
    //Public
    public static boolean mute = false, backfromgame;
    //Firstrun
    Boolean wfxset = false;
    //Weapon
    Toast weaponToast;
    //Media player object
    MediaPlayer select;
    //Fragment objects

    FragmentManager fm;
    FragmentTransaction ft;
    //Music object
    MediaPlayer sound;
    //Screen width
    public static int screen_width, screen_height;
    //Level
    int level;
    /**
     * Set by setEncryptionKey and used to decrypt the level and scores here and in Highscore; it
     * stays null until this activity's onCreate has run.
     */
    public static String key;
    /**
     * Reassigned in onResume when the previous upload thread has finished, so at most one loop
     * runs per restart.
     */
    Thread updateThread;
    //Stops the leaderboard update loop once set
    volatile Boolean updateBoolean = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //Set layout
        setContentView(R.layout.main);
        // Must run before any decryption below, because both the level read and the upload thread
        // use key.
        setEncryptionKey();
        // Cleared so the first onResume after creation does not start a second upload thread or
        // rebuild the fragment that onCreate is already setting up.
        backfromgame = false;
        //Initialize buttons
        rclass = (ImageView) findViewById(R.id.imageViewbutton);
        instructions = (ImageView) findViewById(R.id.imageViewbutton3);
        score = (ImageView) findViewById(R.id.imageViewbutton2);
        muteimage = (ImageView) findViewById(R.id.imageView1);
        weapons = (ImageView) findViewById(R.id.imageViewWeapons);
        weapon_fragment = findViewById(R.id.waepon_fragment);
        leaderboards = (ImageView) findViewById(R.id.imageViewLeaderboards);
        //Initialise background music
        sound = MediaPlayer.create(this, R.raw.testsound);
        //Start the background MUSIC unless muted
        if (!mute)
            sound.start();
        //Advert setup
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Weapon toast initialization
        weaponToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        //Animation for buttons
        Animation an = AnimationUtils.loadAnimation(this, R.anim.button);
        rclass.startAnimation(an);
        instructions.startAnimation(an);
        score.startAnimation(an);
        leaderboards.startAnimation(an);

        an = AnimationUtils.loadAnimation(this, R.anim.button_slide_down);
        weapons.startAnimation(an);

        an = AnimationUtils.loadAnimation(this, R.anim.apear);
        muteimage.startAnimation(an);
        //Default screen dimensions until the layout is measured
        screen_height = 500;
        screen_width = 300;
        fm = getFragmentManager();
        //Fetch the level
        levelSharedPrefs = getSharedPreferences("Level", Context.MODE_PRIVATE);
        try {
            // If decryption or parsing throws, the exception is caught and level keeps its earlier
            // value, which is 0 on this first read.
            level = Integer.parseInt(Crypto.decryptAES(levelSharedPrefs.getString("1", "1"), key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Update leaderboards
        updateThread = new Thread(updateRunnable);
        updateThread.start();
        //Get the screen dimensions once the layout is done
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure you call it only once :
                        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Here you can get the size :
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        screen_height = metrics.heightPixels;
                        screen_width = metrics.widthPixels;
                        // The weapons button gets 3/8 of the screen width; for a 1080 px screen
                        // that is 540 - 135 = 405 px.
                        weapons.getLayoutParams().width = screen_width / 2 - (screen_width / 8);
                        weapons.requestLayout();

                        ft = fm.beginTransaction();
                        //Add the weapons fragment
                        WeaponsFragment fragment = new WeaponsFragment();
                        // Added with no container but under the tag "weaponfragment", which
                        // UpdateWeaponFragment uses to find it.
                        ft.add(fragment, "weaponfragment");
                        ft.commit();
                        // Right-aligns the mute icon 5 px from the edge, so a 100 px icon on a
                        // 1080 px screen sits at x = 975.
                        muteimage.setX((screen_width - muteimage.getLayoutParams().width) - 5);
                    }
                });


        // Starts the BaseGameActivity sign-in, and the upload thread waits until getApiClient()
        // reports a connection.
        beginUserInitiatedSignIn();

        weapons.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!wfxset) {
                    // Puts the picker's centre at w/4 - w/16, half the weapons button width of
                    // 3w/8; with w = 1080 and a 400 px picker, x = 270 - 67 - 200 = 3.
                    weapon_fragment.setX((screen_width / 4) - (screen_width / 16) - (weapon_fragment.getWidth() / 2));
                    weapon_fragment.setVisibility(View.GONE);
                    wfxset = true;
                }

                // Returning true lets the frame draw. The listener stays registered, so wfxset is
                // what keeps this to a single pass.
                return true;
            }
        });
        //Play button
        rclass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Implicit intent by action string, which only resolves if some activity declares
                // that action.
                Intent RegularClass = new Intent("com.welverex.teacher.SURFACE2");
                startActivity(RegularClass);
            }
        });
        leaderboards.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // client is the app-indexing client set at the end of onCreate, while the
                // leaderboard calls use the games client from getApiClient().
                if (client != null && getApiClient().isConnected() && isSignedIn()) {
                    try {
                        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 1); // 1 is requestCode
                    } catch (SecurityException e) {
                        // The reconnect does not retry the request, so the user must tap again
                        // once it succeeds.
                        getApiClient().reconnect();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Not logged in", Toast.LENGTH_SHORT).show();
                    // Begins sign-in so a later tap can open the leaderboards.
                    beginUserInitiatedSignIn();
                }
            }
        });
        //Highscore button
        score.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent Highscore = new Intent("com.welverex.teacher.HIGHSCORE2");
                startActivity(Highscore);
            }
        });
        //Instructions button
        instructions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent Instructions = new Intent("com.welverex.teacher.INSTRUCTIONS2");
                startActivity(Instructions);
            }
        });
        //Volume button
        muteimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Unmuting only swaps the icon and does not restart the music; it affects the
                // click and error sounds played later.
                if (mute) {
                    mute = false;
                    muteimage.setImageResource(R.drawable.muteon);
                } else {
                    sound.stop();
                    mute = true;
                    muteimage.setImageResource(R.drawable.muteoff);
                }

            }
        });
        // Weapon setting
        weapons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the picker; visibility changes first and the slide animation is then
                // played on the view.
                if (weapon_fragment.getVisibility() == View.GONE) {
                    weapon_fragment.setVisibility(View.VISIBLE);

                    Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_slide_down);
                    weapon_fragment.startAnimation(an);
                } else {
                    weapon_fragment.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.disappear_up);
                    weapon_fragment.startAnimation(an);
                }

            }
        });
        // Built at the end of onCreate, and onStart, which runs afterwards, connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onPause() {
        // Hides the picker so it is closed when the user comes back.
        weapon_fragment.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(backfromgame) {
            // Clears the stop flag that the last successful submission or onDestroy set, so the
            // loop can submit the new scores.
            updateBoolean = false;
            // Starts a new thread only if the old one has ended, which avoids two loops polling at
            // once.
            if (!updateThread.isAlive())
            {
                updateThread = new Thread(updateRunnable);
                updateThread.start();
            }
            backfromgame = false;
            // Replaces the weapon fragment after a game, since the level it is checked against may
            // have changed.
            UpdateWeaponFragment();
        }
        super.onResume();
    }

    @Override
    public void Respond(String responseMessage) {
        try {
            // Rereads the level because a game may have raised it since onCreate.
            level = Integer.parseInt(Crypto.decryptAES(levelSharedPrefs.getString("1", "1"), key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (responseMessage == "paperplane")
            SelectWeapon(responseMessage);
        else if (responseMessage == "tomato") {
            // Thresholds are strict, so with level 10 tomato is selected but egg shows "Complete
            // 10 levels to unlock"; paperplane needs no level.
            if (level > 5)
                SelectWeapon(responseMessage);
            else
                HigherLevelNeeded(5);
        } else if (responseMessage == "egg") {
            if (level > 10)
                SelectWeapon(responseMessage);
            else
                HigherLevelNeeded(10);
        } else if (responseMessage == "banana") {
            if (level > 15)
                SelectWeapon(responseMessage);
            else
                HigherLevelNeeded(15);
        } else if (responseMessage == "calculator") {
            if (level > 20)
                SelectWeapon(responseMessage);
            else
                HigherLevelNeeded(20);
        } else if (responseMessage == "book") {
            if (level > 25)
                SelectWeapon(responseMessage);
            else
                HigherLevelNeeded(25);
        }
    }

    /**
     * Shows the lock message and plays the error sound unless muted. A new MediaPlayer is created
     * on every call, and the one before it is released.
     */
    private void HigherLevelNeeded(int higher_level) {
        // Reuses the single weaponToast so repeated taps replace its text instead of queueing
        // separate toasts.
        weaponToast.setText("Complete " + higher_level + " levels to unlock");
        weaponToast.show();
        if (select != null)
            select.release();
        select = MediaPlayer.create(this, R.raw.error);
        select.setVolume(0.7f, 0.7f);
        if (!mute)
            select.start();
    }

    SharedPreferences.Editor weditor;
    /**
     * Assigned in onCreate; Respond depends on it to reread the level.
     */
    SharedPreferences levelSharedPrefs;

    /**
     * Saves the weapon name unencrypted under key "1" in the "Weapon" preferences, hides the
     * picker and plays the click sound.
     */
    void SelectWeapon(String weapon) {
        SharedPreferences weaponSharedPrefs = getSharedPreferences("Weapon", Context.MODE_PRIVATE);
        weditor = weaponSharedPrefs.edit();

        weditor.putString("1", weapon);
        // commit writes synchronously, so the choice is stored before the method goes on.
        weditor.commit();
        weapon_fragment.setVisibility(View.GONE);
        Animation an = AnimationUtils.loadAnimation(this, R.anim.disappear_up);
        weapon_fragment.startAnimation(an);
        // Releases the previous click or error player so only one select player is held at a time.
        if (select != null)
            select.release();
        select = MediaPlayer.create(this, R.raw.click);
        select.setVolume(0.7f, 0.7f);
        if (!mute)
            select.start();
    }

    /* Client used to interact with Google APIs. */
    private GoogleApiClient client;

    /**
     * Sign-in results are not handled here; the upload thread polls the connection state instead.
     */
    @Override
    public void onSignInFailed() {


    }

    @Override
    public void onSignInSucceeded() {


    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects the indexing client and then reports the view start, and onStop ends the view
        // before disconnecting.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "AngryTeacher Page",
                Uri.parse("http://host/path"),

                Uri.parse("android-app://com.welverex.teacher2/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "AngryTeacher Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.welverex.teacher2/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Ends the leaderboard loop, which else polls for ever when the games client never connects.
        updateBoolean = true;
        super.onDestroy();
    }

    public void UpdateWeaponFragment() {
        // Does nothing if no fragment with the tag exists; otherwise it removes it and adds a
        // fresh one under the same tag in two separate transactions.
        Fragment weaponFragment = getFragmentManager().findFragmentByTag("weaponfragment");
        if (weaponFragment != null) {
            getFragmentManager().beginTransaction().remove(weaponFragment).commit();
            getFragmentManager().beginTransaction().add(new WeaponsFragment(), "weaponfragment").commit();
        }
    }

    /**
     * Shared by every update thread instance, so each restart runs the same loop that is
     * controlled by updateBoolean.
     */
    Runnable updateRunnable = new Runnable() {


        @Override
        public void run() {

            // Polls until one submission succeeds or the activity is destroyed. updateBoolean ends
            // the loop, and onResume clears it for the next run.
            while(!updateBoolean) {
                // Checks every 100 ms, and the sleep still runs once after a submission before the
                // loop sees the flag.
                if (getApiClient().isConnected()) {
                    //Leaderboards
                    long maxscore =0;
                    double maxspeed =0;
                    try {
                        // Both reads share one try block, so if the score fails to decrypt the
                        // speed is not read and both stay 0 when submitted.
                        maxscore = Long.valueOf(Crypto.decryptAES(getSharedPreferences("Highscores", Context.MODE_PRIVATE).getString("1", "0"), key));
                        // Speed is scaled by 100 before the long cast, so 12.5 is submitted as
                        // 1250 and digits after the second decimal are dropped.
                        maxspeed = Double.valueOf(Crypto.decryptAES(getSharedPreferences("SpeedScore", Context.MODE_PRIVATE).getString("1", "0"), key))*100;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_high_score), maxscore);
                    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_speed_score), (long) maxspeed);
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                    // One submission ends the loop, and onResume clears the flag for the next one.
                    updateBoolean = true;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reads the key from the preferences file named by R.string.speedscore. If it is absent, 100
     * random 16-character strings are written under "name0" to "name99" and the key is read again.
     * Each string comes from the first 16 ASCII characters of a UUID, so as a key it gives 16
     * bytes, an AES-128 key.
     */
    private void setEncryptionKey()
    {
        SharedPreferences speedScore = getSharedPreferences(getResources().getString(R.string.speedscore), Context.MODE_PRIVATE);
        key = speedScore.getString(getResources().getString(R.string.appdate),"no");
        if (key == "no")
        {
            SharedPreferences.Editor editor = speedScore.edit();
            for (int i = 0; i < 100; i++)
                editor.putString("name" + i,Crypto.getRandomString());
            editor.commit();
        }
        key = speedScore.getString(getResources().getString(R.string.appdate),"error");
        // If the second read still finds nothing, key is "error"; only a log line is written and
        // decryptions keep using that value.
        if (key == "error")
        {
            Log.i("thisError", "Unable");
        }
    }
}
