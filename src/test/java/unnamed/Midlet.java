/*
 * Test harness: starts the game's MIDlet in MicroEmulator's headless host, in this JVM and with
 * the system class loader, so that tests see the game's own static state; then presses keys,
 * touches the screen and paints the current screen the way the device would.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import core.gamePages.CCMIDlet;

final class Midlet {

    static CCMIDlet start() {
        Headless.main(new String[] {"--appclassloader", "system", "core.gamePages.CCMIDlet"});
        waitFor("the MIDlet shows a screen", () -> MIDletBridge.getCurrentMIDlet() != null && current() != null);
        return (CCMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a device key, then waits until the display has handled both. */
    static void key(int keyCode) {
        DisplayAccess access = display();
        access.keyPressed(keyCode);
        access.keyReleased(keyCode);
        settle(access);
    }

    static void pointer(int x, int y) {
        DisplayAccess access = display();
        access.pointerPressed(x, y);
        access.pointerReleased(x, y);
        settle(access);
    }

    /** Paints the current screen into an image of its size, as the device would. */
    static Image paint() {
        Displayable d = current();
        Image image = Image.createImage(d.getWidth(), d.getHeight());
        display().paint(image.getGraphics());
        return image;
    }

    /** Polls the condition, painting the screen between polls, for up to 20 seconds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting: " + what);
            }
            if (MIDletBridge.getCurrentMIDlet() != null && current() != null) {
                paint();
            }
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void settle(DisplayAccess access) {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        access.getDisplay().callSerially(() -> {
            synchronized (done) {
                ran[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
