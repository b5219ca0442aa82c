/*
 * Each test drives the game with Midlet key presses against a StubServer child process and asserts
 * on ChessCanvas's static fields. The server and the MIDlet start once for the whole class and
 * stay shared, so state carries from one test to the next: accounts registered earlier stay on the
 * server, and the screen each test ends on is where the next one begins. Most steps press a key
 * and then either assert at once on what the key changed, or wait through result() or
 * Midlet.waitFor for a server reply. Each server reply goes through screen 10 and needs a FIRE to
 * dismiss it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import core.gamePages.CCMIDlet;

/**
 * Jobs 9, 11, 12, 21 and 22: the online menu, register, log in, the guide, the online sound
 * screen and log out, with the stand-in server. Each test starts and ends on the online menu.
 */
public class OnlineMenuTest {
    /**
     * Key codes passed to Midlet.key for the arrows, fire and the two soft keys; type() passes
     * characters, which are positive, so the two never clash.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
    private static StubServer server;
    private static CCMIDlet midlet;

    @BeforeClass
    public static void enterOnlinePlay() {
        // The server starts first because StubServer.start sets the cotuong.server property, and
        // it must be set before the MIDlet makes its connection.
        server = StubServer.start();
        midlet = Midlet.start();
        Midlet.waitFor("the start menu", () -> MainCanvas.state == 17);
        goOnline();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Chooses "Chơi trực tuyến" on the start menu. */
    private static void goOnline() {
        // The start menu has two entries, so one DOWN from index 0 reaches "Chơi trực tuyến". The
        // index can still be 1 when job9 comes back from the online menu.
        if (MainCanvas.gameScreen.selectedIndex != 1) {
            Midlet.key(DOWN);
        }
        Midlet.key(FIRE);
        // Connected means a key has arrived: a key frame from the server carries a 32-character
        // key, which ends up in PayloadCodec.key.
        Midlet.waitFor("the online menu, connected", () -> Midlet.current() instanceof ChessCanvas
                && ChessCanvas.screen == 17 && PayloadCodec.key.length() == 32);
    }

    private static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            Midlet.key(text.charAt(i));
        }
    }

    /** Deletes the box's text with the right soft key, from a cursor at its end. */
    private static void erase(T9TextBox box) {
        // Each RSOFT deletes one character, so a 100-character box takes 100 presses.
        while (box.text.length() > 0) {
            Midlet.key(RSOFT);
        }
    }

    /** Opens entry 0 log in, 1 register or 2 guide of the online menu. */
    private static void open(int entry) {
        // Three UPs reach entry 0 from any of the four entries. This relies on UP stopping at the
        // first entry, just as job9 shows DOWN stopping at the last.
        for (int i = 0; i < 3; i++) {
            Midlet.key(UP);
        }
        for (int i = 0; i < entry; i++) {
            Midlet.key(DOWN);
        }
        Midlet.key(FIRE);
    }

    /** Whether anything but white is drawn inside the box's frame. */
    private static boolean inked(Image form, T9TextBox box) {
        // The sampled area is two pixels in from the frame on each side and covers the lower half
        // of the box. For a box 100 wide and 40 high, w = 96 and h = 16.
        int w = box.width - 4, h = (box.height >> 1) - 4;
        int[] rgb = new int[w * h];
        // The rows start one text line plus 5 pixels below the frame's inner top, so that area is
        // what gets checked.
        form.getRGB(rgb, 0, w, box.x + 2, box.y + 2 + TextRenderer.textHeight() + 5, w, h);
        for (int pixel : rgb) {
            // The mask drops the alpha byte, so only the colour decides whether a pixel counts as
            // ink.
            if ((pixel & 0xFFFFFF) != 0xFFFFFF) {
                return true;
            }
        }
        return false;
    }

    private static void result(String what, int code) {
        // A server reply shows the result screen (10) with its code; nextScreen 9 is the screen it
        // was set to lead to.
        Midlet.waitFor(what, () -> ChessCanvas.screen == 10 && ChessCanvas.resultCode == code && ChessCanvas.nextScreen == 9);
    }

    private static void account(String nick) {
        // This registers through ChessCanvas directly, without the form. The server keeps its
        // accounts for the whole class, so every nick must be new. A nick that is taken would not
        // give code 5.
        ChessCanvas.sendSignup(nick, "pw12", "an", "1", "", "an@x.vn", "0912345678");
        result("registered " + nick, 5);
        Midlet.key(FIRE);
        Midlet.waitFor("back on the online menu", () -> ChessCanvas.screen == 17);
    }

    /** From the lobby: left soft opens the menu (friend list, sound, log out); picks one. */
    private static void lobbyMenu(int item) {
        Midlet.key(LSOFT);
        // The left soft key must open the lobby's menu; if it does not, pressing DOWN and FIRE
        // would act on the lobby instead.
        assertEquals(1, ChessCanvas.levelMap.menu.isActive);
        for (int i = 0; i < item; i++) {
            Midlet.key(DOWN);
        }
        Midlet.key(FIRE);
    }

    @Test
    public void job9OnlineMenuLeaveAndComeBack() {
        // Five DOWNs on a four-entry menu end on index 3, which shows that the selection stops at
        // the last entry and does not wrap.
        for (int i = 0; i < 5; i++) {
            Midlet.key(DOWN);
        }
        assertEquals("four entries", 3, ChessCanvas.mainMenu.selectedIndex);
        Midlet.key(FIRE);
        assertEquals("the fourth entry opens nothing", 17, ChessCanvas.screen);
        Midlet.key(RSOFT);
        assertTrue("right soft asks to leave", ChessCanvas.mainMenu.popupVisible);
        Midlet.key(FIRE);
        // While the leave question shows, FIRE answers nothing and LSOFT confirms.
        assertEquals("fire does not choose while asking", 17, ChessCanvas.screen);
        Midlet.key(LSOFT);
        Midlet.waitFor("back on the start menu", () -> Midlet.current() == midlet.splashScreen && MainCanvas.state == 17);
        assertFalse(ChessCanvas.mainMenu.popupVisible);
        Midlet.sleep(500); // as a user would: the old connection's threads end first
        goOnline();
    }

    @Test
    public void job11RegisterChecksDoneAndNickTaken() {
        open(1);
        assertEquals(19, ChessCanvas.screen);
        type("ab");
        Midlet.key(FIRE);
        result("the form check", 4);
        assertEquals("Tên đăng kí phải hơn 3 kí tự", ChessCanvas.resultText);
        Midlet.key(FIRE);
        Midlet.waitFor("back on the form", () -> ChessCanvas.screen == 19);
        RegisterScreen form = ChessCanvas.registerScreen;
        Midlet.key(UP); // focus the name field again
        type("c1");
        Midlet.key(DOWN);
        type("pw12");
        Midlet.key(DOWN);
        type("carol");
        Midlet.key(DOWN);
        type("01.01.1990");
        Midlet.key(DOWN);
        // Three DOWNs move from the birth-date field to the e-mail field, passing over the two
        // fields in between, which keep what they hold.
        Midlet.key(DOWN);
        Midlet.key(DOWN);
        type("c@x.vn");
        Midlet.key(DOWN);
        type("0912345678");
        // "c1" was added after the rejected "ab", so the name field keeps its text across the
        // failed check.
        assertEquals("abc1", form.nameField.text);
        assertEquals("0912345678", form.phoneField.text);
        Midlet.key(FIRE);
        result("registered", 5);
        Midlet.key(FIRE);
        Midlet.waitFor("the online menu", () -> ChessCanvas.screen == 17);

        open(1);
        // The form opens again with "abc1" still in it, so FIRE at once sends a nick that is
        // already registered.
        Midlet.key(FIRE);
        result("the nick is taken", 7);
        Midlet.key(FIRE);
        Midlet.waitFor("back on the form", () -> ChessCanvas.screen == 19);
        // LSOFT on the form goes straight back to the online menu.
        Midlet.key(LSOFT);
        assertEquals(17, ChessCanvas.screen);
    }

    @Test
    public void job12LogInShortNameWrongPasswordRememberAndLobby() {
        account("bob1");
        open(0);
        assertEquals(4, ChessCanvas.screen);
        LoginScreen login = ChessCanvas.loginScreen;
        Midlet.key(UP);
        type("x-a-");
        assertTrue("a letter ends a pending '-'", login.userField.text.endsWith("x-a-"));
        // LEFT moves the cursor back over the final '-', so the "--" that follows is typed in
        // front of it.
        Midlet.key(LEFT);
        type("--");
        assertTrue("'--' makes '_' and keeps what follows", login.userField.text.endsWith("x-a_-"));
        Midlet.key(RIGHT);
        assertTrue("an arrow after it types nothing", login.userField.text.endsWith("x-a_-"));
        erase(login.userField);
        T9TextBox.alphaNowMode = false; // a keypad: digits are multi-tap
        // Each "23" gives two different digits, which commit one letter each, so 50 rounds fill
        // exactly 100 characters.
        for (int i = 0; i < 50; i++) {
            type("23");
        }
        String full = login.userField.text;
        assertEquals(100, full.length());
        // Pressing the same digit twice would cycle the last letter, but at 100 characters it
        // changes nothing.
        type("22");
        assertEquals("a full box changes no letter", full, login.userField.text);
        erase(login.userField);
        type("bob");
        Midlet.key(DOWN);
        erase(login.passField);
        type("pw12");
        Midlet.key(FIRE);
        // "bob" is rejected on the client before anything is sent, so the code can be checked
        // without waiting.
        assertEquals("a short name fails at once", 2, ChessCanvas.resultCode);
        assertNotEquals("nothing is sent", "bob", ChessCanvas.loginUser);
        result("the short name's message", 2);
        Midlet.key(FIRE);
        Midlet.waitFor("back on the log-in form", () -> ChessCanvas.screen == 4);

        // The name field still holds "bob", so typing "1" makes it "bob1". The password becomes
        // "pw12x", which is wrong.
        type("1");
        Midlet.key(DOWN);
        type("x");
        Midlet.key(FIRE);
        assertEquals("bob1", ChessCanvas.loginUser);
        result("wrong password", 2);
        Midlet.key(FIRE);
        Midlet.waitFor("back on the log-in form", () -> ChessCanvas.screen == 4);
        Midlet.key(DOWN);
        // RSOFT deletes the stray "x", leaving the right password.
        Midlet.key(RSOFT);
        assertEquals("pw12", login.passField.text);
        Midlet.key(FIRE);
        // The lobby shows nine level cells.
        Midlet.waitFor("the lobby", () -> ChessCanvas.screen == 8 && LevelMap.cells.size() == 9);

        new LoginScreen();
        // The second LoginScreen is built from what the successful log-in stored, not from the
        // form still in use.
        LoginScreen next = new LoginScreen();
        assertEquals("still remembered next time", "bob1", next.userField.text);
        assertEquals("remembered password", "pw12", next.passField.text);
        LoginScreen.slideOffset = 0; // as the form paints once its slide-in has ended
        Image form = Image.createImage(ChessCanvas.screenWidth, ChessCanvas.screenHeight);
        next.paint(form.getGraphics());
        // Both boxes must draw their stored text when painted from fresh.
        assertTrue("the remembered nick shows in its box", inked(form, next.userField));
        assertTrue("the asterisks show in theirs", inked(form, next.passField));
        lobbyMenu(2);
        Midlet.waitFor("logged out", () -> ChessCanvas.screen == 17);
    }

    @Test
    public void job21GuideTopicsAndPages() {
        open(2);
        GuideScreen guide = ChessCanvas.guideScreen;
        assertEquals(18, ChessCanvas.screen);
        assertEquals("six topics", 6, guide.items.length);
        Midlet.key(DOWN);
        Midlet.key(DOWN);
        Midlet.key(FIRE);
        assertEquals("topic 3", 3, guide.page);
        Midlet.key(RSOFT);
        assertEquals("next page", 4, guide.page);
        Midlet.key(LSOFT);
        Midlet.key(LSOFT);
        Midlet.key(LSOFT);
        // Each LSOFT steps back one page, from 4 down to 1; one more LSOFT leaves the pages.
        assertEquals(1, guide.page);
        Midlet.key(LSOFT);
        assertEquals("back to the topics", 0, guide.page);
        // The guide has six topics, so six DOWNs stop on the last one.
        for (int i = 0; i < 6; i++) {
            Midlet.key(DOWN);
        }
        Midlet.key(FIRE);
        assertEquals("the last topic", 6, guide.page);
        // On the last topic, RSOFT closes the guide and resets page to 0, where on the other
        // topics it turned the page.
        Midlet.key(RSOFT);
        assertEquals("closed", 17, ChessCanvas.screen);
        assertEquals(0, guide.page);
    }

    @Test
    public void job22OnlineSoundAndLogOut() {
        account("dan1");
        ChessCanvas.login("dan1", "pw12");
        Midlet.waitFor("the lobby", () -> ChessCanvas.screen == 8);
        lobbyMenu(1);
        assertEquals("the sound screen", 13, ChessCanvas.screen);
        // The check assumes the level starts at least one step below its top, since the two RIGHTs
        // and one LEFT should leave it one higher.
        int level = VolumeScreen.level;
        Midlet.key(RIGHT);
        Midlet.key(RIGHT);
        Midlet.key(LEFT);
        assertEquals(level + 1, VolumeScreen.level);
        // The MIDlet's volume is ten times the level. For example, level 4 goes to 5, giving a
        // volume of 50.
        assertEquals(10 * (level + 1), midlet.volume);
        Midlet.key(FIRE);
        assertEquals("back to the lobby", 8, ChessCanvas.screen);

        lobbyMenu(2);
        assertEquals("log out: the online menu", 17, ChessCanvas.screen);
        ChessCanvas.login("dan1", "pw12");
        // The log-in can only succeed once the server has let go of dan1's earlier session, so the
        // test waits for the lobby instead of asserting at once.
        Midlet.waitFor("the server let the player go: log in again", () -> ChessCanvas.screen == 8);
        lobbyMenu(2);
        assertEquals(17, ChessCanvas.screen);
    }
}
