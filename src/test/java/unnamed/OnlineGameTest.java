package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 16 to 20 through the MIDlet as "alice", with "bob" a bare protocol client that plays the
 * other side in his own, turned, coordinates: an invitation accepted, moves passed and mirrored,
 * a check announced, chat both ways, draw offers, a surrender and the results.
 */
public class OnlineGameTest {

    private static Board board() {
        try {
            Field f = ChessCanvas.class.getDeclaredField("board");
            f.setAccessible(true);
            return (Board) f.get(ChessCanvas.instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the cell of square sq on alice's board. */
    private static void tap(int sq) {
        int half = ChessCanvas.cellSize / 2;
        Midlet.pointer(ChessCanvas.boardOffsetX + (Board.col(sq) - 3) * ChessCanvas.cellSize + half,
                ChessCanvas.boardOffsetY + (Board.row(sq) - 3) * ChessCanvas.cellSize + half);
    }

    private static String text(String[] texts) {
        return texts[TextResources.index];
    }

    /** Whether the left soft label drawn on the screen is this text. */
    private static boolean leftLabelIs(String label) {
        int w = TextRenderer2.textWidth(label), h = ChessCanvas.screenHeight;
        Image bar = Image.createImage(w, 15);
        Graphics g = bar.getGraphics();
        g.setColor(103, 230, 254);
        g.fillRect(0, 0, w, 8);
        g.setColor(58, 163, 255);
        g.fillRect(0, 8, w, 8);
        TextRenderer2.drawText(g, label, 0, 3, 0);
        int[] want = new int[w * 15], got = new int[w * 15];
        bar.getRGB(want, 0, w, 0, 0, w, 15);
        Midlet.paint().getRGB(got, 0, w, 0, h - 15, w, 15);
        return java.util.Arrays.equals(want, got);
    }

    @Test
    public void invitedGameMovesCheckChatDrawOffersAndSurrender() throws Exception {
        StubServer server = StubServer.start();
        try {
            RawPlayer bob = RawPlayer.loggedIn("bob", "alice");
            Midlet.start();
            OnlineLobbyTest.enterOnline();
            Midlet.key(-5); // level 1's list
            Midlet.waitFor("the player list", () -> ChessCanvas.screen == 5 && ChessCanvas.scoreScreen.getScoreCount() == 2);

            // bob invites; the invited player (same level) moves first, as red
            bob.send("4#bob#alice");
            Midlet.waitFor("the invitation", () -> ChessCanvas.screen == 7);
            assertTrue("the accept label is on the left soft key", leftLabelIs(text(TextResources.acceptInvite)));
            Midlet.key(-6);
            bob.expect("4*#");
            Midlet.waitFor("alice's game", () -> ChessCanvas.screen == 0 && ChessCanvas.clockRunning);
            assertTrue(ChessCanvas.playingRed);
            assertFalse(board().flipped);

            tap(170); // cannon h3-h7
            tap(106);
            assertEquals("5#170|106", bob.expect("5#"));
            Midlet.waitFor("bob's clock runs", () -> ChessCanvas.instance.opponentTime < ChessCanvas.turnTime - 1);
            bob.send("5#bob#200|183#alice"); // bob's advisor d10-e9, in his turned board
            Midlet.waitFor("the move mirrored", () -> board().cells[71] == 17 && board().cells[54] == 0);
            assertEquals(0, ChessCanvas.instance.opponentTime);
            tap(106); // the cannon takes e7 over g7: check, with the advisor as screen
            tap(103);
            assertEquals("5#8$1CHIEU TUONG", bob.expect("5#"));
            assertEquals("5#106|103", bob.expect("5#"));

            // chat both ways; a line holding "lose" is only chat
            bob.send("5#bob#8$0close one#alice");
            Midlet.waitFor("bob's line", () -> ChessCanvas.messages.contains("0close one"));
            Midlet.key('h');
            Midlet.key('i');
            Midlet.key(-5);
            assertEquals("5#8$1hi", bob.expect("5#"));
            assertTrue(ChessCanvas.messages.contains("1hi"));
            assertEquals(0, ChessCanvas.screen);

            // draw offers: one at a time, three at most; refused both ways, then accepted
            Midlet.key(-6);
            Midlet.key(-5);
            assertEquals("9#2alice#bob", bob.expect("9#"));
            assertEquals(2, ChessCanvas.instance.drawOffersLeft);
            Midlet.key(-6);
            Midlet.key(-5);
            assertEquals("no second offer before an answer", 2, ChessCanvas.instance.drawOffersLeft);
            bob.send("9#0bob#alice");
            Midlet.waitFor("refused", () -> ChessCanvas.gameState.equals(text(TextResources.opponentRefusesDraw)));
            bob.send("9#2bob#alice");
            Midlet.waitFor("bob's offer", () -> ChessCanvas.screen == 20);
            Midlet.key(-7);
            assertEquals("9#0alice#bob", bob.expect("9#"));
            Midlet.waitFor("back to the board", () -> ChessCanvas.screen == 0);
            Midlet.key(-6);
            Midlet.key(-5);
            bob.expect("9#2alice#bob");
            bob.send("9#1bob#alice");
            Midlet.waitFor("accepted", () -> ChessCanvas.gameState.equals(text(TextResources.bothAcceptDraw)));
            Midlet.waitFor("the draw's results", () -> ChessCanvas.screen == 10 && ChessCanvas.resultCode == 6);
            assertEquals("+3 exp", ChessCanvas.resultText);
            Midlet.key(-5);
            Midlet.waitFor("back to the list", () -> ChessCanvas.screen == 5);

            // alice invites bob, who accepts: bob is red, alice's board is turned
            Midlet.waitFor("bob free again", () -> ChessCanvas.scoreScreen.getScore(ChessCanvas.scoreScreen.selected).extra == 1);
            if ("alice".equals(ChessCanvas.scoreScreen.getSelectedName())) {
                Midlet.key(-2);
            }
            Midlet.key(-5);
            bob.expect("4#alice");
            bob.send("4+#alice#bob");
            bob.expect("4+#");
            Midlet.waitFor("the turned board", () -> ChessCanvas.screen == 0 && !ChessCanvas.playingRed && board().flipped);
            int received = ChessCanvas.connection.bytesReceived;
            bob.send("5#bob#120|121#alice"); // a move from an empty square is refused, once
            Midlet.waitFor("the refused move came", () -> ChessCanvas.connection.bytesReceived > received);
            Midlet.sleep(1000);
            assertEquals("and not tried again on every frame", 0, ChessCanvas.pendingFrom);
            bob.send("5#bob#170|167#alice"); // his cannon h3-e3
            Midlet.waitFor("bob's move mirrored", () -> board().cells[87] == 13);
            tap(164); // alice's cannon, at her bottom, to the centre
            tap(167);
            assertEquals("5#164|167", bob.expect("5#"));
            Midlet.key(-6);
            Midlet.key(-6); // surrender
            assertEquals("6#4#alice", bob.expect("6#"));
            Midlet.waitFor("the loss", () -> ChessCanvas.screen == 10 && ChessCanvas.resultCode == 0);
        } finally {
            server.stop();
        }
    }
}
