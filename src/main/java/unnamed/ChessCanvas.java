/*
 * Runs the whole game as one full-screen MIDP canvas. It holds the board, both move clocks, the
 * chat ticker and the switch between main menu, login, register, player list, result and board
 * screens, and it turns key and touch input into text messages for the server. Static methods
 * mostly set nextScreen and other shared static fields, and the frame loop in run applies them
 * about every 50 ms before it repaints. A second thread calls tick about once a second to count
 * down clocks and timers. Opponent moves arrive through setMoveTarget and are mirrored before they
 * are applied.
 */
package unnamed;

import core.gamePages.CCMIDlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run is the frame loop, and it runs only on the thread that startThread creates. The constructor
 * starts the once-a-second tick thread but not this loop, so screen switches queued in nextScreen
 * wait until startThread has been called.
 */
public final class ChessCanvas extends Canvas implements Runnable {

    /**
     * True when the platform reports key code -20 for FIRE. It is passed on to
     * PlatformKeys.remapKeys, and it also skips loading and drawing the background image.
     */
    public static boolean altKeypad;
    /**
     * Screen that was showing before the last switch. run sets it on every switch and the volume
     * key sets it too; the invitation refusal and the invite timeout use it to decide where to go
     * next.
     */
    public static int lastScreen = 0;
    /**
     * Goes false when this player sends a draw offer and back to true when a refusal arrives in
     * drawDeclined; while it is false the draw key only shows a notice.
     */
    public static boolean drawAnswered = true;
    public static boolean showHint = true;
    /**
     * Queue of chat lines for the ticker. Each line starts with "1" or "0", which picks bold or
     * plain text; only the first element is drawn, and it is removed once it has scrolled off.
     */
    public static Vector messages = new Vector();
    public static String currentMessage = "";
    /**
     * Any non-empty value makes the next run iteration switch this player to the non-red side and
     * flip the board, after which the field is cleared.
     */
    public static String flipRequest = "";
    public static boolean playingRed = true;
    /**
     * Indexed by the piece byte stored in a board cell. Codes 8–14 carry the 8 bit and names
     * beginning with "r", codes 16–22 lack it and begin with "b"; null slots get no image.
     */
    private static final String[] pieceCodes;
    public CCMIDlet midlet;
    private Board board = new Board();
    public static String gameState;
    private int cursorX;
    private int cursorY;
    /**
     * Board index of the selected own piece, or 0 for none.
     */
    private int selectedSquare;
    /**
     * Packed from/to code of the last move made through tryMove, or 0; when non-zero its two
     * squares are highlighted instead of selectedSquare.
     */
    private int lastMove;
    /**
     * Number of the screen that paint, routeKey and pointerPressed act on.
     */
    public static int screen;
    /**
     * Screen requested by the static methods. 9 means no switch is pending, and run resets it to 9
     * after applying a switch.
     */
    public static int nextScreen;
    private boolean imagesLoaded = false;
    private Image boardImage;
    private Image selectedImage;
    private Image selectedImage2;
    private Image cursorImage;
    private Image cursorImage2;
    private static Image loseImage;
    private static Image winImage;
    private static Image drawnImage;
    public static Image[] pieceImages;
    public static Image[] levelImages;
    /**
     * Pixel size of one board cell: 26 or 18 when the screen allows it, otherwise the smaller of
     * width/9 and height/10 as computed.
     */
    public static int cellSize;
    public static int screenWidth;
    public static int screenHeight;
    public static int boardOffsetX;
    public static int boardOffsetY;
    private int frameDelay = 50;
    /**
     * Blocks board moves from this device. tryMove sets it after a move, and applyPendingMove
     * clears it when an opponent move succeeds.
     */
    private boolean inputLocked = false;
    /**
     * messageTimer, noticeTimer and inviteTimer are counted down by tick, so their values are
     * roughly seconds.
     */
    public static int messageTimer;
    public static int noticeTimer;
    public static int inviteTimer;
    /**
     * Seconds left on each clock. sendMove and applyPendingMove give turnTime to the side now to
     * move and 0 to the other.
     */
    public int myTime = 0;
    public int opponentTime = 0;
    /**
     * Current x of the scrolling ticker text, moved 2 px left per frame.
     */
    public static int scrollX;
    /**
     * Seconds given to each move. It also scales the clock bar: with 120 and 60 seconds left, the
     * bar is 60*50/120 = 25 px wide.
     */
    public static int turnTime;
    /**
     * Asks the next paint to redraw the full board and every piece; otherwise paint only refreshes
     * changed parts.
     */
    public static boolean redrawBoard;
    public static HighScoreScreen scoreScreen;
    public static VolumeScreen volumeScreen;
    public static LevelMap levelMap;
    public static MainMenuScreen mainMenu;
    public static GuideScreen guideScreen;
    public static PlayerProfile profileScreen;
    public static ChessCanvas instance;
    public static LoginScreen loginScreen;
    public static RegisterScreen registerScreen;
    /**
     * Draw offers this player may still make in the game; resetGame restores 3 and each offer uses
     * one.
     */
    public int drawOffersLeft = 3;
    public static boolean noticeVisible;
    public static boolean stopped;
    public static String myName;
    public static String opponentName;
    public static String drawOffererName;
    /**
     * Picks the result screen content: -1 connecting, 0, 1 and 6 game results, 2 and 3 login
     * errors, 4 and 7 register errors, 5 register success.
     */
    public static int resultCode;
    public static String resultText;
    public static int trafficKb;
    public static Image backgroundImage;
    public T9TextBox chatBox = new T9TextBox("", "", 100, 0);
    /**
     * Set whenever the result screen should be repainted; paint clears it, and it is set again
     * only for the connecting countdown and the level-change animation.
     */
    public static boolean resultDirty;
    public static Thread gameThread;
    /**
     * -1 shows the level-down frames under a result of 0; 1 shows the level-up frames under a
     * result of 1 or 6; the initial 2 shows neither.
     */
    public static int levelChange;
    public static String loginUser;
    public static String loginPassword;
    /**
     * Tick countdown before the login command is sent; while it is above zero, tick does nothing
     * else.
     */
    public static int loginDelay;
    public static String loginCommand;
    /**
     * Non-zero when setMoveTarget has posted an opponent move that run has not yet mirrored and
     * applied.
     */
    public static int pendingFrom;
    public static int pendingTo;
    public int moveCount = 0;
    public static boolean clockRunning;
    /**
     * Frame counter that run wraps from 20 back to 0; paint swaps the two cursor images when it is
     * above 10.
     */
    public int blinkCounter;
    /**
     * Frames left for the logo animation; run decrements it while the screen is 16.
     */
    public int splashTicks = 47;
    public static Image[] logoFrames;
    /**
     * One-step cursor offsets for the current key, zeroed by routeKey before each board key.
     */
    public int deltaX = 0;
    public int deltaY = 0;
    /**
     * Squares of this player's last attempted move, kept so that sendMove can report them.
     */
    public static int moveFromSquare;
    public static int moveToSquare;
    /**
     * Board index of the cell that drawCellHighlight last decorated, or -1; it is repainted
     * plainly before the next highlight.
     */
    public int lastDrawnCell = -1;
    /**
     * Counters for the repetition verdicts of checkEndState; reaching 2 for long checks or for
     * repetition ends the game.
     */
    public int longCheckCount = 0;
    public int drawRepeatCount = 0;
    public int opponentViolationCount = 0;
    public static NetworkClient connection;

    static {
        // Only indices 8–14 and 16–22 get codes, matching the piece bytes that appear in board
        // cells.
        String[] codes = new String[24];
        codes[8] = "rk";
        codes[9] = "ra";
        codes[10] = "rb";
        codes[11] = "rn";
        codes[12] = "rr";
        codes[13] = "rc";
        codes[14] = "rp";
        codes[16] = "bk";
        codes[17] = "ba";
        codes[18] = "bb";
        codes[19] = "bn";
        codes[20] = "br";
        codes[21] = "bc";
        codes[22] = "bp";
        pieceCodes = codes;
        gameState = TextResources.defeatMessage[TextResources.index];
        // The program opens on screen 17 (main menu), and nextScreen starts at the 9 sentinel so
        // that no switch is queued.
        screen = 17;
        nextScreen = 9;
        loseImage = null;
        winImage = null;
        drawnImage = null;
        pieceImages = new Image[24];
        levelImages = new Image[4];
        cellSize = 0;
        screenWidth = 0;
        screenHeight = 0;
        boardOffsetX = 0;
        boardOffsetY = 0;
        messageTimer = 0;
        noticeTimer = 0;
        inviteTimer = 0;
        scrollX = 240;
        turnTime = 120;
        redrawBoard = true;
        // The screen objects are created once, statically, and the constructor later gives them
        // references to the canvas or midlet.
        new TextResources();
        scoreScreen = new HighScoreScreen(0, 0);
        volumeScreen = new VolumeScreen();
        levelMap = new LevelMap();
        mainMenu = new MainMenuScreen();
        guideScreen = new GuideScreen();
        profileScreen = new PlayerProfile();
        loginScreen = new LoginScreen();
        registerScreen = new RegisterScreen();
        noticeVisible = false;
        myName = "";
        opponentName = "";
        drawOffererName = "";
        resultCode = 0;
        resultText = "";
        trafficKb = 0;
        backgroundImage = null;
        resultDirty = false;
        gameThread = null;
        levelChange = 2;
        loginUser = "";
        loginPassword = "";
        loginDelay = 5;
        loginCommand = "";
        pendingFrom = 0;
        pendingTo = 0;
        clockRunning = false;
        connection = null;
    }

    /**
     * Wires the shared static screens to this canvas and midlet, measures the screen, opens the
     * network client, loads images and starts the tick thread. instance is set before anything
     * else can call startThread, which runs this object.
     */
    public ChessCanvas(CCMIDlet midlet) {
        this.midlet = midlet;
        scoreScreen.canvas = this;
        volumeScreen.midlet = midlet;
        mainMenu.midlet = midlet;
        instance = this;
        setFullScreenMode(true);
        altKeypad = getKeyCode(Canvas.FIRE) == -20;
        PlatformKeys.remapKeys = altKeypad;
        screenWidth = getWidth();
        screenHeight = getHeight();
        gameThread = null;
        connection = null;
        stopped = false;
        // connect does nothing if a client already exists, so calling it here and again later does
        // not open a second one.
        connect();
        loadImages();
        startTickThread();
    }

    /**
     * Starts the frame loop only if no game thread exists yet, and clears stopped so that both
     * loops keep running.
     */
    public static void startThread() {

        try {
            stopped = false;
            if (gameThread == null) {
                gameThread = new Thread(instance);
                gameThread.start();
            }
        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }

    /**
     * Setting stopped first makes both the frame loop and the tick loop end at their next check. A
     * failure while closing the streams is ignored, which leaves connection unchanged.
     */
    public static void closeConnection() {

        try {
            stopped = true;
            connection.input.close();
            connection.output.close();
            NetworkClient.connection.close();
            connection = null;
        } catch (Exception exception) {

        }
    }

    /**
     * Loads every image once; imagesLoaded makes later calls return at once. A failed menu image
     * only prints a trace, and a failed board or piece image silently stops the rest of that
     * batch.
     */
    private void loadImages() {

        if (!imagesLoaded) {
            imagesLoaded = true;
            try {

                levelImages[0] = Image.createImage("/images/level/lev-up1.png");
                levelImages[1] = Image.createImage("/images/level/lev-up2.png");
                levelImages[2] = Image.createImage("/images/level/lev-down1.png");
                levelImages[3] = Image.createImage("/images/level/lev-down2.png");
                if (winImage == null) {
                    winImage = Image.createImage("/images/menu/win.png");
                    loseImage = Image.createImage("/images/menu/lose.png");
                    drawnImage = Image.createImage("/images/menu/draw.png");
                }
                if (backgroundImage == null && !altKeypad) {
                    backgroundImage = Image.createImage("/images/menu/BG.png");
                }
            } catch (IOException ioexception) {

                ioexception.printStackTrace();
                System.out.println("Error load imgbg");
            }
            String imageDir = "/images/";

            // Picks an image set from the cell size that fits 9 columns by 10 rows. For 240x320
            // the result is min(26, 32) = 26, so 26 px "medium" art with the board at offset (3,
            // 30). For 176x208 the result is 19, so 18 px "small" art. Below 14 the raw size is
            // kept and images load from "/images/" itself.
            if ((cellSize = minSize(screenWidth / 9, screenHeight / 10)) >= 23) {
                cellSize = 26;
                imageDir += "medium/";
            } else if (cellSize >= 14) {
                cellSize = 18;
                imageDir += "small/";
            }
            int j2 = cellSize * 9;
            int k2 = cellSize * 10;
            try {
                boardImage = Image.createImage(imageDir + "board.png");
                selectedImage = Image.createImage(imageDir + "selected.png");
                selectedImage2 = Image.createImage(imageDir + "selected2.png");
                cursorImage = Image.createImage(imageDir + "cursor.png");
                cursorImage2 = Image.createImage(imageDir + "cursor2.png");

                // Missing piece codes leave a null slot, which drawPiece skips.
                for (int l2 = 0; l2 < 24; l2++) {

                    pieceImages[l2] = pieceCodes[l2] == null ? null
                            : Image.createImage(imageDir + pieceCodes[l2] + ".png");
                }

                // Only four of the eight slots are filled, and paint reads at most index 3.
                if (logoFrames == null) {
                    logoFrames = new Image[8];

                    for (int j3 = 0; j3 < 4; j3++) {
                        logoFrames[j3] = Image.createImage("/images/menu/logo_bluesea-ani" + (j3 + 1) + ".png");
                    }
                }
            } catch (Exception exception) {
            }

            // Centres a board of 9 by 10 cells; a negative offset means the board is wider or
            // taller than the screen.
            boardOffsetX = (screenWidth - j2) / 2;
            boardOffsetY = (screenHeight - k2) / 2;
        }
    }

    /**
     * Recomputes cellSize and the board offsets with the same thresholds as loadImages but reloads
     * no images. tick calls it when the canvas size changes, and run calls it on every screen
     * switch.
     */
    private void recalcLayout() {

        screenWidth = getWidth();
        screenHeight = getHeight();

        if ((cellSize = minSize(screenWidth / 9, screenHeight / 10)) >= 23) {
            cellSize = 26;
        } else if (cellSize >= 14) {
            cellSize = 18;
        }

        int j2 = cellSize * 9;
        int k2 = cellSize * 10;
        boardOffsetX = (screenWidth - j2) / 2;
        boardOffsetY = (screenHeight - k2) / 2;
    }

    /**
     * run treats any non-empty flipRequest as a flip, so an empty myName here requests nothing.
     */
    public static void requestFlip() {
        flipRequest = myName;
    }

    public static void openProfile() {
        PlayerProfile.resetSlide();
        nextScreen = 14;
    }

    public static void setOpponentName(String string) {
        opponentName = string;
        nextScreen = 7;
    }

    public static void showConnectionLost() {
        nextScreen = 12;
    }

    /**
     * Records a game or account outcome for the result screen and queues screen 10. showHint is
     * turned off so that paintHint stops drawing its box.
     */
    public static void showResult(int i, String string, int j) {
        resultDirty = true;
        resultCode = i;
        levelChange = j;
        resultText = string;
        nextScreen = 10;
        showHint = false;
    }

    public static void showResultCode(int i) {
        resultDirty = true;
        resultCode = i;
        nextScreen = 10;
        showHint = false;
    }

    public static void openGame() {
        gameState = TextResources.defeatMessage[TextResources.index];
        nextScreen = 3;
        messageTimer = 7;
    }

    public static void openIntro() {
        nextScreen = 0;
    }

    private static void openLogin() {
        LoginScreen.resetSlide();
        nextScreen = 4;
    }

    private static void openRegister() {
        RegisterScreen.resetSlideOffset();
        nextScreen = 19;
    }

    /**
     * Queues the player list and resets its slide so that it repaints from the start.
     */
    public static void startGameSession() {
        if (scoreScreen.scores.size() >= 0) {
            nextScreen = 5;
        }
        HighScoreScreen.resetSlide();
        scoreScreen.requestRepaint();
    }

    private static void openHistory() {
        opponentName = scoreScreen.getSelectedName();
        nextScreen = 6;
    }

    /**
     * Stores who offered the draw and queues screen 20. Any notice still on screen is cancelled
     * first.
     */
    public static void showDrawOffer(String string) {
        drawOffererName = string;
        noticeVisible = false;
        noticeTimer = 0;
        nextScreen = 20;
    }

    /**
     * Queues screen 8 and tells the server through the "2u#" message.
     */
    public static void sendLogout() {
        nextScreen = 8;
        send("2u#" + myName);
        LevelMap.requestRedraw();
    }

    /**
     * Creates the network client only when none exists. A failure is printed and leaves connection
     * null, which later send calls depend on.
     */
    public static void connect() {

        try {
            System.out.println("Open socket");
            if (connection == null) {
                NetworkClient.connecting = true;
                connection = new NetworkClient();
                connection.startSender();
            }
        } catch (Exception exception) {
            System.out.println("Server chet rui");
        }
    }

    /**
     * Lower-cases the name and password, shows the connecting result screen (code -1), and builds
     * the command that tick sends once loginDelay has counted down to 2.
     */
    public static void login(String string, String string1) {
        loginDelay = 5;
        startThread();
        showResultCode(-1);
        loginUser = string.toLowerCase();
        loginPassword = string1.toLowerCase();
        myName = string.toLowerCase();
        loginCommand = "1+#" + loginUser + "#" + loginPassword;
    }

    /**
     * The fields are joined with '#' and the whole message is lower-cased again before it is
     * queued, so the other fields lose their case too.
     */
    public static void sendSignup(String nick, String password, String realName, String gender, String birthDate,
                                  String email, String phone) {
        showResultCode(-1);

        String message = "0#" + nick
                .toLowerCase() + "#" + password
                .toLowerCase() + "#" + realName + "#" + gender + "#" + birthDate + "#" + email + "#" + phone;
        connection.enqueue(message.toLowerCase().getBytes());
    }

    /**
     * Queues the raw bytes on the network client; it needs connect to have succeeded.
     */
    public static void send(String string) {

        connection.enqueue(string.getBytes());
    }

    /**
     * Called with squares in the sender's coordinates. run mirrors them, so a from of 0 means no
     * move.
     */
    public static void setMoveTarget(int i, int j) {
        pendingFrom = i;
        pendingTo = j;
    }

    /**
     * Applies the opponent's move. On success it unlocks input and starts this player's clock; on
     * failure it locks input and leaves the clocks as run set them.
     */
    private void applyPendingMove() {
        boolean moved = tryMove(Board.moveCode(pendingFrom, pendingTo));
        pendingFrom = 0;
        pendingTo = 0;
        if (moved) {
            inputLocked = false;
            myTime = turnTime;
            opponentTime = 0;
            redrawBoard = true;
            moveCount++;
            System.out.println("TotalMove=" + moveCount);
            return;
        }
        inputLocked = true;
    }

    /**
     * Puts everything back to the start of a game: new board, cursor at (7,7), red side, no
     * selection or last move, counters and chat cleared, full clock, three draw offers. Any
     * exception leaves the reset partly done.
     */
    private void resetGame() {
        try {
            setFullScreenMode(true);
            board = new Board();
            midlet.buffer[0] = 0;
            cursorY = 7;
            cursorX = 7;
            lastMove = 0;
            selectedSquare = 0;
            playingRed = true;
            board.flipped = false;
            board.historyStart = 0;
            board.historyEnd = 0;
            redrawBoard = true;
            longCheckCount = 0;
            drawRepeatCount = 0;
            opponentViolationCount = 0;
            moveCount = 0;
            messages.removeAllElements();
            board.loadPosition(Board.startPositions[0]);
            inviteTimer = 0;
            myTime = turnTime;
            drawOffersLeft = 3;
            noticeVisible = false;
            drawAnswered = true;
            return;
        } catch (Exception exception) {
        }
    }

    /**
     * Marks the menu map, the player list and the board for repainting after a layout change.
     */
    private static void refreshScreens() {
        LevelMap.requestRedraw();
        scoreScreen.requestRepaint();
        redrawBoard = true;
    }

    /**
     * Runs once a second on the tick thread. The login countdown has priority: with loginDelay 5
     * the command goes out on the third call (4, 3, then 2), and nothing else is counted until it
     * reaches 0.
     */
    public final void tick() {
        if (loginDelay > 0) {
            loginDelay--;
            if (loginDelay == 2) {
                send(loginCommand);
            }
            return;
        }
        // A change in canvas size, such as a rotation, recomputes the layout and forces the
        // screens to repaint.
        if (screenWidth != getWidth() || screenHeight != getHeight()) {
            recalcLayout();
            refreshScreens();
        }
        // The notice hides itself and the board screen returns when the count reaches 1, so a
        // notice set to 7 lasts about six ticks.
        if (noticeTimer > 0) {
            noticeTimer--;
            if (noticeTimer == 1) {
                noticeVisible = false;
                screen = 0;
            }
        }
        // While a game message is counting down, board input stays locked; this branch never
        // unlocks it.
        if (messageTimer > 0) {
            inputLocked = true;
            messageTimer--;
        }
        // A clock stops on the tick where its owner's time has reached 1 and it is that side's
        // turn; the check comes before the decrement, so the clock shows 1 rather than 0.
        if (myTime == 1 && !inputLocked && clockRunning) {
            clockRunning = false;
        }
        if (opponentTime == 1 && inputLocked && clockRunning) {
            clockRunning = false;
        }
        // Both positive clocks count down, but after a move only one of them is non-zero.
        if (clockRunning) {
            if (opponentTime > 0) {
                opponentTime--;
            }
            if (myTime > 0) {
                myTime--;
            }
        }
        // An invitation lasts until the count reaches 1. The inviter then goes back to the player
        // list if that was the previous screen; otherwise the player logs out to screen 8.
        if (inviteTimer > 0) {
            scoreScreen.needsRedraw = true;
            inviteTimer--;
            if (inviteTimer == 1) {
                if (lastScreen == 5) {
                    startGameSession();
                    return;
                }
                sendLogout();
            }
        }
    }

    // Rotates the board by 180 degrees by mirroring the square array.
    private byte[] flipBoard() {
        byte abyte0[] = board.cells;
        // Swaps each cell i in the range with cell 254 - i, the same mirroring that run applies to
        // incoming move squares.
        for (int i1 = 51; i1 < 130; i1++) {
            byte byte0 = abyte0[i1];
            abyte0[i1] = abyte0[255 - i1 - 1];
            abyte0[255 - i1 - 1] = byte0;
        }

        board.flipped = !board.flipped;
        board.refresh();
        redrawBoard = true;
        System.out.println("Xoay ban co 180 do");
        return abyte0;
    }

    /**
     * Draws a framed wait box in the middle of the screen, unless showResult or showResultCode has
     * turned showHint off.
     */
    public static void paintHint(Graphics graphics) {
        if (!showHint) {
            return;
        }
        graphics.setColor(255, 255, 59);
        graphics.fillRect(5, (screenHeight >> 1) - 15, screenWidth - 10, 40);
        graphics.setColor(153, 51, 0);
        graphics.drawRect(5, (screenHeight >> 1) - 15, screenWidth - 11, 39);
        graphics.drawRect(6, (screenHeight >> 1) - 16, screenWidth - 13, 41);
        TextRenderer2.drawBoldText(graphics, TextResources.pleaseWait[TextResources.index], screenWidth >> 1, screenHeight >> 1, 2);
    }

    /**
     * Draws the same framed box as paintHint but with a different text and with no condition.
     */
    public static void paintBanner(Graphics graphics) {

        graphics.setColor(255, 255, 59);
        graphics.fillRect(5, (screenHeight >> 1) - 15, screenWidth - 10, 40);
        graphics.setColor(153, 51, 0);
        graphics.drawRect(5, (screenHeight >> 1) - 15, screenWidth - 11, 39);
        graphics.drawRect(6, (screenHeight >> 1) - 16, screenWidth - 13, 41);
        TextRenderer2.drawBoldText(graphics, TextResources.emptyFriendList[TextResources.index], screenWidth >> 1, screenHeight >> 1, 2);
    }

    /**
     * Draws the current screen. Overlay and menu screens return early; for board screens (0, 1 and
     * 3) the full board is drawn only when redrawBoard is set, then the status line, clock bar,
     * highlights, ticker, cursor and chat box are drawn in turn. Any exception is printed and the
     * frame is dropped.
     */
    public final void paint(Graphics graphics) {
        try {
            if (screen == 16) {
                screenWidth = getWidth();
                screenHeight = getHeight();
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                if (splashTicks <= 0) {
                    logoFrames = null;
                } else {
                    // Picks the logo frame from splashTicks: 47 to 40 give frame 0, 39 to 32 frame
                    // 1, 31 to 24 frame 2, and 23 or fewer give frame 3.
                    int l1 = 5 - (splashTicks >> 3);
                    if (l1 < 4) {
                        graphics.drawImage(logoFrames[l1], screenWidth >> 1, (screenHeight >> 1) - 20, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        graphics.drawImage(logoFrames[3], screenWidth >> 1, (screenHeight >> 1) - 20, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                TextRenderer2.drawText(graphics, String.valueOf(System.currentTimeMillis()), screenWidth >> 1,
                        screenHeight - 15, 2);
                return;
            }
            // Menu-style screens delegate drawing to their own objects.
            if (screen == 4) {
                loginScreen.paint(graphics);
                return;
            }
            if (screen == 17) {
                mainMenu.paint(graphics);
                return;
            }
            if (screen == 19) {
                registerScreen.paint(graphics);
                return;
            }
            if (screen == 18) {
                guideScreen.paint(graphics);
                return;
            }
            if (screen == 14) {
                profileScreen.paint(graphics);
                return;
            }
            if (screen == 13) {
                volumeScreen.paint(graphics);
                return;
            }
            // The left text (reconnect) and right text (cancel) match tap zones 17 and 18, which
            // handleConnectionLostKey handles.
            if (screen == 12) {
                graphics.setColor(255, 255, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                TextRenderer2.drawBoldText(graphics, TextResources.connectionLostMessage[TextResources.index][0], screenWidth >> 1, (screenHeight >> 1) - 15, 2);
                TextRenderer2.drawBoldText(graphics, TextResources.connectionLostMessage[TextResources.index][1], screenWidth >> 1, screenHeight >> 1, 2);
                TextRenderer2.drawBoldText(graphics, TextResources.connectionLostMessage[TextResources.index][2], screenWidth >> 1, (screenHeight >> 1) + 15, 2);
                graphics.fillRect(0, screenHeight - 20, screenWidth, screenHeight);
                TextRenderer2.drawBoldText(graphics, TextResources.reconnect[TextResources.index], 0, screenHeight - 12, 0);
                TextRenderer2.drawBoldText(graphics, TextResources.cancel[TextResources.index], screenWidth, screenHeight - 12, 1);
                return;
            }
            if (screen == 20) {
                graphics.setColor(255, 255, 0);
                graphics.fillRect(5, (screenHeight >> 1) - 15, screenWidth - 10, 40);
                graphics.setColor(153, 51, 0);
                graphics.drawRect(5, (screenHeight >> 1) - 15, screenWidth - 11, 39);
                graphics.drawRect(6, (screenHeight >> 1) - 16, screenWidth - 13, 41);
                TextRenderer2.drawBoldText(graphics, TextResources.opponentOffersDraw[TextResources.index], screenWidth >> 1, screenHeight >> 1, 2);
                graphics.setColor(103, 230, 254);
                graphics.fillRect(0, screenHeight - 15, screenWidth, 8);
                graphics.setColor(58, 163, 255);
                graphics.fillRect(0, screenHeight - 7, screenWidth, 8);
                TextRenderer2.drawText(graphics, TextResources.acceptLabel[TextResources.index], 0, screenHeight - 12, 0);
                TextRenderer2.drawText(graphics, TextResources.refuseLabel[TextResources.index], screenWidth, screenHeight - 12, 1);
                return;
            }
            // Game menu: surrender on the left (key 17), draw in the middle (key 16) only while
            // offers remain, close on the right (key 18).
            if (screen == 11) {
                graphics.setColor(255, 255, 0);
                graphics.fillRect(5, (screenHeight >> 1) - 15, screenWidth - 10, 40);
                graphics.setColor(153, 51, 0);
                graphics.drawRect(5, (screenHeight >> 1) - 15, screenWidth - 11, 39);
                graphics.drawRect(6, (screenHeight >> 1) - 16, screenWidth - 13, 41);
                TextRenderer2.drawBoldText(graphics,
                        drawOffersLeft > 0 ? TextResources.surrenderOrDrawPrompt[TextResources.index] : TextResources.surrenderPrompt[TextResources.index],
                        screenWidth >> 1, screenHeight >> 1, 2);
                graphics.setColor(103, 230, 254);
                graphics.fillRect(0, screenHeight - 15, screenWidth, 8);
                graphics.setColor(58, 163, 255);
                graphics.fillRect(0, screenHeight - 7, screenWidth, 8);
                TextRenderer2.drawText(graphics, TextResources.surrender[TextResources.index], 0, screenHeight - 12, 0);
                if (drawOffersLeft > 0) {
                    TextRenderer2.drawText(graphics, TextResources.draw[TextResources.index] + "(" + drawOffersLeft + ")", screenWidth >> 1, screenHeight - 12, 2);
                }
                TextRenderer2.drawText(graphics, TextResources.closeMenu[TextResources.index], screenWidth, screenHeight - 12, 1);
                return;
            }
            if (screen == 10) {

                // The result screen is drawn only when resultDirty is set, so the picture stays
                // put between changes instead of being repainted every frame.
                if (!resultDirty) {
                    return;
                }

                resultDirty = false;
                screenWidth = getWidth();
                screenHeight = getHeight();
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                if (!altKeypad) {
                    graphics.drawImage(backgroundImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
                int k2 = screenHeight >> 1;
                noticeTimer = 0;

                // The connecting message shows the loginDelay countdown and sets resultDirty again
                // so that the count keeps updating.
                if (resultCode == -1) {
                    TextRenderer2.drawBoldText(graphics, TextResources.connectingToServer[TextResources.index] + " " + loginDelay, getWidth() >> 1, k2 - 15, 2);
                    resultDirty = true;
                } else if (resultCode == 0) {
                    graphics.drawImage(loseImage, screenWidth >> 1, k2 - 60, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer2.drawBoldText(graphics, TextResources.iCanLoseText[TextResources.index][0], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.iCanLoseText[TextResources.index][1], getWidth() >> 1, k2 - 15, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.iCanLoseText[TextResources.index][2], getWidth() >> 1, k2, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.iCanLoseText[TextResources.index][3], getWidth() >> 1, k2 + 15, 2);
                    TextRenderer2.drawBoldText(graphics, resultText, getWidth() >> 1, k2 + 30, 2);
                    // The level icon picks one of two frames from the parity of the current
                    // millisecond, and resultDirty is set again so that the animation continues.
                    if (levelChange == -1) {
                        if ((System.currentTimeMillis() + 1L) % 2L == 0L) {
                            graphics.drawImage(levelImages[2], screenWidth >> 1, k2 + 60, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(levelImages[3], screenWidth >> 1, k2 + 60, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        resultDirty = true;
                    }
                } else if (resultCode == 6) {
                    graphics.drawImage(drawnImage, screenWidth >> 1, k2 - 60, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer2.drawBoldText(graphics, TextResources.ifWeDontEndText[TextResources.index][0], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.ifWeDontEndText[TextResources.index][1], getWidth() >> 1, k2 - 15, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.ifWeDontEndText[TextResources.index][2], getWidth() >> 1, k2, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.ifWeDontEndText[TextResources.index][3], getWidth() >> 1, k2 + 15, 2);
                    TextRenderer2.drawBoldText(graphics, resultText, getWidth() >> 1, k2 + 30, 2);
                    if (levelChange == 1) {
                        if ((System.currentTimeMillis() + 1L) % 2L == 0L) {
                            graphics.drawImage(levelImages[0], screenWidth >> 1, k2 + 60, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(levelImages[1], screenWidth >> 1, k2 + 60, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        resultDirty = true;
                    }
                } else if (resultCode == 1) {
                    graphics.drawImage(winImage, screenWidth >> 1, k2 - 60, Graphics.HCENTER | Graphics.VCENTER);
                    TextRenderer2.drawBoldText(graphics, TextResources.victoryTruthText[TextResources.index][0], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.victoryTruthText[TextResources.index][1], getWidth() >> 1, k2 - 15, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.victoryTruthText[TextResources.index][2], getWidth() >> 1, k2, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.victoryTruthText[TextResources.index][3], getWidth() >> 1, k2 + 15, 2);
                    TextRenderer2.drawBoldText(graphics, resultText, getWidth() >> 1, k2 + 30, 2);
                    if (levelChange == 1) {
                        if ((System.currentTimeMillis() + 1L) % 2L == 0L) {
                            graphics.drawImage(levelImages[0], screenWidth >> 1, k2 + 60, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(levelImages[1], screenWidth >> 1, k2 + 60, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        resultDirty = true;
                    }
                } else if (resultCode == 2) {
                    TextRenderer2.drawBoldText(graphics, TextResources.loginFailedBecause[TextResources.index], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.loginErrors[TextResources.index][0], getWidth() >> 1, k2 - 15, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.tryAgain[TextResources.index], getWidth() >> 1, k2 + 15, 2);
                } else if (resultCode == 3) {
                    TextRenderer2.drawBoldText(graphics, TextResources.loginFailedBecause[TextResources.index], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.loginErrors[TextResources.index][1], getWidth() >> 1, k2 - 15, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.tryAgain[TextResources.index], getWidth() >> 1, k2 + 15, 2);
                } else if (resultCode == 7) {
                    TextRenderer2.drawBoldText(graphics, TextResources.registerFailedBecause[TextResources.index], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.registerErrors[TextResources.index][1], getWidth() >> 1, k2, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.tryAgain[TextResources.index], getWidth() >> 1, k2 + 15, 2);
                } else if (resultCode == 4) {
                    TextRenderer2.drawBoldText(graphics, TextResources.registerFailedBecause[TextResources.index], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, resultText, getWidth() >> 1, k2 - 15, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.tryAgain[TextResources.index], getWidth() >> 1, k2 + 15, 2);
                } else if (resultCode == 5) {
                    TextRenderer2.drawBoldText(graphics, TextResources.registerSuccess[TextResources.index], getWidth() >> 1, k2 - 30, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.congratsText[TextResources.index][0], getWidth() >> 1, k2 - 15, 2);
                    TextRenderer2.drawBoldText(graphics, TextResources.congratsText[TextResources.index][1], getWidth() >> 1, k2, 2);
                }
                graphics.setColor(103, 230, 254);
                graphics.fillRect(0, screenHeight - 15, screenWidth, 8);
                graphics.setColor(58, 163, 255);
                graphics.fillRect(0, screenHeight - 7, screenWidth, 8);
                TextRenderer2.drawText(graphics, TextResources.closeButton[TextResources.index], getWidth() >> 1, getHeight() - 12, 2);
                return;
            }
            // Screens 7 and 6 draw the player list first and put the invitation box over it, with
            // inviteTimer as a live countdown.
            if (screen == 8) {
                levelMap.render(graphics);
                return;
            }
            if (screen == 5) {
                scoreScreen.paint(graphics);
                return;
            }
            if (screen == 7) {
                scoreScreen.paint(graphics);
                graphics.setColor(255, 255, 0);
                graphics.fillRect(5, (screenHeight >> 1) - 25, screenWidth - 10, 60);
                graphics.setColor(153, 51, 0);
                graphics.drawRect(5, (screenHeight >> 1) - 25, screenWidth - 11, 59);
                graphics.drawRect(6, (screenHeight >> 1) - 26, screenWidth - 13, 61);
                TextRenderer2.drawBoldText(graphics,
                        TextResources.playOneGameMessage[TextResources.index] + " " + opponentName, screenWidth >> 1,
                        (screenHeight >> 1) - 10, 2);
                TextRenderer2.drawBoldText(graphics, TextResources.emptyString[TextResources.index] + " " + inviteTimer, screenWidth >> 1, (screenHeight >> 1) + 5, 2);
                graphics.setColor(103, 230, 254);
                graphics.fillRect(0, screenHeight - 15, screenWidth, 8);
                graphics.setColor(58, 163, 255);
                graphics.fillRect(0, screenHeight - 7, screenWidth, 8);
                TextRenderer2.drawText(graphics, TextResources.no[TextResources.index], getWidth(), screenHeight - 12, 1);
                TextRenderer2.drawText(graphics, TextResources.acceptInvite[TextResources.index], 0, screenHeight - 12, 0);
                return;
            }
            if (screen == 6) {
                scoreScreen.paint(graphics);
                graphics.setColor(255, 255, 0);
                graphics.fillRect(5, (screenHeight >> 1) - 30, screenWidth - 10, 70);
                graphics.setColor(153, 51, 0);
                graphics.drawRect(5, (screenHeight >> 1) - 30, screenWidth - 11, 69);
                graphics.drawRect(6, (screenHeight >> 1) - 31, screenWidth - 13, 71);
                TextRenderer2.drawBoldText(graphics, TextResources.inviting[TextResources.index], screenWidth >> 1, (screenHeight >> 1) - 15, 2);
                TextRenderer2.drawBoldText(graphics, opponentName, screenWidth >> 1, screenHeight >> 1, 2);
                TextRenderer2.drawBoldText(graphics, TextResources.pleaseWait[TextResources.index] + " " + inviteTimer, screenWidth >> 1,
                        (screenHeight >> 1) + 15, 2);
                graphics.setColor(103, 230, 254);
                graphics.fillRect(0, screenHeight - 15, screenWidth, 8);
                graphics.setColor(58, 163, 255);
                graphics.fillRect(0, screenHeight - 7, screenWidth, 8);
                return;
            }
            // Full redraw: background, board image, then the piece on every valid cell with a
            // positive code. Indices 50–205 cover the board's cells, and Board.isValid filters out
            // the rest.
            if (redrawBoard) {
                redrawBoard = false;

                graphics.setColor(0xf0e0a0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

                for (int i2 = 50; i2 < 206; i2++) {
                    byte byte0;
                    if (Board.isValid(i2) && (byte0 = board.cells[i2]) > 0) {
                        drawPiece(graphics, pieceImages[byte0], i2);
                    }
                }
            }

            // Status strip in the top 9 px: move count in the middle, this player's clock on the
            // left and the opponent's on the right.
            graphics.setClip(0, 0, screenWidth, 9);
            graphics.setColor(0xf0e0a0);
            graphics.fillRect(0, 0, screenWidth, 9);

            // Traffic in kilobytes, for example 3000 received plus 1000 sent gives 4000 >> 10 = 3.
            trafficKb = (connection.bytesReceived + connection.bytesSent) >> 10;
            TextRenderer2.drawBoldText(graphics, moveCount + " n\u01b0\u1edbc", screenWidth >> 1, -2, 2);
            TextRenderer2.drawBoldText(graphics, "(" + myTime + ")", 20, -2, 0);
            TextRenderer2.drawBoldText(graphics, "(" + opponentTime + ")", screenWidth - 20, -2, 1);
            graphics.setColor(0xf0e0a0);
            // The bar length comes from whichever clock is running; if both were positive, the
            // opponent's value would win.
            int i1 = 0;
            if (myTime > 0) {
                i1 = myTime;
            }

            if (opponentTime > 0) {
                i1 = opponentTime;
            }

            // Clock bar at the bottom centre, 50 px at full turnTime, clipped to a 54 by 7 box.
            graphics.setClip((screenWidth >> 1) - 27, screenHeight - 8, 54, 7);
            graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 6, 50, 3);
            graphics.setColor(0, 0, 0);
            graphics.drawRect((screenWidth >> 1) - 26, screenHeight - 7, 51, 4);

            graphics.setColor(128, 128, 128);
            graphics.drawRect((screenWidth >> 1) - 27, screenHeight - 8, 53, 6);

            // The red-toned bar is drawn when the running clock belongs to the red side, which is
            // this player's clock while playingRed and the opponent's otherwise; the teal bar is
            // drawn for the other side.
            if (playingRed && myTime > 0) {
                graphics.setColor(0xffc6e2);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 6, i1 * 50 / turnTime, 1);
                graphics.setColor(0xff0080);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 5, i1 * 50 / turnTime, 1);
                graphics.setColor(128, 0, 0);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 4, i1 * 50 / turnTime, 1);
            }

            if (playingRed && opponentTime > 0) {
                graphics.setColor(0x35ffff);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 6, i1 * 50 / turnTime, 1);
                graphics.setColor(0, 128, 128);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 5, i1 * 50 / turnTime, 1);
                graphics.setColor(0, 64, 64);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 4, i1 * 50 / turnTime, 1);
            }

            if (!playingRed && opponentTime > 0) {
                graphics.setColor(0xffc6e2);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 6, i1 * 50 / turnTime, 1);
                graphics.setColor(0xff0080);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 5, i1 * 50 / turnTime, 1);
                graphics.setColor(128, 0, 0);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 4, i1 * 50 / turnTime, 1);
            }

            if (!playingRed && myTime > 0) {
                graphics.setColor(0x35ffff);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 6, i1 * 50 / turnTime, 1);
                graphics.setColor(0, 128, 128);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 5, i1 * 50 / turnTime, 1);
                graphics.setColor(0, 64, 64);
                graphics.fillRect((screenWidth >> 1) - 25, screenHeight - 4, i1 * 50 / turnTime, 1);
            }

            // The last move's two squares take precedence over a bare selection. Bit 8 of the cell
            // picks which of the two highlight images is drawn.
            if (lastMove > 0) {
                int j2 = Board.fromOf(lastMove);
                int l2 = Board.toOf(lastMove);
                drawCellHighlight(graphics, (board.cells[j2] & 8) == 0 ? selectedImage : selectedImage2, j2);
                drawCellHighlight(graphics, (board.cells[l2] & 8) == 0 ? selectedImage : selectedImage2, l2);
            } else if (selectedSquare > 0) {
                drawCellHighlight(graphics, (board.cells[selectedSquare] & 8) == 0 ? selectedImage : selectedImage2, selectedSquare);
            }

            // Turns cursor column and row into a board index; the +3 undoes the -3 used by
            // drawPiece, and a flipped view mirrors the index.
            int k1 = Board.index(cursorX + 3, cursorY + 3);
            if (midlet.boardFlipped) {
                k1 = Board.flip(k1);
            }
            graphics.setClip(0, screenHeight - 14, screenWidth, 14);

            // Soft key labels are drawn only while the chat box is closed, because the open chat
            // draws its own three labels.
            if (!chatBox.active) {
                graphics.fillRect(0, 0, screenWidth, 15);
                TextRenderer2.drawText(graphics, TextResources.functionMenu[TextResources.index], 0, screenHeight - 12, 0);
                TextRenderer2.drawText(graphics, TextResources.sound[TextResources.index], screenWidth, screenHeight - 12, 1);
            }

            // Ticker in a 13 px band across the middle. The board image is drawn there again each
            // frame to erase the previous text before it moves 2 px left.
            graphics.setClip(0, (screenHeight >> 1) - 7, screenWidth, 13);
            if (messages.size() > 0) {
                currentMessage = (String) messages.firstElement();
                int textWidth = TextRenderer2.textWidth("(" + currentMessage + " " + messages.size() + ")");
                if (scrollX > -textWidth) {

                    graphics.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(scrollX - 2, screenHeight >> 1, textWidth - 2, 13);
                    graphics.fillRect(scrollX - 3, (screenHeight >> 1) - 6, textWidth, 11);

                    // A leading "1" draws the line bold and a leading "0" draws it plain; the
                    // prefix itself is removed before drawing.
                    if (currentMessage.indexOf("1") == 0) {
                        TextRenderer2.drawBoldText(graphics, "(" + messages.size() + ") " + currentMessage
                                .substring(1), scrollX, (screenHeight >> 1) - 7, 0);
                    }

                    if (currentMessage.indexOf("0") == 0) {
                        TextRenderer2.drawText(graphics, "(" + messages.size() + ") " + currentMessage
                                .substring(1), scrollX, (screenHeight >> 1) - 7, 0);
                    }
                    scrollX -= 2;
                } else {
                    // Once the text has fully left the screen, for example a 100 px line starting
                    // at x = 240 after (240 + 100) / 2 = 170 frames, it is dropped and the next
                    // line starts from the right edge.
                    messages.removeElementAt(0);
                    scrollX = screenWidth;
                    redrawBoard = true;
                }
            }

            // Switching images at a blinkCounter of 10 makes the cursor blink once per 20-frame
            // cycle, about once a second.
            if (blinkCounter > 10) {
                drawCellHighlight(graphics, (board.cells[k1] & 8) == 0 ? cursorImage2 : cursorImage, k1);
            } else {
                drawCellHighlight(graphics, (board.cells[k1] & 8) == 0 ? cursorImage : cursorImage2, k1);
            }

            // The open chat box takes the bottom 56 px and is ticked and painted every frame, with
            // close, send and delete labels below it.
            if (chatBox.active) {
                graphics.setClip(0, screenHeight - 56, screenWidth, 56);
                graphics.setColor(0xf0e0a0);
                graphics.fillRect(0, screenHeight - 16, screenWidth, 16);
                chatBox.setBounds(0, screenHeight - 56, screenWidth, 40, playingRed ? 1 : 0);
                chatBox.tick();
                chatBox.paint(graphics);
                TextRenderer2.drawText(graphics, " \u0110\u00f3ng ", 0, screenHeight - 12, 0);
                TextRenderer2.drawText(graphics, " G\u1eedi ", screenWidth >> 1, screenHeight - 12, 2);
                TextRenderer2.drawText(graphics, " X\u00f3a ", screenWidth, screenHeight - 12, 1);
            }
            // Only screen 3 adds the white message strip. It also sets redrawBoard so that the
            // board is repainted once the strip goes away.
            if (screen != 3) {
                return;
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, (screenHeight >> 1) - 10, screenWidth, 20);
            redrawBoard = true;
            if (messageTimer > 0) {
                TextRenderer2.drawBoldText(graphics, gameState + " " + messageTimer, screenWidth >> 1, (screenHeight >> 1) - 5, 2);
            }
            if (noticeVisible && noticeTimer > 0) {
                TextRenderer2.drawBoldText(graphics, gameState + " " + noticeTimer, screenWidth >> 1, (screenHeight >> 1) - 5, 2);
            }
            return;
        } catch (Exception exception) {
            System.out.println(exception.toString());
            return;
        }
    }

    /**
     * Invites the selected player unless it is this player or the entry's kind marks it as hidden
     * or busy. A sent invite opens screen 6 and gives the reply 16 ticks before tick gives up.
     */
    public static void updateSelection() {
        if (scoreScreen.getScoreCount() > 0) {
            MenuItem menuItem = scoreScreen.getScore(scoreScreen.selected);
            if (!myName.equals(menuItem.label)) {
                if (menuItem.extra == MenuItem.KIND_NONE) {
                    scoreScreen.message = TextResources.hiddenStatus[TextResources.index];
                } else if (menuItem.extra == MenuItem.KIND_DISABLED) {
                    scoreScreen.message = TextResources.playingMessage[TextResources.index];
                } else {
                    send("4#" + myName + "#" + menuItem.label);
                    openHistory();
                    inviteTimer = 16;
                }
            } else {
                scoreScreen.message = TextResources.cannotInviteSelf[TextResources.index];
            }
        }
    }

    /**
     * Returns the smaller of the two values; equal values return the first.
     */
    private static int minSize(int i, int j) {
        return i <= j ? i : j;
    }

    /**
     * Handles game menu choices. 1 sends the "6#0" message and stops the clock; 0 closes the menu;
     * 2 sends the "9#2" draw offer and closes the menu. Any other value only stops the clock.
     */
    private static void handleDialog(int i) {
        redrawBoard = true;
        if (i == 1) {
            send("6#0" + opponentName + "#" + myName);
        } else if (i == 0) {
            screen = 0;
            return;
        } else if (i == 2) {
            send("9#2" + myName + "#" + opponentName);
            screen = 0;
            return;
        }
        clockRunning = false;
    }

    /**
     * With true, the network client restarts its sender with a fresh connection and the main menu
     * opens; with false, the midlet is destroyed.
     */
    private void handleExit(boolean flag) {
        redrawBoard = true;
        if (flag) {
            connection.running = true;
            NetworkClient.connection = null;
            NetworkClient.connecting = true;
            connection.startSender();
            screen = 17;
            return;
        }
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }

    private static void handleVolumeKey(int i) {
        volumeScreen.handleKey(i);
    }

    /**
     * Key 17 (left, reconnect) restarts the connection; key 18 (right, cancel) closes the
     * application.
     */
    private void handleConnectionLostKey(int i) {
        switch (i) {
            case 17:
                handleExit(true);
                return;

            case 18:
                handleExit(false);
                return;
        }
    }

    /**
     * Key 16 offers a draw only if the previous offer was answered and offers remain. With 3 left,
     * three offers can be sent, after which the key does nothing and the label disappears.
     */
    private void handleGameMenuKey(int i) {
        switch (i) {
            case 16:
                if (!drawAnswered) {
                    gameState = "\u0110\u1ed1i th\u1ee7 ch\u01b0a h\u1ed3i \u00e2m";
                    noticeTimer = 7;
                    noticeVisible = true;
                    screen = 3;
                    return;
                }
                if (drawOffersLeft > 0) {
                    drawAnswered = false;
                    handleDialog(2);
                    drawOffersLeft--;
                }
                return;

            case 17:
                handleDialog(1);
                return;

            case 18:
                handleDialog(0);
                return;
        }
    }

    /**
     * Only keys 5 and 16 close the result screen. Clocks and the invite timer are cleared, and the
     * result code decides the destination: player list or logout after a game, the login or
     * register form after an error, the main menu after sign-up or a cancelled login.
     */
    private void handleResultKey(int i) {
        if (i != 5 && i != 16) {
            return;
        }
        clockRunning = false;
        myTime = 0;
        opponentTime = 0;
        inviteTimer = 0;
        if (resultCode == 1 || resultCode == 0 || resultCode == 6) {

            try {
                midlet.playMusic(0);
            } catch (Exception e) {
            }
            if (scoreScreen.scores.size() > 0) {
                HighScoreScreen.resetSlide();
                startGameSession();
                handlePlayerListKey(2);
                return;
            }
            sendLogout();
            return;
        }
        if (resultCode == 2 || resultCode == 3) {
            openLogin();
            return;
        }
        if (resultCode == 4 || resultCode == 7) {
            openRegister();
            return;
        }
        if (resultCode == 5) {
            screen = 17;
            return;
        }
        // Setting loginDelay to 0 before the countdown reaches 2 means the login command is not
        // sent at all.
        if (resultCode == -1) {
            loginDelay = 0;
            screen = 17;
        }
    }

    private static void handleLevelMapKey(int i) {
        levelMap.onCommand(i);
    }

    private static void handlePlayerListKey(int i) {
        scoreScreen.handleKey(i);
    }

    private static void handleProfileKey(int i) {
        PlayerProfile.handleKey(i);
    }

    private static void handleMainMenuKey(int i) {
        mainMenu.keyPressed(i);
    }

    private static void handleLoginKey(int i) {
        loginScreen.keyPressed(i);
    }

    private static void handleRegisterKey(int i) {
        registerScreen.keyPressed(i);
    }

    private static void handleHelpKey(int i) {
        guideScreen.handleKey(i);
    }

    /**
     * Key 17 (left, accept) sends the "9#1" reply and waits for the server's reaction; key 18
     * (right, refuse) sends "9#0" and returns to the board.
     */
    private static void handleDrawOfferKey(int i) {
        switch (i) {
            case 17:
                send("9#1" + myName + "#" + drawOffererName);
                return;

            case 18:
                send("9#0" + myName + "#" + drawOffererName);
                screen = 0;
                redrawBoard = true;
                return;
        }
    }

    /**
     * Accepting sends "4+#"; refusing sends "4-#" and returns to the screen shown before the
     * invitation. Both stop the invite countdown.
     */
    private static void handleInvitationKey(int i) {
        switch (i) {
            case 17:
                send("4+#" + opponentName + "#" + myName);
                inviteTimer = 0;
                return;

            case 18:
                send("4-#" + opponentName + "#" + myName);
                inviteTimer = 0;
                scoreScreen.requestRepaint();
                LevelMap.requestRedraw();
                screen = lastScreen;
                return;
        }
    }

    private static String trimText(String string) {
        return string;
    }

    /**
     * Queues a ticker line; the caller supplies the "1" or "0" style prefix.
     */
    public static void addMessage(String string) {
        messages.addElement(trimText(string));
        redrawBoard = true;
    }

    private void handleCursorKey(int i) {
        // Any key outside 12–18 opens the chat box while it is closed, so digit keys go to text
        // entry rather than cursor moves.
        if (i != 12 && i != 13 && i != 14 && i != 15 && i != 16 && i != 18 && i != 17
                && !chatBox.active) {
            chatBox.activate();
        }
        if (chatBox.active) {

            // Key 16 sends non-empty text to the opponent, with "8$1" or "8$0" by side, and echoes
            // it locally with the matching ticker prefix. Key 17 discards the text; any other key
            // edits it.
            if (i == 16) {

                chatBox.active = false;
                if (chatBox.text.length() > 0) {
                    String text = trimText(chatBox.text);
                    if (playingRed) {
                        send("5#" + myName + "#8$1" + chatBox.text + "#" + opponentName);
                        addMessage("1" + (text.length() > 0 ? text : chatBox.text));
                    } else {
                        send("5#" + myName + "#8$0" + chatBox.text + "#" + opponentName);
                        addMessage("0" + (text.length() > 0 ? text : chatBox.text));
                    }
                }

                chatBox.clear();
                redrawBoard = true;
            } else if (i == 17) {
                chatBox.clear();
                chatBox.active = false;
                redrawBoard = true;
            } else {
                chatBox.handleKey(i);
            }
            return;
        }

        // Select works only while input is unlocked, which means it is this player's turn.
        if (i == 5 || i == 16) {
            if (!inputLocked) {
                selectSquare();
            }
            return;
        }

        switch (i) {
            case 1:
                deltaX = -1;
                deltaY = -1;
                break;

            case 2:
            case 12:
                deltaY = -1;
                break;

            case 3:
                deltaX = 1;
                deltaY = -1;
                break;

            case 4:
            case 14:
                deltaX = -1;
                break;

            case 6:
            case 15:
                deltaX = 1;
                break;

            case 7:
                deltaX = -1;
                deltaY = 1;
                break;

            case 8:
            case 13:
                deltaY = 1;
                break;

            case 9:
                deltaX = 1;
                deltaY = 1;
                break;

            // Key 17 opens the game menu (screen 11); key 18 opens the volume screen and remembers
            // the current screen for the return.
            case 17:
                if (!chatBox.active) {
                    screen = 11;
                }
                return;

            case 18:
                lastScreen = screen;
                redrawBoard = true;
                VolumeScreen.slide = -240;
                screen = 13;
                return;
        }

        // The cursor wraps around the 9 by 10 grid: from column 0, one step left gives (0 - 1 + 9)
        // % 9 = 8.
        cursorX = (cursorX + deltaX + 9) % 9;
        cursorY = (cursorY + deltaY + 10) % 10;
    }

    /**
     * Sends a mapped key to the handler for the current screen. Screens 16, 6 and 3 ignore keys,
     * and every other unlisted screen, which includes the board screens 0 and 1, goes to board
     * cursor handling.
     */
    private void routeKey(int i) {
        if (screen == 4) {
            handleLoginKey(i);
            return;
        }

        if (screen == 16) {
            return;
        }

        if (screen == 17) {
            handleMainMenuKey(i);
            return;
        }

        if (screen == 19) {
            handleRegisterKey(i);
            return;
        }

        if (screen == 18) {
            handleHelpKey(i);
            return;
        }

        if (screen == 14) {
            handleProfileKey(i);
            return;
        }

        if (screen == 13) {
            handleVolumeKey(i);
            return;
        }

        if (screen == 12) {
            handleConnectionLostKey(i);
            return;
        }

        if (screen == 11) {
            handleGameMenuKey(i);
            return;
        }

        if (screen == 10) {
            handleResultKey(i);
            return;
        }

        if (screen == 8) {
            handleLevelMapKey(i);
            return;
        }

        if (screen == 5) {
            handlePlayerListKey(i);
            return;
        }

        if (screen == 7) {
            handleInvitationKey(i);
            return;
        }

        if (screen == 20) {
            handleDrawOfferKey(i);
            return;
        }

        if (screen == 6) {
            return;
        }

        if (screen == 3) {
            return;
        } else {
            deltaX = 0;
            deltaY = 0;
            handleCursorKey(i);
            return;
        }
    }

    /**
     * Platform key codes are translated to the game's key numbers before dispatch.
     */
    public final void keyPressed(int i) {

        routeKey(PlatformKeys.mapKey(i));
    }

    /**
     * Dispatches a touch by screen; taps on the board or bottom bar are used on board screens and
     * the invitation screens.
     */
    public final void pointerPressed(int i, int j) {

        // The cursor jumps to the tapped cell before dispatch, clamped to 0–8 and 0–9. With offset
        // 3 and 26 px cells, x = 60 gives (60 - 3) / 26 = column 2.
        cursorX = BitUtil.clamp(0, (i - boardOffsetX) / cellSize, 8);
        cursorY = BitUtil.clamp(0, (j - boardOffsetY) / cellSize, 9);
        if (screen == 4) {
            loginScreen.pointerPressed(i, j);
            return;
        }

        if (screen == 19) {
            registerScreen.pointerPressed(i, j);
            return;
        }

        if (screen == 17) {
            mainMenu.pointerPressed(i, j);
            return;
        }

        if (screen == 7 || screen == 6) {
            handleTap(i, j);
            return;
        }

        if (screen == 8) {
            levelMap.onPointerPressed(i, j);
            return;
        }

        if (screen == 5) {
            scoreScreen.handlePointer(i, j);
            return;
        }

        if (screen == 13) {
            volumeScreen.handleTouch(i, j);
            return;
        }

        if (screen == 14) {
            profileScreen.handleTouch(i, j);
            return;
        }

        // Taps above the bottom 15 px select the cell under the finger on board screens; taps in
        // the strip act as soft keys.
        if (j < screenHeight - 15) {
            if (!inputLocked && (screen == 0 || screen == 1 || screen == 3)) {
                selectSquare();
            }
        } else {
            handleTap(i, j);
            return;
        }
    }

    /**
     * Converts a bottom-strip tap into the matching soft key number and routes it as if it had
     * been pressed.
     */
    private void handleTap(int i, int j) {
        int k = tapZone(i, j);
        if (k == 17) {
            routeKey(17);
        } else if (k == 18) {
            routeKey(18);
        } else if (k == 16) {
            routeKey(16);
        }
    }

    /**
     * Splits the bottom 15 px into thirds: left gives 17, middle gives 16, right gives 18. Taps
     * elsewhere give -1.
     */
    public static int tapZone(int i, int j) {
        if (j > screenHeight - 15) {
            if (i < screenWidth / 3) {
                return 17;
            }
            if (i > screenWidth / 3 && i < (screenWidth << 1) / 3) {
                return 16;
            }
            if (i > (screenWidth << 1) / 3) {
                return 18;
            }
        }
        return -1;
    }

    /**
     * Selects an own piece or tries to move the selected piece to the cursor cell. If the move is
     * made and sendMove reports an end or rule state, the board switches to screen 3 to show the
     * message.
     */
    private void selectSquare() {
        redrawBoard = true;
        int square = Board.index(cursorX + 3, cursorY + 3);
        if (midlet.boardFlipped) {
            square = Board.flip(square);
        }
        // Tapping one of the own pieces selects it instead of moving.
        if ((board.cells[square] & Board.maskOf(board.turn)) != 0) {
            lastMove = 0;
            selectedSquare = square;
            return;
        }
        // The attempted squares are stored before tryMove so that sendMove can report them.
        moveFromSquare = selectedSquare;
        moveToSquare = square;
        if (selectedSquare > 0 && tryMove(Board.moveCode(selectedSquare, square)) && !sendMove()) {
            midlet.buffer[0] = 0;
            screen = 3;
        }
    }

    /**
     * Draws an image at the top-left corner of a cell. The cell index is mirrored for a flipped
     * view, and the -3 converts board coordinates to screen columns and rows.
     */
    private void drawPiece(Graphics graphics, Image image, int i) {
        int j = midlet.boardFlipped ? Board.flip(i) : i;
        int left = boardOffsetX + (Board.col(j) - 3) * cellSize;
        int top = boardOffsetY + (Board.row(j) - 3) * cellSize;
        if (image != null) {
            graphics.drawImage(image, left, top, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Redraws one cell with a cursor or highlight image, but first restores the previously
     * decorated cell under its own clip. That cell gets the board, its piece and any last-move or
     * selection marker back, so that a moving cursor leaves no trace without a full redraw.
     */
    private void drawCellHighlight(Graphics graphics, Image image, int i) {

        int j = midlet.boardFlipped ? Board.flip(i) : i;
        int i1 = boardOffsetX + (Board.col(j) - 3) * cellSize;
        int j1 = boardOffsetY + (Board.row(j) - 3) * cellSize;

        int fromPos = Board.fromOf(lastMove);
        int toPos = Board.toOf(lastMove);

        // Restore the previously highlighted cell before drawing the new one.
        if (lastDrawnCell >= 0) {
            int k2 = midlet.boardFlipped ? Board.flip(lastDrawnCell) : lastDrawnCell;

            graphics.setClip(boardOffsetX + (Board.col(k2) - 3) * cellSize,
                    boardOffsetY + (Board.row(k2) - 3) * cellSize, cellSize, cellSize);
            graphics.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

            byte byte0 = board.cells[lastDrawnCell];
            if (byte0 > 0) {
                drawPiece(graphics, pieceImages[byte0], lastDrawnCell);
            }

            if (lastDrawnCell == fromPos) {
                drawPiece(graphics, (board.cells[fromPos] & 8) == 0 ? selectedImage : selectedImage2, fromPos);
            }
            if (lastDrawnCell == toPos) {
                drawPiece(graphics, (board.cells[toPos] & 8) == 0 ? selectedImage : selectedImage2, toPos);
            }
            if (lastDrawnCell == selectedSquare) {
                drawPiece(graphics, (board.cells[selectedSquare] & 8) == 0 ? selectedImage : selectedImage2, selectedSquare);
            }

        }

        // The clip limits the board image redraw to this cell, so the cell is cleared before its
        // piece and the new image are drawn.
        graphics.setClip(i1, j1, cellSize, cellSize);
        graphics.drawImage(boardImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

        byte byte1 = board.cells[i];
        if (byte1 > 0) {
            drawPiece(graphics, pieceImages[byte1], i);
        }

        if (i == selectedSquare) {
            drawPiece(graphics, (board.cells[selectedSquare] & 8) == 0 ? selectedImage : selectedImage2, selectedSquare);
        }

        // The new image is drawn last so that it sits on top of the piece.
        graphics.drawImage(image, i1, j1, Graphics.TOP | Graphics.LEFT);
        lastDrawnCell = i;
    }

    /**
     * Checks end states from this player's side after a move; the -1 makes a captured king count
     * as a victory.
     */
    private boolean checkAutoEnd() {
        return checkEndState(-1);
    }

    /**
     * showGameOver, drawDeclined, drawAccepted and opponentQuit set screen 3 directly rather than
     * through nextScreen, and they put their text in gameState for the white message strip.
     */
    public static void showGameOver() {
        gameState = TextResources.endGame[TextResources.index];
        screen = 3;
        messageTimer = 7;
    }

    public static void drawDeclined() {
        drawAnswered = true;
        gameState = TextResources.opponentRefusesDraw[TextResources.index];
        System.out.println(myName + " nhan dc :" + gameState);
        screen = 3;
        noticeVisible = true;
        noticeTimer = 7;
    }

    public static void drawAccepted() {
        gameState = TextResources.bothAcceptDraw[TextResources.index];
        System.out.println(myName + " nhan dc :" + gameState);
        screen = 3;
        noticeTimer = 0;
        messageTimer = 7;
    }

    public static void opponentQuit(String string) {
        gameState = string + TextResources.surrenderedSuffix[TextResources.index];
        screen = 3;
        noticeVisible = false;
        messageTimer = 7;
    }

    /**
     * Returns true when the position after a move ends the game or breaks a repetition rule. It
     * checks king capture, then a 300-move limit that ends as a draw, then board.findThreat(3)
     * scored for this player. A score above 9800 counts against this player, one below -9800
     * counts against the opponent, and anything else counts against both.
     */
    private boolean checkEndState(int colorCheck) {

        if (board.isKingCaptured()) {

            gameState = colorCheck < 0 ? TextResources.victoryMessage[TextResources.index]
                    : TextResources.defeatMessage[TextResources.index];
            messageTimer = 7;
            if (gameState.equals(TextResources.victoryMessage[TextResources.index])) {

                try {
                    midlet.playMusic(3);
                } catch (Exception exception) {
                }
                System.out.println(myName + " chieu bi doi phuong");
                // Only the king-capture win is reported to the server from here, with a "lose"
                // message addressed to the opponent.
                send("5#" + myName + "#lose#" + opponentName);
            } else if (gameState.equals(TextResources.defeatMessage[TextResources.index])) {

                try {
                    midlet.playMusic(2);
                } catch (Exception exception1) {
                }
                System.out.println(myName + " da bi bi");
            }
            return true;
        }
        if (moveCount >= 300) {

            gameState = TextResources.drawMessage[TextResources.index];
            inputLocked = true;
            messageTimer = 7;
            return true;
        }

        // Any threat result returns true even when no counter has reached 2 yet, so the mover sees
        // the warning on screen 3.
        int k = board.findThreat(3);
        if (k > 0) {
            int j = colorCheck < 0 ? board.scoreOf(k) : -board.scoreOf(k);

            gameState = (j > 9800
                    ? TextResources.violateLongRuleMsg
                    : j < -9800
                    ? TextResources.opponentViolatedRule
                    : TextResources.bothViolateChainRule)[TextResources.index];

            if (gameState.equals(TextResources.violateLongRuleMsg[TextResources.index])) {
                longCheckCount++;
            } else if (gameState.equals(TextResources.opponentViolatedRule[TextResources.index])) {
                opponentViolationCount++;
            } else if (gameState.equals(TextResources.bothViolateChainRule[TextResources.index])) {
                drawRepeatCount++;
            }

            // The second long-check verdict turns the warning into a loss, and the second
            // repetition verdict turns it into a draw; opponent violations are only counted.
            if (longCheckCount == 2) {
                gameState = TextResources.loseForLongGame[TextResources.index];
                inputLocked = true;
                messageTimer = 7;
            }

            if (drawRepeatCount == 2) {
                gameState = TextResources.drawByRepetition[TextResources.index];
                inputLocked = true;
                messageTimer = 7;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Makes the move if the board accepts it, sends a check notice and plays a sound, then locks
     * input. A rejected move returns false and changes nothing here.
     */
    private boolean tryMove(int move) {

        if (board.isLegalMove(move) && board.makeMove(move)) {

            if (board.inCheck()) {

                if (playingRed) {
                    send("5#" + myName + "#8$1" + "CHIEU TUONG" + "#" + opponentName);
                } else {
                    send("5#" + myName + "#8$0" + "CHIEU TUONG" + "#" + opponentName);
                }

                try {
                    midlet.playMusic(2);
                } catch (Exception exception) {
                }
            } else {

                try {
                    midlet.playMusic(1);
                } catch (Exception exception1) {
                }
            }

            // After board.needsPromotion() the board commits and the selection stays; otherwise
            // the selection is cleared.
            if (board.needsPromotion()) {
                board.commit();
            } else {
                selectedSquare = 0;
            }
            lastMove = move;
            inputLocked = true;
            return true;
        } else {
            return false;
        }

    }

    /**
     * Reports the move squares, starts the opponent's clock and stops this player's one. It
     * returns false when checkAutoEnd finds a result or a rule verdict.
     */
    private boolean sendMove() {

        send("5#" + myName + "#" + moveFromSquare + "|" + moveToSquare + "#" + opponentName);
        opponentTime = turnTime;
        myTime = 0;
        if (checkAutoEnd()) {
            return false;
        }
        return true;
    }

    // Drives the once-per-second clock updates.
    private void startTickThread() {
        new Thread() {

            public final void run() {
                // The inner loop yields until a full second has passed since the tick began, so a
                // slow tick shortens the wait rather than adding to it.
                while (!stopped) {
                    long l1 = System.currentTimeMillis();
                    tick();

                    while (System.currentTimeMillis() - l1 < 1000L) {

                        Thread.yield();
                    }

                }
            }
        }.start();
    }

    /**
     * Frame loop of about 50 ms. It applies a pending opponent move, then any queued screen
     * switch, then a flip request, and finally repaints. An exception in one frame is ignored and
     * the loop continues.
     */
    public final void run() {
        while (!stopped) {
            try {
                blinkCounter++;
                if (blinkCounter == 20) {
                    blinkCounter = 0;
                }
                long l1 = System.currentTimeMillis();
                // Moves received from the opponent arrive in the mirrored coordinate system.
                if (pendingFrom != 0) {
                    // Mirrors an incoming square i to 254 - i, so for example 51 becomes 203,
                    // before the move is tried on this player's board.
                    pendingFrom = 255 - pendingFrom - 1;
                    pendingTo = 255 - pendingTo - 1;
                    opponentTime = 0;
                    myTime = turnTime;
                    applyPendingMove();
                }
                // A queued switch is applied here. Per-target setup runs first, then the layout is
                // recomputed and nextScreen returns to the 9 sentinel.
                if (nextScreen != 9) {

                    lastScreen = screen;
                    // Switching to the invitation screen also routes key 14 to the current screen
                    // and starts the 16-tick reply window.
                    if (nextScreen == 7) {

                        routeKey(14);
                        inviteTimer = 16;

                    } else if (nextScreen == 0) {
                        // A new game resets the board between two short pauses, then starts the
                        // clock and unlocks input so the first player can move.
                        Thread.sleep(250L);
                        resetGame();
                        Thread.sleep(250L);
                        clockRunning = true;
                        inputLocked = false;

                        try {
                            midlet.playMusic(1);
                        } catch (Exception exception) {
                        }

                    } else if (nextScreen == 8) {
                        LevelMap.computeSlideOffset();

                    } else if (nextScreen == 5) {
                        HighScoreScreen.resetSlide();
                    } else if (nextScreen == 10) {

                        // Plays the result sound once at the switch; the repeated result paints
                        // play nothing.
                        if (resultCode == 1) {

                            try {
                                midlet.playMusic(3);
                            } catch (Exception exception1) {
                            }

                        } else if (resultCode == 0) {

                            try {
                                midlet.playMusic(2);
                            } catch (Exception exception2) {
                            }

                        } else if (resultCode == 6) {
                            try {
                                midlet.playMusic(0);
                            } catch (Exception exception3) {
                            }
                        }

                        inputLocked = false;
                    }
                    recalcLayout();
                    screen = nextScreen;
                    nextScreen = 9;
                } else if (screen == 16) {
                    splashTicks--;
                    if (splashTicks <= 0) {
                        screenWidth = getWidth();
                        screenHeight = getHeight();
                        screen = 17;
                        MainMenuScreen.resetSlideOffset();
                        recalcLayout();
                        logoFrames = null;
                    }
                }

                // A flip request makes this player the non-red side with the opponent to move
                // first, then mirrors the board between two short pauses.
                if (flipRequest.length() > 0) {
                    playingRed = false;
                    flipRequest = "";
                    inputLocked = true;
                    opponentTime = turnTime;
                    myTime = 0;
                    Thread.sleep(250L);
                    board.cells = flipBoard();
                    Thread.sleep(250L);
                }
                // serviceRepaints waits for paint to finish before the frame timing wait, so paint
                // and this loop do not overlap.
                repaint();
                serviceRepaints();
                while (System.currentTimeMillis() - l1 < frameDelay) {
                    Thread.yield();
                }
            } catch (Exception exception4) {
            }
        }
    }
}
