/*
 * Holds one touch button: its rectangle as x, y, width, height, an action code handed back to
 * callers, and a type from the three BUTTON_TYPE constants.
 */
package draderel.dell;

public class TouchButtons {
	private int[] rect = new int[4];
	private byte type = 0;
	public static final byte BUTTON_TYPE_GAME = 1;
	public static final byte BUTTON_TYPE_LEFT_SOFT = 2;
	public static final byte BUTTON_TYPE_RIGHT_SOFT = 3;
	private int action;

	public TouchButtons(int x, int y, int w, int h, int action, byte type) {
		rect[0] = x;
		rect[1] = y;
		rect[2] = w;
		rect[3] = h;
		Debug.println("creating button: , " + rect[0] + ", " + rect[1] + ", "
				+ rect[2] + ", " + rect[3]);
		this.action = action;
		this.type = type;
	}

	public int getTouchButtonsAction() {
		return action;
	}

	/**
	 * Returns the internal array itself, so edits by callers change the button.
	 */
	public int[] getTouchButtonRect() {
		return rect;
	}

	public byte getTouchButtonType() {
		return type;
	}
}
