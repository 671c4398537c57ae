package draderel.dell;

public class Game extends Entity {
	
	private static int						MAX_MOLES_IN_WAVE;
	private static int						molesLeft;	

	public static int						currentGameMode;
	static SpriteResource[]					sprites							= null;

	//TODO: Choose another name that is not confusing
	private static int[]					scoreBoard						= null;
	private static byte[]			 		scoreBoardState					= null;
	private static boolean					forceRepaintScoreBoard			= false;
	
	private static int 						holdFirstFrame					= 0;
	
	private static int						firstUpdateIndex				= 0;
	private static int						lastUpdateIndex					= 0;
	private static int						clearScoreBoardStartpoint		= 0;
	
	public static final int					PLAYINGFIELD_XPOS;
	public static final int					PLAYINGFIELD_YPOS;

	private static int[][]					moles;
	private static int						holeWidth						= 0;
	private static int						holeHeight						= 0;

	public static void resetAnimationCounter(byte[][][] animation) {
		if (animation != null) {
			animation[0][1][2] = 0;
			holdFirstFrame = 0;
		}
	}

	/**
	 * Advances the animation by one frame on the scoreboard.
	 * 
	 * @param animation
	 * @param holdLastFrame
	 * @param revers
	 * @return true when the animation has stopped
	 */
	private boolean playScoreBoardAnimation(byte[][][] animation, boolean holdLastFrame, boolean revers, boolean holdFirstAnimation) {
		boolean stopAnimation = false;
		int x = 0;
		int y = 0; 

		if (animation != null) {						
			if (!revers) {
				if (animation[0][1][2] < animation[0][1][3]) {
					// Adding pixels never clears any, so the current frame's rectangle is wiped
					// first. Otherwise pixels of a larger earlier frame would stay lit.
					if (animation[0][1][2] > 0) {
						x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;									
						removePixelsFromScoreBoard(x, y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
					}
					if (animation[0][1][2] < animation[0][1][3]) {
						x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][2]][0], x,y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
					} else {
						x = (127 - (animation[animation[0][1][3] - 1][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][3] - 1][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][3] - 1][0], x,y, animation[animation[0][1][3] - 1][1][0] & 0xFF, animation[animation[0][1][3] - 1][1][1] & 0xFF);
					}					
					// The hold counter is static and shared by every animation. With
					// holdFirstAnimation, frame 0 is drawn on five calls (hold 0..3 increments,
					// then the advance) before the counter moves.
					if(holdFirstFrame <= 3 && holdFirstAnimation) {
						holdFirstFrame++;
					} else {
						animation[0][1][2]++;
					}
					
				} else {
					// Once finished, holding keeps redrawing the last frame and reports stopped on
					// every call.
					if (holdLastFrame) {
						x = (127 - (animation[animation[0][1][3] - 1][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][3] - 1][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][3] - 1][0], x,y, animation[animation[0][1][3] - 1][1][0] & 0xFF, animation[animation[0][1][3] - 1][1][1] & 0xFF);						
						stopAnimation = true;
					} else {
						// un paint
						if (animation[0][1][2] > 0) {
							x = (127 - (animation[animation[0][1][3] - 1][1][0] & 0xFF)) >> 1;
							y = (80 - (animation[animation[0][1][3] - 1][1][1] & 0xFF)) >> 1;
							removePixelsFromScoreBoard(x, y, animation[animation[0][1][3] - 1][1][0] & 0xFF, animation[animation[0][1][3] - 1][1][1] & 0xFF);
						}
						// Rewinds to frame 0 and draws it, so the next forward run starts from a
						// painted first frame.
						resetAnimationCounter(animation);												
						if (animation[0][1][2] < animation[0][1][3]) {
							x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
							y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
							addPixelsToScoreBoard(animation[animation[0][1][2]][0],x,y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
						}

						stopAnimation = true;
					}
				}
			} else {
				// revers
				if (animation[0][1][2] > 0) {
					// The last frame is not erased when reversing out of it.
					if (animation[0][1][2] < animation[0][1][3] - 1) {
						x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
						removePixelsFromScoreBoard(x, y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
					}
					animation[0][1][2]--;
					if (animation[0][1][2] >= 0) {
						x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][2]][0], x, y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
					} else {
						x = (127 - (animation[0][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[0][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[0][0], x, y, animation[0][1][0] & 0xFF, animation[0][1][1] & 0xFF);
					}
				} else {
					// last un paint
					if (holdLastFrame) {
						x = (127 - (animation[0][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[0][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[0][0], x, y, animation[0][1][0] & 0xFF, animation[0][1][1] & 0xFF);
						stopAnimation = true;
					} else {
						if (animation[0][1][2] >= 0) {
							x = (127 - (animation[0][1][0] & 0xFF)) >> 1;
							y = (80 - (animation[0][1][1] & 0xFF)) >> 1;
							removePixelsFromScoreBoard(x, y, animation[0][1][0] & 0xFF, animation[0][1][1] & 0xFF);
						}
						stopAnimation = true;
					}
				}
			}
		} else {
			stopAnimation = true;
		}
		return stopAnimation;
	}
	
	private static void updateScoreBoardPixels() {
		
	}
	
	/**
	 * Scans downward from the cached index, so the range only narrows. If no state above 1 is
	 * found, it falls back to 0.
	 */
	private static int findNewLastIndex() {
		for (int i = lastUpdateIndex; i >= 0; i--) {
			if (scoreBoardState[i] > 1)	{
				lastUpdateIndex = i;
				return i;
			}
		}
		lastUpdateIndex = 0;
		return 0;
	}

	/**
	 * Scans upward from the cached index. If nothing is found, it falls back to the last index.
	 */
	private static int findNewFirstIndex() {
		for (int i = firstUpdateIndex; i < scoreBoardState.length; i++) {
			if (scoreBoardState[i] > 1) {
				firstUpdateIndex = i;
				return i;
			}
		}
		firstUpdateIndex = scoreBoardState.length - 1;
		return scoreBoardState.length - 1;
	}
	
	/**
	 * Bit p of byte i is pixel i*8+p, row-major over width. With width 10, i=1 and p=3, the pixel
	 * is 11, which is column 1, row 1, at (y+1)*127 + x + 1. Columns outside 1..126 are dropped.
	 */
	public static void addPixelsToScoreBoard(byte[] pixel, int x, int y, int width, int height) {			
		int updatePos = 0;
		int tmpHeight = y * 127;			
		
		for (int i = 0; i < pixel.length; i++) {
			if (pixel[i] != 0) {				
				for (int p = 0; p < 8; p++) {
					if ((pixel[i] & (1 << p)) != 0)	{					
						int indeks = i * 8 + p;						
						if (indeks % width + x > 0 && indeks % width + x < 127) {
							updatePos = indeks % width + x+ indeks / width * 127+ tmpHeight;
							// Index 0 is never written. Negative rows fall out of range and are
							// skipped.
							if (updatePos > 0 && updatePos < scoreBoard.length) {
								scoreBoard[updatePos] = 0xFFEB85;
							}
						}
					}
				}
			}
		}
		forceRepaintScoreBoard = true;
	}

	/**
	 * Clears the whole width*height rectangle. Only the flat index is bounds-checked.
	 */
	private static void removePixelsFromScoreBoard(int x, int y, int width, int height) {
		int updatePos = 0;
		int length = width * height;
		int tmpWidth = y * 127;

		for (int i = 0; i < length; i++) {
			updatePos = i % width + x + i / width * 127 + tmpWidth;
			if (updatePos > 0 && updatePos < scoreBoard.length) {
				scoreBoard[updatePos] = 0;
			}
		}
		forceRepaintScoreBoard = true;
	}

	private static void forcePixelsOnScoreBoard(int x, int y, int width, int height) {
		int updatePos = 0;
		int length = width * height;
		int tmpWidth = y * 127;
		
		for (int i = 0; i < length; i++) {
			updatePos = i % width + x + i / width * 127 + tmpWidth;
			if (updatePos > 0 && updatePos < scoreBoard.length) {
				scoreBoard[updatePos] = 0xFFEB85;
			}
		}		
		forceRepaintScoreBoard = true;
	}
	
	private void invertScoreBoard() {
		firstUpdateIndex = 0;
		lastUpdateIndex = scoreBoardState.length - 1;
		// The loop is bounded by scoreBoardState, so scoreBoard must be at least that long.
		for (int i = 0; i < scoreBoardState.length; i++) {
			int pixel = scoreBoard[i];
			if (scoreBoard[i] != 0) {
				scoreBoard[i] = 0;
			} else {
				scoreBoard[i] = 0xFFEB85;
			}			
		}
	}
	
	/**
	 * Variable used for special effects in the wipe.
	 */
	private int wipeCount = 0;
	
	/**
	 * Direction is a bit set: 1 up, 2 down, 4 right, 8 left. The first finishing branch returns
	 * true and resets wipeCount.
	 */
	private boolean scoreboardWipe(int direction, boolean animateWipeOff, int widthScreen, int lastOffset) {
		
		//		Bottom to Top
		if ((direction & 1) == 1) {
			if (wipeCount > 3 && animateWipeOff) {
				// Wiping off removes the band trailing 3 rows behind the bar.
				removePixelsFromScoreBoard(0, 80 - (wipeCount - 3), 127, widthScreen + 8);
			}			
			if (widthScreen > 3) {
				forcePixelsOnScoreBoard(0, 80 - (wipeCount + 6 + widthScreen), 127, 5);
			}
			forcePixelsOnScoreBoard(0, 80 - (wipeCount + 7), 127, 7);
			
			// 84 covers the 80 rows plus the bar height. Horizontal wipes use 131 for the 127
			// columns.
			if (wipeCount > 83) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		
//		Top to bottom
		if ((direction & 2) == 2) {
			if (wipeCount > 3 && animateWipeOff) {
				removePixelsFromScoreBoard(0, (wipeCount - 3), 127, widthScreen);
			}
			if (widthScreen > 3) {
				forcePixelsOnScoreBoard(0, wipeCount - 6, 127, 7);
			}
			forcePixelsOnScoreBoard(0, wipeCount, 127, 7);			

			if (wipeCount > 83) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		
//		Left to Right
		if ((direction & 4) == 4) {
			
			if (wipeCount > 3 && animateWipeOff) {
				removePixelsFromScoreBoard((wipeCount - 3), 0, widthScreen, 80);				
			}
			forcePixelsOnScoreBoard(wipeCount + 3, 0, 3, 80);			
			if (wipeCount > 130) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		

//		Right to Left
		if ((direction & 8) == 8) {
			
			if (wipeCount > 3 && animateWipeOff) {
				removePixelsFromScoreBoard((127 - wipeCount - 3), 0, widthScreen, 80);				
			}
			forcePixelsOnScoreBoard((127 - wipeCount + 3), 0, 3, 80);			
			if (wipeCount > 130) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		// With widthScreen 4 and lastOffset 2 the step is 8, so a vertical wipe returns true on
		// the 12th call (count 88).
		wipeCount += widthScreen * lastOffset;
		return false;
	}
	
	private void clearScoreBoard() {
		
		// The start toggles each call, so cell 0 is cleared only on every second call.
		if (clearScoreBoardStartpoint == 0) {
			clearScoreBoardStartpoint = 1;
		} else {
			clearScoreBoardStartpoint = 0;
		}	
		for (int i = clearScoreBoardStartpoint; i < scoreBoard.length; i++) {
			if (scoreBoard[i] != 0) {
				scoreBoard[i] = 0;
			}
		}
		forceRepaintScoreBoard = true;
	}
	
	private static byte[][] extractImageData(SpriteResource sprite, int imageIndex, boolean imageDestructable, int numberOfFrames, boolean makeItBigger) {
		// Sprite images are offset by one from imageIndex.
		short[] dim = sprite.getImageBoundingRect(imageIndex + 1);
		// Returns {bitmask, header}, where the header is {width, height, counter 0, frame count}.
		// Destructable images get six slots, and only the first two are filled here.
		byte[][] imgData = new byte[2][];
		
		if (imageDestructable == true) {
			imgData = new byte[6][];
		}
		
		if (makeItBigger) {
			int data[] = sprite.getPixels(imageIndex+1, dim[0], dim[1], dim[2], dim[3], null, 0, dim[2]);
			imgData[0] = fromIntArrToBitMaskBigger(data, dim[2], dim[3]);
			imgData[1] = new byte[4];
			// Dimensions are stored as bytes. Readers mask with 0xFF, so values up to 255 read
			// back.
			imgData[1][0] = (byte) (dim[2] * 1);
			imgData[1][1] = (byte) (dim[3] * 1);
			imgData[1][2] = 0;
		} else {
			int data[] = sprite.getPixels(imageIndex + 1, dim[0], dim[1], dim[2], dim[3], null, 0, dim[2]);
			imgData[0] = fromIntArrToBitMask(data);
			imgData[1] = new byte[4];
			imgData[1][0] = (byte) dim[2];
			imgData[1][1] = (byte) dim[3];
			imgData[1][2] = 0;
		}
		
		// A frame count of -1 means the sprite's own frame count is used.
		if(numberOfFrames != -1) {
			imgData[1][3] = (byte)numberOfFrames; 
		} else {
			imgData[1][3] = (byte) sprite.frameCount;
		}				
		return imgData;
	}
	
	/**
	 * Renders the scoreboard in its current state
	 */
	private static void paintScoreBoard(Graphics g) {
		// The 127x80 buffer is scaled by 1.83 to about 232x146.
		g.drawRGB(scoreBoard, 0, 127, Screen.SCOREBOARD_XPOS, Screen.SCOREBOARD_YPOS, 127, 80, false, 1.83f, 1.83f);	
		drawScoreboardStrings();
	}
	
	@Override
	int getPixelWidth() {
		return Screen.width;
	}
	
	@Override
	int getPixelHeight() {
		return Screen.height;
	}
	
	private static void initMoles() {
		holeWidth = sprites[4].getImageBoundingRect(1)[2];
		holeHeight = sprites[4].getImageBoundingRect(1)[3];										
		int tmpXPos = 0;
		int tmpXWidth = 0;

		// Mode 0 allows 8 moles per wave and mode 1 allows 5. Other modes keep the previous limit.
		if(currentGameMode == 0) {
			MAX_MOLES_IN_WAVE = 8;
			molesLeft = MAX_MOLES_IN_WAVE;
		} else if(currentGameMode == 1) {
			MAX_MOLES_IN_WAVE = 5;
			molesLeft = MAX_MOLES_IN_WAVE;
		}
		
		for (int i = 0; i < moles.length; i++) {
			// Moles 0 and 1 form the back row, split across 260 pixels, with mole 0 on the right.
			// With holeWidth 60, the slot is 100 wide and the inset is 20.
			if (2 > i) {
				tmpXWidth = (260 - holeWidth) / 2;
				tmpXPos = (tmpXWidth- holeWidth) >> 1;
				moles[i][0] = (PLAYINGFIELD_XPOS + (holeWidth / 2) + (1 - i) * tmpXWidth + tmpXPos) + Screen.MACHINE_XPOS;
				moles[i][1] = ((82 - holeHeight) >> 1) + PLAYINGFIELD_YPOS + Screen.MACHINE_YPOS;
			} else {
				// The remaining moles use 86-wide slots placed right to left, and are
				// bottom-aligned against 0xA5.
				tmpXWidth = 86;
				tmpXPos = (tmpXWidth - holeWidth) >> 1;
				moles[i][0] = (PLAYINGFIELD_XPOS + (2 - (i - 2)) * tmpXWidth + tmpXPos) + Screen.MACHINE_XPOS;
				moles[i][1] = (0xA5) - ((82 - holeHeight) >> 1) - holeHeight + PLAYINGFIELD_YPOS + Screen.MACHINE_YPOS;
			}
			// Mode 2 positions holes without resetting moles.
			if(currentGameMode != 2) {
				resetMole(i, true, false, false);
			}
		}
	}
}
