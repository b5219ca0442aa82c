/*
 * Runs the main menu: it loads shared logo and button images once, then each paint call draws the
 * menu sliding in from the right, a two-colour softkey bar and, when `popupVisible` is set, an
 * exit confirmation box. Touch input is turned into key codes (through `ChessCanvas.tapZone` or by
 * row hit-testing) and passed to `keyPressed`, so both input paths share one state machine.
 * `keyPressed` moves `selectedIndex` within 0–3, switches `ChessCanvas.screen` to another screen
 * while resetting that screen's slide animation, or toggles and confirms the popup. `slideOffset`
 * is static, so other screens can reset it before the menu is shown again.
 */
package unnamed;

import core.gamePages.CCMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main menu screen
public final class MainMenuScreen {
    // Owning MIDlet
    public CCMIDlet midlet;

    // Currently selected menu item
    public int selectedIndex = 0;

    // Horizontal slide animation offset
    public static int slideOffset = 240;

    // Menu button images (normal + highlighted)
    public static Image[] menuImages = new Image[8];

    // Main menu logo image
    public static Image logoImage = null;

    // Whether the confirmation popup is visible
    public boolean popupVisible = false;

    // Constructs a menu screen and loads shared assets
    public MainMenuScreen() {
        // The images are static and loaded only while still null, so building further menu
        // instances reuses them instead of reloading them.
        try {
            if (logoImage == null) {
                logoImage = Image.createImage("/images/menu/cotuong.png");
            }
            if (menuImages[0] == null) {
                for (int i = 0; i < 8; i++) {
                    menuImages[i] = Image.createImage("/images/menu/" + i + ".png");
                }
            }
        } catch (Exception e) {
            // A load failure is swallowed, so a missing image leaves a null slot; `drawImage` then
            // throws inside `paint`, whose catch also swallows it.
        }
    }

    // Resets the slide animation before transitioning into the menu
    public static void resetSlideOffset() {
        // Rounds the width down to a multiple of 30 and adds 30, so the 30-pixel steps in `paint`
        // land exactly on 0; for a width of 240 this gives 270, which reaches 0 after nine frames.
        slideOffset = (ChessCanvas.screenWidth / 30) * 30 + 30;
    }

    // Draws the menu and confirmation popup
    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight);

        // Animate menu sliding in
        if (slideOffset > 0) {
            // Each repaint moves the content 30 pixels left until the offset is 0; everything
            // drawn with `+ slideOffset` slides together.
            slideOffset -= 30;
        }

        try {
            if (!ChessCanvas.altKeypad) {
                g.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth / 2, ChessCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Screens taller than 250 pixels get the logo at y 80, and shorter ones at y 40,
            // leaving room for the button rows below.
            int logoY = ChessCanvas.screenHeight > 250 ? 80 : 40;
            g.drawImage(logoImage, (ChessCanvas.screenWidth / 2) + slideOffset, logoY, Graphics.HCENTER | Graphics.VCENTER);

            for (int i = 0; i < 4; i++) {
                Image img;
                if (i != selectedIndex) {
                    img = menuImages[i];
                } else {
                    // `menuImages` keeps the four normal buttons in slots 0–3 and their
                    // highlighted forms in slots 4–7, so the selected row uses `i + 4`.
                    img = menuImages[i + 4]; // highlighted version
                }
                // Rows are 25 pixels apart starting 30 above the centre; for a height of 320 the
                // tops are at 130, 155, 180 and 205, which the bands in `pointerPressed` mirror.
                g.drawImage(img, (ChessCanvas.screenWidth / 2) + slideOffset,
                        (ChessCanvas.screenHeight / 2) + (i * 25) - 30, Graphics.HCENTER | Graphics.TOP);
            }

            // Draw softkey bar
            g.setColor(103, 230, 254);
            // Two 8-pixel strips, from 15 and from 7 pixels above the bottom, form the softkey
            // bar; softkey labels are drawn 12 pixels above the bottom, over this bar.
            g.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
            g.setColor(58, 163, 255);
            g.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);

            TextRenderer2.drawText(g, TextResources.select[TextResources.index], (ChessCanvas.screenWidth / 2) + slideOffset,
                    (ChessCanvas.screenHeight - 20) + 8, 2);
            TextRenderer2.drawText(g, TextResources.exit[TextResources.index], (ChessCanvas.screenWidth) + slideOffset,
                    (ChessCanvas.screenHeight - 20) + 8, 1);

            // Draw the confirmation popup
            if (popupVisible) {
                int border = 5, height = 60;
                g.setColor(255, 255, 0);
                // The box is inset 5 pixels on each side and starts a quarter of its 60-pixel
                // height above the centre; for a height of 320 it spans y 145 to 205.
                g.fillRect(border, (ChessCanvas.screenHeight / 2) - (height / 4),
                        (ChessCanvas.screenWidth) - border * 2, height);
                g.setColor(153, 51, 0);
                g.drawRect(border, (ChessCanvas.screenHeight / 2) - (height / 4),
                        (ChessCanvas.screenWidth) - border * 2 - 1, height - 1);
                // A second outline, one pixel further in horizontally and one pixel taller at each
                // end, thickens the frame.
                g.drawRect(border + 1, (ChessCanvas.screenHeight / 2) - (height / 4) - 1,
                        (ChessCanvas.screenWidth) - border * 2 - 3, height + 1);

                TextRenderer2.drawText(g, TextResources.exitConfirm[TextResources.index],
                        ChessCanvas.screenWidth / 2, ChessCanvas.screenHeight / 2, 2);
                // Shows the value of `ChessCanvas.trafficKb` under the confirmation text.
                TextRenderer2.drawText(g, "Dung lượng GPRS là " + ChessCanvas.trafficKb + " kB", ChessCanvas.screenWidth / 2,
                        (ChessCanvas.screenHeight / 2) + 15, 2);

                // Draw confirmation softkeys
                g.setColor(103, 230, 254);
                g.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
                g.setColor(58, 163, 255);
                g.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);
                // The bar is redrawn so the yes and no labels replace the select and exit labels
                // while the popup is open.
                TextRenderer2.drawText(g, TextResources.yes[TextResources.index], 0,
                        (ChessCanvas.screenHeight - 20) + 8, 0);
                TextRenderer2.drawText(g, TextResources.no[TextResources.index], ChessCanvas.screenWidth,
                        (ChessCanvas.screenHeight - 20) + 8, 1);
            }
        } catch (Exception e) {
        }
    }

    // Handles touch input, selecting an item and confirming on second tap
    public final void pointerPressed(int x, int y) {
        int key;
        // A softkey zone hit is handled fully as that key, so row hit-testing is skipped.
        if ((key = ChessCanvas.tapZone(x, y)) != -1) {
            keyPressed(key);
            return;
        }

        int previousIndex = selectedIndex;
        int newIndex = -1;

        // Each band is 25 pixels high and uses strict comparisons, so a tap exactly on a boundary,
        // or outside all four bands, gives -1; for a height of 320, y 140 falls between 130 and
        // 155 and selects row 0.
        if (y > (ChessCanvas.screenHeight >> 1) - 30 && y < (ChessCanvas.screenHeight >> 1) - 5) {
            newIndex = 0;
        } else if (y > (ChessCanvas.screenHeight >> 1) - 5 && y < (ChessCanvas.screenHeight >> 1) + 20) {
            newIndex = 1;
        } else if (y > (ChessCanvas.screenHeight >> 1) + 20 && y < (ChessCanvas.screenHeight >> 1) + 45) {
            newIndex = 2;
        } else if (y > (ChessCanvas.screenHeight >> 1) + 45 && y < (ChessCanvas.screenHeight >> 1) + 70) {
            newIndex = 3;
        }

        // Tapping the row that is already selected confirms it as if key 16 had been pressed.
        if (newIndex == previousIndex) {
            keyPressed(16);
        }

        // This runs even after a confirmation or on a miss, so a tap outside the rows leaves
        // `selectedIndex` at -1 and nothing highlighted.
        selectedIndex = newIndex;
    }

    // Handles key input for menu navigation and confirmation
    public final void keyPressed(int keyCode) {
        // Codes 2 and 12 move up, 8 and 13 move down, and 5 and 16 confirm; all three are ignored
        // while the popup is showing.
        switch (keyCode) {
            case 2:
            case 12:
                if (!popupVisible) {
                    selectedIndex = Math.max(0, selectedIndex - 1);
                }
                break;
            case 8:
            case 13:
                if (!popupVisible) {
                    selectedIndex = Math.min(3, selectedIndex + 1);
                }
                break;
            case 5:
            case 16:
                if (!popupVisible) {
                    // Each choice sets the next screen id and resets that screen's slide offset,
                    // so it animates in; index 3 does nothing here.
                    if (selectedIndex == 0) {
                        ChessCanvas.screen = 4;
                        LoginScreen.resetSlide();
                        LevelMap.computeSlideOffset();
                    } else if (selectedIndex == 1) {
                        ChessCanvas.screen = 19;
                        RegisterScreen.resetSlideOffset();
                    } else if (selectedIndex == 2) {
                        ChessCanvas.screen = 18;
                        GuideScreen.resetSlideOffset();
                    }
                }
                break;
            // Key 18 shows or hides the popup.
            case 18:
                if (!popupVisible) {
                    popupVisible = true;
                } else {
                    popupVisible = false;
                }
                break;
            // Key 17 only acts while the popup is visible; `midlet` is never set in this class, so
            // it must be assigned before this path runs.
            case 17:
                if (popupVisible) {
                    popupVisible = false;
                    midlet.cleanupScreens();
                }
                break;
        }
    }
}
