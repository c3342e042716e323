package com.welverex.teacher2;

import android.content.Context;

/**
 * Lesson goals. Lesson n is passed when one counter of the current game's Stats reaches the value
 * in GOALS[n-1]; the two lines of R.array.level for lesson n tell the player the same goal.
 */
public class Levels {

	static final int HITS = 0, HITS_IN_A_ROW = 1, SPEED = 2, SCORE = 3, MAX_ANGER = 4;

	// One row a lesson: the counter and the value it must reach. The last lesson of
	// R.array.level has no row, since it is never passed.
	static final int[][] GOALS = {
		{HITS, 1}, {HITS, 3}, {HITS_IN_A_ROW, 2}, {SPEED, 20}, {SCORE, 10},
		{MAX_ANGER, 1}, {HITS, 10}, {HITS_IN_A_ROW, 5}, {SPEED, 30}, {SCORE, 30},
		{MAX_ANGER, 2}, {HITS, 15}, {HITS_IN_A_ROW, 7}, {SPEED, 40}, {SCORE, 50},
		{MAX_ANGER, 3}, {HITS, 20}, {HITS_IN_A_ROW, 10}, {SPEED, 50}, {SCORE, 80},
		{MAX_ANGER, 4}, {HITS, 30}, {HITS_IN_A_ROW, 15}, {SPEED, 60}, {SCORE, 120},
	};

	/**
	 * Stores lesson + 1 in the "Level" preferences and tells the player, when the goal of lesson
	 * is met and lesson is not the last one.
	 */
	public void CheckLevel(int lesson, Stats statistics, Context context, Surface surface) {
		// R.array.level holds two lines per lesson, so half its length is the number of lessons.
		int lessons = context.getResources().getStringArray(R.array.level).length / 2;
		// The last-lesson test comes first, so GOALS is read only for lessons that have a row. The
		// lesson must be at least 1, since GOALS[-1] throws.
		if (lesson >= lessons || !goalMet(GOALS[lesson - 1], statistics))
			return;
		try {
			context.getSharedPreferences("Level", Context.MODE_PRIVATE).edit()
					.putString("1", Crypto.encryptAES(String.valueOf(lesson + 1), AngryTeacherActivity.key))
					.commit();
		} catch (Exception e) {
			// If storing fails, no toast is shown, so the player is not told of a pass that was
			// not kept.
			e.printStackTrace();
			return;
		}
		surface.toast.setText("LESSON " + lesson + " PASSED!");
		surface.toast.show();
	}

	private static boolean goalMet(int[] goal, Stats statistics) {
		int target = goal[1];
		switch (goal[0]) {
			case HITS:
				// Each goal counts as met when the counter reaches the value. So lesson 4 passes
				// at exactly 20 km/h.
				return statistics.hits >= target;
			case HITS_IN_A_ROW:
				return statistics.hitsinarow >= target;
			case SPEED:
				return statistics.speed >= target;
			case SCORE:
				return statistics.score >= target;
			// Any other counter, MAX_ANGER included, is checked against maxangerreached.
			default:
				return statistics.maxangerreached >= target;
		}
	}
}
