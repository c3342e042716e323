/*
 * Plain holder of per-game counters; a new game starts at anger level 1 with six lives.
 */
package com.welverex.teacher2;

public class Stats {
	float speed;
	int maxangerreached = 0, hitsinarow = 0, missed = 0, hits = 0;
	int flightsnumber = 0;
	int score = 0, angerlevel = 1, lives = 6;
}
