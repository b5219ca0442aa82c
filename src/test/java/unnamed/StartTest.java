package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import core.gamePages.CCMIDlet;

/** Job 1: the logo, the two-entry start menu, and leaving the game. */
public class StartTest {

    /** True when the row band [y, y + 10) holds dark text pixels between x0 and x1. */
    private static boolean textBetween(Image screen, int x0, int x1, int y) {
        int[] px = new int[(x1 - x0) * 10];
        screen.getRGB(px, 0, x1 - x0, x0, y, x1 - x0, 10);
        for (int p : px) {
            if ((p & 0xFF) < 0x40 && ((p >> 8) & 0xFF) < 0x40 && ((p >> 16) & 0xFF) < 0x40) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logoThenStartMenuThenExit() {
        CCMIDlet midlet = Midlet.start();
        assertSame(midlet.splashScreen, Midlet.current());
        assertTrue("the logo shows first", MainCanvas.state == 16);
        Midlet.waitFor("the start menu", () -> MainCanvas.state == 17);
        Midlet.waitFor("the menu slides in", () -> MainMenuScreen2.slideOffset == 0);

        int w = MainCanvas.screenWidth;
        int h = MainCanvas.screenHeight;
        MainCanvas.gameScreen.selectedIndex = 1;
        Image screen = Midlet.paint();
        // "Chơi đơn" is centred: its text reaches past the middle of the screen.
        int half = TextRenderer.textWidth(MainMenuScreen2.menuStrings[0]) / 2;
        assertTrue(textBetween(screen, w / 2 + 2, w / 2 + half, (h >> 1) + 2));
        // The right soft label ends at the right edge, whole, inside the screen.
        int exit = TextRenderer.textWidth(TextResources.exit[TextResources.index]);
        assertTrue(textBetween(screen, w - exit, w - exit / 2 - 1, h - 12));

        Midlet.key(-7);
        assertTrue("right soft asks to leave", MainCanvas.gameScreen.showExitConfirm);
        Midlet.key(-7);
        assertTrue("right soft again closes the question", !MainCanvas.gameScreen.showExitConfirm);
        Midlet.key(-7);
        Midlet.key(-6);
        Midlet.waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
