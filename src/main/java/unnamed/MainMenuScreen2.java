/*
 * Two-entry start menu with a slide-in animation and an exit confirmation overlay. The constructor
 * loads shared images once; updateSlide sets an offset that paint lowers by 30 each frame, sliding
 * the logo, entries and soft-key labels in from the right. Taps are turned into the key codes
 * onKeyPressed handles, where selecting an entry starts the offline or online game through the
 * MIDlet, and key 18 toggles a confirmation that the left soft key turns into shutdown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen2 {
    public int selectedIndex = 0;
    public static Image[] buttonImages = new Image[8];
    public static String[] menuStrings = new String[]{"Chơi đơn", "Chơi trực tuyến"};
    public static Image logoImg = null;
    public boolean showExitConfirm = false;
    public static int slideOffset = 240;

    public MainMenuScreen2() {
        try {
            if (logoImg == null) {
                logoImg = Image.createImage("/images/menu/cotuong.png");
            }

            // Checking only slot 0 treats the eight images as one set; any load exception is
            // swallowed, leaving unloaded slots null.
            if (buttonImages[0] == null) {
                for(int i = 0; i < 8; ++i) {
                    buttonImages[i] = Image.createImage(new StringBuffer().append("/images/menu/").append(i).append(".png").toString());
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Rounds the screen width down to a multiple of 30 and adds 30, so paint's 30-pixel steps end
     * exactly at 0: width 240 gives 270 (9 frames), width 176 gives 180 (6 frames).
     */
    public static void updateSlide() {
        slideOffset = 30 + 30 * (MainCanvas.screenWidth / 30);
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        if (slideOffset > 0) {
            slideOffset -= 30;
        }

        try {
            if (!MainCanvas.isSoftKeyDevice) {
                g.drawImage(MainCanvas.backgroundImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Taller screens place the logo lower, at 80 instead of 40.
            if (MainCanvas.screenHeight > 250) {
                g.drawImage(logoImg, MainCanvas.screenWidth / 2 + slideOffset, 80, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(logoImg, MainCanvas.screenWidth / 2 + slideOffset, 40, Graphics.HCENTER | Graphics.VCENTER);
            }

            int i;
            // Entries are 25 pixels apart from mid-screen; the selected one gets a filled bar with
            // a double border behind highlighted text.
            for(i = 0; i < 2; ++i) {
                if (i != this.selectedIndex) {
                    TextRenderer2.drawText(g, menuStrings[i], (MainCanvas.screenWidth >> 1) + slideOffset, (MainCanvas.screenHeight >> 1) + i * 25, 2);
                } else {
                    g.setColor(255, 255, 0);
                    g.fillRect(40 + slideOffset, (MainCanvas.screenHeight >> 1) + i * 25 - 5, MainCanvas.screenWidth - 80, 20);
                    g.setColor(153, 51, 0);
                    g.drawRect(40 + slideOffset, (MainCanvas.screenHeight >> 1) + i * 25 - 5, MainCanvas.screenWidth - 80, 19);
                    g.drawRect(40 + 1 + slideOffset, (MainCanvas.screenHeight >> 1) + i * 25 - 1 - 5, MainCanvas.screenWidth - 80 - 2, 21);
                    TextRenderer2.drawHighlightedText(g, menuStrings[i], (MainCanvas.screenWidth >> 1) + slideOffset, (MainCanvas.screenHeight >> 1) + i * 25, 2);
                }
            }

            g.setColor(103, 230, 254);
            g.fillRect(0, MainCanvas.screenHeight - 15, MainCanvas.screenWidth, 8);
            g.setColor(58, 163, 255);
            g.fillRect(0, MainCanvas.screenHeight - 7, MainCanvas.screenWidth, 8);
            TextRenderer2.drawText(g, TextResources.select[TextResources.index], MainCanvas.screenWidth / 2 + slideOffset, MainCanvas.screenHeight - 12, 2);
            TextRenderer2.drawText(g, TextResources.exit[TextResources.index], MainCanvas.screenWidth + slideOffset, MainCanvas.screenHeight - 12, 1);
            // The confirmation box and a redrawn soft-key bar cover the menu, with the yes label
            // at the left edge and no at the right.
            if (this.showExitConfirm) {
                g.setColor(255, 255, 0);
                g.fillRect(5, MainCanvas.screenHeight / 2 - 15, MainCanvas.screenWidth - 10, 40);
                g.setColor(153, 51, 0);
                g.drawRect(5, MainCanvas.screenHeight / 2 - 15, MainCanvas.screenWidth - 11, 39);
                g.drawRect(6, MainCanvas.screenHeight / 2 - 15 - 1, MainCanvas.screenWidth - 11 - 2, 40 + 1);
                TextRenderer2.drawText(g, TextResources.exitConfirm[TextResources.index], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 2);
                g.setColor(103, 230, 254);
                g.fillRect(0, MainCanvas.screenHeight - 15, MainCanvas.screenWidth, 8);
                g.setColor(58, 163, 255);
                g.fillRect(0, MainCanvas.screenHeight - 7, MainCanvas.screenWidth, 8);
                TextRenderer2.drawText(g, TextResources.yes[TextResources.index], 0, MainCanvas.screenHeight - 12, 0);
                TextRenderer2.drawText(g, TextResources.no[TextResources.index], MainCanvas.screenWidth, MainCanvas.screenHeight - 12, 1);
            }
        } catch (Exception e) {
        }

    }

    /**
     * A tap in a region MainCanvas.regionAt recognizes is forwarded as that key code. Otherwise
     * rows are 25 pixels tall from mid-screen; taps exactly on a row boundary or outside both rows
     * change nothing.
     */
    public final void onPointerPressed(int x, int y) {
        int key = MainCanvas.regionAt(x, y);
        if (key != -1) {
            this.onKeyPressed(key);
        } else {
            int index = -1;
            if (y > MainCanvas.screenHeight >> 1 && y < (MainCanvas.screenHeight >> 1) + 25) {
                index = 0;
            } else if (y > (MainCanvas.screenHeight >> 1) + 25 && y < (MainCanvas.screenHeight >> 1) + 50) {
                index = 1;
            }

            // Compared before selectedIndex is updated, so the first tap selects a row and a
            // second tap on it sends 16 to activate it.
            if (index == this.selectedIndex) {
                this.onKeyPressed(16);
            }

            if (index != -1) {
                this.selectedIndex = index;
            }

        }
    }

    /**
     * While the exit confirmation is shown, only 17 and 18 have any effect.
     */
    public final void onKeyPressed(int keyCode) {
        switch(keyCode) {
            case 2:
            // With two entries, up and down both just toggle between 0 and 1.
            case 12:
                if (!this.showExitConfirm) {
                    if (this.selectedIndex == 0) {
                        this.selectedIndex = 1;
                    } else {
                        --this.selectedIndex;
                    }
                }
                break;
            case 5:
            case 16:
                if (!this.showExitConfirm) {
                    if (this.selectedIndex == 0) {
                        System.out.println("OFF");
                        MainCanvas.midlet.showMenu();
                    } else {
                        if (this.selectedIndex == 1) {
                            System.out.println("Online");
                            MainCanvas.midlet.startGame();
                            // The connection is opened only if none exists, after the online game
                            // has started.
                            if (ChessCanvas.connection == null) {
                                System.out.println("chuan bi mo ket noi trong menu on or off mode");
                                ChessCanvas.connect();
                            }
                        } else if (this.selectedIndex == 2) {
                            System.out.println("Help");
                        }
                    }
                }
                break;
            case 8:
            case 13:
                if (!this.showExitConfirm) {
                    this.selectedIndex = this.selectedIndex == 1 ? 0 : ++this.selectedIndex;
                }
                break;
            case 14:
                break;
            case 17:
                System.out.println("LEFT SOFTKEY");
                // Only inside the confirmation does the left soft key quit, calling destroyApp and
                // then notifyDestroyed.
                if (this.showExitConfirm) {
                    System.out.println("DESTROY");
                    MainCanvas.midlet.destroyApp(false);
                    MainCanvas.midlet.notifyDestroyed();
                }
                break;
            case 18:
                this.showExitConfirm = !this.showExitConfirm;
        }

    }
}
