package draderel.dell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Game extends Entity {

	public class ScoreBoardString {
		public int x, y;
		public boolean center;
		public int spaceavailable;
		public Text text;

		public ScoreBoardString(int x, int y, boolean rhs, int space, Text tmp) {
			this.x = x;
			this.y = y;
			this.center = rhs;
			this.spaceavailable = space;
			this.text = tmp;
		}
	}

	private static byte[][][] minigameCarGameGood;
	private static byte[][][] minigameHitHardAnimationBad;
	private static byte[][][] minigameHitHardAnimationGood;

	private static int currentFrame = 0;

	private static int currentPauseItem = 0;
	private static int currentSubPauseItem = 0;
	private static boolean gamePaused = false;

	public static int difficulty = 0;
	public static int time = 200;
	public static int score = 0;

	public static boolean minigame = false;
	public static boolean isMainGameRunning = false;

	private static int minigameTime = 0;
	private static int currentMiniGame = 0;

	private static int carCurrentDist = 0;
	private static int carMaxDist = 141 + 240;

	private static boolean mayDropCork = false;

	public static int currentGameMode;

	private static int corkMalletHitIndex;

	private static int[][] particle;

	static SpriteResource[] sprites;

	private static int[][] froggerMoleState;
	private static int currentFroggerPos;
	private static int currentFroggerState;

	private static Text[] enterNameButtonsText;

	private static boolean showMinigameHelp = false;

	private static boolean scoreboardAnimationDone;
	private static int scoreboardAnimationCounter;

	private static int scoreboardState;
	private static int scoreboardStateBeforePause;

	private static int[][] moles;

	private static int currentMallet;
	private static int currentMalletTime;
	private static long currentMalletTimeMilli;

	static Vector scoreBoardTextDraws;
	static int helpHeight;
	private static int helpGotoHeight;
	private static int helpMoving;
	private static int minigameHelpCount;

	static final String[] DEFAULT_NAMES;

	static final int[] DEFAULT_SCORES;

	static boolean highscoreIsDirty = false;
	static int [][] highscoreValues;
	static Text[][] highscoreNames;
	static Text highscoreName;
    
    private static int carSize;
    
private void resetMiniGame() {
        minigame = false;
        currentMiniGame = 0;
        scoreboardState = getNormalScoreboard();
        isMainGameRunning = true;
        scoreboardAnimationCounter = 0;
        scoreboardAnimationDone = false;
        showMinigameHelp = true;
        
        resetAnimationCounter(minigameHitHardAnimationGood);
        resetAnimationCounter(minigameHitHardAnimationBad);
        resetAnimationCounter(minigameCarGameGood);
        resetCarGame();
        resetFrogger();
}

    /**
     * Pickup codes: 2 and 3 add time and score, 3 also allows a cork drop, 5 and 4 switch to
     * mallet 1 or 2 for 15 from now, 0 clears the cork mallet hit.
     */
    private void addBonus(int pickup) {
        
        if (pickup == 2) {
            time += 5 - difficulty;
            // Example: minigameTime 10 at difficulty 1 adds 30 * 2 * 79 = 4740.
            score += (minigameTime + 20) * (difficulty + 1) * 79;
            scoreboardState = 13;
        } else if (pickup == 3) {
            time += 4 - difficulty;
            score += (minigameTime + 20) * (difficulty + 1) * 79;
            mayDropCork = true;
            resetMole(corkMalletHitIndex, false, false, false);
        } else if (pickup == 5) {
            currentMallet = 1;
            currentMalletTime = 15;
            currentMalletTimeMilli = System.currentTimeMillis();
        } else if (pickup == 4) {
            currentMallet = 2;
            currentMalletTime = 15;
            currentMalletTimeMilli = System.currentTimeMillis();
        } else if (pickup == 0) {
            corkMalletHitIndex = -1;
        }
    }
    
    private void addObstecleToCarGame() {
    }

	/**
	 * Ends two car lengths short of carMaxDist (381): with carSize 20, at 341.
	 */
	private boolean carGameDone() {
		return (carCurrentDist >= carMaxDist - carSize * 2);
	}
	
	private void resetCarGame() {
		initCarMiniGame();
		carCurrentDist = 0;
	}

	private void resetFrogger() {
		currentFroggerPos = 0;
		currentFroggerState = 1;
		for (int i = 0; i < froggerMoleState.length; i++) {
			froggerMoleState[i][0] = 0;
		}
	}

	private void paintEffect(Graphics g, int index, boolean paintBack) {
		if (moles[index][8] != 0) {
			// The sequence row is moles[index][8] & 4, so it is either 0 or 4.
			int frame = sprites[11].frameSequences[moles[index][8] & 4][moles[index][9]];
			if (paintBack == false) {
				if ((moles[index][8] & 1) != 0) {
					sprites[11].paint(g, moles[index][0] + 26, moles[index][1] + 23, 1, 0);
				}
			} else {
				if ((moles[index][8] & 4) != 0) {
					sprites[11].paint(g, moles[index][0] - ((sprites[11].box[2] - sprites[4].box[2]) >> 1) + 5, moles[index][1]
							+ ((sprites[11].box[3] - sprites[4].box[3]) >> 4) + 23, frame, 0);
				}
				if (moles[index][8] != 0) {
					if (moles[index][8] != 0) {
						// The frame counter advances only in the back pass, so it moves once per
						// painted frame; the effect clears itself after the last frame of its
						// sequence.
						if (++moles[index][9] >= sprites[11].frameSequences[moles[index][8] & 4].length) {
							moles[index][9] = 0;
							moles[index][8] = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Particle fields: [0] type, 0 when free; [1], [2] position shifted left 8 for sub-pixel
	 * precision; [3], [4] velocity or orbit side; [5] sprite frame; [6] angle or remaining life;
	 * [7] owning mole index.
	 */
	private void addParticle(int index, int type) {
		int lastP = -1;
		int angle = 1;
		int xCenter;
		int yCenter;
		int xspeed;
		int yspeed;
		int xLength, yLength;
		int p = 0;
		if ((type & 3) == 3) {			
			xCenter = (moles[index][0] + (sprites[4].getFrameWidth(1) >> 1) + (sprites[4].getFrameWidth(1) >> 2)) << 8;
			yCenter = (moles[index][1] + sprites[4].getFrameHeight(1)) << 8;
			xLength = (sprites[4].getFrameWidth(1) >> 1) + 0;
			yLength = (sprites[4].getFrameHeight(1) >> 2) + 0;
			for (p = 0; p < 6; p++) {
				// lastP ends the scan once one free slot is filled for this p. With a full pool
				// fewer particles are spawned and none is replaced.
				for (int i = 0; i < particle.length && lastP != p; i++) {
					if (particle[i][0] == 0 && lastP != p) {
						particle[i][0] = type;
						particle[i][7] = index;
						particle[i][1] = (xLength * cos(particle[i][6])) - (xLength * sin(particle[i][6])) + xCenter << 8;
						particle[i][2] = ((sin(particle[i][6]) * yLength) + (cos(particle[i][6]) * yLength)) + yCenter << 8;
						particle[i][3] = ((angle % 360) > 180) ? 1 : -1;
						particle[i][4] = 0;
						particle[i][5] = (particle[i][3] > 0) ? 8 : 7;
						particle[i][6] = angle;
						angle += 60;
						lastP = p;
					}
				}
			}

		}
		// Tested as a bit mask, so type 3 also runs this block and adds five burst particles that
		// keep type 3.
		if ((type & 2) == 2) {
			xCenter = (moles[index][0] + (sprites[4].getFrameWidth(1) >> 1) + (sprites[4].getFrameWidth(1) >> 2)) << 8;
			yCenter = (moles[index][1] + sprites[4].getFrameHeight(1) + sprites[4].getFrameHeight(1) / 2) << 8;
			xspeed = 597;
			yspeed = 341;
			for (p = 0; p < 5; p++) {
				// nextInt() % 10 lies in -9..9, so successive particles are 51 to 69 degrees
				// apart.
				angle += (60 + ((Screen.random.nextInt() % 10)));
				for (int i = 0; i < particle.length && lastP != p; i++) {
					if (particle[i][0] == 0 && lastP != p) {
						int speedOffset = Math.abs(Screen.random.nextInt() % 1023);
						particle[i][0] = type;
						particle[i][7] = index;
						particle[i][1] = xCenter;
						particle[i][2] = yCenter;
						particle[i][3] = (((xspeed + speedOffset) * cos(angle)) - ((xspeed + speedOffset) * sin(angle))) >> 7;
						particle[i][4] = (((yspeed + speedOffset) * sin(angle)) + ((yspeed + speedOffset) * cos(angle))) >> 7;

						particle[i][5] = Math.abs(Screen.random.nextInt() % (sprites[14].frameCount / 2));

						lastP = p;
					}
				}
			}
		}
		if ((type & 4) == 4) {
			xCenter = (moles[index][0] + (sprites[4].getFrameWidth(1) >> 1) + (sprites[4].getFrameWidth(1) >> 2)) << 8;
			yCenter = (moles[index][1] + sprites[4].getFrameHeight(1) + sprites[4].getFrameHeight(1) / 2) << 8;
			xspeed = 1365;
			yspeed = 1109;
			for (p = 0; p < 6; p++) {
				angle += (60 + ((Screen.random.nextInt() % 10)));
				for (int i = 0; i < particle.length && lastP != p; i++) {
					if (particle[i][0] == 0 && lastP != p) {
						int speedOffset = Math.abs(Screen.random.nextInt() % 1535);
						particle[i][0] = type;
						particle[i][7] = index;
						particle[i][1] = xCenter;
						particle[i][2] = yCenter;
						particle[i][3] = (((xspeed + speedOffset) * cos(angle)) - ((xspeed + speedOffset) * sin(angle))) >> 7;
						particle[i][4] = (((yspeed + speedOffset) * sin(angle)) + ((yspeed + speedOffset) * cos(angle))) >> 7;
						particle[i][5] = Math.abs(Screen.random.nextInt() % (sprites[15].frameCount / 2)) + 1;
						particle[i][6] = Math.abs(Screen.random.nextInt() % (sprites[14].frameCount));
						Debug.println("current frame:"+particle[i][6]);
						lastP = p;
					}
				}
			}
		}
	}

	private void updateParticle() {
		for (int i = 0; i < particle.length; i++) {
			if (particle[i][0] != 0) {
				if (particle[i][0] == 3) {
					int xCenter = (moles[particle[i][7]][0] + (sprites[4].getFrameWidth(1) >> 1) + (sprites[4].getFrameWidth(1) >> 2)) << 8;
					int yCenter = (moles[particle[i][7]][1] + sprites[4].getFrameHeight(1)) << 8;
					int xLength = sprites[4].getFrameWidth(1) / 2 + 0;
					int yLength = sprites[4].getFrameHeight(1) / 5 + 0;
					particle[i][1] = (xLength * cos(particle[i][6])) - (xLength * sin(particle[i][6])) + xCenter;
					particle[i][2] = yCenter - ((sin(particle[i][6]) * yLength) + (cos(particle[i][6]) * yLength)) + (((yLength >> 1) * sin(particle[i][6] * 3)) + ((yLength >> 1) * cos(particle[i][6] * 2)));
					particle[i][3] = ((particle[i][6] % 360) > 180) ? 1 : -1;
					particle[i][4] = 0;
					particle[i][5] = (particle[i][3] > 0) ? 8 : 7;
					particle[i][6] += 5;
					particle[i][5] = (particle[i][3] > 0) ? 8 : 7;
				} else if (particle[i][0] == 2) {
					particle[i][1] += particle[i][3];
					particle[i][2] += particle[i][4];
					// Velocity decays to 13/20 each update: 200, 130, 84, 54.
					particle[i][3] = (particle[i][3] * 13) / 20;
					particle[i][4] = (particle[i][4] * 13) / 20;
					// Even slots advance their frame every update and odd slots only on even
					// frames.
					if ((currentFrame % 2) == 0 || (i % 2) == 0) {
						if (++particle[i][5] > sprites[14].frameCount - 1) {
							particle[i][0] = 0;
							particle[i][1] = 0;
							particle[i][2] = 0;
							particle[i][3] = 0;
							particle[i][4] = 0;
							particle[i][5] = 0;
						}
					}
				} else if (particle[i][0] == 4) {
					particle[i][1] += particle[i][3];
					particle[i][2] += particle[i][4];
					particle[i][3] = (particle[i][3] * 13) / 20;
					particle[i][4] = (particle[i][4] * 13) / 20;
					if ((currentFrame % 2) == 0 || (i % 2) == 0) {
						Debug.println("current frame:"+particle[i][6]);
						// Type 4 lives for the count stored in [6]; one step before expiry its
						// frame jumps by 3.
						if (--particle[i][6] <= 0) {
							particle[i][0] = 0;
							particle[i][1] = 0;
							particle[i][2] = 0;
							particle[i][3] = 0;
							particle[i][4] = 0;
							particle[i][5] = 0;
						} else if (particle[i][6] == 1) {
							particle[i][5] += 3;
						}
					}
				}
			}
		}

	}

	private void removeParticle(int index) {
		for (int i = 0; i < particle.length; i++) {
			if (particle[i][7] == index && particle[i][0] == 3) {
				particle[i][0] = 0;
			}
		}
	}

	/**
	 * Burst particles are drawn per mole so they layer with that mole; positions are shifted right
	 * 8 back to pixels.
	 */
	private void paintParticle(Graphics g, int moleIndex) {
		for (int i = 0; i < particle.length; i++) {
			if (particle[i][0] == 2 && particle[i][7] == moleIndex) {
				sprites[14].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
			} else if (particle[i][0] == 4 && particle[i][7] == moleIndex) {
				sprites[15].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
			}
		}
	}

	private void paintParticle(Graphics g, boolean paintBack) {
		if (paintBack) {
			for (int i = 0; i < particle.length; i++) {
				if (particle[i][0] == 3) {
					sprites[11].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
				}
			}
		} else {
			for (int i = 0; i < particle.length; i++) {
				// The front pass redraws only orbit particles showing frame 8, those past 180
				// degrees of the orbit, so they appear in front of the mole.
				if (particle[i][0] == 3 && particle[i][5] == 8) {
					sprites[11].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
				}
			}

		}
	}

	/**
	 * Mode 0 maps to state 5, 1 to 17, 2 to 18, any other to 19.
	 */
	private int getNormalScoreboard() {
		return (currentGameMode == 0) ? 5 : (currentGameMode == 2) ? 18 : (currentGameMode == 1) ? 17 : 19;
	}

	/**
	 * Converts remaining time to score a chunk per call. Above 15 it takes 10 units at a time:
	 * time 20 at difficulty 0 adds (20 + 2) * 40 + 79 = 959 and leaves 10. At 15 or below it takes
	 * one unit per call.
	 */
	private void getTimeBonus() {
		if (time > 15) {
			if (time > 10) {
				score += ((time + ((difficulty + 1) * 2)) * 40) + 79;
				time -= 10;
			}
		} else {
			score += ((time-- + ((difficulty + 1) * 2)) * 4) + 79;
			// Once time is used up, moves to scoreboard state 0 and drops time below zero.
			if (time <= 0) {
                scoreboardState = 0;

                clearScoreBoard();
                time--;
			}
		}
	}

	/**
	 * Restores the scoreboard state saved when the game was paused.
	 */
	private void resetPause() {
		currentPauseItem = 0;
		currentSubPauseItem = 0;
		gamePaused = false;
		scoreboardState = scoreboardStateBeforePause;
		Screen.setSoftkeyLabel(0, -1);
		Screen.setSoftkeyLabel(1, -21);
	}

	public static void drawScoreboardStrings() {
		for (int i = 0; i < scoreBoardTextDraws.size(); i++) {
			ScoreBoardString scBoardString = ((ScoreBoardString) scoreBoardTextDraws.elementAt(i));
			scBoardString.text.drawScoreboardText(scBoardString.x, scBoardString.y, scBoardString.center, scBoardString.spaceavailable);
		}
		// The queue is emptied only on even frames, so a string queued on an odd frame is drawn
		// again on the next one.
		if ((currentFrame % 2) == 0) {
			scoreBoardTextDraws.removeAllElements();
		}
	}

	private void drawMiniGameHelp(int text) {
		Text tmp = Text.getTextObject(text);
		tmp.initScoreboardDimensions(62);
		Text.initScoreboardStringDimensions(text, 62);
		// -1 means the target height has not been measured for this text yet.
		if (helpGotoHeight == -1) {			
			helpGotoHeight = ((Text.getScoreboardFontHeight() / 2 ) * tmp.lineCount) + 4;
		}
		// Centers the panel in an 80 pixel tall area: helpHeight 20 gives ypos 31.
		int ypos = (80 - helpHeight + 3) >> 1;
		removePixelsFromScoreBoard(0, ypos - 4, 127, helpHeight + 3);
		if (helpHeight > 0) {			
			forcePixelsOnScoreBoard(0, ypos - 6, 127, 2);
			forcePixelsOnScoreBoard(0, ypos - 2 + helpHeight, 127, 2);
		}
		// Text is queued only once the panel is fully open.
		if (helpGotoHeight == helpHeight && helpMoving == 1) {
			scoreBoardTextDraws.add(new ScoreBoardString(2, ypos, true, 123, tmp));
		}
	}

	private void updateMiniGameHelp(int minigameType) {
		if (helpHeight != helpGotoHeight) {
			if (helpMoving == 1) {
				// Eases toward the target by a quarter of the gap each update, at least one pixel:
				// from 0 to 40 it grows by 10, 7, 5, 4.
				int diff = (helpGotoHeight - helpHeight) >> 2;
				helpHeight += diff;
				if (diff == 0) {
					++helpHeight;
				}
			} else if (helpMoving == 2) {
				int diff = (0 - helpHeight) >> 2;
				helpHeight += diff;
				if (diff == 0) {
					--helpHeight;
				}
			}
		} else {
			if (helpMoving == 1) {
				// Keys are ignored for the first seven updates after the panel is fully open.
				if (minigameHelpCount++ > 6) {
					if ((Screen.getKeysClicked() & 0x2000000) != 0 || (Screen.getKeysClicked() & 0x100) != 0 || (Screen.getKeysClicked() & ~6) != 0) {
						helpMoving = 2;
						helpGotoHeight = 0;
						minigameHelpCount = 0;
					}
				}
			} else if (helpMoving == 2) {
				// Fully closed: resetting the sentinel makes the next help text get measured
				// again.
				helpGotoHeight = -1;
				helpMoving = 1;
				showMinigameHelp = false;
			} else {
				helpGotoHeight = -1;
				helpMoving = 1;
				showMinigameHelp = false;
			}
		}
	}

    
	/**
	 * Inserts the current score into the descending table of the current mode when it beats the
	 * last entry, and saves at once. Returns false, changing nothing, when it only ties or falls
	 * below the last entry.
	 */
	static boolean handleHighScore() throws IOException {
		int i = highscoreValues[Game.currentGameMode].length - 1;
		int gameScore = Game.score;
		Game.highscoreName = Game.enterNameButtonsText[0];
		boolean z;
		if (gameScore > Game.highscoreValues[Game.currentGameMode][i])
		{
			Text highScorePushedOut = Game.highscoreNames[Game.currentGameMode][i];
			int next = i - 1;
			// Shifts entries down one slot while the entry above is less than or equal to the new
			// score, so a tie ranks the new score above older equal ones. Example: scores 500,
			// 300, 100 and a new 300 end as 500, 300 (new), 300.
			for (; i > 0 && (Game.highscoreValues[Game.currentGameMode][next] <= gameScore); i--, next--)
			{
				Game.highscoreValues[Game.currentGameMode][i] = Game.highscoreValues[Game.currentGameMode][next];
				Game.highscoreNames[Game.currentGameMode][i] = Game.highscoreNames[Game.currentGameMode][next];
			}
			Game.highscoreValues[Game.currentGameMode][i] = gameScore;
			// Reuses the Text of the entry that drops off the table, allocating only when that
			// slot was null.
			Game.highscoreNames[Game.currentGameMode][i] = (highScorePushedOut == null ? new Text() : highScorePushedOut);
			Game.highscoreNames[Game.currentGameMode][i].empty();
			Game.highscoreNames[Game.currentGameMode][i].copy(Game.highscoreName, 0, false);
			Game.highscoreIsDirty = true;
			Game.saveHighScores();
			z = true;
		}
		else
		{
			z = false;
		}
		return z;
	}

	/**
	 * Four tables, one per game mode, stored in slots 3 to 6. A missing record fills defaults and
	 * sets the dirty flag; a later table that loads clears it again.
	 */
	static void resetHighScores(boolean load) {
		  for (int highscoreCount = 0; highscoreCount < 4; highscoreCount++)
		  {
		   try
		   {
			    byte[] data = load ? Storage.loadData((highscoreCount + 3)) : null;
			    ByteArrayInputStream bis = null;
			    int count = 0;
			    if (data != null)
			    {
			     bis = new ByteArrayInputStream(data);
			     count = Game.highscoreNames[highscoreCount].length;
			     Game.highscoreIsDirty = false;
			    }
			    else
			    {
			     Game.highscoreIsDirty = true;
			    }
			    for (int i = 0; i < Game.highscoreValues[highscoreCount].length; i++)
			    {
			     if (Game.highscoreNames[highscoreCount][i] == null)
			     {
			      Game.highscoreNames[highscoreCount][i] = new Text();
			     }
			     if (i < count)
			     {
			      Game.highscoreValues[highscoreCount][i] = Storage.readInteger(bis);
			      Game.highscoreNames[highscoreCount][i].read(bis);
			     }
			     else
			     {
			      Game.highscoreValues[highscoreCount][i] = DEFAULT_SCORES[i];
			      Game.highscoreNames[highscoreCount][i].convertString(Game.DEFAULT_NAMES[i]);
			     }
			    }
		    }
		   catch (IOException ex)
		   {
		    // A read error restarts from table 0 with defaults for every table, including any
		    // already loaded.
		    resetHighScores(false);
		   }
		  }
	 }

	 static void saveHighScores()
	 {
	 	Debug.println("Game.saveHighScores()");
	  // Writes nothing unless something changed; a failed slot is skipped and the flag is cleared
	  // anyway.
	  if (Game.highscoreIsDirty)
	  {
	   for (int highscoreCount = 0; highscoreCount < 4; highscoreCount++)
	   {
	    try
	    {
	     ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
	     for (int i = 0; i < Game.highscoreValues[highscoreCount].length; i++)
	     {
	      // A null name is skipped along with its score, so a record can hold fewer entries than
	      // the table.
	      if (Game.highscoreNames[highscoreCount][i] != null)
	      {
	       Storage.writeInteger(bos, Game.highscoreValues[highscoreCount][i]);
	       Game.highscoreNames[highscoreCount][i].write(bos);
	      }
	     }
	     byte[] data = bos.toByteArray();
	     Storage.saveData((highscoreCount + 3), data, 0, data.length);
	    }
	    catch (IOException ex)
	    {
	    }
	   }
	   Game.highscoreIsDirty = false;
	  }
	 } 
}
