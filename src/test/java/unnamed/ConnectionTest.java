package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 10: the connection. The game dials the stand-in server, takes its key frame, and its
 * encoded requests get answers; when the server goes away the lost-connection screen shows, and
 * reconnect works once the server is back.
 */
public class ConnectionTest {

    @Test
    public void keyExchangeAnswersLostConnectionAndReconnect() {
        StubServer server = StubServer.start();
        try {
            Midlet.start();
            Midlet.waitFor("the start menu", () -> MainCanvas.state == 17);
            Midlet.key(-2);
            Midlet.key(-5); // "Chơi trực tuyến"
            Midlet.waitFor("the server's key", () -> PayloadCodec.key.length() == 32);
            assertEquals("the time for one move comes with the key", StubServer.MOVE_SECONDS, ChessCanvas.turnTime);

            ChessCanvas.login("ann1", "secret");
            Midlet.waitFor("an unknown player is refused", () -> ChessCanvas.screen == 10 && ChessCanvas.resultCode == 2);
            ChessCanvas.sendSignup("ann1", "secret", "an nguyen", "1", "1/1/2000", "an@example.vn", "0912345678");
            Midlet.waitFor("registered", () -> ChessCanvas.resultCode == 5);
            ChessCanvas.login("ann1", "secret");
            Midlet.waitFor("the lobby: nine levels, own level 1",
                    () -> ChessCanvas.screen == 8 && LevelMap.cells.size() == 9 && LevelMap.currentCellIndex == 1);

            String oldKey = PayloadCodec.key;
            server.stop();
            Midlet.waitFor("the lost-connection screen", () -> ChessCanvas.screen == 12);
            server = server.startAgain();
            Midlet.key(-6); // reconnect
            Midlet.waitFor("the online menu", () -> ChessCanvas.screen == 17);
            Midlet.waitFor("the new server's key", () -> PayloadCodec.key.length() == 32 && !PayloadCodec.key.equals(oldKey));
            // the new server keeps no accounts: the answer proves the new connection works
            ChessCanvas.login("ann1", "secret");
            Midlet.waitFor("the new server answers", () -> ChessCanvas.screen == 10 && ChessCanvas.resultCode == 2);
        } finally {
            server.stop();
        }
    }
}
