/*
 * Holds constant debug switches, all set to false, plus print helpers that write to standard
 * output only when DEBUG is true, so with these values both helpers do nothing.
 */
package draderel.dell;

final class Debug
{
	final static boolean DEBUG         =false;
	final static boolean LOADING       =false;
	final static boolean PROGRESS      =false;
	final static boolean SOUND         =false;
	final static boolean DIALOG        =false;
	final static boolean TEXT          =false;
    final static boolean DIRECTLY_TO_GAME = false;
    final static boolean QUICK_START      = false;
    final static boolean FAKE_SAVE        = false;
	final static int FAKE_SAVE_DIFFICULTY = 0;
    final static boolean HIGHSCORE        = false;

	static final void println(String str)
	{
		if(DEBUG)
			System.out.println(str);
	}
	
	static final void print(String str)
	{
		if(DEBUG)
			System.out.print(str);
	}
}
