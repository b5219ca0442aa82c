/*
 * Draws a three-by-three grid of nine rank choices that slides in from the right, and turns taps
 * and keys into a choice. Static fields carry the selection (selX, selY), the slide offset and the
 * redraw flag between frames and into startLevel, which hands a 1-based number to RankScreen.
 * paint draws only while redraw is set and shows the canvas's wait screen otherwise. The slide and
 * the selected cell keep setting redraw. The grid is skipped until initLevels fills levels.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen  {

    public ChessCanvas2 host;
    /**
     * Both tables are picked once, when the class loads, by MenuText.index, so a later change of
     * that index does not reach them.
     */
    public static String[] levelNames = MenuText.RANK_NAMES[MenuText.index];
    public static String[] levelTitles = MenuText.RANK_EXP_RANGES[MenuText.index];
    /**
     * RankScreen entries in grid order; once any exist, paint reads the first nine.
     */
    public static Vector levels;
    public int menuWidth;
    public int menuHeight;
    public PopupMenu popupMenu;
    /**
     * Horizontal shift in pixels added to every drawn item; paint lowers it by 30 per call while
     * it is above zero.
     */
    public static int slideOffset;
    /**
     * Selected column and row, each kept in 0..2 by the move helpers; row * 3 + column + 1 gives
     * the 1-based level.
     */
    public static int selX;
    public static int selY;
    public static int chosenLevel; // mã cấp được chọn
    /**
     * Set by requestRedraw; paint clears it before drawing.
     */
    public static boolean redraw;
    public static Image[] rankImages;
    /**
     * 1-based counter walked across the nine cells during paint.
     */
    public int cellIndex;
    public int centerX;
    public int textCenterX;
    public int cellWidth;
    public int cellHeight;
    /**
     * Vertical offset of the selected cell's icon; each paint moves it by one in bobDirection.
     */
    public int bobOffset;
    public static Image cursorImage;
    public int frameTick;
    public int bobDirection;
    /**
     * 1-based cell that gets the cursor image; 0 matches no cell, as cellIndex starts at 1.
     */
    public static int highlight;

    static {
        levels = new Vector();
        slideOffset = 240;
        selX = 0;
        selY = 0;
        chosenLevel = 0;
        redraw = false;
        rankImages = new Image[12];
        cursorImage = null;
        highlight = 0;
    }

    public LevelSelectScreen() {
        this.host = null;

        this.popupMenu = new PopupMenu();

        this.cellIndex = 1;
        this.centerX = 0;
        this.textCenterX = 0;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.bobOffset = 1;
        this.frameTick = 0;
        this.bobDirection = 1;

        try {
            // The images are static, so only the first instance loads them; slots 0 to 8 take
            // s1.png to s9.png.
            if (rankImages[0] == null) {
                for (int i = 0; i < 9; i++) {
                    rankImages[i] = Image.createImage(new StringBuffer("/images/level/s").append(i + 1).append(".png").toString());
                }
            }
            if (cursorImage == null) {
                cursorImage = Image.createImage("/images/level/vv.png");
            }
        } catch (Exception ex) {
            System.out.println("Error here");
            ex.printStackTrace();
        }
    }
    private static void addLevel(RankScreen level) {
        levels.addElement(level);
    }

    public final void initLevels() {
        for (int i = 0; i < 9; i++) {
            // Entries are numbered 1 to 9; a second call appends nine more, and paint still reads
            // only the first nine.
            RankScreen level = new RankScreen(i + 1, 3);
            addLevel(level);
        }
        ChessCanvas2.showMenu();
    }

    private static String levelLabel(int index) {
        // index is 1-based, so 1 reads slot 0 of each table.
        return levelNames[index - 1] + " " + levelTitles[index - 1];
    }

    private void updateSelection(int x, int y) {
        int selectedRow = 0;
        int selectedCol = 0;
        // Rows are 48 pixels tall around half height h: row 0 spans h-72 to h-24, row 1 spans h-24
        // to h+24, and row 2 is everything below that; a y on a boundary or above row 0 gives row
        // 0. With height 320, y = 150 is row 1.
        if (y > (ChessCanvas2.screenHeight >> 1) - 48 - 24 && y < (ChessCanvas2.screenHeight >> 1) - 48 + 24) {
            selectedRow = 0;
        } else if (y > (ChessCanvas2.screenHeight >> 1) - 48 + 24 && y < (ChessCanvas2.screenHeight >> 1) + 24) {
            selectedRow = 1;
        } else if (y > (ChessCanvas2.screenHeight >> 1) + 24) {
            selectedRow = 2;
        }
        // Columns are 60 pixels wide around half width c, by the same rule; with width 240, x =
        // 160 lies past c + 30 = 150 and gives column 2.
        if (x > (ChessCanvas2.screenWidth >> 1) - 90 && x < (ChessCanvas2.screenWidth >> 1) - 30) {
            selectedCol = 0;
        } else if (x > (ChessCanvas2.screenWidth >> 1) - 30 && x < (ChessCanvas2.screenWidth >> 1) + 30) {
            selectedCol = 1;
        } else if (x > (ChessCanvas2.screenWidth >> 1) + 30) {
            selectedCol = 2;
        }
        // A tap on the cell that is already selected starts that level; the new coordinates are
        // stored only afterwards.
        if (selectedRow == selY && selectedCol == selX) {
            startLevel();
        }
        selY = selectedRow;
        selX = selectedCol;
    }

    public static void resetSlide() {
        // Rounds the width down to a multiple of 30 and adds 30, so paint's 30-pixel steps land
        // exactly on 0; width 176 gives 180, a six-frame slide.
        slideOffset = ChessCanvas2.screenWidth / 30 * 30 + 30;
    }

    public final void paint(Graphics g) {
        
        int cellxPos;
        int cellyPos;

        try {
            // While sliding, every call requests a redraw so the animation keeps running.
            if (slideOffset > 0) {
                slideOffset -= 30;
                requestRedraw();
            }
            // frameTick counts 0 to 4, so bobDirection flips on every fifth call; bobOffset moves
            // even on calls that skip drawing.
            if (frameTick > 3) {
                frameTick = 0;
                bobDirection *= -1;
            } else {
                frameTick++;
            }
            if (bobDirection > 0) {
                bobOffset++;
            } else {
                bobOffset--;
            }

            if (redraw) {
                // The menu is at most 180 wide, so wide screens get 60-pixel columns; cellHeight
                // is always 146 / 3 = 48, and textCenterX is the middle of the first column.
                menuWidth = ChessCanvas2.screenWidth > 180 ? 180 : ChessCanvas2.screenWidth;
                menuHeight = 146;
                cellWidth = menuWidth / 3;
                centerX = (menuWidth >> 1);
                textCenterX = (menuWidth / 6);
                cellHeight = menuHeight / 3;
                // The flag is cleared before drawing, so a request made during this frame, by the
                // slide or the selected cell, carries over to the next one.
                redraw = false;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, ChessCanvas2.screenWidth, ChessCanvas2.screenHeight);
                if (!ChessCanvas2.useAltKeys) {
                    g.drawImage(ChessCanvas2.backgroundImage, ChessCanvas2.screenWidth >> 1, ChessCanvas2.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
              
                // screenWidth-180>>1 shifts the whole difference, because subtraction binds
                // tighter than the shift, which centres a 180-wide area.
                TextRenderer2.drawText(g, MenuText.GAME_TITLE[MenuText.index], ((ChessCanvas2.screenWidth-180>>1) + centerX) + slideOffset, 3, 2);
                if (levels.size() > 0) {
                    cellIndex = 1;
                    for (int row = 0; row < 3; row++) {
                        for (int col = 0; col < 3; col++) {
                            RankScreen level = (RankScreen) levels.elementAt(cellIndex - 1);
                            // On a 240 by 320 screen the left edge is 30 and the top is
                            // (320-171)>>1 = 74; column 1, row 0 gets textXPos 30+30+60+3 = 123
                            // and textYPos 74+48-4 = 118, with its icon centred 16 pixels above
                            // the number.
                            int textXPos = ((ChessCanvas2.screenWidth-180>>1) + textCenterX) + (col * cellWidth);
                            textXPos += 3;
                            int textYPos = (ChessCanvas2.screenHeight - 196 + 25 >> 1) + (row * cellHeight);
                            textYPos += cellHeight - 4;
                            if (cellIndex == highlight) {
                                cellxPos = textXPos - 4;
                                cellyPos = textYPos - 16;
                                // The cursor is centred 14 pixels right of and below the icon's
                                // centre.
                                g.drawImage(cursorImage, (cellxPos + slideOffset) + 14, cellyPos + 14, Graphics.HCENTER | Graphics.VCENTER);
                            }
                            // The selected cell shows its number in brackets as highlighted text
                            // with a bobbing icon, and it requests another frame so the bob
                            // continues, which keeps redraw set on every frame while the grid
                            // shows.
                            if (col == selX && row == selY) {
                                TextRenderer2.drawHighlightedText(g, new StringBuffer("(").append(level.viewHeight).append(")").toString(), (textXPos - 4) + slideOffset, textYPos, 2);
                                g.drawImage(rankImages[cellIndex - 1], (textXPos - 4) + slideOffset, (textYPos - 16) + bobOffset, Graphics.HCENTER | Graphics.VCENTER);
                                requestRedraw();
                            } else {
                                TextRenderer2.drawText(g, String.valueOf(level.viewHeight), (textXPos - 4) + slideOffset, textYPos, 2);
                                g.drawImage(rankImages[cellIndex - 1], (textXPos - 4) + slideOffset, textYPos - 16, Graphics.HCENTER | Graphics.VCENTER);
                            }
                            cellIndex++;
                        }
                    }
                }
                // Five nested rectangles, each one pixel further in and two pixels smaller, form a
                // shaded border around the grid.
                g.setColor(53, 141, 255);
                g.drawRect(((ChessCanvas2.screenWidth-180>>1) +slideOffset + 2),(ChessCanvas2.screenHeight - 196 + 25 >> 1) + 6 +3, 175, 147);
                g.setColor(50, 199, 219);
                g.drawRect(((ChessCanvas2.screenWidth-180>>1) +slideOffset + 3),(ChessCanvas2.screenHeight - 196 + 25 >> 1) + 6 +4, 173, 145);
                g.setColor(102, 238, 255);
                g.drawRect(((ChessCanvas2.screenWidth-180>>1) +slideOffset + 4),(ChessCanvas2.screenHeight - 196 + 25 >> 1) + 6 +5, 171, 143);
                g.setColor(50, 199, 219);
                g.drawRect(((ChessCanvas2.screenWidth-180>>1) +slideOffset + 5),(ChessCanvas2.screenHeight - 196 + 25 >> 1) + 6 +6, 169, 141);
                g.setColor(53, 141, 255);
                g.drawRect(((ChessCanvas2.screenWidth-180>>1) +slideOffset + 6),(ChessCanvas2.screenHeight - 196 + 25 >> 1) + 6 +7, 167, 139);
                // Caption below the frame for the selected cell, using the same row * 3 + column +
                // 1 numbering as startLevel.
                TextRenderer2.drawText(g, levelLabel((selY * 3 + selX) + 1), (((ChessCanvas2.screenWidth-180>>1) + (menuWidth >> 1)) + slideOffset) + 3, (ChessCanvas2.screenHeight - 196 + 25 >> 1) + menuHeight + 11, 2);
                
                g.setColor(103, 230, 254);
                g.fillRect(0, ChessCanvas2.screenHeight - 15, ChessCanvas2.screenWidth, 8);
                g.setColor(58, 163, 255);
                g.fillRect(0, ChessCanvas2.screenHeight - 7, ChessCanvas2.screenWidth, 8);
                TextRenderer2.drawText(g, MenuText.EXIT[MenuText.index], 0 + slideOffset, ChessCanvas2.screenHeight - 12, 0);
                TextRenderer2.drawText(g, MenuText.SELECT[MenuText.index], (ChessCanvas2.screenWidth >> 1) + slideOffset, ChessCanvas2.screenHeight - 12, 2);
                // While the popup is open it is drawn in place of the right softkey label.
                if (popupMenu.isActive == 0) {
                    TextRenderer2.drawText(g, " Âm thanh ", ChessCanvas2.screenWidth + slideOffset, ChessCanvas2.screenHeight - 12, 1);
                } else {
                    popupMenu.paint(g);
                }
            } else {
                ChessCanvas2.drawPleaseWait(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom 15 pixels form a bar split into thirds, mapped to keys 17, 16 and 18, the codes
     * keyPressed uses for exit, select and sound. Taps above the bar move the selection while no
     * popup is open. When the popup is open, a tap inside its area above the bar goes to the popup
     * and any other tap closes it.
     */
    public final void pointerPressed(int x, int y) {
        if (y < ChessCanvas2.screenHeight - 15 && popupMenu.isActive == 0) {
            updateSelection(x, y);
        } else if (y > ChessCanvas2.screenHeight - 15 && x < (ChessCanvas2.screenWidth / 3)) {
            keyPressed(17);
        } else if (y > ChessCanvas2.screenHeight - 15 && x > (ChessCanvas2.screenWidth / 3) && x < ((ChessCanvas2.screenWidth << 1) / 3)) {
            keyPressed(16);
        } else if (y > ChessCanvas2.screenHeight - 15 && x > ((ChessCanvas2.screenWidth << 1) / 3)) {
            keyPressed(18);
        } else if (popupMenu.isActive == 1) {
            System.out.println("Popup menu");
            if (y > (ChessCanvas2.screenHeight - 15) - popupMenu.menuHeight && y < ChessCanvas2.screenHeight - 15) {
                if (x > 0 && x < popupMenu.menuWidth) {
                    popupMenu.onPointer(1, x, y);
                    return;
                }
            }
            popupMenu.isActive = 0;
        }
    }

    /**
     * An open popup takes every key. Otherwise the keypad digits 2, 8, 4, 6 and 5 and the codes 12
     * to 16 move or select. Key 17 calls host.exitGame, so host must be assigned first, since the
     * constructor leaves it null. Branches that leave this screen return before requestRedraw.
     */
    public final void keyPressed(int key) {
       
        if (popupMenu.isActive == 1) {
            popupMenu.onKeyPressed(key);
            return;
        }
        switch (key) {
            case 2:
            case 12:
                moveUp();
                break;
            case 8:
            case 13:
                moveDown();
                break;
            case 4:
            case 14:
                moveLeft();
                break;
            case 6:
            case 15:
                moveRight();
                break;
            case 5:
            case 16:
                startLevel();
                return;
            case 17:
                this.host.exitGame();
                return;
            case 18:
                // Saves the current state in lastPhase before switching screenState to 13, and
                // starts VolumeScreen2's slide at -240.
                ChessCanvas2.lastPhase = ChessCanvas2.screenState;
                ChessCanvas2.needsRepaint = true;
                VolumeScreen2.slideX = -240;
                ChessCanvas2.screenState = 13;
                return;
            default:
                break;
        }
        requestRedraw();
    }

    private void moveRight() {
        // The move helpers clamp to 0..2 and do not wrap.
        selX = min(selX + 1, 2);
    }

    private void moveLeft() {
        selX = max(selX - 1, 0);
    }

    private void moveUp() {
        selY = max(selY - 1, 0);
    }

    private void moveDown() {
        selY = min(selY + 1, 2);
    }

    /**
     * Turns the selection into a number from 1 to 9; for example, row 1, column 2 gives 1*3+2+1 =
     * 6. That number becomes RankScreen's category, RankScreen's slide starts at the right edge,
     * and the rank screen is refiltered and marked dirty before ChessCanvas2.surrender() runs.
     * Clearing redraw makes a later paint here show the wait screen until something requests a
     * redraw.
     */
    private static void startLevel() {
        ChessCanvas2.showBanner = false;
        redraw = false;
        chosenLevel = (selY * 3 + selX) + 1;
        RankScreen.category = chosenLevel;
        RankScreen.slideOffset = ChessCanvas2.screenWidth;
        ChessCanvas2.rankScreen.filterByCategory();
        ChessCanvas2.rankScreen.markDirty();
        ChessCanvas2.surrender();
    }

    private static int max(int a, int b) {
        return a >= b ? a : b;
    }

    private static int min(int a, int b) {
        return a <= b ? a : b;
    }

    public static void requestRedraw() {
        redraw = true;
    }
}
