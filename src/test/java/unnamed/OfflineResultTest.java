package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import core.gamePages.CCMIDlet;

/**
 * Job 6: a mate ends in the result screen and the beaten opponent stays marked after a restart;
 * perpetual check is warned once, then lost.
 */
public class OfflineResultTest {

    private static final String ONE_BEATEN = "1,0,0#0,0,0#0,0,0#0,0,0#0,0,0#0,0,0#0,0,0#0,0,0#0,0,0";

    // null while the game is still writing: the host hands both sides one store, and the
    // game's close ends the test's read.
    private static String stored() {
        try {
            RecordStore rs = RecordStore.openRecordStore("OfflineChess", false);
            String s = new String(rs.enumerateRecords(null, null, false).nextRecord());
            rs.closeRecordStore();
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void mateShowsTheResultAndMarksTheOpponentBeatenForGood() throws Exception {
        CCMIDlet first = Midlet.start();
        OfflineTest.midlet = first;
        OfflineTest.enterLevelMap();
        OfflineTest.startGame(0);
        ChessCanvas2 game = OfflineTest.game();
        assertEquals(0, game.cellFlags[0][0]);

        // Red to mate in one, put in as the take-back point: the black king alone on its back
        // row, a red chariot on the row below it, the other one to close the back row.
        byte[] pos = new byte[512];
        pos[0] = 1;
        pos[256 + OfflineTest.sq(4, 0)] = 16;
        pos[256 + OfflineTest.sq(3, 9)] = 8;
        pos[256 + OfflineTest.sq(0, 1)] = 12;
        pos[256 + OfflineTest.sq(8, 7)] = 12;
        System.arraycopy(pos, 0, game.savedState, 0, 512);
        Midlet.key(-6);
        Midlet.key(-5);
        assertEquals(12, OfflineTest.board().cells[OfflineTest.sq(8, 7)]);

        OfflineTest.tap(8, 7);
        OfflineTest.tap(8, 0);
        assertTrue("the check is announced", ChessCanvas2.messageQueue.contains("1Chiếu Tướng"));
        assertEquals(MenuText.WIN_MESSAGE[0], ChessCanvas2.resultCode);
        OfflineTest.waitState("the countdown", 3);
        OfflineTest.waitState("the result screen", 10);
        assertEquals(1, ChessCanvas2.resultType);
        Midlet.waitFor("the beaten opponent stored", () -> ONE_BEATEN.equals(stored()));

        Midlet.key(-5);
        OfflineTest.waitState("back to the opponents", 5);
        assertEquals(1, game.cellFlags[0][0]);

        // Restart: leave, close the game, start it again. The host keeps its record stores in
        // memory, so the test carries "OfflineChess" over as the phone's storage would.
        OfflineTest.leave();
        first.notifyDestroyed();
        Midlet.waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != first);
        CCMIDlet second = Midlet.start();
        RecordStore rs = RecordStore.openRecordStore("OfflineChess", true);
        rs.addRecord(ONE_BEATEN.getBytes(), 0, ONE_BEATEN.length());
        rs.closeRecordStore();
        OfflineTest.midlet = second;
        OfflineTest.enterLevelMap();
        assertNotSame(game, OfflineTest.game());
        assertEquals(1, OfflineTest.game().cellFlags[0][0]);
        assertEquals(0, OfflineTest.game().cellFlags[0][1]);

        // Perpetual check: a red chariot checks the black king along its back row and the row
        // below in turn, and each time the king has one square to go to. The first time the
        // position comes back is a warning and play goes on; the second one loses the game.
        OfflineTest.startGame(1);
        pos = new byte[512];
        pos[0] = 1;
        pos[256 + OfflineTest.sq(3, 0)] = 16;
        pos[256 + OfflineTest.sq(4, 9)] = 8;
        pos[256 + OfflineTest.sq(8, 1)] = 12;
        pos[256 + OfflineTest.sq(0, 2)] = 12;
        System.arraycopy(pos, 0, OfflineTest.game().savedState, 0, 512);
        Midlet.key(-6);
        Midlet.key(-5);
        String warning = "1" + MenuText.PERPETUAL_CHECK_VIOLATION[0];
        int moves = OfflineTest.game().moveCount;
        for (int i = 0; !ChessCanvas2.messageQueue.contains(warning); i++) {
            assertTrue("the repetition is noticed", i < 6);
            OfflineTest.tap(8, 1 - i % 2);
            OfflineTest.tap(8, i % 2);
            OfflineTest.waitReply(++moves);
        }
        assertEquals("play goes on after the warning", 1, ChessCanvas2.screenState);
        for (int i = 0; ChessCanvas2.resultCountdown == 0; i++) {
            assertTrue("the second violation is judged", i < 6);
            OfflineTest.tap(8, 1 - i % 2);
            OfflineTest.tap(8, i % 2);
            int replied = ++moves;
            Midlet.waitFor("the move is judged", () -> ChessCanvas2.resultCountdown > 0
                    || OfflineTest.game().moveCount == replied && OfflineTest.game().opponentTimeLeft == 0);
        }
        assertEquals(MenuText.LOSS_BY_PERPETUAL_CHECK[0], ChessCanvas2.resultCode);
        OfflineTest.waitState("the result screen", 10);
        assertEquals(0, ChessCanvas2.resultType);
    }
}
