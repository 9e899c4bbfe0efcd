package com.evvolia.pocket8ball;

/**
 * Steps the games service has already counted for each incremental achievement.
 */
public class AchiveProgressServerData {
	/**
	 * Each count starts at 0, which means no steps have been counted.
	 */
	public int winSteps = 0;
	public int holeinSteps = 0;
	public int spinHoleinSteps = 0;
	public int angleHoleinSteps = 0;
}
