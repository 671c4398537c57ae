/*
 * Stores, measures and draws display strings. All strings of the loaded language sit back to back
 * in one shared char table. Each string id packs a format, flag bits and a table index. A Text
 * instance either views one slice of that table or owns an editable char buffer. loadResources
 * builds the fonts and chooses a default language from the /txt table of contents, and loadText
 * fills loadedText and stringOffsets; both must have run before any id is measured or drawn.
 * Measuring either caches one width per id or moves the string into a pooled Text object, whose
 * line breaks are packed into lines. Drawing paints a shadow pass and then a colour pass, and a
 * separate scoreboard path uses the large font and scaled widths.
 */
package draderel.dell;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import draderel.dell.of.VersionInfo;

final class Text {

	static final boolean ENABLE_SHADOWS = true;
	
	
	/**
	 * Break kinds found by the scan in wrap and wrapScoreboardFont. WRAP_HYPHEN and WRAP_WRAPCHAR
	 * only mark a candidate break, while WRAP_NEWLINE ends a line.
	 */
	private static final int WRAP_WRAPCHAR = 0;
	private static final int WRAP_NEWLINE = 1;
	private static final int WRAP_HYPHEN = 2;
	private static final int WRAP_VARIABLE = 3;
	/**
	 * Equals the -1 that typeFound starts at, so a scan that reaches end without finding a break
	 * reads as WRAP_END.
	 */
	private static final int WRAP_END = -1;
	
	static final int QUOTE_INDEX     = 0x17;
	static final int EXCLAMATION_INDEX = 0x19;
	static final int COLON_INDEX = 0x18;
	
	private static final int NORMAL = 0x00;
	/**
	 * Flag bit in a string id. initStringDimensions and initScoreboardStringDimensions send ids
	 * carrying it into a pooled Text object instead of caching a single width.
	 */
	private static final int OBJECT = 0x10000;
	
	/**
	 * Split a string id: bits 24-30 pick the format index into fonts, lineHeight and the colours,
	 * bits 16-23 hold flags such as OBJECT, and the low 16 bits index stringOffsets. For example,
	 * 0x01000005 is format 1, no flags, index 5.
	 */
	static final int FORMAT_MASK	 = 0x7F000000;
	static final int FLAG_MASK		= 0x00FF0000;
	static final int INDEX_MASK	  = 0x0000FFFF;
	
	private static final int TITLE		= 0x01000000;

	
	static final int HEIGHT_ADJUST = 0;
	static final int Y_OFFSET	= 0;
	
	/**
	 * Pixel height per format, filled by loadResources from the font heights.
	 */
	static int lineHeight[] = null;
	static SpriteResource spriteFonts[] = null;
	
	static final int HEIGHT_ADJUST_SCOREBOARD = -6;
	
	
	private static final int WRAP_SIZE_INCREMENT = 1;
	
	static final int TEXT_NORMAL = 0;
	static final int TEXT_TITLE			= 1;
	static final int TEXT_ENHANCED		= 0;
	static final int TEXT_SCORE 		= 1;
	
	private static final int SPRITE_FONT_NORMAL_ID = 0;
	private static final int SPRITE_FONT_TITLE_ID	   = 1;

	static final int TEXT_FORMAT_COUNT = 2;

	static final int HYPHEN_CHAR				= '_';
	static final int HYPHEN_INDEX				= 0xFE;
	static final int MAX_CHARMAP_SIZE			= 0xFD;
	static final int VARIABLE_CHAR				= '%';
	static final int VARIABLE_INDEX				= 0xFD;
	static final int DASH_INDEX				  = 0x11;
	static final int POUND_INDEX				  = 0x12;
	static final int DOT_INDEX					= 0x13;
	static final int STAR_INDEX				   = 0x14;
	static final int QUESTION_INDEX			   = 0x15;
	static final int SLASH_INDEX				  = 0x16;
	
	static final int NEWLINE_CHAR				= '\n';
	static final int NEWLINE_INDEX				= 0xFF;
	
	/**
	 * Starting size of textObjects; getTextObjectIndex grows it by one slot whenever no slot is
	 * free.
	 */
	static final int INITIAL_OBJECT_COUNT		= 23;
	
	static final boolean MIXED_CASE = true;

	static final boolean LONG_WORD_EXCEPTION = false;

	/**
	 * Negative ids never reach the string table: getObjectArray maps them to null, drawText and
	 * getPixelWidth ignore them, and getLength returns 0.
	 */
	static final int NA_STR_BUTTON_ACCEPT = -24;
	static final int NA_STR_BUTTON_BACK = -23;
	static final int NA_STR_BUTTON_CANCEL = -22;
	static final int NA_STR_BUTTON_PAUSE = -21;
	static final int NA_STR_DOWN = -10;
	static final int NA_STR_KEY_OPTION = -102;
	static final int NA_STR_LANGUAGE_OPTION = -101;
	static final int NA_STR_LEFT = -13;
	static final int NA_STR_NULL = -1;
	static final int NA_STR_NUMBER_OPTION = -100;
	static final int NA_STR_RIGHT = -12;
	static final int NA_STR_SHORTCUT = -2;
	static final int NA_STR_UP = -11;

	/**
	 * Positive ids follow the mask layout above, so an id with the OBJECT bit set is always
	 * measured and drawn through a pooled Text object.
	 */
	static final int STR_ABOUT = 16777223;
	static final int STR_ABOUT_TXT = 65561;
	static final int STR_CONTINUE = 16777233;
	static final int STR_CORK_INGAME_HELP = 16777258;
	static final int STR_CORK_WHACAMOLE = 16777254;
	static final int STR_EASY = 16777242;
	static final int STR_ENABLE_SOUND = 16777236;
	static final int STR_ENTER_NAME = 16777245;
	static final int STR_EXIT = 16777219;
	static final int STR_EXIT_SURE = 16777235;
	static final int STR_HARD = 16777244;
	static final int STR_HELP = 16777221;
	static final int STR_HELP_CORKMODE = 16842818;
	static final int STR_HELP_CORKMODE_TITLE = 16842817;
	static final int STR_HELP_GAME_MODES = 16842812;
	static final int STR_HELP_GAME_MODES_TITLE = 16842811;
	static final int STR_HELP_MASTERMIND_MODE = 16842814;
	static final int STR_HELP_MASTERMIND_MODE_TITLE = 16842813;
	static final int STR_HELP_MOLES = 16842802;
	static final int STR_HELP_MOLES_TITLE = 16842801;
	static final int STR_HELP_NORMAL_MODE = 16842810;
	static final int STR_HELP_NORMAL_MODE_TITLE = 16842809;
	static final int STR_HELP_POWER_POWERMALLET = 16842808;
	static final int STR_HELP_POWER_POWERMALLET_TITLE = 16842807;
	static final int STR_HELP_POWER_TIME = 16842806;
	static final int STR_HELP_POWER_TIME_TITLE = 16842805;
	static final int STR_HELP_POWEUPS = 16842804;
	static final int STR_HELP_POWEUPS_TITLE = 16842803;
	static final int STR_HELP_WHAC_A_TUNE = 16842816;
	static final int STR_HELP_WHAC_A_TUNE_TITLE = 16842815;
	static final int STR_HIGHSCORE = 16777222;
	static final int STR_HOW_TO_PLAY_GAME_TITLE = 16842800;
	static final int STR_INPUT_DELETE = 65567;
	static final int STR_INPUT_LETTERS = 16777246;
	static final int STR_INPUT_OK = 16777249;
	static final int STR_INPUT_SPACE = 65568;
	static final int STR_LANGUAGE = 16777228;
	static final int STR_MAIN_MENU = 16777232;
	static final int STR_MASTERMIND_WHACAMOLE = 16777256;
	static final int STR_MASTER_MIND_INGAME_HELP = 16777259;
	static final int STR_MINIGAME_HELP_FROGGER = 45;
	static final int STR_MINIGAME_HELP_HIT_HARD = 47;
	static final int STR_MINIGAME_HELP_RELOAD = 46;
	static final int STR_NO = 16777238;
	static final int STR_NORMAL = 16777243;
	static final int STR_NORMAL_INGAME_HELP = 16777257;
	static final int STR_NORMAL_WHACAMOLE = 16777253;
	static final int STR_OFF = 16777231;
	static final int STR_ON = 16777230;
	static final int STR_OPTIONS = 16777224;
	static final int STR_PLAY = 16777220;
	static final int STR_PLEASEWAIT = 16777218;
	static final int STR_RESET_APP = 16777229;
	static final int STR_RESET_APP_SURE = 65554;
	static final int STR_SHORT_CORK_HELP = 16777250;
	static final int STR_SHORT_MASTER_HELP = 16777251;
	static final int STR_SHORT_SIMON_HELP = 16777252;
	static final int STR_SIMON_SAYS_INGAME_HELP = 16777260;
	static final int STR_SIMON_SAYS_WHACAMOLE = 16777255;
	static final int STR_SOUND = 16777225;
	static final int STR_SUSPENDED = 16777217;
	static final int STR_THIS_LANGUAGE = 16777216;
	static final int STR_TITLE = 16777239;
	static final int STR_VERSION = 16777240;
	static final int STR_VIBRATION = 16777227;
	static final int STR_VOLUME = 16777226;
	static final int STR_YES = 16777237;

	static String charMaps[] = null;

	static byte charWidths[][] = null;

	/**
	 * Indexed by format: 0 is small plain, 1 is medium bold and 2 is large plain, all monospace.
	 * The scoreboard path always uses entry 2.
	 */
	private static Font fonts[] = null;
	private static int textColors[] = null;
	private static int textShadows[] = null;

	/**
	 * Counts the leading language entries of the /txt table of contents. loadResources adds to it
	 * without resetting it, so the count is right only when it starts from zero.
	 */
	static int languageCount = 0;
	/**
	 * One Text per language entry, each holding only the first string of that language, measured
	 * unwrapped at format 0.
	 */
	static Text localeStrings[] = null;
	
	/**
	 * Stays -1 while no table is loaded or while loadText runs; otherwise holds the index of the
	 * language last loaded.
	 */
	static int localeLoaded = -1;
	/**
	 * A char[] holding every string back to back; string i is the range from stringOffsets[i] up
	 * to stringOffsets[i+1].
	 */
	public static Object loadedText = null;
	private static int loadedTextSize = 0;

	/**
	 * Has one more entry than there are strings, so the end of string i is always
	 * stringOffsets[i+1].
	 */
	public static short stringOffsets[] = null;
	/**
	 * Per index: 0 means not measured yet, a positive value is the cached pixel width, and a
	 * negative value w points to textObjects slot -(w+1). For example, -3 points to slot 2.
	 */
	private static short stringWidths[] = null;
	/**
	 * Holds the format from the last initStringDimensions call for each index. Drawing uses this
	 * value, not the format bits of the id passed to drawText.
	 */
	private static byte stringFormats[] = null;
	
	private static Text textObjects[] = null;
	
	private static short scoreboardStringWidth[] = null;

	/**
	 * Every read, convert and copy call sets this to the buffer index just past the chars it
	 * wrote, so calls can be chained. Being static, it reflects the last call on any Text. A
	 * zero-length read or copy leaves it unchanged.
	 */
	static int appendPos = 0;
	
	static final boolean USE_CUSTOM_FONT = false;
	
	static final boolean USE_TITLE_FONT  = true;

	/**
	 * Either the shared loadedText, after reference, or a char[] owned by this object. Chars past
	 * end may be stale or spaces.
	 */
	private Object text = null;

	/**
	 * Absolute indices into text bounding this string; end is exclusive.
	 */
	private short offset = 0;
	private short end = 0;
	private byte format = 0;

	/**
	 * 0 means not measured yet, and the getters then wrap lazily. At 1, lines may stay unset, and
	 * drawing uses offset..end directly.
	 */
	short lineCount = 0;
	private short width = 0;
	/**
	 * One int per line: the end index in the high 16 bits and the pixel width in the low 16 bits.
	 */
	private int lines[] = null;

	Object variables[] = null;

	Text() {
	}
	
	Text(int string) {
		reference(string);
	}

	/**
	 * Builds an owned buffer holding the decimal digits of number, padded with zeros to minDigits.
	 */
	Text(int number,int minDigits) {
		convertNumber(number,minDigits,0,false);
	}

	Text(InputStream is) throws IOException {
		read(is);
	}

	Text(String string) {
		convertString(string,0,false);
	}

	/**
	 * Points this object at the string's slice of loadedText. The format is taken from
	 * stringFormats, so initStringDimensions decides it. The line layout is dropped, so the next
	 * measure wraps again.
	 */
	void reference(int string) {
		text = loadedText;
		int stringIndex = string&INDEX_MASK;
		offset = stringOffsets[stringIndex];
		end = stringOffsets[stringIndex+1];
		format = stringFormats[stringIndex];
		lineCount = 0;
		lines = null;
		variables = null;
	}
	
	/**
	 * getTextObjectIndex hands out a free slot without filling it, so the slot must be filled here
	 * before the next lookup, or a second string could be given the same slot.
	 */
	static Text getTextObject(int string) {
		int objectIndex = getTextObjectIndex(string);
		if (textObjects[objectIndex] == null) {
			textObjects[objectIndex] = new Text(string);
		}
		return textObjects[objectIndex];
	}
	static boolean isObject(int string) {
		return stringWidths[string&INDEX_MASK] < 0;
	}

	/**
	 * The top bit is masked off, so the result ranges from 0 to 127.
	 */
	static int getStringFormat(int string) {
		return (string&FORMAT_MASK)>>>24;
	}

	/**
	 * Reuses the slot already encoded in stringWidths, else takes the first empty slot, else
	 * appends one slot; it then stores -(slot+1). Example: with slots 0 and 1 in use, an
	 * unmeasured string gets slot 2 and stringWidths becomes -3.
	 */
	static int getTextObjectIndex(int string) {
		int stringIndex = string&INDEX_MASK;
		int objectIndex = -1;
		if (stringWidths[stringIndex] >= 0) {
			for (int i = 0; i < textObjects.length; i++) {
				if (textObjects[i] == null) {
					objectIndex = i;
					break;
				}
			}
		} else {
			objectIndex = -(stringWidths[stringIndex]+1);
		}
		if (objectIndex == -1) {
			objectIndex = textObjects.length;
			Text newArray[] = new Text[objectIndex+1];
			System.arraycopy(textObjects,0,newArray,0,objectIndex);
			textObjects = newArray;
		}
		stringWidths[stringIndex] = (short)-(objectIndex+1);
		return objectIndex;
	}

	
	/**
	 * Drops every pooled object and every cached width and format, so all ids are measured again
	 * against the new language. localeLoaded stays -1 until the read finishes, so isTextLoaded
	 * reports false if the read throws.
	 */
	static void loadText(int language, int advanceProgress) throws IOException {
		localeLoaded = -1;

		if (textObjects == null) {
			textObjects = new Text[INITIAL_OBJECT_COUNT];
		}
		int i;
		for (i = 0; i < textObjects.length; i++) {
			textObjects[i] = null;
		}
		
		
		if (stringWidths != null) {
			for (i = 0; i < stringWidths.length; i++) {
				stringWidths[i] = 0;
				stringFormats[i] = 0;
			}
		}
		
		System.gc();
		InputStream is = Storage.getPackageFileStream("/txt",language,true);
		loadStaticText(is, advanceProgress);
		is.close();

		localeLoaded = language;
		
	}

	static int getLoadedText() {
		return localeLoaded;
	}

	static boolean isTextLoaded() {
		return localeLoaded >= 0;
	}
	
	/**
	 * Reads two bytes, low byte first: 0x41 then 0x00 gives 'A'.
	 */
	static char readChar(InputStream is) throws IOException {
		return (char)(is.read() | (is.read()<<8));
	}
	/**
	 * Reads five UTF-16 chars, which is ten bytes.
	 */
	static String readLanguageCode(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer(5);
		for (int i = 0; i < 5; i++) {
			sb.append(readChar(is));
		}
		return sb.toString();
	}

	/**
	 * Wraps an object again, unwrapped, only when its format differs from the one requested, and
	 * the object keeps that new format afterwards. Null entries, such as those getObjectArray
	 * creates for negative ids, are skipped.
	 */
	static int getMaxWidth(Text[] textObjects, int format) {
		int maxWidth = 0;
		for (int i = 0; i < textObjects.length; i++) {
			Text textObj = textObjects[i];
			if (textObj != null) {
				if (format!=textObj.getFormat()) {
					textObj.initDimensions(format,0);
				}
				int textWidth = textObj.getPixelWidth();
				if (textWidth > maxWidth) {
					maxWidth = textWidth;
				}
			}
		}
		return maxWidth;
	}
	
	static Text[] getObjectArray(int[] strings) {
		Text[] textObjects = new Text[strings.length];
		int stringId;
		for (int i = 0; i < textObjects.length; i++) {
			stringId = strings[i];
			if (stringId>=0) {
				textObjects[i] = new Text(strings[i]);
			} else {
				textObjects[i] = null;
			}
		}
		return textObjects;
	}
	
	/**
	 * Reads one language entry: code, string count, text size in chars, then an offset table of
	 * which only the first two entries are kept. Only the chars of the first string are read; the
	 * remaining offsets and text are skipped at two bytes per unit, hence the shifts. Example: 40
	 * offsets and 500 chars with a 7-char first string skip 76 and then 986 bytes. Measuring the
	 * kept string needs the fonts to exist.
	 */
	private static void readLocale(InputStream is, int index, String[] locales, Text[] languageStrings) throws IOException {
		locales[index] = readLanguageCode(is).toLowerCase();

		int stringCount = Storage.readUnsignedShort(is);
		int textsize = Storage.readUnsignedShort(is);

		int start = Storage.readUnsignedShort(is);
		int end = Storage.readUnsignedShort(is);
		Storage.skip(is,(stringCount-2)<<1);

		languageStrings[index] = new Text();
		char t[] = new char[end-start];
		for (int i = 0; i < t.length; i++) {
			t[i] = readChar(is);
		}
		Storage.skip(is,(textsize-t.length)<<1);
		languageStrings[index].text = t;
		languageStrings[index].end = (short) t.length;
		languageStrings[index].initDimensions(0,0);
	}
		
	/**
	 * Consumes the stream header (code, count and size), then builds loadedText from the rows of
	 * VersionInfo.getCharArray(). Widths are reset to unmeasured and formats to 0.
	 */
	private static void loadStaticText(InputStream is, int advanceProgress) throws IOException {
		readLanguageCode(is);
		int oldTextSize = loadedTextSize;
		int stringCount = Storage.readUnsignedShort(is);
		loadedTextSize = Storage.readUnsignedShort(is);
		if (loadedText != null && oldTextSize < loadedTextSize) {
			loadedText = null;
		}
		System.gc();
		
		// These tables are sized from the first load only and are reused by later loads.
		if (stringOffsets == null) {
			stringOffsets = new short[stringCount+1];
			stringWidths = new short[stringCount];
			stringFormats = new byte[stringCount];
			scoreboardStringWidth = new short[stringCount];
		}

		int i;
		for (i = 0; i < stringCount; i++) {
			stringFormats[i] = TEXT_NORMAL;
			stringWidths[i] = 0;
		}
		
		if (loadedText == null) {
			loadedText = new char[loadedTextSize];
		}
		
		char txtData[][] = VersionInfo.getCharArray();
		loadedTextSize = VersionInfo.textLength;
		loadedText = new char[VersionInfo.textLength];
		
		
		// Each row is copied right after the previous one, and the running sum becomes the next
		// offset. Example: rows of 4, 0 and 6 chars give offsets 0, 4, 4 and 10.
		stringOffsets[0] = 0;
		for (i = 0; i < stringCount; i++) {
			stringOffsets[i+1] = (short)(stringOffsets[i] + txtData[i].length);
			System.arraycopy(txtData[i], 0,
					loadedText, stringOffsets[i],
					stringOffsets[i+1]-stringOffsets[i]);
			String txt = new String((char[]) loadedText,
					stringOffsets[i],
					stringOffsets[i+1]-stringOffsets[i]);
			Log.i("Text", "text[i]: " + txt);
		}
	}

	/**
	 * Returns null when this object has no buffer.
	 */
	String _debugToString() {
		return _debugToString(text,offset,end-offset,format);
	}
	/**
	 * Returns a negative id as the number itself.
	 */
	static String _debugToString(int string) {
		if (string < 0) {
			return String.valueOf(string);
		} else {
			int i = string&INDEX_MASK;
			return _debugToString(loadedText,stringOffsets[i],stringOffsets[i+1]-stringOffsets[i],stringFormats[i]);
		}
	}
	private static String _debugToString(Object s, int offset, int length, int format) {
		if (s == null) {
			return null;
		} else {
			return new String((char[])s,offset,length);
		}
	}
	
	/**
	 * Refreshes lineHeight[format] from that format's font.
	 */
	static void initFormat(int format, Storage fontStorage, int id) throws IOException {
			lineHeight[format] = getFontHeight(format);
	}

	/**
	 * Creates the fonts and line heights, resolves a preferred locale code, then scans the /txt
	 * table of contents. With more than one language it reads each entry through readLocale, picks
	 * a default and preselects it when no choice is stored; with exactly one language the option
	 * is fixed at 0. Must run before any string is measured, since every width comes from fonts.
	 */
	static void loadResources(int advanceProgress) throws IOException {
		fonts = new Font[] { 
				Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL),
				Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM),
				Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_LARGE) };
		textColors = new int[3];
		textShadows = new int[3];
		lineHeight = new int[] { getFontHeight(0), getFontHeight(1), getFontHeight(2) };
		String forceLocale = Screen.theActivity.getAppProperty("Force-Locale");

		// A value of "menu" leaves no preferred code, so no default is matched. A missing value or
		// one starting with "auto" prefers the device locale. Failing that, an "auto" value falls
		// back to its text after the fifth char, e.g. "auto-de" gives "de". Any other value is
		// used as written.
		if (forceLocale != null && forceLocale.equals("menu")) {
			forceLocale = null;
		} else if (forceLocale == null || forceLocale.startsWith("auto")) {
			String autoLocale = System.getProperty("microedition.locale");
			if (autoLocale != null) {
				forceLocale = autoLocale.toLowerCase();
			}  else if (forceLocale != null) {
				if (forceLocale.length() >= 7) {
					forceLocale = forceLocale.substring(5);
				} else {
					forceLocale = null;
				}
			}
		}

		InputStream is = Screen.theActivity.getResourceAsStream("/txt");
		byte toc[] = Storage.readPackageToc(is);
		int tocOffset = 0;
		// Count the leading text entries of the table of contents (6 bytes per entry, type at byte 3)
		while (tocOffset < toc.length && toc[tocOffset+3]==9) {
			tocOffset+=6;
			languageCount++;
		}

		
		/* Multi-lingual text update! */
		if (languageCount > 1) {
			String locales[] = new String[languageCount];
			localeStrings = new Text[languageCount];
			int defaultLocale = -1;
			int defaultRunnerUp = -1;
			int entryOffset = 0;
			for (int file = 0; file < languageCount; file++) {
				// Each entry is six bytes, with the size in its first three.
				int size = Storage.parseUnsignedTriplet(toc,entryOffset+0);
				if (toc[entryOffset+3]==9) {
					readLocale(is,file,locales,localeStrings);

					// A locale code that starts with the preferred code becomes the default, the
					// last one if several match. Otherwise the first code sharing the first two
					// chars becomes the fallback. Example: preferring "pt-br", entries "pt-pt" and
					// "pt-br" pick "pt-br", while "pt-pt" alone becomes the fallback. A two-char
					// preferred code gets no fallback.
					if (forceLocale != null) {
						if (locales[file].startsWith(forceLocale)) {
							defaultLocale = file;
						} else if (
								defaultLocale < 0
							 && defaultRunnerUp < 0
							 && forceLocale.length() > 2
							 && locales[file].indexOf(forceLocale.substring(0,2)) == 0) {
							defaultRunnerUp = file;
						}
					}
					
				} else {
					Storage.skip(is,size);
				}

				// Asks for an equal share of the remaining progress budget per remaining file and
				// subtracts what Screen.advanceProgress returns, so the last file takes the
				// remainder. For example, a budget of 90 over 3 files asks for 30 first.
				advanceProgress -= Screen.advanceProgress((advanceProgress)/(languageCount-file));
				
				entryOffset+=6;
			}

			// With no match at all, the stored default is -1.
			if (defaultLocale < 0) {
				defaultLocale = defaultRunnerUp;
			}

			Storage.optionDefaults[3] = defaultLocale;
			// A stored selection of 0 or more is kept.
			if (Storage.optionSelections[3] < 0) {
				Storage.optionSelections[3] = defaultLocale;
			}
		}
		is.close();

		
		// A single language forces the option to 0 whatever was stored; with no language entries
		// it is left alone.
		if (languageCount == 1) {
			Storage.optionDefaults[3] = 0;
			Storage.optionSelections[3] = 0;
		}
	}
	
	/**
	 * A plain string whose measured width is 0 still reads as not initialized and is measured
	 * again on each call.
	 */
	static boolean isInitialized(int string) {
		return stringWidths[string&INDEX_MASK] != 0;
	}

	static void initStringDimensions(int string, int wrapWidth) {
		int format = (string&FORMAT_MASK)>>>24;
		initStringDimensions(string,format,wrapWidth);
	}
  /**
   * Negative ids are ignored. The format is recorded first so later draws use it. OBJECT ids, and
   * ids already moved into a Text object, are wrapped to wrapWidth there. Plain ids only cache
   * their single-line width, so wrapWidth has no effect on them.
   */
  static void initStringDimensions(int string, int format, int wrapWidth) {
	if (string>=0) {
		int stringIndex = string&INDEX_MASK;
		stringFormats[stringIndex] = (byte)format;

		if ((string&OBJECT) != NORMAL || isObject(string)) {
			
			Text t = getTextObject(string);
			t.initDimensions(format,wrapWidth);
			
		} else {

			/* Engine Optimization:
			 *
			 * If we look up the strings widths during initialization, then we
			 *	 don't need to do any string width look ups while the game engine
			 *	 "running".
			 */
		
			stringWidths[stringIndex] = (short)
			getSubStringWidth(
				loadedText,
				format,
				stringOffsets[stringIndex],
				stringOffsets[stringIndex+1],
				true,
				null);
		}
	}
  }

	/**
	 * Does not wrap again, so an existing line layout keeps its old widths until initDimensions
	 * runs.
	 */
	void setFormat(int format) {
		this.format = (byte)format;
	}
	int getFormat() {
		return format;
	}

	/**
	 * A wrapWidth of 0 or less breaks lines only at newlines.
	 */
	void initDimensions(int format, int wrapWidth) {
		this.format = (byte)format;
		wrap(wrapWidth);
	}

	void setVariables(Object v[]) {
		variables = v;
	}
	
	/**
	 * Recurses into nested Text variables and updates Entity ones; other entries are ignored.
	 */
	void update() {
		if (variables != null) {
			for (int i = 0; i < variables.length; i++) {
				if (variables[i] != null) {
					if (variables[i] instanceof Entity) {
						((Entity)variables[i]).update();
					} else if (variables[i] instanceof Text) {
						((Text)variables[i]).update();
					}
				}
			}
		}
	}
	
	/**
	 * srcOffset is relative to this string's start. Writes count as a short, then each char as a
	 * short, the layout that read expects. Throws when the range runs past end.
	 */
	void write(OutputStream os, int srcOffset, int count) throws IOException {
		srcOffset+=offset;
		if (srcOffset+count>end)
			throw new ArrayIndexOutOfBoundsException();
		Storage.writeShort(os,count);
		if (count != 0) {
			char t[] = (char[])text;
			int end = srcOffset + count;
			for (int i = srcOffset; i < end; i++) {
				Storage.writeShort(os,t[i]);
			}
		}

	}

	/**
	 * Replaces the content: empty moves end back to offset, then the chars land starting at buffer
	 * index 0.
	 */
	void read(InputStream is) throws IOException {
		empty();
		read(is,0,false);
	}
	
	/**
	 * dstOffset is a buffer index. With insert, the existing tail shifts right to open a gap.
	 * Without it, chars overwrite and end only grows: with end 5, dstOffset 3 and length 4, end
	 * becomes 7.
	 */
	void read(InputStream is,int dstOffset, boolean insert) throws IOException {
		int length = Storage.readUnsignedShort(is);
		if (length != 0) {
			appendPos = dstOffset + length;
			if (insert) {
				moveEndSegment(dstOffset,length,false);
			} else {
				text = ascertainTextSize(text,appendPos);
				if (appendPos>end)
					end = (short)appendPos;
			}
			char t[] = (char[]) text;
			for (int i = 0; i < length; i++) {
				t[dstOffset+i] = (char)Storage.readUnsignedShort(is);
			}
		}
	}
	
	static int getLength(int string) {
		if (string < 0) {
			return 0;
		} else {
			int i = string&INDEX_MASK;
			return stringOffsets[i+1]-stringOffsets[i];
		}
	}
	int getLength() {
		return end-offset;
	}

	/**
	 * Measures lazily at the id's own format bits with no wrap, then returns either the cached
	 * width or the pooled object's widest line.
	 */
	static int getPixelWidth(int string) {
		if (string>=0) {
			if (stringWidths[string&INDEX_MASK]==0) {
				initStringDimensions(string,0);
			}
			int stringIndex = string&INDEX_MASK;
			if (stringWidths[stringIndex] < 0) {
				int objectIndex = -(stringWidths[stringIndex]+1);
				return textObjects[objectIndex].getPixelWidth();
			} else {
				return stringWidths[stringIndex];
			}
		} else {
			return 0;
		}
	}
	/**
	 * An empty string stays at 0 lines, so it is measured again on every call.
	 */
	int getPixelWidth() {
		if (lineCount==0) {
			initDimensions(format,0);
		}
		return width;
	}
	/**
	 * A plain string always counts as one line of its recorded format; an object reports its own
	 * line count times its format's height.
	 */
	static int getPixelHeight(int string) {
		if (string>=0) {
			if (stringWidths[string&INDEX_MASK]==0) {
				initStringDimensions(string,0);
			}
			int stringIndex = string&INDEX_MASK;
			if (stringWidths[stringIndex] < 0) {
				int objectIndex = -(stringWidths[stringIndex]+1);
				return textObjects[objectIndex].getPixelHeight();
			} else {
				return lineHeight[stringFormats[stringIndex]];
			}
		} else {
			return 0;
		}
	}
	/**
	 * Example: 3 lines at a 14 px height give 42.
	 */
	int getPixelHeight() {
		if (lineCount==0) {
			initDimensions(format,0);
		}
		return lineCount * lineHeight[format];
	}

	static int getCharWidth(int c, int format) {
		return fonts[format].charWidth((char)c);
	}

	/**
	 * trimEnd drops trailing NUL chars only, so trailing spaces are counted in the width.
	 */
	static int getSubStringWidth(Object string, int format, int off, int end, boolean trimEnd, Object variables[]) {
		char t[] = (char[]) string;
		if (trimEnd)
			while (end > off && t[end-1]==0) end--;
		int w;
		if (off==end) {
			w = 0;
		} else {
			w = fonts[format].charsWidth(t,off,end-off);
		}
		return w;
	}

	static int getFontHeight(int format) {
			return fonts[format].getHeight() + HEIGHT_ADJUST;
	}

  /**
   * Returns array itself when it already holds minSize. Otherwise it returns a copy grown in whole
   * steps of incrementSize, one step more than the shortfall divided by the step. Example: length
   * 3, minSize 10 and increment 4 add (7/4+1)*4 = 8 slots, giving 11. With increment 1, as addLine
   * uses, a shortfall of 1 adds 2 slots.
   */
  static short[] ascertainArraySize(short array[], int minSize, int incrementSize)  {
	short newArray[] = null;
	if (minSize>0 && array==null) {
	  newArray = new short[incrementSize > minSize ? incrementSize : minSize];
	} else if (array.length < minSize) {
		int i = incrementSize*((minSize-array.length)/incrementSize+1);
		newArray = new short[array.length+i];
		System.arraycopy(array,0,newArray,0,array.length);
	} else {
	  newArray = array;
	}
	return newArray;
  }
  static int[] ascertainArraySize(int array[], int minSize, int incrementSize)  {
	int newArray[] = null;
	if (minSize>0 && array==null) {
	  newArray = new int[incrementSize > minSize ? incrementSize : minSize];
	} else if (array.length < minSize) {
		int i = incrementSize*((minSize-array.length)/incrementSize+1);
		newArray = new int[array.length+i];
		System.arraycopy(array,0,newArray,0,array.length);
	} else {
	  newArray = array;
	}
	return newArray;
  }
  
  
  /**
   * Never shrinks. When text is too small, it returns a new array with the old chars copied and
   * every new slot set to a space, so gaps read as blanks. A null text gives an array of exactly
   * size spaces.
   */
  static Object ascertainTextSize(Object text, int size) {
	char buf[] = null;
	int clearFrom = 0;
	if (text == null) {
	  buf = new char[size];
	} else {
	  int textLength = ((char[])text).length;
	  if (size > textLength) {
		buf = new char[size];
		clearFrom = textLength;
		System.arraycopy(text, 0, buf, 0, textLength);
	  }
	}
	
	if (buf != null) {
	  for (int i = clearFrom; i < buf.length; i++) {
		buf[i] = ' ';
	  }
	  return buf;
	}
	return text;
  }
  void ascertainTextSize(int size) {
	text = ascertainTextSize(text,size);
  }
  
  /**
   * A break falls only where one of these chars is followed by a char that is not one, so "a--b"
   * breaks before the b.
   */
  private static boolean isWrapChar(int ch) {
	return ch==' ' || ch=='-' || ch=='.' || ch=='*' || ch=='?' || ch=='/' || ch=='!' || ch==':';
  }
  
  /**
   * Scans from each candidate break to the next: a newline closes the line, '_' or a wrap char
   * marks a candidate, and reaching end gives WRAP_END. When a segment overflows, the line closes
   * at the last candidate, or a single word that is too wide is cut char by char. Example with 6
   * px chars and wrapWidth 20: "aa bb" gives lines ending at 3 (18 px, space included) and 5 (12
   * px), with width 18.
   */
  private void wrap(int wrapWidth) {
		lineCount = 0;
		width = 0;
		int previousWord = offset;
		int wrap = offset;
		int off = offset;
		while (off < end) {
			int typeFound = -1;
			int varId = -1;
			// The test looks at the char before wrap, so a newline or '_' that is the last char is
			// never seen as a break and stays in the final line. A newline mid-text ends its line
			// just after itself.
			while (++wrap < end) {
				char ch = ((char[])text)[wrap];
				char pr = ((char[])text)[wrap-1];
				if (pr==VARIABLE_CHAR) {
					varId = ch;
				} else if (pr==NEWLINE_CHAR) {
					typeFound = WRAP_NEWLINE;
					break;
				} else if (pr==HYPHEN_CHAR) {
					typeFound = WRAP_HYPHEN;
					break;
				} else if (isWrapChar(pr) && !isWrapChar(ch)) {
					typeFound = WRAP_WRAPCHAR;
					break;
				}
			}
			// Without a wrap width, only newline and end segments are measured; the rest count as
			// 0 and never overflow.
			int lineWidth = (wrapWidth > 0 || typeFound==WRAP_END||typeFound==WRAP_NEWLINE) ? getSubStringWidth(text,format,off,wrap,true,variables) : 0;
			if (wrapWidth > 0 && lineWidth > wrapWidth) {

				// The overflowing word starts the line, so no earlier break exists. Grow one char
				// at a time until the width reaches wrapWidth, then step back to the last length
				// below it, and one more char if a '%' marker was seen. A line that cannot hold
				// even one char throws.
				if (off == previousWord) {
					wrap = off;
					while (getSubStringWidth(text,format,off,++wrap,true,variables) < wrapWidth);
					--wrap;
					if (varId >= 0) {
						wrap--;
					}
					if (wrap == off) {
						throw new IllegalStateException("Wrap");
					}
					addLine(wrap,-1);
					previousWord = wrap;
				} else {
					addLine(previousWord,-1);
					wrap = previousWord;
				}
				off = wrap;
				
			} else {

				// A single-line text records only lineCount and width. internalDrawText relies on
				// lineCount 1 to draw offset..end instead of reading lines.
				if (typeFound == WRAP_END) {
					if (lineCount == 0) {
						lineCount = 1;
						width = (short)lineWidth;
					} else {
						addLine(wrap,lineWidth);
					}
					break;
							
				} else if (typeFound == WRAP_NEWLINE) {
					addLine(wrap,lineWidth);
					off = wrap;
				}

				// Remember this break as the fallback point in case the next segment overflows.
				previousWord = wrap;
			}

		}
  }
  
  /**
   * A lineWidth of -1 means: measure from the previous line end, or from offset for the first
   * line. Example: end 3 with width 18 packs to 0x00030012. width keeps the widest line.
   */
  private void addLine(int lineEnd, int lineWidth) {
	if (lineWidth < 0) {
		int lineStart = lineCount == 0 ? offset : lines[lineCount-1] >>> 16;
		lineWidth = getSubStringWidth(text,format,lineStart,lineEnd,true,variables);
	}
	lineCount++;
	lines = ascertainArraySize(lines,lineCount,1);
	lines[lineCount-1] = lineEnd<<16 | lineWidth&0xFFFF;
	if (lineWidth > width) {
	  width = (short)lineWidth;
	}
  }

	/**
	 * Measures lazily, then paints a shadow copy one pixel right and down in the format's shadow
	 * colour, and the text on top in its main colour, using the format's font.
	 */
	static void drawText(Graphics g, int string, int x, int y,
			boolean center, int spaceAvailable) {
		if (string>=0) {
			if (stringWidths[string&INDEX_MASK]==0) {
				initStringDimensions(string,0);
			}
			g.setFont(fonts[stringFormats[string&INDEX_MASK]]);
			g.setColor(textShadows[stringFormats[string&INDEX_MASK]]);
			internalDrawText(g,string,x+1,y+1,center,spaceAvailable);
			g.setColor(textColors[stringFormats[string&INDEX_MASK]]);
			internalDrawText(g,string,x,y,center,spaceAvailable);
		}
	}
  
	void drawText(Graphics g, int x, int y, boolean center, int spaceAvailable) {
		if (lineCount==0) {
			initDimensions(format,0);
		}
		g.setFont(fonts[format]);
		g.setColor(textShadows[format]);
		internalDrawText(g,x+1,y+1,center,spaceAvailable);
		g.setColor(textColors[format]);
		internalDrawText(g,x,y,center,spaceAvailable);
	}


	/**
	 * Unlike drawText, multi-line text is drawn 2 px lower per line, with lines spaced 6 px closer
	 * than the format's line height.
	 */
	void drawButtonText(Graphics g, int x, int y, boolean center, int spaceAvailable) {
		if (lineCount==0) {
			initDimensions(format,0);
		}
		g.setFont(fonts[format]);	
		g.setColor(textShadows[format]);
		internalDrawButtonText(g,x+1,y+1,center,spaceAvailable);
		g.setColor(textColors[format]);
		internalDrawButtonText(g,x,y,center,spaceAvailable);
	}

	/**
	 * A negative cached width means the string lives in a pooled object, which draws its own
	 * lines. Otherwise the single line is drawn only when its band overlaps Screen.clipTop to
	 * Screen.clipBottom.
	 */
	private static void internalDrawText(Graphics g, int string, int x, int y,
			boolean center, int spaceAvailable) {
		int stringIndex = string&INDEX_MASK;
		int width = stringWidths[stringIndex];
		if (width < 0) {
			int objectIndex = -(width+1);
			textObjects[objectIndex].internalDrawText(g,x,y,center,spaceAvailable);
		} else {
			int lh = lineHeight[stringFormats[stringIndex]];
			if (y < Screen.clipBottom && y+lh > Screen.clipTop) {
				int off = stringOffsets[stringIndex];
				int end = stringOffsets[stringIndex+1];
				drawSubString(g, loadedText, stringFormats[stringIndex], off, end, x, y, width, center, spaceAvailable, null);
			}
		}
	}
	/**
	 * Lines above the clip are skipped, but off still moves past them so later lines start at the
	 * right char. The loop stops once y passes clipBottom.
	 */
	private void internalDrawText(Graphics g, int x, int y,
			boolean center, int spaceAvailable) {
		if (lineCount == 1) {
			if (y < Screen.clipBottom && offset < end && y+lineHeight[format] > Screen.clipTop) {
				drawSubString(g, text, format, offset, end, x, y, width,center, spaceAvailable, variables);
			}
		} else {
				int line = 0;
				int off = offset;
				while (line < lineCount && y <= Screen.clipBottom) {
					int eol = lines[line] >>> 16;
					if (off < eol && y+lineHeight[format] > Screen.clipTop) {
						int width = lines[line] & 0xFFFF;
						drawSubString(g, text, format, off, eol, x, y, width, center, spaceAvailable, variables);
					}
					off = eol;
					y+=lineHeight[format];
					line++;
				}
		}
	}

	private void internalDrawButtonText(Graphics g, int x, int y,
			boolean center, int spaceAvailable) {
		if (lineCount == 1) {
			if (y < Screen.clipBottom && offset < end && y+lineHeight[format] > Screen.clipTop) {
				drawSubString(g, text, format, offset, end, x, y, width,center, spaceAvailable, variables);
			}
		} else {
				int line = 0;
				int off = offset;
				while (line < lineCount && y <= Screen.clipBottom) {
					int eol = lines[line] >>> 16;
					if (off < eol && y+lineHeight[format] > Screen.clipTop) {
						int width = lines[line] & 0xFFFF;
						drawSubString(g, text, format, off, eol, x, y+2, width, center, spaceAvailable, variables);
					}
					off = eol;
					y+=lineHeight[format]-6;
					line++;
				}
		}
	}

	
	/**
	 * Draws t[off..end) at x,y, either centred on x or left-aligned, with the font and colour the
	 * caller already set. Lines that wrap closes at a newline end with that newline char, which is
	 * why it is dropped here.
	 */
	private static void drawSubString(Graphics g, Object text, int format, int off, int end, int x, int y,
			int width, boolean center, int spaceAvailable, Object variables[]) {
		char t[] = (char[]) text;
		// Callers pass off < end, so t[end-1] is in range.
		int anchor = center ? Graphics.HCENTER|Graphics.TOP : Graphics.LEFT|Graphics.TOP;
		Debug.println("--------------------------> offset: " + off);
		Debug.println("--------------------------> end: " + end);
		// A trailing newline is not drawn
		if (t[end - 1] == '\n')
			g.drawChars(t, off, Math.max(end - off - 1, 0), x, y, anchor);
		else
			g.drawChars(t, off, end - off, x, y, anchor);
	}



	/**
	 * The format argument does not change the output; the char is drawn with whatever font is set.
	 */
	static void drawChar(Graphics g, int c, int format, int x, int y) {
		g.drawChar((char)c, x, y+Y_OFFSET, 0);
	}

	/**
	 * When width exceeds spaceWidth, returns an offset from -(width-spaceWidth) to 0 driven by
	 * Screen.marquee. Example with an overflow of 60: marquee 0 gives 0, marquee 10 gives -10, and
	 * marquee 80 gives -80, which is clamped to -60.
	 */
	static int getMarqueePosition(int width, int spaceWidth) {

		int scroll = width-spaceWidth;
		int scrollWithPause = scroll+40;
		int position = (Screen.marquee-scrollWithPause+20)%(scrollWithPause<<1)+scrollWithPause;
		if (position > 20) {
			position = 20 - position;
		}else if (position < -20) {
			position += 20;
		} else {
			position = 0;
		}
		if (position < -scroll) {
			position = -scroll;
		}
		return position;
	}

	
	static int getChar(char c, int format) {
		return c;
	}
	
	/**
	 * stringIndex is a bare table index, not a full id; format and flag bits must already be stripped.
	 */
	static int getCharAt(int stringIndex, int index) {
			return ((char[])loadedText)[index + stringOffsets[stringIndex]];
	}
	/**
	 * index is relative to this string's start.
	 */
	int getCharAt(int index) {
			return ((char[])text)[index + offset];
	}

	/**
	 * Writes c at buffer index dstOffset. With insert, the tail shifts right first; otherwise the
	 * char overwrites and end grows if needed.
	 */
	void convertChar(char c, int dstOffset, boolean insert) {
		int length = 1;
		appendPos = dstOffset + length;
		if (insert) {
			moveEndSegment(dstOffset,length,false);
		} else {
			text = ascertainTextSize(text,appendPos);
			if (appendPos>end)
				end = (short)appendPos;
		}
		((char[])text)[dstOffset] = c;
	}
	static Text createNumber(int number, int minDigits) {
		Text text = new Text();
		text.convertNumber(number,minDigits,0,false);
		return text;
	}
	
	/**
	 * Counts digits until number/factor is 0, pads to minDigits, and adds a slot for '-' when
	 * negative. It then writes digits from the top by dividing by falling powers of ten. Example:
	 * -42 with minDigits 4 takes 5 chars and writes "-0042".
	 */
	void convertNumber(int number, int minDigits, int dstOffset, boolean insert) {
		int digits = 1;
		int factor = 10;
		while (number/factor != 0) {
			factor*=10;
			digits++;
		}
		while (minDigits > digits) {
			factor*=10;
			digits++;
		}
		int length;
		if (number < 0) {
			length = digits+1;
		} else {
			length = digits;
		}
		appendPos = dstOffset + length;
		if (insert) {
			moveEndSegment(dstOffset,length,false);
		} else {
			text = ascertainTextSize(text,appendPos);
			if (appendPos>end)
				end = (short)appendPos;
		}
		if (number < 0) {
			((char[])text)[dstOffset++] = '-';
			number = -number;
		}
		while (digits > 0) {
			int digit = number/(factor/=10);
			((char[])text)[dstOffset++] = (char)(digit+'0');
			number-=digit*factor;
			digits--;
		}
	}

	void convertString(String src, int dstOffset, boolean insert) {
		convertString(src,0,src.length(),dstOffset,insert);
	}

	/**
	 * Copies length chars of src, starting at srcOffset, to buffer index dstOffset, with the same
	 * insert or overwrite rule as convertChar.
	 */
	void convertString(String src, int srcOffset, int length, int dstOffset, boolean insert) {
		appendPos = dstOffset+length;
		if (insert) {
			moveEndSegment(dstOffset,length,false);
		} else {
			text = ascertainTextSize(text,appendPos);
			if (appendPos>end)
				end = (short)appendPos;
		}

		src.getChars(srcOffset,srcOffset+length,(char[]) text,dstOffset);
	}


	/**
	 * Same as the String version, narrowing each int to a char.
	 */
	void convertString(int[] src, int srcOffset, int length, int dstOffset, boolean insert) {
		appendPos = dstOffset+length;
		if (insert) {
			moveEndSegment(dstOffset,length,false);
		} else {
			text = ascertainTextSize(text,appendPos);
			if (appendPos>end)
				end = (short)appendPos;
		}
			char t[] = (char[]) text;
		for (int i = 0; i < length; i++,dstOffset++) {
			t[dstOffset] = (char)src[srcOffset+i];
		}
	}

	/**
	 * Copies a whole table string out of loadedText. A negative id copies nothing and only sets
	 * appendPos to dstOffset.
	 */
	void copy(int src, int dstOffset, boolean insert) {
		if (src < 0) {
			appendPos = dstOffset;
		} else {
			int srcIndex = src&INDEX_MASK;
			int srcOffset = stringOffsets[srcIndex];
			int length = (stringOffsets[srcIndex+1])-srcOffset;
			appendPos = dstOffset + length;
			if (insert) {
				moveEndSegment(dstOffset,length,false);
			} else {
				text = ascertainTextSize(text,appendPos);
				if (appendPos>end)
					end = (short)appendPos;
			}

			System.arraycopy(loadedText,srcOffset,text,dstOffset,length);
		}
	}

	void copy(Text src, int dstOffset, boolean insert) {
		copy(src, src.offset, src.end, dstOffset, insert);
	}
	
	/**
	 * srcOffset and srcEnd index src's buffer directly. An empty range changes nothing, appendPos
	 * included.
	 */
	void copy(Text src, int srcOffset, int srcEnd, int dstOffset, boolean insert) {
		if (srcEnd != srcOffset) {
			int length = srcEnd - srcOffset;
			appendPos = dstOffset + length;
			if (insert) {
				moveEndSegment(dstOffset,length,false);
			} else {
				text = ascertainTextSize(text,appendPos);
				if (appendPos>end) {
					end = (short)appendPos;
				}
			}

			System.arraycopy(src.text,srcOffset,text,dstOffset,length);
		}
	}

	/**
	 * Overwrites the char at offset unless insert is set or offset equals end. In those cases a
	 * one-char slot opens first, so writing at end appends.
	 */
	void copyChar(int c, int offset, boolean insert) {
		if (insert || offset==end) {
			moveEndSegment(offset,1,false);
		}
			((char[])this.text)[offset] = (char)c;
		appendPos = offset+1;
	}

	/**
	 * Shifts the tail from offset up to end by count: a positive count opens a gap, a negative one
	 * closes it, and end moves by count. The buffer never shrinks, and System.arraycopy handles
	 * the overlap. Example: "abcde" with delete(1,2) calls this with offset 3 and count -2, giving
	 * "ade" with end 3.
	 */
	void moveEndSegment(int offset, int count, boolean clear) {
		int newEnd = end + count;

		text = ascertainTextSize(text,newEnd);

		if (offset < end) {
			System.arraycopy(text, offset, text, offset+count, end-offset);
		}
		end = (short)newEnd;

		if (clear && count > 0) {
			clear(offset,count);
		}

	}

	/**
	 * Only end moves; the chars stay in the buffer.
	 */
	void empty() {
		delete(offset,end-offset);
	}

	void delete(int offset, int count) {
		moveEndSegment(offset+count,-count,false);
	}

	/**
	 * Fills with spaces from offset for count chars, or up to the buffer's end when count is -1.
	 * Does nothing without a buffer, and end is left unchanged.
	 */
	void clear(int offset,int count) {
		if (text != null) {
		char buf[] = (char[])text;
		int end;
		if (count==-1)
			end = buf.length;
		else
			end = offset+count;
			for (int i = offset; i < end; i++) {
				buf[i] = ' ';
			}
		}
	}

	/**
	 * Keeps the format and flag bits and adds offset to the index: 0x01000005 with offset 2 gives
	 * 0x01000007.
	 */
	static int getOffsetString(int string, int offset) {
		return (string&~INDEX_MASK)|((string&INDEX_MASK)+offset);
	}


	static void drawScoreboardText(int string, int x, int y,
			boolean center, int spaceAvailable) {
		if (string>=0) {
			if (stringWidths[string&INDEX_MASK]==0) {
				initScoreboardStringDimensions(string,0);
			}
		}
	}

	void initScoreboardDimensions(int wrapWidth) {
		wrapScoreboardFont(wrapWidth);
	}


	/**
	 * The position comes from internalDrawScoreboardText, which uses Screen.hMiddle as x and
	 * computes its own y.
	 */
	void drawScoreboardText(int x, int y,
			boolean center, int spaceAvailable) {
		if (lineCount==0) {
			initScoreboardDimensions(0);
			Debug.println("lineCount: 0");
		}
		
		internalDrawScoreboardText(x,y,center,spaceAvailable);
	}


	private static void internalDrawScoreboardText(int string, int x, int y,
			boolean center, int spaceAvailable) {
		int stringIndex = string&INDEX_MASK;
		int width = -1;
		if (scoreboardStringWidth[stringIndex] > -1){
			width = scoreboardStringWidth[stringIndex];
		} else {
			Debug.println("something went wrong!");
		}
		if (width < 0) {
			int objectIndex = -(width+1);
			textObjects[objectIndex].internalDrawScoreboardText(x,y,center,spaceAvailable);
		} else {
			int lh = lineHeight[stringFormats[stringIndex]];
			if (y < Screen.clipBottom && y+lh > Screen.clipTop) {
				int off = stringOffsets[stringIndex];
				int end = stringOffsets[stringIndex+1];
				drawScoreboardSubString(loadedText, stringFormats[stringIndex], off, end, x, y, width, center, spaceAvailable);
				return;
			}
		}
	}



	/**
	 * y is computed from the line count, not taken from the caller. Example: 2 lines of a 20 px
	 * font give 80 - 30 - 3 = 47, drawn at Screen.SCOREBOARD_YPOS plus that.
	 */
	private void internalDrawScoreboardText(int x, int y,
			boolean center, int spaceAvailable) {
		Debug.println("--------------------------------> linecount: " + lineCount);
		// Vertically center the lines within the scoreboard
		y = 80 - ((lineCount+1)*fonts[2].getHeight())/2 - 3;
		if (lineCount == 1) {
			if (y < 80 && offset < end && y+getScoreboardFontHeight() > 0) {
				drawScoreboardSubString(text, format, offset, end, Screen.hMiddle, Screen.SCOREBOARD_YPOS + y, width*1,center,spaceAvailable);
			}
		} else {
			int line = 0;
			int off = offset;
			while (line < lineCount && y <= 80) {
				int eol = lines[line] >>> 16;
				if (off < eol && y+lineHeight[format] > Screen.clipTop) {
					int width = (lines[line] & 0xFFFF) * 1;
					drawScoreboardSubString(text, format, off, eol, Screen.hMiddle, Screen.SCOREBOARD_YPOS + y, width, center, spaceAvailable);
				}
				off = eol;
				y+=getScoreboardFontHeight();
				line++;
			}
		}
	}


	


	/**
	 * Draws on Screen.backBufferGraphics with the large font in a fixed colour, then leaves the
	 * font set to fonts[1]. Unlike drawSubString, it keeps a trailing newline in the range.
	 */
	private static void drawScoreboardSubString(Object text, int format, int off, int end, int x, int y,
			int width, boolean center, int spaceAvailable) {
		char t[] = (char[]) text;
		int anchor = center ? Graphics.HCENTER|Graphics.TOP : Graphics.LEFT|Graphics.TOP;
		Screen.backBufferGraphics.setFont(fonts[2]);
		Screen.backBufferGraphics.setColor(0xFFEB85);
		Screen.backBufferGraphics.drawChars(t, off, end - off, x, y, anchor);
		Screen.backBufferGraphics.setFont(fonts[1]);
	}


	static void drawScoreboardChar(int c, int x, int y) {
	}
	
	static int getScoreboardCharWidth(int c) {
		return -1;
	}
	
	/**
	 * Sums each char's scoreboard width plus a 2 px gap. Since getScoreboardCharWidth returns -1,
	 * a 5-char name measures 5.
	 */
	static int getScoreboardEnterWidth(int name[], int length) {
		int width = 0;
		for (int i = 0; i < length; i++) {
			width += getScoreboardCharWidth(name[i]) + 2;
		}
		return width;
	}
	
	/**
	 * Uses the same break scan and overflow rules as wrap, but widths come from
	 * getScoreboardSubStringWidth, so wrapWidth is in those scaled units and lines are added
	 * through addScoreboardLine.
	 */
	private void wrapScoreboardFont(int wrapWidth) {
		lineCount = 0;
		width = 0;
		int previousWord = offset;
		int wrap = offset;
		int off = offset;
		while (off < end) {
			int typeFound = -1;
			int varId = -1;
			while (++wrap < end) {
				char ch = ((char[])text)[wrap];
				char pr = ((char[])text)[wrap-1];
				if (pr==VARIABLE_CHAR) {
					varId = ch;
				} else if (pr==NEWLINE_CHAR) {
					typeFound = WRAP_NEWLINE;
					break;
				} else if (pr==HYPHEN_CHAR) {
					typeFound = WRAP_HYPHEN;
					break;
				} else if (isWrapChar(pr) && !isWrapChar(ch)) {
					typeFound = WRAP_WRAPCHAR;
					break;
				}
			}
			int lineWidth;
			if (wrapWidth > 0 || typeFound==WRAP_END||typeFound==WRAP_NEWLINE) {
				lineWidth = getScoreboardSubStringWidth(text,off,wrap,true);
				Debug.println("----------------------> lineWidth: " + lineWidth);
			} else {
				lineWidth = 0;
			}
			if (wrapWidth > 0 && lineWidth > wrapWidth) {

				if (off == previousWord) {
					wrap = off;
					while (getScoreboardSubStringWidth(text,off,++wrap,true) < wrapWidth);
					--wrap;
					if (varId >= 0) {
						wrap--;
					}
					if (wrap == off) {
						throw new IllegalStateException("Wrap");
					}
					addScoreboardLine(wrap,-1);
					previousWord = wrap;
				} else {
					addScoreboardLine(previousWord,-1);
					wrap = previousWord;
				}
				off = wrap;
			} else {

				if (typeFound == WRAP_END) {
					if (lineCount == 0) {
						lineCount = 1;
						width = (short)lineWidth;
					} else {
						addScoreboardLine(wrap,lineWidth);
					}
					break;
				} else if (typeFound == WRAP_NEWLINE) {
					addScoreboardLine(wrap,lineWidth);
					off = wrap;
				}

				previousWord = wrap;
			}

		}
	}
	private void addScoreboardLine(int lineEnd, int lineWidth) {
		if (lineWidth < 0) {
			int lineStart = lineCount == 0 ? offset : lines[lineCount-1] >>> 16;
			lineWidth = getScoreboardSubStringWidth(text,lineStart,lineEnd,true);
		}
		lineCount++;
		lines = ascertainArraySize(lines,lineCount,1);
		lines[lineCount-1] = lineEnd<<16 | lineWidth&0xFFFF;
		if (lineWidth > width) {
		  width = (short)lineWidth;
		}
	}
	
	/**
	 * Takes a quarter of the large font's width plus 8, rounded down: 100 px measures (100+32)/4 =
	 * 33.
	 */
	static int getScoreboardSubStringWidth(Object string, int off, int end, boolean trimEnd) {
		char t[] = (char[]) string;
			return (fonts[2].charsWidth(t,off,end-off)+32)/4;
	}
	
	static int getScoreboardFontHeight() {
			return fonts[2].getHeight();
	}
		
	static void initScoreboardStringDimensions(int string, int wrapWidth) {
		int format = (string&FORMAT_MASK)>>>24;
		initScoreboardStringDimensions(string,format,wrapWidth);
	}

	/**
	 * Plain ids cache their scaled width in scoreboardStringWidth. OBJECT ids and pooled ids are
	 * wrapped in their Text object with the scoreboard measure.
	 */
	static void initScoreboardStringDimensions(int string, int format, int wrapWidth) {
		if (string>=0) {
			int stringIndex = string&INDEX_MASK;
			stringFormats[stringIndex] = (byte)format;
			if ((string&OBJECT) == NORMAL && !isObject(string)) {
				scoreboardStringWidth[stringIndex] = (short)
					getScoreboardSubStringWidth(
						loadedText,
						stringOffsets[stringIndex],
						stringOffsets[stringIndex+1],
						true);
			} else {
				Text t = getTextObject(string);
				t.initScoreboardDimensions(wrapWidth);
			}
		}
	}
	
	/**
	 * lineCount and width are shared with the normal layout. If initDimensions ran last, this
	 * returns the normal width, and getPixelWidth likewise returns the scoreboard width after a
	 * scoreboard wrap.
	 */
	int getScoreBoardPixelWidth() {
		if (lineCount==0) {
			initScoreboardDimensions(0);
		}
		return width;
	}

	/**
	 * Replaces the content with src, written from buffer index 0.
	 */
	void convertString(String src) {
		empty();
		convertString(src,0,false);
	}

	/**
	 * Writes the whole string in the layout that read(InputStream) reads back.
	 */
	void write(OutputStream os) throws IOException {
		write(os,0,getLength());
	}

}
