/*
 * Tests the launch path and the main menu under Robolectric, and holds the static helpers that
 * GameTest reuses. knowMedia must run before any activity creates its players. menuController and
 * start build an activity through setup and then drain the paused main looper with idle, and start
 * first checks that the intent resolves through the manifest. Levels and scores are written
 * encrypted with AngryTeacherActivity.key, as the app reads them, so menu state can be set up
 * without playing.
 */
package com.welverex.teacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The launcher, the main menu and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Robolectric's host knows no media unless told: here each sound lasts a minute. */
	static void knowMedia() {
		// The provider answers every data source alike, with a duration of 60000 ms and no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	static void idle() {
		// Runs only the tasks due now and does not move the clock, which is why the splash test
		// uses idleFor to reach the delayed start.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main menu, laid out, with its weapon panel added. */
	static AngryTeacherActivity menu() {
		return menuController().get();
	}

	static ActivityController<AngryTeacherActivity> menuController() {
		knowMedia();
		// setup takes the activity through create, start and resume until it is visible.
		ActivityController<AngryTeacherActivity> controller = Robolectric.buildActivity(AngryTeacherActivity.class).setup();
		idle();
		return controller;
	}

	/** Starts the activity that the intent resolves to through the manifest. */
	static <T extends Activity> T open(Intent intent, Class<T> expected) {
		return start(intent, expected).get();
	}

	/** The same, keeping the controller that takes the activity through pause and resume. */
	static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> expected) {
		// Resolving through the package manager proves the manifest routes this intent to
		// expected; building expected directly would pass even with a wrong action.
		assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		idle();
		return controller;
	}

	static void storeLevel(Context context, int level) throws Exception {
		// Written the way Levels.CheckLevel writes it, so storing 6 looks as if lesson 5 has been
		// passed.
		context.getSharedPreferences("Level", 0).edit()
				.putString("1", Crypto.encryptAES(String.valueOf(level), AngryTeacherActivity.key)).commit();
	}

	static int centreColour(ImageView view) {
		// The cast assumes a BitmapDrawable; any other drawable throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void launchIntentShowsSplashThenMainMenu() {
		knowMedia();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Splash splash = open(launch, Splash.class);
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof SplashView);
		// Nothing has started before the delay has run.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advancing the clock by exactly SPLASH_MILLIS fires the posted start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_MILLIS));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		// The menu it opens is already signed in to the games client.
		assertTrue(open(next, AngryTeacherActivity.class).isSignedIn());
	}

	@Test
	public void mainMenuComesUpAndItsButtonsOpenTheirScreens() {
		AngryTeacherActivity menu = menu();
		assertTrue(menu.sound.isPlaying());
		// AdView.loadAd sets a background colour, so a background shows that an ad load was asked
		// for.
		assertNotNull(menu.findViewById(R.id.adView).getBackground());
		assertTrue(menu.isSignedIn());

		menu.rclass.performClick();
		Intent play = shadowOf(menu).getNextStartedActivity();
		// open then checks that this action resolves to Surface in the manifest.
		assertEquals("com.welverex.teacher.SURFACE2", play.getAction());
		open(play, Surface.class);
		menu.score.performClick();
		open(shadowOf(menu).getNextStartedActivity(), Highscore.class);
		menu.instructions.performClick();
		open(shadowOf(menu).getNextStartedActivity(), Instructions.class);
	}

	@Test
	public void muteStopsMusicAndSwapsIconUntilTappedAgain() {
		AngryTeacherActivity menu = menu();
		menu.muteimage.performClick();
		assertTrue(AngryTeacherActivity.mute);
		assertFalse(menu.sound.isPlaying());
		// The muteoff icon shows while muted, and muteon otherwise.
		assertEquals(R.drawable.muteoff, shadowOf(menu.muteimage.getDrawable()).getCreatedFromResId());

		menu.muteimage.performClick();
		assertFalse(AngryTeacherActivity.mute);
		assertEquals(R.drawable.muteon, shadowOf(menu.muteimage.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void weaponsButtonTogglesPanelThatShowsUnlockedWeaponsForStoredLevel() throws Exception {
		ActivityController<AngryTeacherActivity> controller = menuController();
		AngryTeacherActivity menu = controller.get();
		assertEquals(View.GONE, menu.weapon_fragment.getVisibility());
		menu.weapons.performClick();
		assertEquals(View.VISIBLE, menu.weapon_fragment.getVisibility());
		menu.weapons.performClick();
		assertEquals(View.GONE, menu.weapon_fragment.getVisibility());

		ImageView tomato = menu.findViewById(R.id.tomato), egg = menu.findViewById(R.id.egg);
		int lockedTomato = centreColour(tomato);
		// Level 6 unlocks the tomato but not the egg, which needs level 11.
		storeLevel(menu, 6);
		// Coming back from a game rebuilds the panel for the level it may have raised.
		menu.rclass.performClick();
		open(shadowOf(menu).getNextStartedActivity(), Surface.class);
		controller.pause().resume();
		idle();
		int colour = centreColour(tomato);
		// The unlocked tomato's centre changes colour and turns mostly red, while the egg, still
		// locked, keeps red equal to green.
		assertTrue(colour != lockedTomato);
		assertTrue(Color.red(colour) > 2 * Color.green(colour));
		int eggColour = centreColour(egg);
		assertTrue(Color.red(eggColour) == Color.green(eggColour));
	}

	@Test
	public void pickedWeaponIsStoredAndThrownWhileLockedOnesAskForLessons() throws Exception {
		AngryTeacherActivity menu = menu();
		menu.weapons.performClick();
		menu.findViewById(R.id.tomato).performClick();
		// With no level stored, the tomato stays locked and only the toast answers.
		assertEquals("Complete 5 levels to unlock", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.paperplane).performClick();
		// The pick is stored as a plain name, not encrypted, and picking closes the panel.
		assertEquals("paperplane", menu.getSharedPreferences("Weapon", 0).getString("1", null));
		assertEquals(View.GONE, menu.weapon_fragment.getVisibility());

		storeLevel(menu, 6);
		menu.findViewById(R.id.tomato).performClick();
		assertEquals("tomato", menu.getSharedPreferences("Weapon", 0).getString("1", null));
		menu.rclass.performClick();
		Surface game = open(shadowOf(menu).getNextStartedActivity(), Surface.class);
		Bitmap thrown = game.flyingobject;
		int colour = thrown.getPixel(thrown.getWidth() / 2, thrown.getHeight() / 2);
		// The game's thrown bitmap follows the stored weapon, and its centre is compared with one
		// fixed colour.
		assertEquals(Color.parseColor("#E53935"), colour);
	}

	@Test
	public void eachWeaponUnlocksOnlyPastItsLessonCount() throws Exception {
		AngryTeacherActivity menu = menu();
		String[] weapons = {"tomato", "egg", "banana", "calculator", "book"};
		for (int i = 0; i < weapons.length; i++) {
			// Weapon i needs a stored level above 5(i+1): the tomato stays locked at 5 and opens
			// at 6, and the book stays locked at 25 and opens at 26.
			int lessons = 5 * (i + 1);
			storeLevel(menu, lessons);
			menu.Respond(weapons[i]);
			assertEquals("Complete " + lessons + " levels to unlock", ShadowToast.getTextOfLatestToast());
			assertNull(menu.getSharedPreferences("Weapon", 0).getString("1", null));
			storeLevel(menu, lessons + 1);
			menu.Respond(weapons[i]);
			assertEquals(weapons[i], menu.getSharedPreferences("Weapon", 0).getString("1", null));
			// Clearing keeps the next weapon's locked check from seeing this pick.
			menu.getSharedPreferences("Weapon", 0).edit().clear().commit();
		}
	}

	@Test
	public void highScoresListTenStoredScoresAndSpeedsWithZeroForUnreadableSlots() throws Exception {
		AngryTeacherActivity menu = menu();
		// Slots 1 to 9 hold scores 99 down to 91 and speeds 49.5 down to 41.5; score slot 10 is
		// unreadable and speed slot 10 is never written.
		for (int i = 1; i <= 9; i++) {
			menu.getSharedPreferences("Highscores", 0).edit()
					.putString("" + i, Crypto.encryptAES(String.valueOf(100 - i), AngryTeacherActivity.key)).commit();
			menu.getSharedPreferences("SpeedScore", 0).edit()
					.putString("" + i, Crypto.encryptAES(String.valueOf(50.5 - i), AngryTeacherActivity.key)).commit();
		}
		menu.getSharedPreferences("Highscores", 0).edit().putString("10", "not a score").commit();

		menu.score.performClick();
		Highscore screen = open(shadowOf(menu).getNextStartedActivity(), Highscore.class);
		ListView list = screen.findViewById(R.id.listView);
		// The list keeps ten rows even when slots are unreadable or missing.
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("99", ((TextView) first.findViewById(R.id.scoreListTextView)).getText().toString());
		assertEquals("49.5 km/h", ((TextView) first.findViewById(R.id.speedListTextView)).getText().toString());
		View last = list.getAdapter().getView(9, null, list);
		assertEquals("0", ((TextView) last.findViewById(R.id.scoreListTextView)).getText().toString());
		// The unreadable score and the missing speed both show as 0.
		assertEquals("0 km/h", ((TextView) last.findViewById(R.id.speedListTextView)).getText().toString());
	}

	@Test
	public void instructionsShowTheirTextsAndImages() {
		AngryTeacherActivity menu = menu();
		menu.instructions.performClick();
		Instructions screen = open(shadowOf(menu).getNextStartedActivity(), Instructions.class);
		for (TextView text : new TextView[] {screen.title, screen.body, screen.help2, screen.help3, screen.help4,
				screen.help5, screen.help6, screen.help7, screen.help8, screen.help9})
			assertTrue(text.getText().length() > 0);
		for (ImageView image : new ImageView[] {screen.paperplane, screen.thermometer, screen.plainlife, screen.weapons})
			assertTrue(image.getDrawable().getIntrinsicWidth() > 0);
	}

	@Test
	public void leaderboardsOpenWhileSignedInAndAskToSignInOtherwise() {
		AngryTeacherActivity menu = menu();
		menu.leaderboards.performClick();
		IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARDS, opened.intent.getAction());
		// The leaderboards open with request code 1.
		assertEquals(1, opened.requestCode);

		// Disconnecting signs the player out without going through the menu.
		menu.getApiClient().disconnect();
		menu.leaderboards.performClick();
		assertEquals("Not logged in", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		// After the tap while signed out, the client is connected again.
		assertTrue(menu.isSignedIn());
	}

	@Test
	public void bestStoredScoreAndSpeedReachTheLeaderboards() throws Exception {
		AngryTeacherActivity first = menu();
		// The first menu only stores the bests; the second menu's updateThread is what submits
		// them.
		first.getSharedPreferences("Highscores", 0).edit()
				.putString("1", Crypto.encryptAES("987654", AngryTeacherActivity.key)).commit();
		first.getSharedPreferences("SpeedScore", 0).edit()
				.putString("1", Crypto.encryptAES("543.2", AngryTeacherActivity.key)).commit();

		AngryTeacherActivity menu = menu();
		// join waits at most 5 s, and the isAlive check then fails if the thread has not finished.
		menu.updateThread.join(5000);
		assertFalse(menu.updateThread.isAlive());
		Intent board = Games.Leaderboards.getAllLeaderboardsIntent(menu.getApiClient());
		assertEquals(987654L, board.getLongExtra(menu.getString(R.string.leaderboard_high_score), 0));
		// Speeds are submitted in hundredths, so 543.2 becomes 54320.
		assertEquals(54320L, board.getLongExtra(menu.getString(R.string.leaderboard_speed_score), 0));
	}

	@Test
	public void firstStartStoresAKeyThatLaterStartsReuse() throws Exception {
		menu();
		String key = AngryTeacherActivity.key;
		assertEquals(16, key.length());
		menu();
		// A second start reuses the stored key rather than making a new one.
		assertEquals(key, AngryTeacherActivity.key);

		String secret = Crypto.encryptAES("42", key);
		assertEquals("42", Crypto.decryptAES(secret, key));
		try {
			// Decrypting with a different key must throw; any Exception counts, since the catch
			// takes them all.
			Crypto.decryptAES(Crypto.encryptAES("42", "0123456789abcdef"), "fedcba9876543210");
			fail("decrypted with the wrong key");
		} catch (Exception expected) {
		}
	}
}
