/*
 * Pop-up list drawn above the bottom soft-key bar, sliding up into place, whose entries mostly
 * send messages through ChessCanvas.send. init supplies the labels, paint draws only while
 * isActive is 1, and keys or taps move selectedItem and run the chosen entry. Keys pick the action
 * set by menuType (0 main; 1 room or sub, by the room's compact flag); taps pick it by the
 * vertical code given to onPointer. Every action closes the menu by setting isActive to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu {
    public String[] items = null;
    public int menuType = 0;
    public int maxMenu = 0;
    public int selectedItem = 0;
    /**
     * 1 shows the menu and enables key handling; 0 hides it.
     */
    public int isActive = 0;
    public int menuHeight = 0;
    public int menuWidth = 0;
    /**
     * Pixels the menu still sits below its resting place; paint lowers it by 5 per frame, stopping
     * at 0 or below.
     */
    public int slideOffset = 0;
    /**
     * Action-set code for taps: 1 main, 2 sub, 3 room.
     */
    public int subVertical = 0;
    public int baseY;

    /**
     * Each entry is 20 pixels tall, so menuHeight is 20 times the label count; the highlight
     * returns to the first entry.
     */
    public final void init(int id, String[] labels, int n, int w) {
        this.items = labels;
        this.maxMenu = labels.length;
        this.menuType = id;
        this.menuHeight = 20 * labels.length;
        this.menuWidth = w;
        this.selectedItem = 0;
    }

    public final void paint(Graphics g) {
        if (this.isActive == 1) {
            // The menu hangs from the screen bottom with its lower edge 17 pixels up, shifted down
            // by slideOffset.
            this.baseY = ChessCanvas.screenHeight;
            if (this.slideOffset > 0) {
                this.slideOffset -= 5;
            }

            g.setColor(208, 253, 255);
            g.fillRect(0, this.baseY - this.menuHeight - 17 + this.slideOffset, this.menuWidth, this.menuHeight);
            g.setColor(58, 163, 255);
            g.drawRect(0, this.baseY - this.menuHeight - 17 + this.slideOffset, this.menuWidth, this.menuHeight);
            g.drawRect(0 + 1, this.baseY - this.menuHeight - 17 - 1 + this.slideOffset, this.menuWidth - 2, this.menuHeight + 2);

            for(int i = 0; i < this.maxMenu; ++i) {
                if (this.selectedItem == i) {
                    g.drawRect(0 + 4, this.baseY - this.menuHeight - 17 + i * 20 + 2 + this.slideOffset, this.menuWidth - 8, 16);
                    g.drawRect(0 + 3, this.baseY - this.menuHeight - 17 + i * 20 + 3 + this.slideOffset, this.menuWidth - 6, 14);
                    TextRenderer2.drawHighlightedText(g, this.items[i], 5, this.baseY - this.menuHeight - 17 + i * 20 + 5 + this.slideOffset, 0);
                } else {
                    TextRenderer2.drawText(g, this.items[i], 5, this.baseY - this.menuHeight - 17 + i * 20 + 5 + this.slideOffset, 0);
                }
            }
        }

    }

    /**
     * Codes other than 1, 2 and 3 do nothing.
     */
    private void dispatchAction(int keyCode) {
        if (keyCode == 1) {
            this.runMainAction(this.selectedItem);
        } else if (keyCode == 2) {
            this.runSubAction(this.selectedItem);
        } else if (keyCode == 3) {
            this.runRoomAction(this.selectedItem);
        }

    }

    /**
     * sh is the row height from menuHeight less 4; py - screenHeight - 15 is negative inside the
     * band and Java division truncates toward zero. Three rows (menuHeight 60, sh 18) on a
     * 320-pixel screen: py 270 gives -65 / 18 = -3, so 3 - 3 + 1 = 1; py 300 gives -35 / 18 = -1,
     * so 3, clamped to 2.
     */
    private int indexAt(int py) {
        int sh = (this.menuHeight - 4) / this.maxMenu;
        int idx = (py - ChessCanvas.screenHeight - 15) / sh;
        System.out.println(new StringBuffer().append("subMenuHeight=").append(sh).toString());
        System.out.println(new StringBuffer().append("MenuHeight=").append(this.menuHeight).toString());
        System.out.println(new StringBuffer().append("maxMenu=").append(this.maxMenu).toString());
        System.out.println(new StringBuffer().append("y=").append(py - ChessCanvas.screenHeight - 15).toString());
        System.out.println(new StringBuffer().append("r index=").append(this.maxMenu + idx + 1).toString());
        int result;
        if ((result = this.maxMenu + idx + 1) < 0) {
            result = 0;
        } else if (result >= this.maxMenu) {
            result = this.maxMenu - 1;
        } else {
            result = this.maxMenu + idx + 1;
        }
        return result;
    }

    /**
     * Taps outside the band of menuHeight pixels ending 15 above the screen bottom are ignored;
     * taps in the band but outside the menu width close it. A tap on the highlighted row runs it,
     * any other tap only moves the highlight.
     */
    private void handlePointer(int px, int py) {
        System.out.println(new StringBuffer().append("y=").append(py).toString());
        if (py <= ChessCanvas.screenHeight - 15 - this.menuHeight || py >= ChessCanvas.screenHeight - 15) return;
        if (px < 0 || px > this.menuWidth) {
            this.isActive = 0;
            return;
        }
        int temp = this.indexAt(py);
        if (this.selectedItem == temp) {
            this.dispatchAction(this.subVertical);
        }
        this.selectedItem = temp;
    }

    public final void onPointer(int vertical, int x, int y) {
        this.subVertical = vertical;
        this.handlePointer(x, y);
    }

    /**
     * Entry 0 sends "8#" with the player's name, entry 1 switches to screen 13, entry 2 sends
     * "1-#" and switches to screen 17; the highlight always returns to 0.
     */
    private void runMainAction(int idx) {
        if (idx == 0) {
            ChessCanvas.showHint = true;
            LevelMap.needsRedraw = false;
            ChessCanvas.send(new StringBuffer().append("8#").append(ChessCanvas.myName).toString());
        } else if (idx == 1) {
            LevelMap.needsRedraw = true;
            VolumeScreen2.resetSlide();
            ChessCanvas.screen = 13;
        } else if (idx == 2) {
            ChessCanvas.send(new StringBuffer().append("1-#").append(ChessCanvas.myName).toString());
            ChessCanvas.screen = 17;
            MainMenuScreen.resetSlideOffset();
        }

        this.isActive = 0;
        this.selectedItem = 0;
    }

    /**
     * Entry 0 sends "8-#" with the player's and the selected name, then removes that entry
     * locally; entry 1 sends "3#" with LevelMap.selectedLevel, or resets the room, sends "2#" and
     * calls sendLogout, depending on lastScreen and HighScoreScreen.roomLevel.
     */
    private void runRoomAction(int idx) {
        if (idx == 0) {
            if (ChessCanvas.scoreScreen.getScoreCount() > 0) {
                ChessCanvas.send(new StringBuffer().append("8-#").append(ChessCanvas.myName).append("#").append(ChessCanvas.scoreScreen.getSelectedName()).toString());
                ChessCanvas.scoreScreen.message = TextResources.removeFriendSuccess[TextResources.index];
                ChessCanvas.scoreScreen.removeSelected();
            } else {
                ChessCanvas.scoreScreen.message = TextResources.emptyFriendList[TextResources.index];
            }
        } else if (idx == 1) {
            ChessCanvas.showHint = true;
            ChessCanvas.scoreScreen.needsRedraw = false;
            if (ChessCanvas.lastScreen != 8 && HighScoreScreen.roomLevel >= 1) {
                ChessCanvas.scoreScreen.needsRedraw = false;
                ChessCanvas.showHint = true;
                System.out.println(new StringBuffer().append("Waiting room sel=").append(LevelMap.selectedLevel).toString());
                ChessCanvas.send(new StringBuffer().append("3#").append(ChessCanvas.myName).append("#").append(LevelMap.selectedLevel).toString());
            } else {
                ChessCanvas.showHint = true;
                ChessCanvas.scoreScreen.clearScores();
                ChessCanvas.send(new StringBuffer().append("2#").append(ChessCanvas.myName).toString());
                ChessCanvas.sendLogout();
                LevelMap.computeSlideOffset();
            }
        }

        this.isActive = 0;
    }

    /**
     * Entry 0 sends "8+#" but keeps the list, entry 1 sends "8#", entry 2 resets the room, sends
     * "2#" and calls sendLogout.
     */
    private void runSubAction(int idx) {
        if (idx == 0) {
            if (ChessCanvas.scoreScreen.getScoreCount() > 0) {
                ChessCanvas.send(new StringBuffer().append("8+#").append(ChessCanvas.myName).append("#").append(ChessCanvas.scoreScreen.getSelectedName()).toString());
                ChessCanvas.scoreScreen.message = TextResources.addFriendSuccess[TextResources.index];
            } else {
                ChessCanvas.scoreScreen.message = TextResources.emptyFriendList[TextResources.index];
            }
        } else if (idx == 1) {
            ChessCanvas.showHint = true;
            ChessCanvas.scoreScreen.needsRedraw = false;
            ChessCanvas.send(new StringBuffer().append("8#").append(ChessCanvas.myName).toString());
        } else if (idx == 2) {
            ChessCanvas.scoreScreen.clearScores();
            ChessCanvas.send(new StringBuffer().append("2#").append(ChessCanvas.myName).toString());
            ChessCanvas.showHint = true;
            ChessCanvas.sendLogout();
            LevelMap.computeSlideOffset();
        }

        this.isActive = 0;
    }

    /**
     * Up and down wrap, e.g. up from 0 with 3 entries gives 2; select runs the entry for menuType;
     * 17 closes without action.
     */
    public final void onKeyPressed(int keyCode) {
        if (this.isActive == 1) {
            switch(keyCode) {
                case 2:
                case 12:
                    if (this.selectedItem == 0) {
                        this.selectedItem = this.maxMenu - 1;
                    } else {
                        --this.selectedItem;
                    }
                    break;
                case 5:
                case 16:
                    if (this.menuType == 0) {
                        this.runMainAction(this.selectedItem);
                    }

                    if (this.menuType == 1) {
                        if (ChessCanvas.scoreScreen.compact) {
                            this.runRoomAction(this.selectedItem);
                        } else {
                            this.runSubAction(this.selectedItem);
                        }
                    }
                    break;
                case 8:
                case 13:
                    if (this.selectedItem == this.maxMenu - 1) {
                        this.selectedItem = 0;
                    } else {
                        ++this.selectedItem;
                    }
                    break;
                case 17:
                    this.isActive = 0;
            }

        }
    }
}
