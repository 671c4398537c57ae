package draderel.dell;

import draderel.dell.of.OfInfo;

public class Game extends Entity {
	// VAR
	public static int difficulty = 0;

	public static long lastAttackTime = -1;
	public static int time = 200;
	public static int score = 0;

	public static int currentScore = 0;
	
	public static int currentHighscore = 0;

	private static long milli = 0;

	// STATES
	public static boolean gameover = false;
	public static boolean minigame = false;
	public static boolean levelCompleted = false;
	public static boolean masterTryAgain = false;
	public static boolean isMainGameRunning = false;

	private static int oldTime = -1;
	private static int minigameTime = 0;
	private static int currentMiniGame = 0;
	private static int currentPickup = 0;
	private static int MAX_MOLES_IN_WAVE;
	private static int molesLeft;

	private static int currentWave;
	
	private static boolean turnBackLaugh;

	// CAR GAME VARIABLES
	private static boolean isPlayingCrashAnimation;
	private static boolean isPlayingCrashAnimationDone;
	private static int crashAnimationCount;
	private static int[][] froggerCrateState;
	private static int[][] froggerMoleState;

	private static int currentFroggerPos;
	private static int currentFroggerState; // 1 = going up, 2 = going down
	private static boolean hasBeenRestarted;
	private static boolean showMinigameHelp;
	private static boolean scoreboardAnimationDone;
	private static int scoreboardAnimationCounter;
	private static int scoreboardState;
	
	// MINIGAME VARIABLES
	private static int minigameX;
	private static int minigameVelX;
	private static int currentMallet = 0;
	private static int currentMalletTime = 0;
	private static long currentMalletTimeMilli = 0;

	public long lastHitTime = 0;
	public int hitCount = 0;
	private int currentCarLane = 1;
	private boolean paintResult = false;

	// ANIMATION DATA
	private static byte[][][] begin;
	private static byte[][][] gameoverScoreboard;
	private static byte[][][] minigameHitHardGame;
	
	private static byte[][][] minigameHitHardAnimationGood;
	private static byte[][][] minigameHitHardAnimationBad;
	private static byte[][][] minigameCarGameGood;
	private static byte[][][] minigameFroggerGame;
	private static boolean UPDATE_SCORE = true;

	/** This keeps track of which animation frame is being played */
	private static int currentFrame = 0;
	private static int scoreboardAnimationCounterNoAnimation = 0;
	private static boolean enterNameToHighScore = false;

	private void updateMasterMind() {
		if (!gameover && !levelCompleted && !minigame) {
			updateMallet();
			hasBeenRestarted = false;
			if (currentFrame == 30) {
				scoreboardState = 1;
			}

			updateScoreBoard();
			updateMoles();
			
			if (isMainGameRunning) {
				// The hit combo resets after 1.75 seconds without a hit.
				if (System.currentTimeMillis() - lastHitTime > 1750) {
					hitCount = 0;
				}

				// milli is shared with the minigame countdowns, so each mode's one-second tick
				// restarts from the last tick of the other.
				if (System.currentTimeMillis() - milli > 1000) {
					time--;
					milli = System.currentTimeMillis();
					// The game ends one second after time shows 0, because it must drop below 0
					// first; it is then clamped back to 0 for display.
					if (time < 0) {
						time = 0;
						gameover = true;
						scoreboardState = 12;
						scoreboardAnimationDone = false;
						Sound.playSfx(655373, 1536);
					}
				}
			}

			// The mallet timer ticks once a second and also runs the second at 0; the special
			// mallet reverts only when the timer goes negative.
			if (currentMalletTime >= 0) {
				if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
					currentMalletTime--;
					currentMalletTimeMilli = System.currentTimeMillis();
				}
			} else {
				currentMallet = 0;
			}

			updateScore();
		} else if (minigame && !gameover) {
			updateMiniGame();
		} else if (levelCompleted && !gameover) {

			if (masterTryAgain) {
				// The try-again board stays up for 30 counts, then the level restarts without
				// advancing the wave.
				if (scoreboardAnimationCounter < 30) {
					scoreboardState = 21;
					updateMallet();
					updateMoles();
					updateScoreBoard();
					paintResult = true;
				} else {
					levelCompleted = masterTryAgain = false;
					scoreboardAnimationDone = false;
					scoreboardAnimationCounter = 0;
					scoreboardState = 7;
					updateMallet();
					updateMoles();
					updateScoreBoard();
					// hasBeenRestarted is cleared on every normal play frame, so the reset runs
					// once per try-again.
					if (!hasBeenRestarted) {
						resetMasterMind(false);
						hasBeenRestarted = true;
					}
				}
			} else {

				// Phases are keyed by scoreboardAnimationCounter: 0 plays the completion
				// animation, 1 swaps to the normal board and moves on to 2, and any other value
				// runs the time bonus drain.
				if (!scoreboardAnimationDone && scoreboardAnimationCounter == 0) {
					scoreboardState = 11;
					updateMallet();
					updateMoles();
					updateScoreBoard();
				} else if (scoreboardAnimationDone && scoreboardAnimationCounter == 1) {
					scoreboardAnimationDone = false;
					scoreboardState = getNormalScoreboard();
					scoreboardAnimationCounter = 2;
					updateMallet();
					updateMoles();
					updateScoreBoard();
				} else {
					// oldTime == -1 marks the start of a wave. The bonus drain below runs until
					// time reaches 0, so the remaining time is saved here and restored after the
					// drain.
					if (oldTime == -1) { // start of a new wave
						oldTime = time;
						molesLeft = MAX_MOLES_IN_WAVE;

						currentWave++;

						for (int i = 0; i < 5; i++) {
							resetMole(i, true, false, false);
						}
					}

					// every sixth frame the remaining time is turned into bonus
					if (time > 0) {
						if (currentFrame % 6 == 0)
						{
							scoreboardAnimationCounterNoAnimation = 0;
							getTimeBonus();
						}

					}

					updateScore();
					updateMoles();
					updateMallet();
					if (time <= 0) {
						if (!scoreboardAnimationDone) {
							if (currentFrame % 2 == 0) {
								scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
							}
						} else {
							scoreboardState = 31;
							resetAnimationCounter(begin);
							scoreboardAnimationCounter = 0;
							scoreboardAnimationDone = false;

							int addTime = calcNewTime();

							// Master mode always grants at least 8 seconds. With oldTime 25 and
							// calcNewTime() 5 the new time is 25 + 8 = 33.
							if (addTime < 8) {
								addTime = 8;
							}

							time = oldTime + addTime;
							oldTime = -1;
							levelCompleted = false;

							if (!hasBeenRestarted) {
								resetMasterMind(true);
							}
						}
					}

					updateScoreBoard();
				}
			}

		} else if (gameover) {
			// Reports the result once rather than on every frame while gameover stays set.
			if(UPDATE_SCORE)
			{
				OfInfo.gameOver(OfInfo.Mode.Master, difficulty, currentScore);
				UPDATE_SCORE = false;
			}
			updateGameover();
		}
	}

	private void updateClassic() {
		if (!gameover && !levelCompleted && !minigame) {
			updateMallet();
			if (currentFrame == 30) {
				scoreboardState = 1;
			}

			updateScoreBoard();
			updateMoles();

			if (isMainGameRunning) {
				// Attacks come every 12 seconds; a lastAttackTime of -1 keeps them off.
				if (System.currentTimeMillis() - lastAttackTime > 12000 && lastAttackTime != -1) {
					runMoleAttack();
					lastAttackTime = System.currentTimeMillis();
				}

				if (System.currentTimeMillis() - lastHitTime > 1750) {
					hitCount = 0;
				}
				if (System.currentTimeMillis() - milli > 1000) {

					time--;
					milli = System.currentTimeMillis();
					if (time < 0) {
						time = 0;
						gameover = true;
						scoreboardState = 12;
						scoreboardAnimationDone = false;
						Sound.playSfx(655373, 1536);
					}
				}
			}

			if (currentMalletTime >= 0) {
				if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
					currentMalletTime--;
					currentMalletTimeMilli = System.currentTimeMillis();
				}
			} else {
				currentMallet = 0;
			}

			updateScore();
		} else if (minigame && !gameover) {
			updateMiniGame();
		} else if (levelCompleted && !gameover) {

			if (!scoreboardAnimationDone && scoreboardAnimationCounter == 0) {
				scoreboardState = 11;
				updateMallet();
				updateMoles();
				updateScoreBoard();
			} else if (scoreboardAnimationDone && scoreboardAnimationCounter == 1) {
				scoreboardAnimationDone = false;
				scoreboardState = getNormalScoreboard();
				scoreboardAnimationCounter = 2;
				updateMallet();
				updateMoles();
				updateScoreBoard();
			} else {
				if (oldTime == -1) {
					// initialize the next wave
					currentWave++;
					oldTime = time;
					// The wave size grows cumulatively, by 1 plus extra moles plus difficulty each
					// wave.
					MAX_MOLES_IN_WAVE += (1 + calcExtraMoles() + difficulty);
					molesLeft = MAX_MOLES_IN_WAVE;

					for (int i = 0; i < 5; i++) {
						resetMole(i, true, false, false);
					}

				}

				// every sixth frame the remaining time is turned into bonus
				if (time > 0) {
					if (currentFrame % 6 == 0)
					{
						scoreboardAnimationCounterNoAnimation = 0;
						getTimeBonus();
					}
				}

				updateScore();
				updateMoles();
				updateMallet();
				if (time <= 0) {
					if (!scoreboardAnimationDone) {
						if (currentFrame % 2 == 0) {
							scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
						}
					} else {
						scoreboardState = 31;
						resetAnimationCounter(begin);
						scoreboardAnimationCounter = 0;
						scoreboardAnimationDone = false;
						// Classic mode grants 17 seconds less 2 per difficulty level, so
						// difficulty 2 adds 13.
						time = oldTime + 17 - (difficulty * 2);
						oldTime = -1;
						levelCompleted = false;
					}
				}

				updateScoreBoard();
			}

		} else if (gameover) {
			if(UPDATE_SCORE)
			{
				OfInfo.gameOver(OfInfo.Mode.Classic, difficulty, currentScore);
				UPDATE_SCORE = false;
			}
			updateGameover();
		}
	}

	private void updateGameover() {
		if (!enterNameToHighScore) {
			if (!scoreboardAnimationDone) {
				if (currentFrame % 4 == 0) {
					clearScoreBoard();
					scoreboardAnimationDone = playScoreBoardAnimation(gameoverScoreboard, true,
							false, true);
				}
			} else {
				if (scoreboardAnimationCounter < 10) {
					// The board flashes 10 times, one inversion every second frame.
					if (currentFrame % 2 == 0) {
						scoreboardAnimationCounter++;
						invertScoreBoard();
					}
				} else if (!Sound.isMusicPlaying()
						&& !Sound.isSoundPlaying()) {
					resetAnimationCounter(gameoverScoreboard);
					scoreboardAnimationCounter = 0;
					scoreboardAnimationDone = false;
					resetGame();
					gameover = false;
					game.set(1, true);
				}
			}

			updateScoreBoard();
			updateScoreBoardPixels();
			updateMoles();
			updateMallet();
		}
	}
	
	private void updateMiniGame() {
		// Pushing the attack clock forward every minigame frame stops a mole attack from firing
		// the moment the minigame ends.
		lastAttackTime = System.currentTimeMillis();

		if (currentMiniGame == 3) { // frogger
			scoreboardState = 20;

			if (!showMinigameHelp) {
				if (((Screen.getKeysClicked() & 0x2000000) != 0)
						|| ((Screen.getKeysClicked() & 0x100) != 0)
						|| ((Screen.getKeysClicked() & ~6) != 0)) {
					// A click only turns the mole back down when it is fully up (frame length - 2)
					// and still rising.
					if (froggerMoleState[currentFroggerPos][0] == minigameFroggerGame.length - 2
							&& currentFroggerState == 1) {
						currentFroggerState = 2; // down
					}
				}

				if(currentFrame % 2 == 0)
				{
					if (currentFroggerState == 1) { // up
						if (froggerMoleState[currentFroggerPos][0] < minigameFroggerGame.length - 2) {
							froggerMoleState[currentFroggerPos][0]++;
						} else {
							// The minigame is won only when the mole reaches the top at the last
							// position.
							if (currentFroggerPos == froggerMoleState.length - 1) { // Done
								resetMiniGame();
								scoreboardState = 7;
								addBonus(currentPickup);
								Sound.playSfx(589851, 1536);
							}
						}
					}

					if (currentFroggerState == 2) { // down
						if (froggerMoleState[currentFroggerPos][0] > 0) {
							froggerMoleState[currentFroggerPos][0]--;
						} else {
							currentFroggerPos++;
							// Keeps the position a valid index into froggerMoleState.
							if (currentFroggerPos >= froggerMoleState.length - 1) {
								currentFroggerPos = froggerMoleState.length - 1;
							}
							currentFroggerState = 1;
						}
					}
				}

				for (int i = 0; i < froggerCrateState.length; i++) {
					if (froggerCrateState[i][0] == 1) {
						froggerCrateState[i][1] += froggerCrateState[i][2];
						// Crate heights are fixed-point with 8 fractional bits, so the pixel
						// height is the value shifted right by 8. The top limit is 4/5 of the last
						// frame's height byte, read as unsigned through 0xff. A byte of 40 gives a
						// limit of 32 pixels, stored as 32 << 8 = 8192.
						if ((froggerCrateState[i][1] >> 8) >= ((minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff) * 4 / 5)) {
							froggerCrateState[i][1] = ((((minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff) * 4 / 5)) << 8);
							froggerCrateState[i][0] = 2;
						}
					} else if (froggerCrateState[i][0] == 2) {
						froggerCrateState[i][1] -= froggerCrateState[i][2];
						if (froggerCrateState[i][1] <= 0) {
							froggerCrateState[i][1] = 0;
							froggerCrateState[i][0] = 1;
						}
					}

					// Only the crate at index currentFroggerPos - 1 is tested against the mole.
					// Crate and mole both become y positions measured from startY 57, and the mole
					// rises 3 pixels per step.
					if (currentFroggerPos - 1 == i) {
						int startY = 57;
						int crateStartY = startY - (minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff);
						int cratePos = crateStartY
								- (froggerCrateState[i][1] >> 8)
								+ (minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff)
								+ ((minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff) / 5);
						int molePos = ((minigameFroggerGame[0][1][1] & 0xff) / 2)
								+ startY - (froggerMoleState[currentFroggerPos][0] * 3);

						// A crate position below the mole's counts as a collision and ends the
						// minigame without a bonus.
						if (cratePos + 0 > molePos) {
							resetMiniGame();
							addBonus(0);
							scoreboardState = 7;
							turnBackLaugh = true;
						}
					}
				}

				if (System.currentTimeMillis() - milli > 1000) {
					minigameTime--;
					milli = System.currentTimeMillis();
					if (minigameTime < 0) {
						addBonus(0);
						minigameTime = 0;
						resetMiniGame();
						invertScoreBoard();
						turnBackLaugh = true;
					}
				}
			}
			else
			{
				updateMiniGameHelp(3);
			}
		} else if (currentMiniGame == 1) { // hit hard minigame
			// scoreboardAnimationCounter doubles as the minigame phase: 0 is playing, 1 is the win
			// animation, 2 is the lose animation.
			if (scoreboardAnimationCounter == 0) {
				scoreboardState = 8; // minigame state hit hard minigame
				
				if (showMinigameHelp) {
					updateMiniGameHelp(1);
				}
				else {
					scoreboardAnimationDone = false;
	
					minigameX += minigameVelX;
	
					// Reverses direction when the marker's right edge passes the bar width or its
					// left edge goes below 0.
					if (((minigameHitHardGame[0][1][0] & 0xff) < minigameX
							+ (minigameHitHardGame[1][1][0] & 0xff))
							|| minigameX < 0) {
						minigameVelX *= -1;
					}
	
					// inside the "success" zone around the middle
					if ((minigameX + 5 < (((minigameHitHardGame[0][1][0] & 0xff) >> 1) + 18)
							&& (((minigameHitHardGame[0][1][0] & 0xff) >> 1) - 18) < minigameX + 5)) {
						scoreboardAnimationDone = true;
					}
	
					if (((Screen.getKeysClicked() & 0x2000000) != 0)
							|| ((Screen.getKeysClicked() & 0x100) != 0)
							|| ((Screen.getKeysClicked() & ~6) != 0)) {
						if (scoreboardAnimationDone) {
							clearScoreBoard();
							time += 3 - difficulty;
							// Both time and score reward shrink with difficulty. With 5 seconds
							// left on difficulty 1 this adds 2 seconds and (5 + 20) * 2 * 79 =
							// 3950 points.
							score += (minigameTime + 20) * (difficulty + 1) * 79;
							scoreboardState = 9; // minigame state win hit hard minigame
							scoreboardAnimationCounter = 1; // win hit hard minigame
							scoreboardAnimationDone = false;
							Sound.playSfx(589851, 1536);
						} else {
							clearScoreBoard();
							addBonus(0);
							scoreboardState = 10; // minigame state lose hit hard minigame
							scoreboardAnimationCounter = 2;
							scoreboardAnimationDone = false;
							turnBackLaugh = true;
						}
					}
	
					if (System.currentTimeMillis() - milli > 1000) {
						minigameTime--;
						milli = System.currentTimeMillis();
						if (minigameTime < 0) {
							clearScoreBoard();
							scoreboardState = 10; // minigame state lose hit hard minigame
							scoreboardAnimationCounter = 2;
							scoreboardAnimationDone = false;
							minigameTime = 0;
							resetMiniGame();
							turnBackLaugh = true;
							addBonus(0);
						}
					}
				}
			} else if (scoreboardAnimationCounter == 1) { // win
				if (scoreboardAnimationDone) {
					scoreboardState = getNormalScoreboard();
					minigameTime = 0;
					resetMiniGame();
					resetAnimationCounter(minigameHitHardAnimationGood);
					scoreboardAnimationDone = false;
					minigame = false;
					addBonus(currentPickup);
				}
			} else if (scoreboardAnimationCounter == 2) { // lose
				if (scoreboardAnimationDone) {
					scoreboardState = 7;
					minigameTime = 0;
					resetMiniGame();
					addBonus(0);
					resetAnimationCounter(minigameHitHardAnimationBad);
					scoreboardAnimationDone = false;
					minigame = false;
					turnBackLaugh = true;
				}
			}
		} else if (currentMiniGame == 2) { // the car game
			// Phase 0 waits for the intro animation, 1 is the driving itself, 2 waits for the win
			// animation.
			if (scoreboardAnimationCounter == 0) {
				scoreboardState = 14;
				if (scoreboardAnimationDone) {
					scoreboardState = 15;
					scoreboardAnimationCounter = 1;
					scoreboardAnimationDone = false;
					clearScoreBoard();
				}
			} else if (scoreboardAnimationCounter == 1) {
				if (showMinigameHelp) {
					updateMiniGameHelp(2);
				}
				else {
					if (!isPlayingCrashAnimation) {
						if (((Screen.getKeysClicked() & 0x2000000) != 0)
								|| ((Screen.getKeysClicked() & 0x100) != 0)
								|| ((Screen.getKeysClicked() & ~6) != 0)) {
							if (currentCarLane == 0) {
								currentCarLane = 1;
							} else {
								currentCarLane = 0;
							}
						}
						
						// move the cars
						updateCarPos();
						
						// check for a crash with an enemy car
						if (checkCollisions())
						{
							isPlayingCrashAnimation = true;
							isPlayingCrashAnimationDone = false;
							crashAnimationCount = 0;
						}
						
						// car game won
						if (carGameDone())
						{
							clearScoreBoard();
							scoreboardState = 16;
							scoreboardAnimationCounter = 2;
							scoreboardAnimationDone = false;
							minigameTime = 0;
							Sound.playSfx(589851, 1536);
						}
					} else {
						// crash animation finished: the player lost
						if (isPlayingCrashAnimationDone) {
							isPlayingCrashAnimation = false;
							isPlayingCrashAnimationDone = false;
							crashAnimationCount = 0;
							clearScoreBoard();
							scoreboardState = getNormalScoreboard();
							scoreboardAnimationCounter = 0;
							scoreboardAnimationDone = false;
							minigameTime = 0;
							resetMiniGame();
							turnBackLaugh = true;
							addBonus(0);
						}
					}
				}
			} else if (scoreboardAnimationCounter == 2) {
				if (scoreboardAnimationDone) {
					resetAnimationCounter(minigameCarGameGood);
					clearScoreBoard();
					scoreboardState = getNormalScoreboard();
					scoreboardAnimationCounter = 0;
					scoreboardAnimationDone = false;
					minigameTime = 0;
					resetMiniGame();
					addBonus(currentPickup);
				}
			}
		}

		updateMallet();
		updateScoreBoard();
		updateMoles();
	}

	
	/**
	 * this updates the score so that it counts up, it needs to be called on
	 * every update in order to function
	 */
	private void updateScore() {
		if (score != currentScore) {
			// Moves the shown score a quarter of the remaining gap each update, so it slows as it
			// nears the target. With score 1000 and currentScore 0 the steps are 250, 187, 140 and
			// so on. Once the gap is below 4 the shift yields 0 and the count steps by one.
			int diff = (score - currentScore) >> 2;
			if (diff > 0) {
				currentScore += diff;
			} else {
				currentScore++;
			}
		}
		
		// if the score is higher than the highscore, then update the highscore
		if (currentScore > currentHighscore) {
			// The highscore follows the counted-up display value, not score, so it can trail score
			// for a few updates.
			currentHighscore = currentScore;
		}
	}

	private void paintClassic(Graphics g) {
		paintMoles(g);
	}

	private void paintCork(Graphics g) {
		paintMoles(g);
	}

	private void paintSimonSays(Graphics g) {
		paintMoles(g);
	}

	private void paintMasterMind(Graphics g) {
		paintMoles(g);
	}

}
