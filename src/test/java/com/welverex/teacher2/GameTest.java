/*
 * Plays the game screen under Robolectric as a player would: each test opens Surface through the
 * main menu, steps its loop by drawing myview onto an off-screen canvas, and swipes throws with
 * touch events. throwAt and throwOut chain ready, swipe and fly, which watch state and ready: a
 * throw can be swiped only at state 1 with ready set, and state 3 follows the last life. Stored
 * tables are read back decrypted through stored.
 */
package com.welverex.teacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A game started from the main menu: throws, lessons, game over and the score tables. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private ActivityController<Surface> controller;
	private Surface game;
	private Canvas canvas;
	// Where every throw starts: a third across the screen.
	private float start;

	@Before
	public void play() {
		// Going through rclass gives the game the intent the menu really sends, and MenuTest.start
		// checks that intent against the manifest.
		AngryTeacherActivity menu = MenuTest.menu();
		menu.rclass.performClick();
		controller = MenuTest.start(shadowOf(menu).getNextStartedActivity(), Surface.class);
		game = controller.get();
		canvas = new Canvas(Bitmap.createBitmap(game.width, game.height, Bitmap.Config.ARGB_8888));
		start = game.width / 3;
		// The teacher walks and turns at random: the tests stand her where they need her.
		game.d = 0;
	}

	/** Runs frames of the game loop until a throw can be swiped; a judged hit shows for 0.2 s. */
	private void ready() throws InterruptedException {
		// The 200-frame cap turns a game that never becomes ready into a failed assertion instead
		// of a hang. While state is 2, each frame sleeps 10 ms so the 0.2 s of a judged hit passes
		// in real time.
		for (int i = 0; i < 200 && !(game.state == 1 && game.ready); i++) {
			game.myview.draw(canvas);
			if (game.state == 2)
				Thread.sleep(10);
		}
		assertTrue(game.ready);
	}

	private void swipe(float dx, float dy) {
		// The down event lands on the throw's own position and the up event is offset by dx and
		// dy, so a negative dy throws upward.
		game.onTouch(game.myview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, game.x, game.y, 0));
		game.onTouch(game.myview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, game.x + dx, game.y + dy, 0));
	}

	/** Throws straight up at the teacher standing at teacherX, and flies until the throw is judged. */
	private void throwAt(float teacherX) throws InterruptedException {
		ready();
		game.tx = teacherX;
		swipe(0, -300);
		fly();
	}

	/** Throws out of the left edge of the screen. */
	private void throwOut() throws InterruptedException {
		ready();
		swipe(-300, -30);
		fly();
	}

	private void fly() {
		// Stops once the throw is judged and ready is back, or when state leaves 1 at game over;
		// 100 frames bound the flight.
		for (int i = 0; i < 100 && game.state == 1 && !game.ready; i++)
			game.myview.draw(canvas);
	}

	private String stored(String table, int slot) throws Exception {
		// Each value is encrypted with AngryTeacherActivity.key and filed under its slot number as
		// a string; a missing slot hands null to decryptAES.
		return Crypto.decryptAES(game.getSharedPreferences(table, 0).getString("" + slot, null), AngryTeacherActivity.key);
	}

	private void gameOver() throws InterruptedException {
		for (int i = 0; i < 6; i++)
			throwOut();
		assertEquals(3, game.state);
		// Runs posted work so the game-end dialog is showing before gameEnd() looks it up.
		MenuTest.idle();
	}

	private GameEnd gameEnd() {
		return (GameEnd) game.getFragmentManager().findFragmentByTag("gameend");
	}

	@Test
	public void hitScoresTheTeachersAngerAndRaisesItWhileAMissCostsALifeAndCoolsHer() throws Exception {
		// Traced: the first hit scores 1 and the second scores 2, leaving score 3 and anger 3. The
		// miss half a screen away then drops anger to 1 and lives from 6 to 5, and the throw out
		// takes lives to 4.
		throwAt(start);
		MediaPlayer firstGrowl = game.teachergrr;
		assertTrue(firstGrowl.isPlaying());
		throwAt(start);
		assertEquals(1 + 2, game.score);
		// Each hit growls with a new player, and the last one is let go.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstGrowl).getState());
		assertTrue(game.teachergrr.isPlaying());
		assertEquals(3, game.anger);
		assertEquals(6, game.statistics.lives);

		throwAt(start + game.width / 2);
		assertEquals(3, game.score);
		assertEquals(1, game.anger);
		assertEquals(5, game.statistics.lives);
		throwOut();
		assertEquals(4, game.statistics.lives);
	}

	@Test
	public void leavingTheGamePausesItsMusicAndComingBackPlaysItOn() {
		// As on a phone, a player that can't start from where it is ends in error.
		shadowOf(game.gamesound).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(game.gamesound.isPlaying());
		controller.pause();
		assertFalse(game.gamesound.isPlaying());
		controller.resume();
		assertTrue(game.gamesound.isPlaying());
	}

	@Test
	public void onlyTheMiddleTwoThirdsOfTheTeacherCountAsAHit() throws Exception {
		// With twidth 120, reach is 60 - 20 = 40: offsets of 40 either side hit and 41 miss, and 2
		// × 40 = 80 is two thirds of 120.
		int reach = game.twidth / 2 - game.twidth / 6;
		throwAt(start + reach);
		throwAt(start - reach);
		assertEquals(2, game.statistics.hits);
		throwAt(start + reach + 1);
		throwAt(start - reach - 1);
		assertEquals(2, game.statistics.hits);
		assertEquals(2, game.statistics.missed);
	}

	@Test
	public void shownSpeedFollowsTheSwipeAndATooSlowTapThrowsNothing() throws Exception {
		ready();
		// A 2-pixel swipe is too slow to throw: the game stays ready and shows speed 0.
		swipe(0, -2);
		assertTrue(game.ready);
		assertEquals("0", game.speedtext);

		swipe(0, -300);
		// For example, a speedy of magnitude 320 at 160 dpi gives 320 × 250 / 160 = 500.
		double kmh = Math.abs(game.speedy) * 250 / game.displayMetrics.densityDpi;
		assertEquals(kmh, Double.parseDouble(game.speedtext), 0.1);
		assertEquals(game.speedtext, stored("SpeedScore", 1));
		// A touch while the throw flies neither throws nor records the speed again.
		swipe(0, -300);
		assertEquals(1, game.statistics.flightsnumber);
		// Slot 2 still reads 0.0, so the touch during flight added no second speed.
		assertEquals("0.0", stored("SpeedScore", 2));
	}

	@Test
	public void meetingLessonOnesGoalStoresLessonTwoAndShowsItsLines() throws Exception {
		assertEquals(1, game.lesson);
		throwAt(start);
		assertEquals("2", stored("Level", 1));
		assertEquals(2, game.lesson);
		String[] lines = game.getResources().getStringArray(R.array.level);
		// Lesson n's two lines sit at indices 2n-2 and 2n-1 of R.array.level, so lesson 2 shows
		// entries 2 and 3.
		assertEquals(lines[2], game.leveltext1);
		assertEquals(lines[3], game.leveltext2);
		assertEquals("LESSON 1 PASSED!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLessonPassesOnlyWhenItsGoalIsMetAndNeverPastTheLastOne() throws Exception {
		Levels levels = new Levels();
		Stats stats = new Stats();
		stats.hits = stats.hitsinarow = stats.score = stats.maxangerreached = 1000;
		// Lesson 4 asks for a throw at 20 km/h or faster.
		stats.speed = 19.9f;
		// The game serves as both the Context and the Surface whose toast shows. GOALS[3] is
		// {SPEED, 20} and the check is >=, so 19.9 fails and 20 stores lesson 5.
		levels.CheckLevel(4, stats, game, game);
		assertNull(game.getSharedPreferences("Level", 0).getString("1", null));
		stats.speed = 20;
		levels.CheckLevel(4, stats, game, game);
		assertEquals("5", stored("Level", 1));

		int last = game.getResources().getStringArray(R.array.level).length / 2;
		stats.speed = 1000;
		levels.CheckLevel(last - 1, stats, game, game);
		assertEquals("" + last, stored("Level", 1));
		// Here lesson equals the count of lessons, so CheckLevel returns before writing and the
		// stored value stays at last.
		levels.CheckLevel(last, stats, game, game);
		assertEquals("" + last, stored("Level", 1));
	}

	@Test
	public void losingTheLastLifeStoresTheScoreAndOffersRetryBackKeyOrMainMenu() throws Exception {
		throwAt(start);
		gameOver();
		assertEquals("1", stored("Highscores", 1));
		assertEquals("0", stored("Highscores", 2));
		assertTrue(Double.parseDouble(stored("SpeedScore", 1)) >= Double.parseDouble(stored("SpeedScore", 7)));
		assertEquals("1", gameEnd().textViewScore.getText().toString());

		gameEnd().retry.performClick();
		MenuTest.idle();
		assertEquals(0, game.score);
		assertEquals(6, game.statistics.lives);
		ready();

		gameOver();
		gameEnd().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MenuTest.idle();
		assertEquals(6, game.statistics.lives);
		assertNull(gameEnd());

		gameOver();
		gameEnd().mainmenu.performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void aNewScoreTakesItsPlaceInTheTopTenAndTheLowestDropsOut() throws Exception {
		for (int slot = 1; slot <= 10; slot++)
			game.getSharedPreferences("Highscores", 0).edit()
					.putString("" + slot, Crypto.encryptAES("" + (110 - 10 * slot), AngryTeacherActivity.key)).commit();
		// An unreadable slot counts as 0.
		game.getSharedPreferences("Highscores", 0).edit().putString("3", "unreadable").commit();
		// Traced: the stored 100, 90, 0 (slot 3 is unreadable), 70 … 10 plus the new 55, sorted
		// best first, give the expected row, and the 0 drops out as the lowest.
		game.score = 55;
		game.UpdateScore();
		int[] expected = {100, 90, 70, 60, 55, 50, 40, 30, 20, 10};
		for (int slot = 1; slot <= 10; slot++)
			assertEquals("" + expected[slot - 1], stored("Highscores", slot));
	}
}
