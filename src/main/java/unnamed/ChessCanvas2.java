/*
 * Runs a board game against a computer search on a 9 by 10 grid, inside a full-screen Canvas,
 * along with the menu, rank, guide and result screens it switches between. Key and pointer input
 * is routed by the static screenState. Other code asks for a change by writing nextScreenState,
 * which the frame loop in run applies about every 50 ms and then sets back to 9. A player's move
 * passes through selectCell and tryApplyMove, then startAiTurn hands the reply to a background
 * thread that uses SearchEngine, and evaluateState decides whether the game has ended and saves
 * the position into midlet.buffer. A second thread calls tick once a second to count down both
 * clocks and the result delay, while paint redraws only changed cells unless needsRepaint asks for
 * the whole board.
 */
package unnamed;

import core.gamePages.CCMIDlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChessCanvas2 extends Canvas implements Runnable {

    /**
     * Holds the position as a 256-entry cell array; the visible 9 by 10 area is reached through
     * Board.index(col + 3, row + 3), so screen column 0 is board column 3.
     */
    private Board board = new Board();
    /**
     * The search reads and moves on this same Board instance, so the search thread and paint share
     * one position.
     */
    private SearchEngine searcher = new SearchEngine(board, 12);

    public CCMIDlet midlet;

    /**
     * Records screenState as it was just before run applies a transition, or before key 18 opens
     * the volume screen.
     */
    public static int lastPhase = 0;

    /**
     * Holds strings waiting to scroll across the middle of the board. The first character picks
     * the style in paint ("1" plain, "0" shadowed) and is stripped before drawing.
     */
    public static Vector messageQueue = new Vector();

    /**
     * While false, drawPleaseWait draws nothing; showResult clears it.
     */
    public static boolean showBanner = true;
    // nội dung tin nhắn đang chạy trên bàn cờ
    public static String currentMessage = "";
    /**
     * Picks the colour pairing of the timer bar: when true the player's bar uses the pink-red set
     * and the opponent's the cyan set, and when false the two sets swap.
     */
    public static boolean showThinkBar = true;

    /**
     * Makes the body of loadImages run once per instance.
     */
    private boolean imagesLoaded = false;
    private Image boardImage;
    private Image selectedImage;
    private Image selectedImage2;
    private Image cursorImage;
    private Image cursorImage2;
    /**
     * Result pictures are static and loaded only while winImage is still null, so every instance
     * shares one set.
     */
    private static Image loseImage = null;
    private static Image winImage = null;
    private static Image drawResultImage = null;
    /**
     * Indexed by the byte stored in a board cell; entries whose code in pieceImageCodes is null
     * stay null, and drawPiece skips null images.
     */
    public static Image[] pieceImages = new Image[24];
    public static Image[] arrowImages = new Image[4];
    /**
     * File name stems per piece byte. Bytes 8 to 14 have bit 8 set and bytes 16 to 22 do not; the
     * highlight code tests that bit to choose selectedImage2 for the first group and selectedImage
     * for the second.
     */
    private static final String[] pieceImageCodes = new String[]{
        null, null, null, null, null, null, null, null, // 0-7
        "rk", "ra", "rb", "rn", "rr", "rc", "rp", null, // 8-15
        "bk", "ba", "bb", "bn", "br", "bc", "bp", null, // 16-23
    };
    /**
     * Pixel size of one square, chosen in loadImages and updateLayout; the board is 9 cells wide
     * and 10 high.
     */
    public static int cellSize = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Top-left pixel of the board, set so that the 9 by 10 grid is centred on the screen.
     */
    public static int boardOffsetX = 0;
    public static int boardOffsetY = 0;
    /**
     * Minimum length of one pass of the run loop; the loop yields until this many milliseconds
     * have passed since the pass began.
     */
    private int frameDelayMs = 50;

    /**
     * Cursor in screen grid coordinates, 0 to 8 across and 0 to 9 down, before the +3 offset and
     * the optional flip.
     */
    private int cursorCol;
    private int cursorRow;

    /**
     * Board index of the piece the player picked, 0 when there is none; selectCell treats any
     * value above 0 as a selection.
     */
    private int selectedSquare;
    /**
     * Move code whose from and to cells paint highlights once; paint sets it back to 0 after
     * drawing them.
     */
    private int pendingMove;
    /**
     * While true, cursor movement and cell selection are ignored. It is set after every applied
     * move and during result countdowns, and cleared when the AI thread finishes or a new game
     * starts.
     */
    private boolean inputLocked = false;

    /**
     * Seconds left before tick turns resultCode into a result screen; every place that starts a
     * countdown sets it to 7.
     */
    public static int resultCountdown = 0;

    /**
     * Text shown during the countdown. tick compares it with the win, lose and draw arrays at the
     * current MenuText.index, so it must be taken from those same arrays to lead to a result
     * screen.
     */
    public static String resultCode = MenuText.LOSE_MESSAGE[MenuText.index];

    /**
     * Seconds on the player's clock, counted down by tick. It is reset to maxPlayerTime when the
     * player is to move and set to 0 while the AI searches.
     */
    public int playerTimeLeft = 0;

    /**
     * Current screen; dispatchKey, pointerPressed and paint all branch on this value.
     */
    public static int screenState = 17;

    /**
     * Requested next screen, where 9 means none pending: run acts only when the value differs from
     * 9, and sets it back to 9 afterwards.
     */
    public static int nextScreenState = 9;

    public int opponentTimeLeft = 0;

    /**
     * X position of the scrolling message. It moves 6 pixels left per paint and is reset to
     * screenWidth when a message has left the screen.
     */
    public static int messageScrollX = 240;

    /**
     * Copy of midlet.buffer taken before each save and restored by restoreAndRepaint to take moves
     * back. Its 512 bytes follow the buffer layout: a flag at index 0 and one byte per board cell
     * at 256 to 511.
     */
    public byte[] savedState = new byte[512];

    /**
     * Full lengths of the two clocks in seconds, also used as divisors for the timer bar width;
     * startAiTurn recomputes maxOpponentTime for each search.
     */
    public static int maxPlayerTime = 999;
    public static int maxOpponentTime = 120;
    /**
     * When true, the next paint clears and redraws the whole board and every piece instead of only
     * the changed cells; paint resets it after doing so.
     */
    public static boolean needsRepaint = true;

    static {
        // Static initialisers run in source order, so this object is built before the screen
        // objects declared below.
        new MenuText();
    }

    /**
     * Screen objects shared by all instances; the constructor links them back to this canvas and
     * its midlet.
     */
    public static RankScreen rankScreen = new RankScreen(0, 0);
    public static VolumeScreen2 volumeScreen = new VolumeScreen2();
    public static LevelSelectScreen menuScreen = new LevelSelectScreen();
    public static GuideScreen optionsScreen = new GuideScreen();

    /**
     * True when the FIRE key reports code -20. It is also handed to PlatformKeys, and while it is
     * true the background image is neither loaded nor drawn.
     */
    public static boolean useAltKeys;
    /**
     * While above 0, the state 11 prompt also shows the undo label and the undo text.
     */
    public int difficulty = 3;
    /**
     * Once true, both the run loop and the tick thread end at the start of their next pass.
     */
    public static boolean stopped;

    // đọc tiến độ đã lưu: các dòng phân cách bằng '#', mỗi dòng 3 số phân cách bằng ','
    private void restoreBoard() {
        // When load returns null, cellFlags keeps the zeros the constructor filled in.
        String data = this.recordStore.load();
        System.out.println("Data get from rms=" + data);
        if (data != null) {
            String[] arr = StringSplitter.split(data, "#");
            // The row count follows the stored string; saveBoard always writes nine rows of three
            // numbers, which matches the size of cellFlags.
            for (int r = 0; r < arr.length; r++) {
                String[] arr2 = StringSplitter.split(arr[r], ",");
                for (int c = 0; c < 3; c++) {
                    int boss = Integer.parseInt(arr2[c]);
                    cellFlags[r][c] = boss;
                }
            }
        }
    }

    /**
     * Builds the format that restoreBoard reads. For example, a first row of {1,0,0} followed by
     * all-zero rows gives "1,0,0#0,0,0#…" with nine groups.
     */
    private void saveBoard() {
        String data = "";
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 3; j++) {
                data += cellFlags[i][j] + ",";
            }
            // Drops the row's trailing comma before the '#' is added.
            data = data.substring(0, data.length() - 1);
            data += "#";
        }
        // Drops the final '#', leaving nine rows with eight separators between them.
        data = data.substring(0, data.length() - 1);
        this.recordStore.save(data);
    }

    public static String playerName = "";

    /**
     * Hands the cleanup of screens over to the midlet.
     */
    public final void exitGame() {
        this.midlet.cleanupScreens();
    }

    /**
     * Queues state 5, in which keys and painting go to rankScreen. The screen's slide is reset
     * and it is marked dirty so it draws from the start.
     */
    public static void surrender() {
        nextScreenState = 5;
        RankScreen.resetSlide();
        rankScreen.markDirty();
    }

    /**
     * Queues state 8, in which keys and painting go to menuScreen, and asks that screen to redraw.
     */
    public static void showMenu() {
        nextScreenState = 8;
        if (menuScreen != null) {
            LevelSelectScreen.requestRedraw();
        }
    }

    /**
     * Values stored in resultType that pick the picture, text and music of the result screen
     * (state 10); paint and handleResultKey also handle -1, which shows connecting text with
     * resultScore.
     */
    private static final int RESULT_PEACE_VICTORY = 1;
    private static final int RESULT_LOSE = 0;
    private static final int RESULT_DRAW = 6;
    private static final int RESULT_FREEZE = 5;

    /**
     * Last constructed canvas; startOfflineGame runs it as the game thread.
     */
    public static ChessCanvas2 instance;

    public RmsStorage recordStore;

    /**
     * From and to cells of a move supplied from outside this class; run mirrors them and applies
     * them on any frame where pendingFrom is not 0.
     */
    public static int pendingFrom = 0;
    public static int pendingTo = 0;

    /**
     * Moves shown in the top bar; evaluateState calls the game a draw once it reaches 300. It
     * grows once per AI reply and once per applied external move.
     */
    public int moveCount = 0;

    /**
     * Frame counter that run cycles through 0 to 19; paint uses it to blink the cursor.
     */
    public int animFrame;

    /**
     * The order matters: cellFlags must exist before restoreBoard writes into it, and the screen
     * size must be read before loadImages computes the layout.
     */
    public ChessCanvas2(CCMIDlet midlet) {
        new T9TextBox("", "", 100, 0);
        this.cellFlags = new int[][]{
            new int[3],
            new int[3],
            new int[3],
            new int[3],
            new int[3],
            new int[3],
            new int[3],
            new int[3],
            new int[3]
        };
        this.recordStore = new RmsStorage();

        this.midlet = midlet;
        rankScreen.canvas = this;
        volumeScreen.midlet = midlet;
        menuScreen.host = this;

        instance = this;
        // Full-screen mode is set before getWidth and getHeight are read, so the stored size
        // covers the whole display.
        setFullScreenMode(true);
        useAltKeys = getKeyCode(Canvas.FIRE) == -20;
        PlatformKeys.remapKeys = useAltKeys;
        screenWidth = getWidth();
        screenHeight = getHeight();

        restoreBoard();
        loadImages();
    }

    /**
     * Allocated with eight slots; loadImages fills only the first four, and only when the array is
     * still null.
     */
    public static Image[] logoFrames;

    /**
     * Starts the run loop and the tick thread while gameThread is null; otherwise only
     * stopped is cleared.
     */
    public static void startOfflineGame() {
        System.out.println("offline start");
        try {
            stopped = false;
            if (gameThread == null) {
                gameThread = new Thread(instance);
                gameThread.start();
                instance.startTickThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both loops test stopped at the top of each pass, so each one ends after the pass it is
     * running.
     */
    public static void stopGame() {
        stopped = true;
    }

    private void loadImages() {
        if (imagesLoaded) {
            return;
        }
        imagesLoaded = true;
        try {
            arrowImages[0] = Image.createImage("/images/level/lev-up1.png");
            arrowImages[1] = Image.createImage("/images/level/lev-up2.png");
            arrowImages[2] = Image.createImage("/images/level/lev-down1.png");
            arrowImages[3] = Image.createImage("/images/level/lev-down2.png");
            if (winImage == null) {
                winImage = Image.createImage("/images/menu/win.png");
                loseImage = Image.createImage("/images/menu/lose.png");
                drawResultImage = Image.createImage("/images/menu/draw.png");
            }
            if (backgroundImage == null && !useAltKeys) {
                backgroundImage = Image.createImage("/images/menu/BG.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Error load imgbg");
        }
        String basePath = "/images/";
        // Takes the smaller of the width-based and height-based sizes, then snaps it to a size
        // that has an image set. For example, 240 by 320 gives min(26, 32) = 26 and the medium
        // folder; 176 by 208 gives 19, which becomes 18 with the small folder; a value below 14 is
        // kept, and images load straight from /images/.
        cellSize = min(screenWidth / 9, screenHeight / 10);
        if (cellSize >= 23) {
            cellSize = 26;
            basePath = new StringBuffer(String.valueOf(basePath)).append("medium/").toString();
        } else if (cellSize >= 14) {
            cellSize = 18;
            basePath = new StringBuffer(String.valueOf(basePath)).append("small/").toString();
        }
        int boardW = cellSize * 9;
        int boardH = cellSize * 10;
        try {
            boardImage = Image.createImage(new StringBuffer(String.valueOf(basePath)).append("board.png").toString());
            selectedImage = Image.createImage(new StringBuffer(String.valueOf(basePath)).append("selected.png").toString());
            selectedImage2 = Image.createImage(new StringBuffer(String.valueOf(basePath)).append("selected2.png").toString());
            cursorImage = Image.createImage(new StringBuffer(String.valueOf(basePath)).append("cursor.png").toString());
            cursorImage2 = Image.createImage(new StringBuffer(String.valueOf(basePath)).append("cursor2.png").toString());
            // Each piece byte with a code gets its image from the chosen folder; for example,
            // index 8 loads "rk.png" there.
            for (int i = 0; i < pieceImages.length; i++) {
                pieceImages[i] = pieceImageCodes[i] == null ? null : Image.createImage(new StringBuffer(String.valueOf(basePath)).append(pieceImageCodes[i]).append(".png").toString());
            }
            if (logoFrames == null) {
                logoFrames = new Image[8];
                for (int i = 0; i < 4; i++) {
                    logoFrames[i] = Image.createImage(new StringBuffer("/images/menu/logo_bluesea-ani").append(i + 1).append(".png").toString());
                }
            }
        } catch (Exception e) {
        }

        // With a 240 by 320 screen and cellSize 26, the board is 234 by 260, which gives
        // boardOffsetX 3 and boardOffsetY 30.
        boardOffsetX = (screenWidth - boardW) / 2;
        boardOffsetY = (screenHeight - boardH) / 2;
    }

    /**
     * Repeats the size rules of loadImages without reloading any images, so after a resize
     * cellSize follows the new screen while the images keep the folder chosen at start.
     */
    private void updateLayout() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        cellSize = min(screenWidth / 9, screenHeight / 10);
        if (cellSize >= 23) {
            cellSize = 26;
        } else if (cellSize >= 14) {
            cellSize = 18;
        }
        int boardW = cellSize * 9;
        int boardH = cellSize * 10;
        boardOffsetX = (screenWidth - boardW) / 2;
        boardOffsetY = (screenHeight - boardH) / 2;
    }

    public static boolean resultDirty = false;
    public static Image backgroundImage = null;

    /**
     * Queues the result screen. resultDirty makes paint draw it on the next frame, and run plays
     * the music that matches the result when it applies the switch.
     */
    private static void showResult(int type) {
        resultDirty = true;
        resultType = type;
        nextScreenState = 10;
        showBanner = false;
    }

    /**
     * Sets the win message and a 7 second countdown, and queues state 3, where keys are ignored
     * and paint shows the message with the seconds left.
     */
    private static void showWinMessage() {
        resultCode = MenuText.WIN_MESSAGE[MenuText.index];
        nextScreenState = 3;
        resultCountdown = 7;
    }

    /**
     * Same as showWinMessage, but with the lose message.
     */
    private static void showLoseMessage() {
        resultCode = MenuText.LOSE_MESSAGE[MenuText.index];
        nextScreenState = 3;
        resultCountdown = 7;
    }

    /**
     * When run applies state 0, it sleeps, calls resetGame, unlocks input and starts music before
     * the switch takes effect.
     */
    public static void requestNewGame() {
        nextScreenState = 0;
    }

    /**
     * Only keys 5 and 16 act here, and both stop the two clocks. After a win, loss or draw the
     * player goes back to rankScreen when it lists any ranks, and otherwise to the menu.
     */
    private void handleResultKey(int key) {
        if (key != 5 && key != 16) {
            return;
        }
        playerTimeLeft = 0;
        opponentTimeLeft = 0;
        if (resultType == RESULT_PEACE_VICTORY || resultType == RESULT_LOSE || resultType == RESULT_DRAW) {
            try {
                this.midlet.playMusic(0);
            } catch (Exception e) {
            }
            if (rankScreen.visibleRanks.size() > 0) {
                RankScreen.resetSlide();
                // surrender queues state 5, and key 2 is then forwarded straight to rankScreen.
                surrender();
                handleRankKey(2);
            } else {
                showMenu();
            }
            return;
        }
        // The freeze result and the -1 result set screenState directly to 17 instead of going
        // through nextScreenState; -1 also zeroes resultScore.
        if (resultType == RESULT_FREEZE) {
            screenState = 17;
            return;
        }
        if (resultType == -1) {
            resultScore = 0;
            screenState = 17;
            return;
        }
    }

    /**
     * resultType picks the result layout. resultDetail is drawn under the four text lines.
     * resultSide makes an arrow blink on the lose screen when it is -1 and on the draw and win
     * screens when it is 1.
     */
    public static int resultType = 0;
    public static String resultDetail = "";
    public static int resultSide = 2;
    public static int resultScore = 6;

    private static void handleVolumeKey(int key) {
        volumeScreen.keyPressed(key);
    }

    private static void handleMenuKey(int key) {
        menuScreen.keyPressed(key);
    }

    private static void handleRankKey(int key) {
        rankScreen.onKey(key);
    }

    /**
     * needsRepaint is set so that the next paint redraws the board before the message begins to
     * scroll over it.
     */
    public static void enqueueMessage(String message) {
        messageQueue.addElement(message);
        needsRepaint = true;
    }

    /**
     * Step for the current key; dispatchKey sets both to 0 before each navigation key.
     */
    public int cursorDeltaX = 0;
    public int cursorDeltaY = 0;

    /**
     * Keys map like a phone keypad: 1 moves up-left and 9 moves down-right, while 2, 4, 6 and 8
     * (or 12, 14, 15 and 13) move straight. Keys 5 and 16 select a cell, 17 opens the state 11
     * prompt, and 18 opens the volume screen.
     */
    private void handleNavigationKey(int key) {
        if (inputLocked) {
            return;
        }
        if (key != 5 && key != 16) {
            switch (key) {
                case 1:
                    cursorDeltaX = -1;
                    cursorDeltaY = -1;
                    break;
                case 2:
                case 12:
                    cursorDeltaY = -1;
                    break;
                case 3:
                    cursorDeltaX = 1;
                    cursorDeltaY = -1;
                    break;
                case 4:
                case 14:
                    cursorDeltaX = -1;
                    break;
                case 6:
                case 15:
                    cursorDeltaX = 1;
                    break;
                case 7:
                    cursorDeltaX = -1;
                    cursorDeltaY = 1;
                    break;
                case 8:
                case 13:
                    cursorDeltaY = 1;
                    break;
                case 9:
                    cursorDeltaX = 1;
                    cursorDeltaY = 1;
                    break;
                case 17:
                    screenState = 11;
                    return;
                case 18:
                    lastPhase = screenState;
                    needsRepaint = true;
                    VolumeScreen2.slideX = -240;
                    screenState = 13;
                    return;
                default:
                    break;
            }
            // con trỏ chạy vòng quanh bàn cờ 9x10
            cursorCol = (cursorCol + cursorDeltaX + 9) % 9;
            cursorRow = (cursorRow + cursorDeltaY + 10) % 10;
            return;
        }
        if (!inputLocked) {
            selectCell();
        }
    }

    /**
     * Screens that own their input are checked first; state 3 swallows every key, and any other
     * state falls through to board navigation.
     */
    private void dispatchKey(int keyCode) {
        if (screenState == 13) {
            handleVolumeKey(keyCode);
            return;
        }
        if (screenState == 11) {
            handleGameMenuKey(keyCode);
            return;
        }
        if (screenState == 10) {
            handleResultKey(keyCode);
            return;
        }
        if (screenState == 8) {
            handleMenuKey(keyCode);
            return;
        }
        if (screenState == 5) {
            handleRankKey(keyCode);
            return;
        }
        if (screenState == 3) {
            return;
        }
        // Cleared here so that a key with no case in the switch leaves the cursor where it is.
        cursorDeltaX = 0;
        cursorDeltaY = 0;

        handleNavigationKey(keyCode);
    }

    /**
     * Handles the state 11 prompt: 16 takes back a move, 17 surrenders, and 18 closes the prompt
     * and returns to state 0.
     */
    private void handleGameMenuKey(int key) {
        switch (key) {
            case 16: {
                if (!inputLocked) {
                    needsRepaint = true;
                    screenState = 1;
                    // The take-back runs only while input is unlocked, so it never rewinds the
                    // board while the AI thread is moving on it.
                    restoreAndRepaint();
                    break;
                }
                System.out.println("AI dang ban ko cho hoi nuoc");
                screenState = 1;
                repaint();
                serviceRepaints();
                break;
            }
            case 17: {
                System.out.println("DAU HANG");
                surrender();
                break;
            }
            case 18: {
                screenState = 0;
                needsRepaint = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies savedState into midlet.buffer and rebuilds the board from it. Because loadGameState
     * then copies the buffer back into savedState, a second take-back with no new move in between
     * restores the same position.
     */
    private void restoreAndRepaint() {
        System.arraycopy(savedState, 0, midlet.buffer, 0, 512);
        loadGameState();
        repaint();
        serviceRepaints();
    }

    /**
     * Writing 0 to buffer[0] marks that no saved position exists, so the next loadGameState uses
     * the start position. Counters and queued messages are cleared, and any exception is
     * swallowed.
     */
    public final void resetGame() {
        try {
            setFullScreenMode(true);
            System.out.println("RESET ALL");
            midlet.buffer[0] = 0;
            cursorRow = 7;
            cursorCol = 7;
            pendingMove = 0;
            selectedSquare = 0;
            needsRepaint = true;
            perpetualCheckCount = 0;
            stallingCount = 0;
            opponentCheckCount = 0;
            moveCount = 0;
            playerTimeLeft = maxPlayerTime;
            messageQueue.removeAllElements();
        } catch (Exception e) {
        }
    }

    // dựng lại bàn cờ từ bộ đệm của midlet, hoặc thế cờ ban đầu nếu chưa có
    public final void loadGameState() {
        setFullScreenMode(true);
        cursorRow = 7;
        cursorCol = 7;
        pendingMove = 0;
        selectedSquare = 0;
        if (midlet.buffer[0] != 0) {
            board.clear();
            // Buffer bytes 256 to 511 hold one byte per board cell; only positive bytes are placed
            // as pieces.
            for (int sq = 0; sq < 256; sq++) {
                byte piece = midlet.buffer[sq + 256];
                if (piece > 0) {
                    board.addPiece(sq, piece);
                }
            }
            // When midlet.boardFlipped is set, the side to move is switched before the position is
            // committed.
            if (midlet.boardFlipped) {
                board.changeSide();
            }
            board.commit();
        } else {
            board.loadPosition(Board.startPositions[midlet.positionIndex]);
        }
        // The loaded buffer also becomes the take-back point.
        System.arraycopy(midlet.buffer, 0, savedState, 0, 512);
        screenState = 0;
    }

    public final void keyPressed(int keyCode) {
        // Raw codes are mapped first, so every handler here sees the same codes, including the 16,
        // 17 and 18 that softKeyAt produces for the bottom bar.
        keyCode = PlatformKeys.mapKey(keyCode);
        dispatchKey(keyCode);
    }

    public final void pointerPressed(int x, int y) {
        // The cursor moves to the tapped cell before any routing. For example, with cellSize 26
        // and boardOffsetX 3, x = 60 gives (60 - 3) / 26 = 2.
        cursorCol = BitUtil.clamp(0, (x - boardOffsetX) / cellSize, 8);
        cursorRow = BitUtil.clamp(0, (y - boardOffsetY) / cellSize, 9);
        if (screenState != 7 && screenState != 6) {
            if (screenState == 8) {
                menuScreen.pointerPressed(x, y);
                return;
            }
            if (screenState == 5) {
                rankScreen.onPointer(x, y);
                return;
            }
            if (screenState == 13) {
                volumeScreen.pointerPressed(x, y);
                return;
            }
            // In states 0, 1 and 3, a tap above the bottom 15 pixels selects a cell. Taps on the
            // bar, and every tap in states 6 and 7, go to handleBottomBarTouch.
            if (y < screenHeight - 15) {
                if (!inputLocked && (screenState == 0 || screenState == 1 || screenState == 3)) {
                    selectCell();
                }
                return;
            }
        }
        handleBottomBarTouch(x, y);
    }

    private void handleBottomBarTouch(int x, int y) {
        int key = softKeyAt(x, y);
        if (key == 17) {
            dispatchKey(17);
        } else if (key == 18) {
            dispatchKey(18);
        } else if (key == 16) {
            dispatchKey(16);
        }
    }

    // thanh phím dưới cùng chia làm 3 phần: trái, giữa, phải
    private static int softKeyAt(int x, int y) {
        // On a 240 pixel wide screen, x below 80 gives 17, x between 80 and 160 gives 16, and x
        // above 160 gives 18; x exactly 80 or 160 gives -1, which handleBottomBarTouch ignores.
        if (y > screenHeight - 15) {
            if (x < screenWidth / 3) {
                return 17;
            }
            if (x > screenWidth / 3 && x < (screenWidth << 1) / 3) {
                return 16;
            }
            if (x > (screenWidth << 1) / 3) {
                return 18;
            }
        }
        return -1;
    }

    private void selectCell() {
        needsRepaint = true;
        // Converts the screen cursor to a board index, flipped with midlet.boardFlipped so that
        // the view can show the board from the other side.
        int cell = Board.index(cursorCol + 3, cursorRow + 3);
        if (midlet.boardFlipped) {
            cell = Board.flip(cell);
        }
        byte piece = board.cells[cell];
        // A cell holding a piece of the side to move always replaces the selection and clears the
        // highlight, so picking another piece needs no cancel step.
        if ((piece & Board.maskOf(board.turn)) != 0) {
            pendingMove = 0;
            selectedSquare = cell;
            return;
        }
        if (selectedSquare > 0) {
            // After a legal move the AI reply starts. When startAiTurn returns false the game is
            // over: buffer[0] is cleared so that nothing is resumed, and state 3 shows the
            // countdown.
            if (tryApplyMove(Board.moveCode(selectedSquare, cell))) {
                if (!startAiTurn()) {
                    midlet.buffer[0] = 0;
                    System.out.println("phase = PHASE_EXITTING");
                    screenState = 3;
                }
            }
        }
    }

    /**
     * Reverses the mapping used by selectCell: pixel = offset + (board column or row - 3) *
     * cellSize, after the same optional flip.
     */
    private void drawPiece(Graphics g, Image pieceImg, int square) {
        int sq = midlet.boardFlipped ? Board.flip(square) : square;
        int x = boardOffsetX + (Board.col(sq) - 3) * cellSize;
        int y = boardOffsetY + (Board.row(sq) - 3) * cellSize;
        if (pieceImg != null) {
            g.drawImage(pieceImg, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Board index last drawn by drawCursorCell, -1 before the first call; the next call repaints
     * that cell so the overlay leaves no trace.
     */
    public int lastDrawnCell = -1;

    // vẽ lại ô vừa vẽ trước đó, rồi vẽ hình lên ô mới
    private void drawCursorCell(Graphics g, Image img, int square) {
        int sq = midlet.boardFlipped ? Board.flip(square) : square;
        int x = boardOffsetX + (Board.col(sq) - 3) * cellSize;
        int y = boardOffsetY + (Board.row(sq) - 3) * cellSize;

        int fromSq = Board.fromOf(pendingMove);
        int toSq = Board.toOf(pendingMove);

        if (lastDrawnCell >= 0) {
            int lastSq = midlet.boardFlipped ? Board.flip(lastDrawnCell) : lastDrawnCell;
            // The clip limits the board image to one cell, and the image is centred exactly as in
            // the full redraw, so only that cell's pixels are restored and they line up.
            g.setClip(boardOffsetX + (Board.col(lastSq) - 3) * cellSize, boardOffsetY + (Board.row(lastSq) - 3) * cellSize, cellSize, cellSize);
            g.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            byte p2 = board.cells[lastDrawnCell];
            if (p2 > 0) {
                drawPiece(g, pieceImages[p2], lastDrawnCell);
            }
            // Highlights of the pending move and the selection are put back, so erasing the old
            // cursor does not also erase them.
            if (lastDrawnCell == fromSq) {
                drawPiece(g, (board.cells[fromSq] & 8) == 0 ? selectedImage : selectedImage2, fromSq);
            }
            if (lastDrawnCell == toSq) {
                drawPiece(g, (board.cells[toSq] & 8) == 0 ? selectedImage : selectedImage2, toSq);
            }
            if (lastDrawnCell == selectedSquare) {
                drawPiece(g, (board.cells[selectedSquare] & 8) == 0 ? selectedImage : selectedImage2, selectedSquare);
            }
        }
        g.setClip(x, y, cellSize, cellSize);
        g.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        byte piece = board.cells[square];
        if (piece > 0) {
            drawPiece(g, pieceImages[piece], square);
        }
        if (square == selectedSquare) {
            drawPiece(g, (board.cells[selectedSquare] & 8) == 0 ? selectedImage : selectedImage2, selectedSquare);
        }
        // The overlay is drawn last, on top of the piece and any highlight.
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        lastDrawnCell = square;
    }

    /**
     * Marks cellFlags[chosenLevel - 1][selectedIndex] as 1 and saves at once; for example, level 2
     * with selectedIndex 1 sets row 1, column 1.
     */
    private void recordBossDefeat() {
        int room = LevelSelectScreen.chosenLevel - 1;
        int boss = rankScreen.selectedIndex;
        System.out.println("Room=" + room);
        System.out.println("Boss=" + boss);
        cellFlags[room][boss] = 1;
        saveBoard();
    }

    /**
     * Passing -1 marks a check made after the player's own move: a captured king reads as the win
     * message, and the position is not saved.
     */
    private boolean checkGameOver() {
        return evaluateState(-1);
    }

    public int[][] cellFlags;

    // kiểm tra ván cờ kết thúc; nếu chưa và turn >= 0 thì lưu lại thế cờ
    private boolean evaluateState(int turn) {
        boolean ended = false;
        if (board.isKingCaptured()) {
            // The sign of turn decides whose win it is: below 0, after the player's move, it is
            // the win message, and otherwise it is the lose message.
            resultCode = turn < 0 ? MenuText.WIN_MESSAGE[MenuText.index] : MenuText.LOSE_MESSAGE[MenuText.index];

            resultCountdown = 7;

            if (resultCode.equals(MenuText.WIN_MESSAGE[MenuText.index])) {
                try {
                    midlet.playMusic(3);
                } catch (Exception e3) {
                }
                System.out.println(new StringBuffer(String.valueOf(playerName)).append(" chieu bi doi phuong").toString());
                showWinMessage();
            } else if (resultCode.equals(MenuText.LOSE_MESSAGE[MenuText.index])) {
                try {
                    midlet.playMusic(2);
                } catch (Exception e4) {
                }
                System.out.println(new StringBuffer(String.valueOf(playerName)).append(" da bi bi").toString());
                showLoseMessage();
            }
            ended = true;
        } else if (moveCount >= 300) {
            resultCode = MenuText.DRAW_MESSAGE[MenuText.index];
            inputLocked = true;
            resultCountdown = 7;
            ended = true;
        } else {
            // A positive findThreat result is scored, with the sign flipped after an AI move. A
            // score above 9800 picks PERPETUAL_CHECK_VIOLATION, below -9800 picks
            // OPPONENT_PERPETUAL_CHECK, and anything else picks BOTH_STALLING_VIOLATION; for
            // example, 9900 after the player's move adds 1 to perpetualCheckCount.
            int score = board.findThreat(3);
            if (score > 0) {
                if (turn < 0) {
                    score = board.scoreOf(score);
                } else {
                    score = -(board.scoreOf(score));
                }
                resultCode = (score > 9800 ? MenuText.PERPETUAL_CHECK_VIOLATION : (score < -9800 ? MenuText.OPPONENT_PERPETUAL_CHECK : MenuText.BOTH_STALLING_VIOLATION))[MenuText.index];
                enqueueMessage("1" + resultCode);
                if (resultCode.equals(MenuText.PERPETUAL_CHECK_VIOLATION[MenuText.index])) {
                    perpetualCheckCount++;
                } else if (resultCode.equals(MenuText.OPPONENT_PERPETUAL_CHECK[MenuText.index])) {
                    opponentCheckCount++;
                } else if (resultCode.equals(MenuText.BOTH_STALLING_VIOLATION[MenuText.index])) {
                    stallingCount++;
                }
                // The first violation of a kind is a warning that scrolls across the board; the
                // second replaces the message, ends the game and starts the countdown.
                if (perpetualCheckCount == 2) {
                    resultCode = MenuText.LOSS_BY_PERPETUAL_CHECK[MenuText.index];
                    inputLocked = true;
                    resultCountdown = 7;
                    ended = true;
                }
                if (stallingCount == 2) {
                    resultCode = MenuText.DRAW_BY_STALLING[MenuText.index];
                    inputLocked = true;
                    resultCountdown = 7;
                    ended = true;
                }
            }
        }
        // The position is saved only when the game goes on after an AI move. The old buffer goes
        // into savedState first, so it stays available as the take-back point, then the flag and
        // the cells are written.
        if (!ended && turn >= 0) {
            System.arraycopy(midlet.buffer, 0, savedState, 0, 512);
            midlet.buffer[0] = 1;
            System.arraycopy(board.cells, 0, midlet.buffer, 256, 256);
        }
        return ended;
    }

    private boolean tryApplyMove(int code) {
        // Returns false when either Board check rejects the code.
        if (!board.isLegalMove(code)) {
            return false;
        }
        if (!board.makeMove(code)) {
            return false;
        }
        if (board.inCheck()) {
            System.out.println("CHIEU TUONG");
            // The "1" prefix makes paint draw this message in plain text.
            enqueueMessage("1Chi\u1ebfu T\u01b0\u1edbng");
            try {
                midlet.playMusic(2);
            } catch (Exception e6) {
            }
        } else {
            try {
                midlet.playMusic(1);
            } catch (Exception e7) {
            }
        }
        // When needsPromotion reports true, the move is committed and the selection kept;
        // otherwise the selection is cleared.
        if (board.needsPromotion()) {
            board.commit();
        } else {
            selectedSquare = 0;
        }
        // The move is kept for highlighting, and input stays locked until the AI's reply is in.
        pendingMove = code;
        inputLocked = true;
        return true;
    }

    public static boolean aiMoveResult = false;

    private boolean startAiTurn() {
        // Repainting first shows the player's move before the search takes over; a finished game
        // stops here without starting any thread.
        repaint();
        serviceRepaints();
        if (checkGameOver()) {
            return false;
        }
        new Thread() {
            public final void run() {
                // State 2 makes paint skip the board redraw and the cursor while the search runs.
                screenState = 2;
                needsRepaint = false;
                int thinkMillis = rankScreen.thinkMillis();
                // The opponent's clock is the search time in seconds plus 20; for example, 3000 ms
                // gives 23 seconds.
                maxOpponentTime = thinkMillis / 1000 + 20;
                opponentTimeLeft = maxOpponentTime;
                playerTimeLeft = 0;
                pendingMove = searcher.bestMove(thinkMillis);
                board.makeMove(pendingMove);
                // 7 means the player is in check, 5 means promotion, and 3 means neither.
                // evaluateState uses only the sign, so all three save the position, and 7 also
                // queues the check message with the "0" prefix.
                int turn = board.inCheck() ? 7 : (board.needsPromotion() ? 5 : 3);
                if (board.needsPromotion()) {
                    board.commit();
                }
                screenState = 1;
                inputLocked = false;
                moveCount++;
                aiMoveResult = !evaluateState(turn);
                needsRepaint = true;
                if (turn == 7) {
                    enqueueMessage("0Chi\u1ebfu T\u01b0\u1edbng");
                }
                opponentTimeLeft = 0;
                playerTimeLeft = maxPlayerTime;
                repaint();
                serviceRepaints();
            }
        }.start();
        return true;
    }

    // mỗi giây gọi tick() một lần
    private void startTickThread() {
        // Each pass calls tick and then yields until a second has passed since that pass began.
        new Thread() {
            public final void run() {
                while (!stopped) {
                    long startTime = System.currentTimeMillis();
                    tick();
                    while (System.currentTimeMillis() - startTime < 1000L) {
                        Thread.yield();
                    }
                }
            }
        }.start();
    }

    public static Thread gameThread = null;
    public int perpetualCheckCount = 0;
    public int stallingCount = 0;
    public int opponentCheckCount = 0;

    public final void tick() {
        // A change in the canvas size recomputes the layout and asks every screen for a full
        // redraw.
        if (screenWidth != getWidth() || screenHeight != getHeight()) {
            updateLayout();
            refreshScreens();
        }
        // Input stays locked through the countdown. At zero a win shows RESULT_PEACE_VICTORY and
        // records the level, a loss or draw shows its own result, and any other message changes
        // nothing.
        if (resultCountdown > 0) {
            inputLocked = true;
            resultCountdown--;
            if (resultCountdown == 0) {
                if (resultCode.equals(MenuText.WIN_MESSAGE[MenuText.index])) {
                    showResult(RESULT_PEACE_VICTORY);
                    recordBossDefeat();
                } else if (resultCode.equals(MenuText.LOSE_MESSAGE[MenuText.index]) || resultCode.equals(MenuText.LOSS_BY_PERPETUAL_CHECK[MenuText.index])) {
                    showResult(RESULT_LOSE);
                } else if (resultCode.equals(MenuText.DRAW_MESSAGE[MenuText.index]) || resultCode.equals(MenuText.DRAW_BY_STALLING[MenuText.index])) {
                    showResult(RESULT_DRAW);
                }
            }
        }
        if (opponentTimeLeft > 0) {
            opponentTimeLeft--;
        }
        if (playerTimeLeft > 0) {
            playerTimeLeft--;
        }
    }

    /**
     * Draws a yellow band with a double brown border, centred vertically, holding PLEASE_WAIT;
     * drawEmptyList and the state 11 prompt use the same box.
     */
    public static void drawPleaseWait(Graphics g) {
        if (!showBanner) {
            return;
        }
        g.setColor(255, 255, 59);
        g.fillRect(5, (screenHeight >> 1) - 15, screenWidth - 10, 40);
        g.setColor(153, 51, 0);
        g.drawRect(5, (screenHeight >> 1) - 15, screenWidth - 11, 39);
        g.drawRect(6, (screenHeight >> 1) - 16, screenWidth - 13, 41);
        TextRenderer2.drawText(g, MenuText.PLEASE_WAIT[MenuText.index], screenWidth >> 1, (screenHeight >> 1), 2);
    }

    /**
     * Same box as drawPleaseWait, but with EMPTY_LIST, and it ignores showBanner.
     */
    public static void drawEmptyList(Graphics g) {
        g.setColor(255, 255, 59);
        g.fillRect(5, (screenHeight >> 1) - 15, screenWidth - 10, 40);
        g.setColor(153, 51, 0);
        g.drawRect(5, (screenHeight >> 1) - 15, screenWidth - 11, 39);
        g.drawRect(6, (screenHeight >> 1) - 16, screenWidth - 13, 41);
        TextRenderer2.drawText(g, MenuText.EMPTY_LIST[MenuText.index], screenWidth >> 1, (screenHeight >> 1), 2);
    }

    public final void paint(Graphics g) {
        try {
            if (screenState == 13) {
                volumeScreen.paint(g);
                return;
            }
            if (screenState == 11) {
                g.setColor(255, 255, 0);
                g.fillRect(5, (screenHeight >> 1) - 15, screenWidth - 10, 40);
                g.setColor(153, 51, 0);
                g.drawRect(5, (screenHeight >> 1) - 15, screenWidth - 11, 39);
                g.drawRect(6, (screenHeight >> 1) - 16, screenWidth - 13, 41);
                // The prompt text and the middle label depend on difficulty, matching the keys
                // that handleGameMenuKey accepts.
                String[] str = difficulty > 0 ? MenuText.SURRENDER_OR_UNDO_PROMPT : MenuText.SURRENDER_PROMPT;
                TextRenderer2.drawText(g, str[MenuText.index], screenWidth >> 1, (screenHeight >> 1), 2);
                g.setColor(103, 230, 254);
                // Two 8 pixel bands cover the bottom 15 pixels that softKeyAt reads. The left,
                // middle and right labels line up with its codes 17, 16 and 18.
                g.fillRect(0, screenHeight - 15, screenWidth, 8);
                g.setColor(58, 163, 255);
                g.fillRect(0, screenHeight - 7, screenWidth, 8);
                TextRenderer2.drawBoldText(g, MenuText.SURRENDER[MenuText.index], 0, screenHeight - 12, 0);
                if (difficulty > 0) {
                    TextRenderer2.drawBoldText(g, MenuText.UNDO_MOVE[MenuText.index], screenWidth >> 1, screenHeight - 12, 2);
                }
                TextRenderer2.drawBoldText(g, MenuText.CLOSE[MenuText.index], screenWidth, screenHeight - 12, 1);
                return;
            }
            if (screenState == 10) {
                // The result screen is drawn only when resultDirty is set, so on other frames it
                // stays on screen unchanged.
                if (!resultDirty) {
                    return;
                }
                resultDirty = false;
                screenWidth = getWidth();
                screenHeight = getHeight();

                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);

                if (!useAltKeys) {
                    g.drawImage(backgroundImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
                int mid = screenHeight >> 1;
                if (resultType == -1) {
                    TextRenderer2.drawText(g, new StringBuffer(String.valueOf(MenuText.CONNECTING[MenuText.index])).append(" ").append(resultScore).toString(), getWidth() >> 1, mid - 15, 2);
                    // For -1, resultDirty stays set so that the line with resultScore is redrawn
                    // every frame.
                    resultDirty = true;
                } else if (resultType == RESULT_LOSE) {
                    g.drawImage(loseImage, screenWidth >> 1, mid - 60, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer2.drawText(g, MenuText.QUOTE_LOSE_BATTLE[MenuText.index][0], getWidth() >> 1, mid - 30, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_LOSE_BATTLE[MenuText.index][1], getWidth() >> 1, mid - 15, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_LOSE_BATTLE[MenuText.index][2], getWidth() >> 1, mid, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_LOSE_BATTLE[MenuText.index][3], getWidth() >> 1, mid + 15, 2);
                    TextRenderer2.drawText(g, resultDetail, getWidth() >> 1, mid + 30, 2);

                    if (resultSide == -1) {
                        // The arrow alternates between two images by the parity of the current
                        // time, and resultDirty stays set to keep it redrawing.
                        int icon = (System.currentTimeMillis() + 1L) % 2L == 0L ? 2 : 3;
                        g.drawImage(arrowImages[icon], screenWidth >> 1, mid + 60, Graphics.HCENTER | Graphics.VCENTER);
                        resultDirty = true;
                    }
                } else if (resultType == RESULT_DRAW) {
                    g.drawImage(drawResultImage, screenWidth >> 1, mid - 60, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer2.drawText(g, MenuText.QUOTE_END_WAR[MenuText.index][0], getWidth() >> 1, mid - 30, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_END_WAR[MenuText.index][1], getWidth() >> 1, mid - 15, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_END_WAR[MenuText.index][2], getWidth() >> 1, mid, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_END_WAR[MenuText.index][3], getWidth() >> 1, mid + 15, 2);
                    TextRenderer2.drawText(g, resultDetail, getWidth() >> 1, mid + 30, 2);

                    if (resultSide == 1) {
                        int icon = (System.currentTimeMillis() + 1L) % 2L == 0L ? 0 : 1;
                        g.drawImage(arrowImages[icon], screenWidth >> 1, mid + 60, Graphics.HCENTER | Graphics.VCENTER);
                        resultDirty = true;
                    }
                } else if (resultType == RESULT_PEACE_VICTORY) {
                    g.drawImage(winImage, screenWidth >> 1, mid - 60, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer2.drawText(g, MenuText.QUOTE_PEACE[MenuText.index][0], getWidth() >> 1, mid - 30, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_PEACE[MenuText.index][1], getWidth() >> 1, mid - 15, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_PEACE[MenuText.index][2], getWidth() >> 1, mid, 2);
                    TextRenderer2.drawText(g, MenuText.QUOTE_PEACE[MenuText.index][3], getWidth() >> 1, mid + 15, 2);
                    TextRenderer2.drawText(g, resultDetail, getWidth() >> 1, mid + 30, 2);

                    if (resultSide == 1) {
                        int icon = (System.currentTimeMillis() + 1L) % 2L == 0L ? 0 : 1;
                        g.drawImage(arrowImages[icon], screenWidth >> 1, mid + 60, Graphics.HCENTER | Graphics.VCENTER);
                        resultDirty = true;
                    }
                }
                g.setColor(103, 230, 254);
                g.fillRect(0, screenHeight - 15, screenWidth, 8);
                g.setColor(58, 163, 255);
                g.fillRect(0, screenHeight - 7, screenWidth, 8);
                TextRenderer2.drawBoldText(g, MenuText.CLOSE_DIALOG[MenuText.index], getWidth() >> 1, getHeight() - 12, 2);
                return;
            }
            if (screenState == 8) {
                menuScreen.paint(g);
                return;
            }
            if (screenState == 5) {
                rankScreen.paint(g);
                return;
            }
            // In state 2 the last drawn board stays on screen while the AI searches.
            if (screenState != 2) {
                if (needsRepaint) {
                    needsRepaint = false;
                    g.setColor(15786144);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    // Only indices 50 to 205 are scanned, and Board.isValid skips cells outside
                    // the playing area.
                    for (int sq = 50; sq < 206; sq++) {
                        if (!Board.isValid(sq)) {
                            continue;
                        }
                        byte p = board.cells[sq];
                        if (p <= 0) {
                            continue;
                        }
                        drawPiece(g, pieceImages[p], sq);
                    }
                }
            }
            // thanh trên cùng: số nước và thời gian hai bên
            g.setClip(0, 0, screenWidth, 9);
            g.setColor(15786144);
            g.fillRect(0, 0, screenWidth, 9);
            TextRenderer2.drawText(g, new StringBuffer(String.valueOf(moveCount)).append(" nước").toString(), screenWidth >> 1, -2, 2);
            TextRenderer2.drawText(g, new StringBuffer("(").append(playerTimeLeft).append(")").toString(), 20, -2, 0);
            TextRenderer2.drawText(g, new StringBuffer("(").append(opponentTimeLeft).append(")").toString(), screenWidth - 20, -2, 1);

            // The bar shows whichever clock is running; if both are above 0, the opponent's value
            // wins.
            int timeVal = 0;
            g.setColor(15786144);
            if (playerTimeLeft > 0) {
                timeVal = playerTimeLeft;
            }
            if (opponentTimeLeft > 0) {
                timeVal = opponentTimeLeft;
            }
            g.setClip((screenWidth >> 1) - 27, screenHeight - 8, 54, 7);
            g.fillRect((screenWidth >> 1) - 25, screenHeight - 6, 50, 3);
            g.setColor(0, 0, 0);
            g.drawRect((screenWidth >> 1) - 26, screenHeight - 7, 51, 4);
            g.setColor(128, 128, 128);
            g.drawRect((screenWidth >> 1) - 27, screenHeight - 8, 53, 6);

            if (showThinkBar && playerTimeLeft > 0) {
                g.setColor(255, 198, 226);
                // The bar width is proportional to the time left; for example, 500 of 999 gives
                // 500 * 50 / 999 = 25 of the 50 pixels.
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 6, (timeVal * 50) / maxPlayerTime, 1);
                g.setColor(255, 0, 128);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 5, (timeVal * 50) / maxPlayerTime, 1);
                g.setColor(128, 0, 0);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 4, (timeVal * 50) / maxPlayerTime, 1);
            }

            if (showThinkBar && opponentTimeLeft > 0) {
                g.setColor(53, 255, 255);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 6, (timeVal * 50) / maxOpponentTime, 1);
                g.setColor(0, 128, 128);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 5, (timeVal * 50) / maxOpponentTime, 1);
                g.setColor(0, 64, 64);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 4, (timeVal * 50) / maxOpponentTime, 1);
            }

            if (!showThinkBar && opponentTimeLeft > 0) {
                g.setColor(255, 198, 226);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 6, (timeVal * 50) / maxOpponentTime, 1);
                g.setColor(255, 0, 128);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 5, (timeVal * 50) / maxOpponentTime, 1);
                g.setColor(128, 0, 0);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 4, (timeVal * 50) / maxOpponentTime, 1);
            }

            if (!showThinkBar && playerTimeLeft > 0) {
                g.setColor(53, 255, 255);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 6, (timeVal * 50) / maxPlayerTime, 1);
                g.setColor(0, 128, 128);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 5, (timeVal * 50) / maxPlayerTime, 1);
                g.setColor(0, 64, 64);
                g.fillRect((screenWidth >> 1) - 25, screenHeight - 4, (timeVal * 50) / maxPlayerTime, 1);
            }

            int hoverSq;
            if (screenState != 2) {
                // The last move is highlighted once and then cleared; later frames keep the
                // highlight through drawCursorCell's repaint of the old cell.
                if (pendingMove > 0) {
                    int pm = pendingMove;
                    int fromSq = Board.fromOf(pm);
                    int toSq = Board.toOf(pm);
                    drawCursorCell(g, (board.cells[fromSq] & 8) == 0 ? selectedImage : selectedImage2, fromSq);
                    drawCursorCell(g, (board.cells[toSq] & 8) == 0 ? selectedImage : selectedImage2, toSq);
                    pendingMove = 0;
                } else if (selectedSquare > 0) {
                    drawCursorCell(g, (board.cells[selectedSquare] & 8) == 0 ? selectedImage : selectedImage2, selectedSquare);
                }
            }
            // Computed in the same way as in selectCell, so the drawn cursor matches the cell a
            // press would select.
            hoverSq = Board.index((cursorCol + 3), (cursorRow + 3));
            if (midlet.boardFlipped) {
                hoverSq = Board.flip(hoverSq);
            }
            // While input is locked, the bar labels, the scrolling message and the cursor are not
            // drawn.
            if (!inputLocked) {
                g.setClip(0, screenHeight - 14, screenWidth, 14);
                g.fillRect(0, 0, screenWidth, 15);
                TextRenderer2.drawBoldText(g, MenuText.MENU_FUNCTIONS[MenuText.index], 0, screenHeight - 12, 0);
                TextRenderer2.drawBoldText(g, MenuText.SOUND[MenuText.index], screenWidth, screenHeight - 12, 1);

                // tin nhắn chạy ngang giữa bàn cờ
                g.setClip(0, (screenHeight >> 1) - 7, screenWidth, 13);

                if (messageQueue.size() > 0) {
                    currentMessage = (String) messageQueue.firstElement();
                    // The width includes the queue count. The message is removed once
                    // messageScrollX reaches -wid; for example, starting at 240 with wid 60, it is
                    // drawn 50 times before removal.
                    int wid = TextRenderer2.textWidth("(" + currentMessage + " " + messageQueue.size() + ")");
                    if (messageScrollX > -wid) {
                        g.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

                        g.setColor(255, 255, 255);
                        g.fillRect(0 + messageScrollX - 2, (screenHeight >> 1), wid - 2, 13);
                        g.fillRect(0 + messageScrollX - 3, (screenHeight >> 1) - 6, wid, 11);

                        // A "1" prefix draws plain text and a "0" prefix draws shadowed text; the
                        // prefix itself is cut off.
                        if (currentMessage.indexOf("1") == 0) {
                            TextRenderer2.drawText(g, "(" + messageQueue.size() + ")" + " " + currentMessage.substring("1".length()), 0 + messageScrollX, (screenHeight >> 1) - 7, 0);
                        }
                        if (currentMessage.indexOf("0") == 0) {
                            TextRenderer2.drawBoldText(g, "(" + messageQueue.size() + ")" + " " + currentMessage.substring("0".length()), 0 + messageScrollX, (screenHeight >> 1) - 7, 0);
                        }
                        messageScrollX -= 6;
                    } else {
                        messageQueue.removeElementAt(0);
                        messageScrollX = screenWidth;
                        needsRepaint = true;
                    }
                }

                if (screenState != 2) {
                    // con trỏ nhấp nháy theo animFrame
                    if (animFrame > 10) {
                        drawCursorCell(g, (board.cells[hoverSq] & 8) == 0 ? cursorImage2 : cursorImage, hoverSq);
                    } else {
                        drawCursorCell(g, (board.cells[hoverSq] & 8) == 0 ? cursorImage : cursorImage2, hoverSq);
                    }
                }
            }

            // Only state 3 draws a white band with resultCode and the seconds left. needsRepaint
            // is set there, so the board is fully redrawn on every frame of that state.
            if (screenState != 3) {
                return;
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.fillRect(0, (screenHeight >> 1) - 10, screenWidth, 20);
            needsRepaint = true;
            if (resultCountdown > 0) {
                TextRenderer2.drawText(g, new StringBuffer(String.valueOf(resultCode)).append(" ").append(resultCountdown).toString(), screenWidth >> 1, (screenHeight >> 1) - 5, 2);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Returns the smaller of the two values.
     */
    private static int min(int a, int b) {
        return a > b ? b : a;
    }

    /**
     * Used after a resize so that the menu, the rank screen and the board each draw in full
     * again.
     */
    private static void refreshScreens() {
        LevelSelectScreen.requestRedraw();
        rankScreen.markDirty();
        needsRepaint = true;
    }

    private void applyPendingMove() {
        // pendingFrom and pendingTo serve as the from and to cells and are cleared either way. On
        // success the turn goes back to the player with a full clock, and on failure input stays
        // locked.
        boolean flag = tryApplyMove(Board.moveCode(pendingFrom, pendingTo));
        pendingFrom = 0;
        pendingTo = 0;
        if (flag) {
            inputLocked = false;
            playerTimeLeft = maxPlayerTime;
            opponentTimeLeft = 0;
            needsRepaint = true;
            moveCount += 1;
            System.out.println("TotalMove=" + moveCount);
        } else {
            inputLocked = true;
        }
    }

    /**
     * Frame loop: advances the blink counter, applies any external move, applies a queued screen
     * change, then repaints and waits until frameDelayMs has passed.
     */
    public final void run() {
        while (!stopped) {
            try {
                animFrame++;
                if (animFrame == 20) {
                    animFrame = 0;
                }
                long startTime = System.currentTimeMillis();
                // nước đi nhận từ bên ngoài, đổi sang hướng bàn cờ của mình
                if (pendingFrom != 0) {
                    // Mirrors each index as 254 - value; for example, 100 becomes 154.
                    pendingFrom = 255 - pendingFrom - 1;
                    pendingTo = 255 - pendingTo - 1;
                    opponentTimeLeft = 0;
                    playerTimeLeft = maxPlayerTime;
                    applyPendingMove();
                }

                // A switch is applied only when one is pending. lastPhase keeps the old state, and
                // each target first resets its own screen or plays its music.
                if (nextScreenState != 9) {
                    lastPhase = screenState;
                    if (nextScreenState == 0) {
                        // The pauses on either side of resetGame leave a gap before the new game
                        // unlocks input and starts its music.
                        Thread.sleep(250L);
                        resetGame();
                        Thread.sleep(250L);
                        inputLocked = false;
                        try {
                            midlet.playMusic(1);
                        } catch (Exception e7) {
                        }
                    } else if (nextScreenState == 8) {
                        LevelSelectScreen.resetSlide();
                    } else if (nextScreenState == 5) {
                        RankScreen.resetSlide();
                    } else if (nextScreenState == 10) {
                        if (resultType == RESULT_PEACE_VICTORY) {
                            try {
                                midlet.playMusic(3);
                            } catch (Exception e9) {
                            }
                        } else if (resultType == RESULT_LOSE) {
                            try {
                                midlet.playMusic(2);
                            } catch (Exception e10) {
                            }
                        } else if (resultType == RESULT_DRAW) {
                            try {
                                midlet.playMusic(0);
                            } catch (Exception e11) {
                            }
                        }
                        inputLocked = false;
                    }
                    // The layout is refreshed before screenState changes, so the new screen is
                    // drawn with the current size.
                    updateLayout();
                    screenState = nextScreenState;
                    nextScreenState = 9;
                }

                repaint();
                serviceRepaints();
                // Yields until the frame time has passed, so each pass lasts at least
                // frameDelayMs.
                while (System.currentTimeMillis() - startTime < frameDelayMs) {
                    Thread.yield();
                }
            } catch (Exception e12) {
            }
        }
    }
}
