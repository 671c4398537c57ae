package draderel.dell;

import javax.microedition.lcdui.Graphics;

// Game loop.
public class Game extends Entity {
	private static int currentFrame = 0;

	public static int difficulty = 0;
	public static int time = 200;
	public static int score = 0;

	public static boolean minigame = false;
	public static boolean levelCompleted = false;
	public static boolean masterTryAgain = false;
	private static boolean showSequence = false;
	private static int currentPickup = 0;
	private static int MAX_MOLES_IN_WAVE;
	private static int molesLeft;
	private static int currentSubWave;
	private static boolean activateCorkPickup;
	private static boolean turnBackLaugh;
	public static int currentGameMode;


	public static final int[][] SIMON_SEQUENCE;

	public static final int[][] SIMON_SEQUENCE_NOTES;

	public static int currentSequenceMax;
	public static int currentSequence;
	public static int currentSequenceCount;
	public static int currentPlayerSequenceCount;

	private static int corkMalletHitIndex;
	static SpriteResource[] sprites;
	private static int scoreboardState;


	private static int[] masterMoles;
	private static int[] pickedMasterMoles;

	private static int[][] moles;


	private static int malletState;

    public long lastHitTime = 0;
    public int hitCount = 0;

    private void paintMoles(Graphics g) {
		int m = 0;
		try {
			for(int i = 0; i < moles.length; i++) {
				m = i;
				// Type 6 is drawn before the back-layer effects and particles, so those appear
				// over it. All other types are drawn after them.
				if (moles[i][4] == 6 && moles[i][2] != 0) {
					int ticksPerFrame = sprites[4].ticksPerFrame[moles[i][2]];
					// Moles 0 and 2 are painted with mode 2 and the rest with mode 0.
					if (i == 0 || i == 2) {
						sprites[4].paint(g,
								moles[i][0], moles[i][1],
								sprites[4].frameSequences[0][0], 2);
					} else {
						sprites[4].paint(g,
								moles[i][0], moles[i][1],
								sprites[4].frameSequences[0][0], 0);
					}
					ticksPerFrame = sprites[12].ticksPerFrame[moles[i][2]];
					sprites[12].paint(g,
							moles[i][0] + 0, moles[i][10] + 0,
							sprites[12].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);

				} else if (moles[i][2] == 0) {
					// State 0 indexes the frame sequence by tick [3] directly, without dividing by
					// ticksPerFrame.
					if (i == 0 || i == 2){
						sprites[4].paint(g,
								moles[i][0], moles[i][1],
								sprites[4].frameSequences[moles[i][2]][moles[i][3]], 2);
					} else {
						sprites[4].paint(g,
								moles[i][0], moles[i][1],
								sprites[4].frameSequences[moles[i][2]][moles[i][3]], 0);
					}

				}
			}
			for (int i = 0; i < moles.length; i++)
				paintEffect(g, i, true);
			paintParticle(g, true);
			for (int i = 0; i < moles.length; i++) {
				m = i;


				if (moles[i][2] != 0) {
					int ticksPerFrame = sprites[4].ticksPerFrame[moles[i][2]];
					if (moles[i][4] == 5) {
						if (i == 0 || i == 2)
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 2);
						else
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 0);

						ticksPerFrame = sprites[10].ticksPerFrame[moles[i][2]];
						sprites[10].paint(g,
								moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[10].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 4) {
						if (i == 0 || i == 2)
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 2);
						else
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 0);

						ticksPerFrame = sprites[9].ticksPerFrame[moles[i][2]];
						sprites[9].paint(g,
								moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[9].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 3) {
						if (i == 0 || i == 2)
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 2);
						else
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 0);

						ticksPerFrame = sprites[1].ticksPerFrame[moles[i][2]];
						sprites[1].paint(g,
								moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[1].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 2) {
						if (i == 0 || i == 2)
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 2);
						else
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[0][0], 0);

						ticksPerFrame = sprites[2].ticksPerFrame[moles[i][2]];
						sprites[2].paint(g, moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[2].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 1) {
						if (i == 0 || i == 2) {
							sprites[5].paint(g,
									moles[i][0], moles[i][1],
									sprites[5].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 2);
						} else {
							sprites[5].paint(g,
									moles[i][0], moles[i][1],
									sprites[5].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
						}
					} else if (moles[i][4] == 0) {
						if (i == 0 || i == 2) {
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 2);
						} else {
							sprites[4].paint(g,
									moles[i][0], moles[i][1],
									sprites[4].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
						}
					}
				}
				paintParticle(g, i);

			}
		} catch (Exception e) {
			// m holds the last mole index touched, so on any exception that hole is redrawn and
			// only that mole is reset. A throw from the effect or particle calls just above leaves
			// m at the last index of the first loop.
			if (m == 0 || m == 2)
				sprites[4].paint(g,
						moles[m][0], moles[m][1],
						sprites[4].frameSequences[0][0], 2);
			else
				sprites[4].paint(g,
						moles[m][0], moles[m][1],
						sprites[4].frameSequences[0][0], 0);

			resetMole(m, true, true, showSequence);
			e.printStackTrace();
		}
		for (int i = 0; i < moles.length; i++)
			paintEffect(g, i, false);
		paintParticle(g, false);
		if (malletState != 0)
			paintMallet(g);

	}

	private void updateMoles() {
		int molesInactive = 0;
		// ran is in 0..9 and is drawn once per update, so every mole shares it this frame.
		int ran = Math.abs(Screen.random.nextInt() % 10);
		for(int i = 0; i < moles.length; i++) {
			// With pickup 3, the cork-hit mole is cleared on every update before its state is
			// processed.
			if(i == corkMalletHitIndex && currentPickup == 3)
                resetMoleEmpty(i);

			if(currentFrame % 60 == 0 && !showSequence) {
				// Every 60th frame, parked moles ([5] == -1) come back only while more than five
				// moles are left.
				if(moles[i][5] == -1 && molesLeft - 5 > 0) {
					resetMole(i, true, false, false);
				}
			}

			if(moles[i][4] == 6) {
				if (moles[i][2] == 1) {
                    int animationLength = sprites[12].frameSequences[moles[i][2]].length;
					// Type 6 slides in from 0 to the row in [1] as tick [3] advances. For example,
					// with [1]=120, tick 3 of a 6-frame sequence gives [10]=60.
					moles[i][10] = moles[i][1] * moles[i][3] / animationLength;
					if(runMoleAnimation(i, true)) {
						moles[i][2] = 3;
						moles[i][5] = Screen.random.nextInt() % ((difficulty + 1) * 5);
						moles[i][3] = 0;
						moles[i][6] = 1;
						moles[i][10] = moles[i][1];
						currentSubWave++;
					}
				} else if (moles[i][2] == 2) {
                    int animationLength = sprites[12].frameSequences[moles[i][2]].length;
					// The mirror of the rise: [10] shrinks back toward 0 as the tick nears the
					// sequence length.
					moles[i][10] = moles[i][1] * (animationLength -  moles[i][3]) / animationLength;
					if(runMoleAnimation(i, true)) {
						resetMole(i, true, true, false);
						currentSubWave--;

					}
				} else if (moles[i][2] == 3) {
					// The post-increment compares the old count. At difficulty 2 the mole waits
					// 180 updates, and the minigame freezes the count.
					if(!minigame && moles[i][5]++ >= 200 - (difficulty * 10)) {
						moles[i][2] = 4;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 1;
					}
					molesInactive++;


					//laugh
				} else if (moles[i][2] == 4) {
					runMoleAnimation(i, false);
					if(!minigame && moles[i][5]++ >= 120 - (difficulty * 5)) {
						Sound.playSfx(25, 0);
						moles[i][2] = 2;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 0;
					}
					molesInactive++;
				}

			} else if(moles[i][4] > 1) {

					   if (moles[i][2] == 0) {
					moles[i][2] = 1;
					moles[i][5] = 0;
					moles[i][3] = 0;

				} else if (moles[i][2] == 1) {
					if(runMoleAnimation(i, true)) {
						moles[i][2] = 3;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 1;
					}
				} else if (moles[i][2] == 3) {
					// At difficulty 0 the wait is 45 updates and at difficulty 3 it is 0. A higher
					// difficulty makes it negative, so the mole leaves on its first check.
					if(moles[i][5]++ > (3 - difficulty) * 15) {
						moles[i][2] = 2;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 0;
						removeParticle(i);
					}
				} else if (moles[i][2] == 2) {
					if(runMoleAnimation(i, true))
						resetMole(i, false, false, false);
				}
			} else if (moles[i][2] == 0) {
				if(moles[i][5] > -1) {
					if(showSequence) {
                        moles[i][2] = 1;
                        moles[i][5] = 0;
                        moles[i][3] = 0;
                    }
                    else if(moles[i][5] + ran > 50) {
                        moles[i][2] = 1;
                        moles[i][5] = 0;
                        moles[i][3] = 0;
                    }
					else
						moles[i][5] += 1;
				} else
					molesInactive++;
			} else if (moles[i][2] == 1) {
				if(runMoleAnimation(i, true)) {
					moles[i][2] = 3;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
					moles[i][3] = 0;
                    if(showSequence) {
                        // currentSequenceCount must stay below the length of the current
                        // SIMON_SEQUENCE row, or the lookup throws.
                        Sound.play(SIMON_SEQUENCE_NOTES[currentSequence][SIMON_SEQUENCE[currentSequence][currentSequenceCount]], 1024);
                        currentSequenceCount++;
                    }
                }
				if(moles[i][3] > sprites[4].frameSequences[moles[i][2]].length / 2)
					moles[i][6] = 1;
			} else if (moles[i][2] == 3) {
				if(!minigame && !levelCompleted) {
                    if (moles[i][5] > 25 && !showSequence) {
                        if (moles[i][5] + ran > 50) {
                            moles[i][2] = 4;
                            moles[i][5] = 0;
                            moles[i][3] = 0;
                        }
                    } else {
						if(!showSequence) {
							// In mode 2 the mole is held up by restarting its counter instead of
							// dropping.
							if(currentGameMode == 2) {
								moles[i][2] = 3;
								moles[i][5] = 0;
								moles[i][3] = 0;
							} else if(moles[i][5] + ran + (difficulty * 2) > 28) {
								moles[i][2] = 2;
								moles[i][5] = 0;
								moles[i][3] = 0;
							}
						} else {
							moles[i][2] = 2;
							moles[i][5] = 0;
							moles[i][3] = 0;
						}
                    }
				} else {
					// When play is halted, a raised mole goes to state 6. The increment below
					// still applies.
					moles[i][2] = 6;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
					moles[i][3] = 0;
				}
				moles[i][5] += 1;

				//laugh
			} else if (moles[i][2] == 4) {
				if(runMoleAnimation(i, true)) {
					moles[i][2] = 3;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
					moles[i][3] = 0;
				}
            } else if(moles[i][2] == 5) {
                if(moles[i][5]++ > 4) {
					if(currentGameMode == 2) {
						if(runMoleAnimation(i, true)) {
							moles[i][2] = 3;
							moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
							moles[i][3] = 0;
							// At difficulty 0 this adds 397.
							score += ((difficulty + 1) * 5 * 79 + 2);
						}
					} else {
						if (runMoleAnimation(i, true)) {
							// A hit only removes the mole once [7] reaches 2. Below that, the mole
							// returns to state 3 for the smaller award.
							if (moles[i][7] >= 2) {
								lastHitTime = System.currentTimeMillis();
								hitCount++;
								molesLeft--;

								if (hitCount > 4 && currentGameMode != 3) {
									clearScoreBoard();
									if (molesLeft > 2)
										scoreboardState = 2;

									// This combo bonus applies from the fifth hit on. For example,
									// hitCount 5 at difficulty 1 gives 5*2*5*79 = 3950.
									score += ((hitCount) * (difficulty + 1) * 5 * 79);
								}
								// At difficulty 0 the first hit gives 2 + 400 = 402.
								score += hitCount * 2 + ((difficulty + 1) * 5 * 79 + 5);

								removeParticle(i);
								resetMole(i, false, false, false);
							} else {
								moles[i][2] = 3;
								moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
								moles[i][3] = 0;
								score += ((difficulty + 1) * 5 * 79 + 5);
							}
						}
					}
                }
				//pop back down
			} else if (moles[i][2] == 2) {
				if(runMoleAnimation(i, true)) {
					moles[i][2] = 0;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
					moles[i][3] = 0;
					if(currentGameMode == 3) {
						// Math.abs(nextInt % 4) is 0..3 and only 3 exceeds 2, so the type keeps
						// its value 1 time in 4 and flips otherwise.
						if(moles[i][4] == 0)
							moles[i][4] = Math.abs(Screen.random.nextInt() % 4) > 2 ? 0 : 1;
						else if(moles[i][4] == 1)
							moles[i][4] = Math.abs(Screen.random.nextInt() % 4) > 2 ? 1 : 0;
					} else if(currentGameMode == 2 && showSequence) {
						moles[i][5] = -1;

					}
				}
				if(moles[i][3] > sprites[4].frameSequences[moles[i][2]].length / 2) {
					moles[i][6] = 0;
					removeParticle(i);
				}
			} else if(moles[i][2] == 6) {
				if(runMoleAnimation(i, true)) {
					if(!minigame && !levelCompleted) {
						moles[i][2] = 7;
						moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
						moles[i][3] = 0;
					}
				}

				//if the animation has run bring the mole back
			} else if(moles[i][2] == 7) {
				if(runMoleAnimation(i, true)) {
					if(turnBackLaugh) {
						moles[i][2] = 4;
						moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
						moles[i][3] = 0;
						Sound.playSfx(23, 1536);
						turnBackLaugh = false;
					} else {
						moles[i][2] = 3;
						moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
						moles[i][3] = 0;
					}
				}
			}

		}
		if(molesInactive == 5) {
			if(currentGameMode == 0) {
				// The sound plays only on the frame where levelCompleted first turns true, because
				// this check repeats every update.
				if(!levelCompleted)
					Sound.playSfx(655372, 1536);
			    levelCompleted = true;
            } else if(currentGameMode == 1) {
				if(currentSubWave == 5) {
					if(!levelCompleted)
						Sound.playSfx(655372, 1536);
				    levelCompleted = true;
					currentSubWave = 0;
					time += MAX_MOLES_IN_WAVE;
				} else {
					// The wave refills and every mole restarts until currentSubWave reaches 5.
					molesLeft = MAX_MOLES_IN_WAVE;
					activateCorkPickup = true;
					for (int i = 0; i < 5; i++)
						resetMole(i, true, false, false);
				}
			} else if(currentGameMode == 3) {
				int tmp = 0;
				for(int i = 0; i < pickedMasterMoles.length; i++) {
					// pickedMasterMoles must not be longer than masterMoles. All five must match;
					// otherwise the level still ends, but with masterTryAgain set.
					if(pickedMasterMoles[i] == masterMoles[i])
						tmp += 1;
				}
				if(tmp == 5) {
					if(!levelCompleted)
						Sound.playSfx(655372, 1536);
					levelCompleted = true;
				} else {
					if(!levelCompleted)
						Sound.playSfx(655372, 1536);
					levelCompleted = true;
					masterTryAgain = true;
				}
            }
		} else {
			if(currentGameMode == 2) {
				// Mode 2 ends once the player has repeated currentSequenceMax steps, even while
				// moles are active.
				if(currentPlayerSequenceCount >= currentSequenceMax)
					levelCompleted = true;
			}
		}
		updateParticle();
	}

	/**
	 * This clears state, tick, type, counter and flag. Position [0], [1], [7] and [10] are kept.
	 */
	private static void resetMoleEmpty(int index) {
		moles[index][2] = 0;
		moles[index][3] = 0;
		moles[index][4] = 0;
		moles[index][5] = 0;
		moles[index][6] = 0;
	}

}
