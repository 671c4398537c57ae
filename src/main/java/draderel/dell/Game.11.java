package draderel.dell;

public class Game extends Entity {

    // score board
    private static byte[][][] fontBig;
    private static byte[][][] fontSmall;
    private static byte[][][] icons;
    private static byte[][][] minigameCarGame_CAR;
    public static byte[][][] scoreboardArrow;

    // others
    private static int currentFrame = 0;
    public static int difficulty = 0;
    public static int time = 200;
    public static int score = 0;
    public static int currentScore = 0;
    public static int currentHighscore = 0;
    public static boolean gameover = false;
    public static boolean levelCompleted = false;
    private static int carCurrentDist = 0;
    private static int[][] carGameWorld;
    private static int addMoleFactor;
    private static int timeFactor;
    private static boolean turnBackLaugh;
    public static int currentGameMode;
    private static int scoreboardState;
    
    private static int[][] moles;
    
    private static int malletState;
    private static int malletCount = 0;
    private static int currentMallet = 0;
    static int[][] highscoreValues;
    static Text[][] highscoreNames;
    
    private static int lastCarFrame;
    private static int lastCarLane;
    private static int carSize;
    private int currentCarLane = 1;
    
    
    static void showHighscores(Entity last, int align, int state){
        Dialog highscoreDlg = new Dialog();
        // parent
        Dialog.background = last;
        int z = 0;
        
        // three items per entry: position and name, score, spacer
        DialogItem[] p = new DialogItem[(highscoreValues[state].length<<1) + highscoreValues[state].length];
        
        if ( highscoreNames[state][0] == null ){
            resetHighScores( true ); // error, let's set to default and save ...
            saveHighScores();
        }
                    
        for (int i = 0; i < highscoreValues[state].length; i++) {
            if ( highscoreNames[state][i] != null ){
                Text number = new Text();
                number.convertString( (i + 1) + ". " ); // e.g. "1. "
                number.initDimensions( 1, 0 );                
                number.copy( highscoreNames[state][i], number.getLength(), false );
                // Only the first entry has no top margin.
                p[z++] = new DialogItem( i == 0 ? 0 : Dialog.MARGIN, 0, 0, 0 ).initStringItem( 0, number, 1, 1024 );
                p[z++] = new DialogItem().initStringItem( 0, new Text(highscoreValues[state][i], 0) , 1, 1024 );
                p[z++] = new DialogItem().initSpacerItem( 10 );
            }
        }
        
        highscoreDlg.initDialog( p, -1, -1, -23, -1, align | 0x4000000,  0);
        highscoreDlg.showDialog(40, true, 0);
        highscoreDlg.finishDialog(true);
    }
    
    // returns true if player's score is greater than lowest highscore
    boolean isScoreInHighscore(){
        
        if ( highscoreNames[0] == null ){
            resetHighScores( true );
            saveHighScores();
        }

        // Compares with the last entry, so each list is kept sorted best first. A tie with the
        // lowest score does not qualify.
        return score > highscoreValues[currentGameMode][highscoreValues[currentGameMode].length-1];
    }
    
    int getNumberOfBars(){
        int n = 0;
        if ( malletState == 0 ){
            if ( currentMallet == 0 ){
                // Worked: mallet 0 after 2 uses gives (6 - 2) * 2 = 8 bars. A fresh mallet gives
                // 12, 15 or 12 bars.
                n = ( 6 - malletCount ) * 2;
            }
            if ( currentMallet == 1 )
                n = ( 1 - malletCount ) * 15;
            if ( currentMallet == 2 )
                n = ( 4 - malletCount ) * 3;
        } else if (malletState == 1 ) {
            n = 0;
        } else if ( malletState == 2 ) {
            n = 0;
        }
        return n;
    }
    
    void runMoleAttack() {
        scoreboardState = 4;
        for ( int i = 0; i < moles.length; i++ ){
            // Resetting first matters: resetMole may change column 2, and the check below sees the
            // new value.
            if ( moles[i][2] == 0 ){
                resetMole( i, true, false, false );
            }
            if ( moles[i][2] != 0 && moles[i][4] == 6 && moles[i][2] == 3  ) {
                moles[i][2] = 4;
                moles[i][5] = 0;
                moles[i][3] = 0;
                moles[i][6] = 1; // one laugh
            }
        }        
    }
    
    private static int getFloatingXPos( int i ){
        int countingExp = 2;
        // The counter steps the angle by 45 degrees, so the float repeats every 8 steps; a counter
        // of 9 gives the same 45 as 1.
        int diff = ( ( moles[i][5] * 45 ) % 360 );
        diff = ( ( ( cos( diff ) *countingExp) - ( sin( diff ) *countingExp)) >> 8 );
        return diff;
    }
    
    private static int getFloatingYPos( int i ){
        int countingExp = 2;
        int diff = ( ( moles[i][5] * 45 ) % 360 );
        // The base row and the wobble are shifted together, so moles[i][1] must be held in the
        // same 1/256 scale as the sin and cos products.
        diff = ( (
                moles[i][1] -
                        (
                        (
                        (
                        ( sin( diff ) * countingExp ) +
                        ( cos( diff ) * countingExp ))
                        + ( sin( diff*3 ) * (countingExp>>1) ) )
                        + ( ( cos( diff*2 )  * (countingExp>>1) ) ) ) ) >> 8 );
        return diff;
    }
    
    private void drawTimeScoreBoard( int otherTime ){
        if ( !gameover ){
            // blink when time is running out
            if ( ( otherTime == -1 && time > 5 ) || System.currentTimeMillis() % 1000 > 500 || levelCompleted ){
                int x = 83, y = 4;
                String tmp;
                addPixelsToScoreBoard(icons[6][0], x, y, icons[6][1][0] & 0xff, icons[6][1][1] & 0xff );
                x += ( icons[6][1][0] & 0xff ) + 1;
                y = 7;
                addPixelsToScoreBoard(fontSmall[10][0], x, y, fontSmall[10][1][0] & 0xff, fontSmall[10][1][1] & 0xff );
                x += ( fontSmall[10][1][0] & 0xff ) + 4 ;
                if ( otherTime == -1 ){
                    tmp = "" + time;
                    // Negative values show as 0; every character below must be a digit, since a
                    // '-' would make parseInt throw.
                    if ( time < 0 )
                        tmp = "0";
                } else {
                    tmp = "" + otherTime;
                    if ( otherTime < 0 )
                        tmp = "0";
                }
                for (int i = 0; i < tmp.length(); i++) {
                    int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                    // Digits are right-aligned within the width of the '0' glyph.
                    addPixelsToScoreBoard(fontSmall[tmpIndex][0], 
                            x + ( ( fontSmall[0][1][0] & 0xff ) - ( fontSmall[tmpIndex][1][0] & 0xff ) ),
                            y, 
                            fontSmall[tmpIndex][1][0] & 0xff, 
                            fontSmall[tmpIndex][1][1] & 0xff );
                    x += ( fontSmall[0][1][0] & 0xff ) + 1;
                }
                return;
            }
        }
    }

    public class ScoreBoardString {
        public int x, y;
        public boolean center;
        public int spaceavailable;
        public Text text;
        
        public ScoreBoardString( int x, int y, boolean center, int space, Text s ){
            this.x = x;
            this.y = y;
            this.center = center;
            this.spaceavailable = space;
            this.text = s;
        }
    }
    
    private void drawScoreboard_score(){
        // draw current score
        if ( !gameover ) {
            // Centers nine digit cells, each glyph width plus 2, across 127 pixels. With 10-pixel
            // glyphs: (127 - 108) >> 1 = 9.
            int x = ( 127 - ( ( ( ( fontBig[0][1][0] & 0XFF ) + 2 ) * 9 ) ) ) >> 1 , y = ( 80 - ( fontBig[0][1][1] & 0xff ) ) * 2 / 5;
            String tmp = "" + currentScore;
            // Pads with leading zeros to nine digits; a longer score gets no padding and runs past
            // the cells.
            for ( int i = 0; i < ( 9 - tmp.length() ); i++ ){
                addPixelsToScoreBoard(fontBig[0][0], x , y , fontBig[0][1][0] & 0xff, fontBig[0][1][1] & 0xff );
                x += ( fontBig[0][1][0] & 0xff ) + 2;
            }
            for ( int i = 0; i < tmp.length(); i++ ){
                int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                addPixelsToScoreBoard(fontBig[tmpIndex][0], 
                        x + ( ( ( fontBig[0][1][0] & 0xff ) - ( fontBig[tmpIndex][1][0] & 0xff ) ) >> 1 ) , 
                        y, 
                        fontBig[tmpIndex][1][0] & 0xff, 
                        fontBig[tmpIndex][1][1] & 0xff );
                x += ( fontBig[0][1][0] & 0xff ) + 2;
            }

            // draw current highscore
            x = 14;
            y = 5;
            tmp = "" + currentHighscore;
            for ( int i = 0; i < ( 9 - tmp.length() ); i++ ){
                addPixelsToScoreBoard(fontSmall[0][0], 
                         x, y,
                        fontSmall[0][1][0] & 0xff, 
                        fontSmall[0][1][1] & 0xff );
                    x += ( fontSmall[0][1][0] & 0xff ) + 1;
            }
            for (int i = 0; i < tmp.length(); i++) {
                int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                addPixelsToScoreBoard(fontSmall[tmpIndex][0], 
                        x + ( ( ( fontSmall[0][1][0] & 0xff ) - ( fontSmall[tmpIndex][1][0] & 0xff ) ) >> 1  ),
                        y,
                        fontSmall[tmpIndex][1][0] & 0xff,
                        fontSmall[tmpIndex][1][1] & 0xff );
                x += ( fontSmall[0][1][0] & 0xff ) + 1;
            }

        }
    }

    private void drawScoreboardArrows( int numW, int numHeight ){
        if ( !gameover ) {
            int ydiff = Text.getScoreboardFontHeight() - ( scoreboardArrow[0][1][1] & 0xff );
            ydiff >>= 1;
            int x = ( 127 - numW ) >> 1, y = numHeight + ydiff;
            x -= ( scoreboardArrow[0][1][0] & 0xff );
            // Arrows flank a centered text of width numW and slide outward 0 to 7 pixels as the
            // frame count advances.
            addPixelsToScoreBoard( scoreboardArrow[ 1 ][0], x - (  currentFrame % 8 ), y, scoreboardArrow[1][1][0] & 0xff, scoreboardArrow[1][1][1] & 0xff );
            x += (scoreboardArrow[0][1][0] & 0xff)*1+numW;
            addPixelsToScoreBoard( scoreboardArrow[ 0 ][0], (  currentFrame % 8 ) + x, y, scoreboardArrow[0][1][0] & 0xff, scoreboardArrow[0][1][1] & 0xff );
        }
    }

    private void makeActiveMolesLaugh() {
        for (int i = 0; i < moles.length; i++) {
            if (moles[i][2] != 0 && moles[i][4] < 2) {
                moles[i][2] = 4;
                moles[i][5] = 0;
                moles[i][3] = 0;
                moles[i][6] = 1; // one laugh
            }
        }
        Sound.playSfx( 23, 0x600 );
        turnBackLaugh = false;
    }

    private void playHitSound( boolean didItHit, int moleIndex ){
        if ( currentGameMode != 2 ){
            if ( didItHit ){
                if ( ( moles[moleIndex][4] ) == 0 ){
                    // Each mallet owns three sounds from 14 + mallet * 3: a miss, a hit on
                    // column-4 value 0 (+1), and a hit on value 1 (+2). For example, mallet 2
                    // hitting value 1 plays 22.
                    Sound.playSfx( 14 + 1 + ( currentMallet * 3), 0 );
                    if ( currentMallet == 2 ) {
                        Screen.vibrate( 300 );
                    } else {
                        Screen.vibrate( 100 );
                    }
                } else if ( ( moles[moleIndex][4] ) == 1 ){
                    Sound.playSfx( 14 + 2 + ( currentMallet * 3), 0 ); 
                    if ( currentMallet == 2 ) {
                        Screen.vibrate( 300 );
                    } else {
                        Screen.vibrate( 100 );
                    }
                } else if ( ( moles[moleIndex][4] ) == 6 ){
                    Sound.playSfx( 14 + ( currentMallet * 3), 0 );
                } else {
                    Sound.playSfx( 24, 0 );
                }
            } else {
                Sound.playSfx( 14 + ( currentMallet * 3), 0 );
            }
        }
    }
    
    private void updateCarPos(){
        for ( int i = 0; i < carGameWorld.length; i++ ){
            if ( carGameWorld[i][0] != -1 ){ // car is active
                // Post-decrement: a car moves once its delay counter has reached 0 or below, so a
                // delay of 0 moves on the first update.
                if ( carGameWorld[i][2]-- <= 0  ){
                    carGameWorld[i][1] -= 5;
                }
                if ( carGameWorld[i][1] <= -( carSize * 2 ) ){
                    carGameWorld[i][0] = -1;
                }
            } else if ( ( currentFrame - lastCarFrame >= 33 - ( difficulty * 3 ) ) && carGameWorld[i][0] == -1 ){
                carGameWorld[i][0] = Math.abs( Screen.random.nextInt() % 2 );
                // Only one reroll, so a car can still appear in the same lane twice in a row.
                if ( carGameWorld[i][0] == lastCarLane )
                    carGameWorld[i][0] = Math.abs( Screen.random.nextInt() % 2 );
                // New cars start just past the right edge of the 127-pixel-wide field.
                carGameWorld[i][1] = ( carSize >> 2 ) + 127;
                carGameWorld[i][2] = 0; // delay before moving
                lastCarLane = carGameWorld[i][0];
                lastCarFrame = currentFrame;
            }
        }
        carCurrentDist += 3;
    }

    private boolean checkCollisions(){
        for ( int i = 0; i < carGameWorld.length; i++ ){
            if ( currentCarLane == carGameWorld[i][0] ){
                // Hits when either edge of the player's car, at carSize or 2 * carSize, lies
                // inside the other car's span. Inactive slots hold lane -1 and so never equal lane
                // 0 or 1.
                if ( carSize * 2 >= carGameWorld[i][1] && carSize * 2 <= carGameWorld[i][1] + carSize ){
                    return true;
                } else if ( carSize >= carGameWorld[i][1] && carSize <= carGameWorld[i][1] + carSize ){
                    return true;
                }
            }
        }
        return false;
    }
    
    private static void initCarMiniGame(){
        carCurrentDist = 0;
        carSize = ( minigameCarGame_CAR[0][1][0] & 0xff ) / 2;
        // The first car waits a full spawn gap after the game starts.
        lastCarFrame = currentFrame;
        for ( int i = 0; i < carGameWorld.length; i++ ){
            carGameWorld[i][0] = -1;
            carGameWorld[i][1] = -1;
            carGameWorld[i][2] = -1;
        }
    }
    
    private static int calcExtraMoles(){
        // Grows the factor by an eighth per call in 8-bit fixed point, for example 256 becomes 288
        // and returns 1. Integer division means a factor below 8 never grows.
        addMoleFactor += ( addMoleFactor / 8 );
        return addMoleFactor >> 8;
    }
    
    private static int calcNewTime(){
        // Each call keeps (6 - difficulty) - 1 parts of timeFactor, whose low 8 bits are a
        // fraction. For example, 25600 at difficulty 0 becomes 21334 and returns 83. Difficulty
        // must stay below 6: at 5 the factor drops to 0, and at 6 the division by zero throws.
        timeFactor = timeFactor - (timeFactor/(6-difficulty));
        return ( timeFactor >> 8 );
    }
}
