package com.welverex.teacher2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the README says (mvn -B -q test -Dtest=Start): the launcher activity found
 * through the manifest's launch intent, then what it opens once the splash has passed, and
 * prints what shows. Not one of the tests: surefire runs it only when it is named.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Robolectric's host knows no media unless told: here each sound lasts a minute.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(launch);
		// Three seconds covers the splash's 2000 ms pause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity menu = open(shadowOf(splash).getNextStartedActivity());
		System.out.println("Splash finished: " + splash.isFinishing());
		if (menu instanceof AngryTeacherActivity) {
			AngryTeacherActivity main = (AngryTeacherActivity) menu;
			// The output waits for the leaderboard thread, then for whatever it posted to the main
			// looper.
			main.updateThread.join(5000);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Music playing: " + main.sound.isPlaying() + ", signed in: " + main.isSignedIn());
		}
	}

	private static Activity open(Intent intent) throws Exception {
		// This needs an intent with an explicit component; without one, getComponent() is null and
		// this throws.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Showing " + type.getSimpleName() + ":");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		return activity;
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Views without an id carry View.NO_ID (-1), and getResourceEntryName would throw for
		// them.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text
				+ " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
