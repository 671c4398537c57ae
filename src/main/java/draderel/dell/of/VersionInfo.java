/*
 * Holds the game's Chinese UI strings in one array addressed by fixed index, lets a startup step
 * rewrite a few entries for the selected store, and turns the texts into char arrays while
 * totaling their length. VersionConvert edits the shared array in place, so it has to run before
 * getCharArray; otherwise the char arrays and textLength reflect the unedited strings. Both
 * methods, the store selection and the length counter are static, so all callers share one copy of
 * this state.
 */
package draderel.dell.of;

public class VersionInfo {

	public static final boolean USE_OF = true;//是否使用OF平台
	public static final boolean MM_VERSION = false;//是否使用MM版本代码
	public static final boolean GfanVersion = true;
	public static final boolean USE_CM_AD = false;//是否使用CMCC的广告

	public static enum AppStore {
		NOF,Default,MM,eStore,woStore;
	};
	
	//根据不同的版本写不同的app名及简介 
	public static AppStore appstore;
	
	/**
	 * Overwrites entries 25, 6 and 62 of the shared array in place; the array reference is final
	 * but its elements are not. Calling it twice gives the same result, because each entry is
	 * assigned a fixed value rather than appended to. Any insertion or removal earlier in txtData
	 * shifts these indexes and makes it overwrite the wrong texts.
	 */
	static public void VersionConvert(){
		// Entry 25 holds the credits text; this assignment puts a title, version and publisher
		// header above the same credits.
		txtData[25] = "\u3000\u3000\u3000\u3000街机打地鼠\n\n版本：V3.0.0\n\n发行商：\n\u3000\u3000示例互动娱乐\n\u3000\u3000数字科技工作室\n\n开发商：Nordplay\n客服电话：021-00000000\n客服email：\nservice@publisher.example\n\n"
			+ "WHAC-A-MOLE © 2009\n\n"
			+ "© 2009 Nordplay Studio. 版权所有。由 Nordplay 制作发行。WHAC-A-MOLE 及所有相关商标和商品外观属于 Toyhouse Corp.所有，且必须经过其许可方可使用。© 2009 Toyhouse Corp. 版权所有。\n\n"
			+ "鸣谢\n\n"
			+ "编程：\n"
			+ "Erik Sandvold\n"
			+ "Jonas Halberg\n\n"
			+ "图像制作：\n"
			+ "Mads Tollund\n"
			+ "Asger Vinding\n"
			+ "Milan Dvorsky\n"
			+ "Anton Brink Holm\n\n"
			+ "音效：\n"
			+ "Niels Farum（音乐）\n"
			+ "Frederik B. Storm（特效）";
		
		// Entry 6 otherwise holds the high score label, so that menu item shows this name instead.
		txtData[6] = "示例游戏中心";
		// Entry 62 is the brain mode description; the replacement keeps that description and
		// appends help for the game center screens.
		txtData[62] = "在时间耗尽前找出正确的组合。当游戏开始时，鼹鼠将从洞中钻出。你要做的就是找出每个洞的正确鼹鼠种类 — 是戴红色头盔还是戴灰色头盔？如果敲击正确的鼹鼠，记分牌上会显示该洞\"完成\"，如果鼹鼠种类错误，则会显示一个\"X\"。要完成一波，必须获得五个\"完成\"。"
			+ "\n\n\n示例游戏中心：\n\u3000\u3000在示例游戏中心主界\n面里，点击排行，您可查\n看自己的得分在所有玩家\n中的排行。点击成就，您\n可查看本游戏成就的完成\n状况和达成条件。点击好\n友，您可查看好友的个性\n化界面和好友的游戏。";
		
		// appstore starts as null, which fails this test, so the default header set above stays
		// unless a caller sets MM before calling.
		if (appstore == AppStore.MM) {
			txtData[25] = "\u3000\u3000\u3000MM-街机打地鼠\n\nMM版本：V1.1.1\n\n发行商：\n\u3000\u3000示例互动娱乐\n\u3000\u3000数字科技工作室\n\n开发商：Nordplay\n客服电话：021-00000000\n客服email：\nservice@publisher.example\n\n"
				+ "WHAC-A-MOLE © 2009\n\n"
				+ "© 2009 Nordplay Studio. 版权所有。由 Nordplay 制作发行。WHAC-A-MOLE 及所有相关商标和商品外观属于 Toyhouse Corp.所有，且必须经过其许可方可使用。© 2009 Toyhouse Corp. 版权所有。\n\n"
				+ "鸣谢\n\n"
				+ "编程：\n"
				+ "Erik Sandvold\n"
				+ "Jonas Halberg\n\n"
				+ "图像制作：\n"
				+ "Mads Tollund\n"
				+ "Asger Vinding\n"
				+ "Milan Dvorsky\n"
				+ "Anton Brink Holm\n\n"
				+ "音效：\n"
				+ "Niels Farum（音乐）\n"
				+ "Frederik B. Storm（特效）";
		}
	}
	
	/**
	 * Converts all texts to char arrays and sums up their lengths in textLength
	 */
	public static char[][] getCharArray(){
		// Rebuilds every array from the current strings on each call. Counting only the first
		// three entries, the total would be 2 + 0 + 9 = 11 characters; the empty entry 1 yields a
		// zero-length array and adds nothing.
		char[][] chars = new char[txtData.length][];
		// Reset so repeated calls report the current total instead of accumulating across calls.
		textLength = 0;
		for(int i = 0; i < txtData.length; i++){
			// Each entry in the initializer and in VersionConvert is a non-null literal; a null
			// entry would throw here.
			chars[i] = txtData[i].toCharArray();
			textLength += txtData[i].length();
		}
		return chars;
	}
	
	/**
	 * Current text length (combined)
	 */
	public static int textLength = 0;
	
	/**
	 * The text for the ui
	 */
	public static final String[] txtData = {
			"中文",																// Language name
			"",
			"加载中......",														// Loading...	
			"退出",																// Quit
			"开始",																// Start
			"帮助",																// Help
			"高分",																// High score
			"关于",																// About
			"选项",																// Options
			
			"声音",																// Sound
			"音量",																// Volume
			"振动",																// Vibrate
			"语言",																// Language
			"重置程序",															// Reset Game
			"开",																// On
			"关",																// Off
			"主菜单",															// Main menu
			"继续",																// Continue
			
			"此操作将复位高分和选项。确定？",									// Allt er dine highscores og indstillinger slettes. Er du sikker?
			"退出程序？",														// Vil du lukke programmet?
			"打开音效？",														// Sound on?
			"是",																// Yes
			"否",																// No

			"打地鼠",															// Whac-A-Mole

			"版本","WHAC-A-MOLE © 2009\n\n"
			+"© 2009 Nordplay Studio. 版权所有。由 Nordplay 制作发行。WHAC-A-MOLE 及所有相关商标和商品外观属于 Toyhouse Corp.所有，且必须经过其许可方可使用。© 2009 Toyhouse Corp. 版权所有。"
			+"\n\n"+"鸣谢"
			+"\n\n"+"编程："
			+"\n" + "Erik Sandvold"
			+"\n" + "Jonas Halberg"
			+"\n\n"+"图像制作："
			+"\n" + "Mads Tollund"
			+"\n" + "Asger Vinding"+
			"\n" + "Milan Dvorsky"+
			"\n" + "Anton Brink Holm"+
			"\n\n"+"音效："+
			"\n" + "Niels Farum（音乐）"+
			"\n" + "Frederik B. Storm（特效）"
			,
			"简单",																// Easy
			"普通",																// Normal
			"困难",																// Hard
			"输入姓名",															// Enter Name
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ-.?!",									// Alpabeth
			"删除",																// Backspace
			"空格",																// Space
			"确定",																// Enter
			"在时间耗尽前用木塞塞住所有的洞。 \n\n当木塞开始移动时必须敲击塞住的洞。",
			
			"找出鼹鼠的正确颜色组合。\n每个洞都有一种隐藏颜色 - 红色或灰色。在时间耗尽前必须找出每个洞中有哪种鼹鼠。\n小窍门：在第一轮应集中精力记住颜色组合，然而在第二轮开始大展身手。", 
			
			"重复鼹鼠序列。 \n每次按正确顺序完成一个序列时，将会看到一串更长的完成序列。", 
			
			"普通模式", 

			"木塞模式", 
			
			"模仿模式", 

			"脑力大比拼", 

			"在时间耗尽前敲击所有鼹鼠", 

			"在时间耗尽前用木塞塞住所有的洞 ", 

			"在时间耗尽前找出正确的组合", 

			"在时间耗尽前按照相同的顺序敲击所有鼹鼠", 

			"触摸屏幕来移动鼹鼠。不要被木箱砸中", 

			"触摸屏幕来转换道路", 

			"当箭头指向中间是触摸屏幕", 

			"游戏方法",
			// How to play

			"鼹鼠",

			"\n共有两种不同的鼹鼠。一种戴红色头盔，一种戴灰色头盔。在不同的游戏模式下具有不同的含义。",

			"奖励",

			"在游戏中可能出现各种奖励。要获得这些奖励，你必须用锤子击中它们，然后完成记分牌上的小游戏。", 

			"时间奖励", 

			"赢得更多时间", 

			"大力锤子",

			"给你一把威力强大的锤子。大力锤子的力量非常强大，只需一击就能把戴灰色头盔的鼹鼠敲出来。",													

			"普通模式",

			"在时间耗尽前让所有鼹鼠消失。在记分牌上可以看到在这一波结束前剩余鼹鼠的数量。一个鼹鼠丘代表一排鼹鼠。一波完成后，额外的时间可累计到下一波。戴灰色头盔的鼹鼠必须敲击两次。",
			
			"游戏类型",
			
			"您可以选择不同的游戏模式：",

			"脑力大比拼模式",

			"在时间耗尽前找出正确的组合。当游戏开始时，鼹鼠将从洞中钻出。你要做的就是找出每个洞的正确鼹鼠种类 — 是戴红色头盔还是戴灰色头盔？如果敲击正确的鼹鼠，记分牌上会显示该洞\"完成\"，如果鼹鼠种类错误，则会显示一个\"X\"。要完成一波，必须获得五个\"完成\"。",

			"模仿模式",

			"在每波开始时，将会显示一串鼹鼠。你必须按照相同的顺序敲击鼹鼠，以重复这一序列。每次按正确顺序完成一个序列时，将会看到一串更长的完成序列。",

			"木塞模式",

			"在时间耗尽前用木塞塞住所有的洞 。每完成一波，在一个空的洞上都会显示一个木塞奖励。要获得木塞，你必须敲击木塞，然后完成记分牌上的小游戏。当一个洞被塞住时，鼹鼠将会试图把木塞顶开。当木塞开始移动时必须敲击塞住的洞。戴灰色头盔的鼹鼠必须敲击两次。"
	};
}
