package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Jobs 13 to 16 through the MIDlet as "alice", with "bob" a bare protocol client: the lobby, a
 * level's player list, records, friends, and invitations that do not lead to a game.
 */
public class OnlineLobbyTest {

    static void enterOnline() {
        Midlet.waitFor("the start menu", () -> MainCanvas.state == 17);
        MainCanvas.gameScreen.selectedIndex = 1;
        Midlet.key(-5); // "Chơi trực tuyến"
        Midlet.waitFor("the server's key", () -> ChessCanvas.screen == 17 && PayloadCodec.key.length() == 32);
        ChessCanvas.login("alice", "pass");
        Midlet.waitFor("the lobby", () -> ChessCanvas.screen == 8 && LevelMap.cells.size() == 9);
    }

    private static String text(String[] texts) {
        return texts[TextResources.index];
    }

    @Test
    public void lobbyListsRecordsFriendsAndInvites() throws Exception {
        StubServer server = StubServer.start();
        try {
            RawPlayer bob = RawPlayer.loggedIn("bob", "alice", "carol");
            Midlet.start();
            enterOnline();
            // lobby: nine levels, alice's own is 1, where she and bob are online
            assertEquals(1, LevelMap.currentCellIndex);
            Midlet.waitFor("two players on level 1", () -> ((HighScoreScreen) LevelMap.cells.elementAt(0)).playerCount == 2);

            Midlet.key(-7); // own record
            Midlet.waitFor("alice's record", () -> ChessCanvas.screen == 14 && "alice".equals(ChessCanvas.profileScreen.name));
            bob.send("4#bob#alice");
            bob.expect("4@#"); // not on a list: busy
            Midlet.key(-6);
            Midlet.waitFor("back to the lobby", () -> ChessCanvas.screen == 8);

            Midlet.key(-5); // level 1
            Midlet.waitFor("level 1's players", () -> ChessCanvas.screen == 5 && ChessCanvas.scoreScreen.getScoreCount() == 3);
            HighScoreScreen list = ChessCanvas.scoreScreen;
            assertEquals("bob", list.getSelectedName());
            assertEquals("carol is offline", MenuItem.KIND_NONE, list.getScore(2).extra);

            Midlet.key(-7); // bob's record, then back to the list
            Midlet.waitFor("bob's record", () -> ChessCanvas.screen == 14 && "bob".equals(ChessCanvas.profileScreen.name));
            Midlet.key(-6);
            Midlet.waitFor("back to the list", () -> ChessCanvas.screen == 5);

            Midlet.key(-5); // invite bob: he refuses
            bob.expect("4#alice");
            Midlet.waitFor("the waiting screen", () -> ChessCanvas.screen == 6);
            bob.send("4-#alice#bob");
            Midlet.waitFor("refused", () -> ChessCanvas.screen == 5 && list.message.equals(text(TextResources.opponentDeclinedInvite)));
            assertEquals("the invitation's countdown stops", 0, ChessCanvas.inviteTimer);
            Midlet.key(-5); // again: he is busy
            bob.expect("4#alice");
            bob.send("4@#alice#bob");
            Midlet.waitFor("busy", () -> ChessCanvas.screen == 5 && list.message.equals(text(TextResources.busyMessage)));
            Midlet.key(-2);
            Midlet.key(-5);
            assertEquals("carol is offline", text(TextResources.hiddenStatus), list.message);
            Midlet.key(-1);
            Midlet.key(-1);
            Midlet.key(-5);
            assertEquals(text(TextResources.cannotInviteSelf), list.message);

            bob.send("4#bob#alice"); // bob invites, then withdraws it by asking for something else
            Midlet.waitFor("bob's invitation", () -> ChessCanvas.screen == 7);
            bob.send("2#bob");
            Midlet.waitFor("withdrawn", () -> ChessCanvas.screen == 5 && ChessCanvas.inviteTimer == 0);

            Midlet.key(-2); // bob: add him as a friend, open the friend list, remove him
            Midlet.key(-6);
            Midlet.key(-5);
            assertEquals(text(TextResources.addFriendSuccess), list.message);
            Midlet.key(-6);
            Midlet.key(-2);
            Midlet.key(-5);
            Midlet.waitFor("the friend list", () -> list.compact && list.getScoreCount() == 1);
            bob.send("1-#bob"); // bob leaves: the friend list follows
            Midlet.waitFor("bob offline", () -> list.getScoreCount() == 1 && list.getScore(0).extra == MenuItem.KIND_NONE);
            Midlet.key(-6);
            Midlet.key(-5);
            Midlet.waitFor("removed", () -> list.getScoreCount() == 0);
            Midlet.paint();
            Midlet.pointer(ChessCanvas.screenWidth / 2, 100); // a tap on the empty list does nothing

            Midlet.key(-6); // close: back to level 1's list, closing that one goes to the lobby
            Midlet.key(-2);
            Midlet.key(-5);
            Midlet.waitFor("level 1's list", () -> !list.compact && list.getScoreCount() == 3);
            Midlet.key(-6);
            Midlet.key(-1);
            Midlet.key(-5);
            Midlet.waitFor("the lobby", () -> ChessCanvas.screen == 8);
        } finally {
            server.stop();
        }
    }
}
