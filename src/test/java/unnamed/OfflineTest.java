package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import core.gamePages.CCMIDlet;

/**
 * Jobs 2-5, 7 and 8: single play against the computer, through the MIDlet. Every test starts on
 * the start menu and goes back to it, so each one after the first enters single play again.
 * They run in job order: job 3 makes the first move of this run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OfflineTest {

    static CCMIDlet midlet;

    @BeforeClass
    public static void start() {
        midlet = Midlet.start();
    }

    @AfterClass
    public static void end() {
        midlet.notifyDestroyed();
    }

    static ChessCanvas2 game() {
        return midlet.menuScreen;
    }

    static Board board() {
        try {
            Field f = ChessCanvas2.class.getDeclaredField("board");
            f.setAccessible(true);
            return (Board) f.get(game());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int sq(int col, int row) {
        return Board.index(col + 3, row + 3);
    }

    /** Touches the board cell at screen column col, row row. */
    static void tap(int col, int row) {
        int s = ChessCanvas2.cellSize;
        Midlet.pointer(ChessCanvas2.boardOffsetX + col * s + s / 2, ChessCanvas2.boardOffsetY + row * s + s / 2);
    }

    static void waitState(String what, int state) {
        Midlet.waitFor(what, () -> ChessCanvas2.screenState == state && ChessCanvas2.nextScreenState == 9);
    }

    /** "Chơi đơn", the first entry of the start menu, opens the level map. */
    static void enterLevelMap() {
        Midlet.waitFor("the start menu", () -> Midlet.current() == midlet.splashScreen && MainCanvas.state == 17);
        assertEquals(0, MainCanvas.gameScreen.selectedIndex);
        Midlet.key(-5);
        Midlet.waitFor("the level map", () -> Midlet.current() == midlet.menuScreen);
        waitState("the level map", 8);
    }

    /** Floor 1 and its opponent number `opponent` (0 the first); the game is ready for a move. */
    static void startGame(int opponent) {
        for (int k : new int[] {-1, -1, -3, -3}) {
            Midlet.key(k);
        }
        Midlet.key(-5);
        waitState("the opponents of floor 1", 5);
        for (int i = 0; i < opponent; i++) {
            Midlet.key(-2);
        }
        Midlet.key(-5);
        waitState("a new game", 0);
    }

    static void waitReply(int moves) {
        // The opponent's clock is zeroed last, once the reply is counted and the position saved.
        Midlet.waitFor("the computer's reply", () -> game().moveCount == moves && ChessCanvas2.screenState == 1
                && game().opponentTimeLeft == 0);
    }

    /** Back to the start menu: surrender a game, leave the opponents, leave the level map. */
    static void leave() {
        if (ChessCanvas2.screenState <= 1) {
            Midlet.key(-6);
            Midlet.key(-6);
            waitState("surrender: the opponents", 5);
        }
        if (ChessCanvas2.screenState == 5) {
            Midlet.key(-6);
            waitState("the level map", 8);
        }
        Midlet.key(-6);
        Midlet.waitFor("back on the start menu", () -> Midlet.current() == midlet.splashScreen);
        // The frame and clock loops of single play end at their next pass, within a second.
        Midlet.sleep(1100);
    }

    @Test
    public void job2LevelMapMovesByKeysAndTouchAndOpensAFloor() {
        enterLevelMap();
        for (int k : new int[] {-1, -1, -3, -3, -4, -2}) {
            Midlet.key(k);
        }
        assertEquals(1, LevelSelectScreen.selX);
        assertEquals(1, LevelSelectScreen.selY);
        Midlet.key(-4);
        Midlet.key(-4);
        assertEquals("the map stops at its right edge", 2, LevelSelectScreen.selX);

        // A first touch on floor 7 (bottom left) selects it, a second one opens it.
        int x = ChessCanvas2.screenWidth / 2 - 60;
        int y = ChessCanvas2.screenHeight / 2 + 48;
        Midlet.pointer(x, y);
        assertEquals(0, LevelSelectScreen.selX);
        assertEquals(2, LevelSelectScreen.selY);
        assertEquals(8, ChessCanvas2.screenState);
        Midlet.pointer(x, y);
        waitState("floor 7 opens", 5);
        assertEquals(7, LevelSelectScreen.chosenLevel);
        assertEquals(3, ChessCanvas2.rankScreen.visibleRanks.size());
        assertEquals("Diệp gia tứ hổ", ((ChoiceItem) ChessCanvas2.rankScreen.visibleRanks.elementAt(0)).text);
        leave();
    }

    @Test
    public void job3FloorListsItsOpponentsAndFireStartsTheSelectedOne() {
        enterLevelMap();
        Midlet.key(-1);
        Midlet.key(-1);
        Midlet.key(-3);
        Midlet.key(-3);
        Midlet.key(-5);
        waitState("the opponents of floor 1", 5);
        RankScreen list = ChessCanvas2.rankScreen;
        String[] names = {"Bát Giới", "Sa Tăng", "Ngộ Không"};
        int[] exp = {0, 15, 30};
        assertEquals(3, list.visibleRanks.size());
        for (int i = 0; i < 3; i++) {
            ChoiceItem item = (ChoiceItem) list.visibleRanks.elementAt(i);
            assertEquals(names[i], item.text);
            assertEquals(exp[i], item.value);
        }
        Midlet.key(-2);
        Midlet.key(-2);
        Midlet.key(-5);
        waitState("a game against Ngộ Không", 0);
        assertEquals(2, list.selectedIndex);
        int think = list.thinkMillis();
        assertTrue("think time grows with the exp: " + think, think >= 150 && think < 350);
        // While the computer thinks the board stays a board, not the end-of-game countdown.
        tap(1, 7);
        tap(4, 7);
        assertTrue(ChessCanvas2.screenState != 3);
        waitReply(1);
        leave();
    }

    @Test
    public void job4GameMakesLegalMovesOnlyAndTheComputerAnswersLegally() {
        enterLevelMap();
        startGame(0);
        Board b = board();
        byte[] start = b.cells.clone();
        // A chariot does not move diagonally: nothing changes.
        tap(0, 9);
        tap(1, 8);
        assertArrayEquals(start, b.cells);
        assertEquals(0, game().moveCount);

        tap(1, 7);
        tap(4, 7);
        waitReply(1);
        Board expect = new Board();
        expect.loadPosition(Board.startPositions[0]);
        assertTrue(expect.makeMove(Board.moveCode(sq(1, 7), sq(4, 7))));
        int from = 0;
        int to = 0;
        for (int i = 0; i < 256; i++) {
            if (expect.cells[i] != b.cells[i]) {
                if (b.cells[i] == 0) {
                    from = i;
                } else {
                    to = i;
                }
            }
        }
        int reply = Board.moveCode(from, to);
        assertTrue("the reply is a black move", (expect.cells[from] & 16) != 0);
        assertTrue(expect.isLegalMove(reply) && expect.makeMove(reply));
        assertArrayEquals(expect.cells, b.cells);

        int clock = game().playerTimeLeft;
        Midlet.waitFor("the player's clock runs", () -> game().playerTimeLeft < clock);
        // Right soft opens the sound screen, fire goes back to the board.
        Midlet.key(-7);
        assertEquals(13, ChessCanvas2.screenState);
        Midlet.key(-5);
        assertEquals(0, ChessCanvas2.screenState);
        leave();
    }

    @Test
    public void job5MenuTakesBackThePairOrClosesOrSurrenders() {
        enterLevelMap();
        startGame(0);
        Board b = board();
        tap(1, 7);
        tap(4, 7);
        waitReply(1);
        byte[] afterFirst = b.cells.clone();
        tap(0, 9);
        tap(0, 8);
        waitReply(2);
        assertTrue(b.cells[sq(0, 8)] != 0);

        Midlet.key(-6);
        assertEquals(11, ChessCanvas2.screenState);
        Midlet.key(-7);
        assertEquals("right soft closes the menu", 0, ChessCanvas2.screenState);
        Midlet.key(-6);
        Midlet.key(-5);
        assertArrayEquals("fire takes back the last pair", afterFirst, b.cells);

        Midlet.key(-6);
        Midlet.key(-6);
        waitState("left soft surrenders to the opponents", 5);
        leave();
    }

    @Test
    public void job7SoundScreenSetsTheVolume() {
        enterLevelMap();
        Midlet.key(-7);
        assertEquals(13, ChessCanvas2.screenState);
        for (int i = 0; i < 12; i++) {
            Midlet.key(-4);
        }
        assertEquals(10, VolumeScreen2.snd_vol);
        assertEquals(100, midlet.volume);
        Midlet.key(-3);
        Midlet.key(-3);
        Midlet.key(-3);
        assertEquals(7, VolumeScreen2.snd_vol);
        assertEquals(70, midlet.volume);
        Midlet.key(-5);
        waitState("fire goes back to the level map", 8);
        leave();
    }

    @Test
    public void job8LeavingAndEnteringAgainWorksAsBefore() {
        enterLevelMap();
        leave();
        assertEquals(17, MainCanvas.state);
        enterLevelMap();
        startGame(0);
        int clock = game().playerTimeLeft;
        Midlet.waitFor("the clock runs on the second visit", () -> game().playerTimeLeft < clock);
        tap(1, 7);
        tap(4, 7);
        waitReply(1);
        leave();
    }
}
