/*
 * Shows a 3x3 grid of nine levels that slides in from the right, lets the user move a selection
 * with keys or touches, and sends the chosen level number through ChessCanvas.send. loadStage or
 * loadStageWithReset parses a '|' separated text into cells plus a marked-cell index, then sets
 * needsRedraw. render draws the full screen only while needsRedraw is set, and it steps
 * slideOffset and the bob animation on every call. onCommand and onPointerPressed change selColumn
 * and selRow, and they route input to the popup menu while it is visible. Almost all state is
 * static, so every LevelMap instance shares it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMap {
  /**
   * Both arrays are taken once, at class load, for the language index current at that moment.
   */
  public static String[] titles = TextResources.rankNames[TextResources.index];
  public static String[] subtitles = TextResources.expRanges[TextResources.index];
  public static int scoreThresholds[];
  
  /**
   * Cells are kept in grid order; render reads elements 0 to 8 by position.
   */
  public static Vector cells = new Vector();
  /**
   * Added to every drawn x; render lowers it by 30 per call while it is positive, so 240 reaches 0
   * after eight frames.
   */
  public static int slideOffset = 240;
  /**
   * selColumn is the grid column and selRow the grid row, each kept in 0..2; the level number is
   * selRow * 3 + selColumn + 1, so row 1, column 2 gives level 6.
   */
  public static int selColumn = 0;
  public static int selRow = 0;
  public static int selectedLevel = 0;
  
  public static boolean needsRedraw = false;
  public static Image levelImages[] = new Image[12];
  public static Image markerImage = null;
  public int boxWidth = 0;
  public int boxHeight = 0;
  /**
   * 1-based position of the cell that gets markerImage, read from the last field of the loaded
   * text.
   */
  public static int currentCellIndex = 0;
  public int cellIndex = 1;
  public int centerX = 0;
  public int marginX = 0;
  public int columnWidth = 0;
  public int rowHeight = 0;
  public int bobOffset = 1;
  public int frameCounter = 0;
  public int bobDirection = 1;
  public PopupMenu menu = new PopupMenu(); 

  static {
    scoreThresholds = new int[] {0, 30, 80, 150, 250, 400, 700, 1500, 3000, 4500 };
  }
  
  /**
   * The images are loaded only when slot 0 is still empty, so later instances reuse the shared
   * arrays; a failure prints the stack trace and leaves the remaining slots null.
   */
  public LevelMap() {
    try {
      if (levelImages[0] == null) {
        for (int idx = 0; idx < 9; ++idx) {
          levelImages[idx] = Image.createImage("/images/level/s" + (idx + 1) + ".png");
        }
      }
      if (markerImage == null) {
        markerImage = Image.createImage("/images/level/vv.png");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void addCell(HighScoreScreen cell) {
    cells.addElement(cell);
  } 

  /**
   * Every '|' entry except the last holds two comma-separated integers for one cell, and the last
   * is the marked index; for example, "5,120|7,300|2" builds two cells and marks the second. Bad
   * numbers throw NumberFormatException to the caller.
   */
  public final void loadStage(String text) {
    // Clearing first keeps repeated loads from appending to the old cells.
    cells.removeAllElements();
    String[] entries = StringSplitter.split(text, "|");

    for (int idx = 0; idx < entries.length - 1; ++idx) {
      String[] fields = StringSplitter.split(entries[idx], ",");
      addCell(new HighScoreScreen(Integer.parseInt(fields[0]), Integer.parseInt(fields[1])));
    }

    currentCellIndex = Integer.parseInt(entries[entries.length - 1]);
    menu.init(0, new String [] { TextResources.friendList[TextResources.index], TextResources.sound[TextResources.index], TextResources.logout[TextResources.index]}, ChessCanvas.screenHeight, 130);
    requestRedraw();
    // startLevel stores the chosen level here, so loading resets it to 0.
    HighScoreScreen.roomLevel = 0;
  }

  /**
   * Works like loadStage, but also calls ChessCanvas.sendLogout before resetting roomLevel.
   */
  public final void loadStageWithReset(String text) {
    cells.removeAllElements();
    String[] entries = StringSplitter.split(text, "|");

    for (int idx = 0; idx < entries.length - 1; ++idx) {
      String[] fields = StringSplitter.split(entries[idx], ",");
      addCell(new HighScoreScreen(Integer.parseInt(fields[0]), Integer.parseInt(fields[1])));
    }

    currentCellIndex = Integer.parseInt(entries[entries.length - 1]);
    menu.init(0, new String [] { TextResources.friendList[TextResources.index], TextResources.sound[TextResources.index], TextResources.logout[TextResources.index]}, ChessCanvas.screenHeight, 130);
    requestRedraw();
    ChessCanvas.sendLogout();
    HighScoreScreen.roomLevel = 0;
  }
     
  /**
   * Levels are 1-based, so level 1 joins titles[0] and subtitles[0] with a space.
   */
  private static String levelTitle(int level)  {
      return titles[level - 1] + " " + subtitles[level - 1];
  }

  // Maps a touch position onto the 3x3 grid; touching the selected cell again starts it.
  private void updateSelection(int x, int y) {
    // The vertical bands are 48 px tall; for a height of 320 they are 88..136, 136..184 and above
    // 184, and a point on a boundary or above 88 keeps 0. The value goes into selRow.
    int tapRow = 0;

    if (y > (ChessCanvas.screenHeight >> 1) - 48 - 24 && y < (ChessCanvas.screenHeight >> 1) - 48 + 24) {
      tapRow = 0;
    } else if (y > (ChessCanvas.screenHeight >> 1) - 48 + 24 && y < (ChessCanvas.screenHeight >> 1) + 24) {
      tapRow = 1;
    } else if (y > (ChessCanvas.screenHeight >> 1) + 24){
      tapRow = 2;
    }

    int tapCol = 0;
     
    // The horizontal bands are 60 px wide around the centre; for a width of 240 they are 30..90,
    // 90..150 and above 150.
    if (x > (ChessCanvas.screenWidth >> 1) - 90 && x < (ChessCanvas.screenWidth >> 1) - 30){
      tapCol = 0;
    } else if (x > (ChessCanvas.screenWidth >> 1) - 30 && x < (ChessCanvas.screenWidth >> 1) + 30) {
      tapCol = 1;
    } else if (x > (ChessCanvas.screenWidth >> 1) + 30) {
      tapCol = 2;
    }
     
    // The comparison runs before the update, so startLevel still sees the cell that was tapped
    // twice.
    if (tapRow == selRow && tapCol == selColumn) {
      startLevel();
    }
    selRow = tapRow;
    selColumn = tapCol;
  }

  public static void computeSlideOffset() {
    // Rounds the width down to a multiple of 30 and adds 30, so render's countdown lands exactly
    // on 0; a width of 176 gives 180.
    slideOffset = 30 * (ChessCanvas.screenWidth / 30) + 30;
  }

  public final void render(Graphics g) {
    try {
      if (slideOffset > 0) {
        slideOffset -= 30;
        requestRedraw();
      }
       
      // Bobbing animation of the selected level icon
      if (frameCounter > 3) {
        // The direction flips on every fifth call, so bobOffset swings back and forth by about
        // five pixels.
        frameCounter = 0;
        bobDirection *= -1;
      } else{
        ++frameCounter;
      }
       
      if (bobDirection > 0) {
        ++bobOffset;
      } else {
        --bobOffset;
      }

      // Clearing the flag early lets the requestRedraw calls below schedule the next frame.
      // Because one cell is always selected, the grid keeps redrawing, which drives the bob
      // animation.
      if (needsRedraw) {
        boxWidth = ChessCanvas.screenWidth > 180 ? 180 : ChessCanvas.screenWidth;
        boxHeight = 146;
        columnWidth = boxWidth / 3;
        marginX = boxWidth / 6;
        centerX = boxWidth >> 1;
        rowHeight = boxHeight / 3;
        needsRedraw = false;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight);
        if (!ChessCanvas.altKeypad) {
          g.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth >> 1, ChessCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Subtraction binds before the shift, so this is the left edge of a 180 px box centred on
        // the screen.
        TextRenderer2.drawText(g, TextResources.masterRank[TextResources.index], (ChessCanvas.screenWidth - 180 >> 1) + centerX + slideOffset, 3, 2);

        if (cells.size() > 0) {
          cellIndex = 1;
           
          // Cells are visited row by row, so cellIndex runs 1..9 and matches both the level number
          // and levelImages[cellIndex - 1].
          for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
              HighScoreScreen cell = (HighScoreScreen) cells.elementAt(cellIndex - 1);
              // For a width of 240, boxWidth is 180, columnWidth is 60 and marginX is 30, so x is
              // 63, 123 or 183 by column, and the items are drawn 4 px to the left of that.
              int x = (ChessCanvas.screenWidth - 180 >> 1) + col * columnWidth + marginX + 3 + 3 - 3;
              // For a height of 320, the top is 74 and rowHeight is 48, so row 0 gives y = 118 and
              // each later row adds 48.
              int y = (((ChessCanvas.screenHeight - 196) + 25) >> 1) + row * rowHeight + rowHeight - 4;
               
              if (cellIndex == currentCellIndex)
                g.drawImage(markerImage, x - 4 + slideOffset + 14, y - 16 + 14, Graphics.HCENTER | Graphics.VCENTER);
              if (col == selColumn && row == selRow) {
                TextRenderer2.drawHighlightedText(g, "(" + cell.playerCount + ")", x - 4 + slideOffset, y, 2);
                g.drawImage(levelImages[cellIndex - 1], x - 4 + slideOffset, y - 16 + bobOffset, Graphics.HCENTER | Graphics.VCENTER);
                requestRedraw();
              } else {
                TextRenderer2.drawText(g, "" + cell.playerCount, x - 4 + slideOffset, y, 2);
                g.drawImage(levelImages[cellIndex - 1], x - 4 + slideOffset, y - 16, Graphics.HCENTER | Graphics.VCENTER);
              }
              ++cellIndex;
            }
          }
        }
         
        // Five rectangles, each inset 1 px and 2 px smaller than the one before, form a framed
        // border.
        g.setColor(53, 141, 255);
        g.drawRect((ChessCanvas.screenWidth - 180 >> 1) + slideOffset + 2, ((ChessCanvas.screenHeight - 196 + 25) >> 1) + 6 + 3, 175, 147);
        g.setColor(50, 199, 219);
        g.drawRect((ChessCanvas.screenWidth - 180 >> 1) + slideOffset + 3, ((ChessCanvas.screenHeight - 196 + 25) >> 1) + 6 + 4, 173, 145);
        g.setColor(102, 238, 255);
        g.drawRect((ChessCanvas.screenWidth - 180 >> 1) + slideOffset + 4, ((ChessCanvas.screenHeight - 196 + 25) >> 1) + 6 + 5, 171, 143);
        g.setColor(50, 199, 219);
        g.drawRect((ChessCanvas.screenWidth - 180 >> 1) + slideOffset + 5, ((ChessCanvas.screenHeight - 196 + 25) >> 1) + 6 + 6, 169, 141);
        g.setColor(53, 141, 255);
        g.drawRect((ChessCanvas.screenWidth - 180 >> 1) + slideOffset + 6, ((ChessCanvas.screenHeight - 196 + 25) >> 1) + 6 + 7, 167, 139);
        // Shows the title of the selected level under the box.
        TextRenderer2.drawText(g, levelTitle(selRow * 3 + selColumn + 1), (ChessCanvas.screenWidth - 180 >> 1) + (boxWidth >> 1) + slideOffset + 3, ((ChessCanvas.screenHeight - 196 + 25) >> 1) + boxHeight + 11, 2);
        g.setColor(103, 230, 254);
        g.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
        g.setColor(58, 163, 255);
        g.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);
        TextRenderer2.drawText(g, TextResources.functionMenu[TextResources.index], 0 + slideOffset, ChessCanvas.screenHeight - 12, 0);
        TextRenderer2.drawText(g, TextResources.choose[TextResources.index], (ChessCanvas.screenWidth >> 1) + slideOffset, ChessCanvas.screenHeight - 12, 2);
        // The right soft-key label appears only while the menu is hidden; otherwise the menu
        // paints over the bar.
        if (menu.isActive == 0) {
          TextRenderer2.drawText(g, " Thành tích ", ChessCanvas.screenWidth + slideOffset, ChessCanvas.screenHeight - 12, 1);
        } else {
          menu.paint(g);
        }
      } else {
        ChessCanvas.paintHint(g);
      }
    } catch (Exception e){
      // drawing errors are ignored
    }
  }

  /**
   * The bottom 15 px is a soft-key bar split into thirds that sends 17, 16 or 18. Touches on a
   * boundary fall through to the menu branch, and a touch outside an open menu closes it.
   */
  public final void onPointerPressed(int x, int y) {
    if (y < ChessCanvas.screenHeight - 15 && menu.isActive == 0) {
      updateSelection(x, y);
    } else if (y > ChessCanvas.screenHeight - 15 && x < ChessCanvas.screenWidth / 3) {
      onCommand(17);
    } else if (y > ChessCanvas.screenHeight - 15 && x > ChessCanvas.screenWidth / 3 && x < (ChessCanvas.screenWidth << 1) / 3) {
      onCommand(16); 
    } else if (y > ChessCanvas.screenHeight - 15 && x > (ChessCanvas.screenWidth << 1) / 3) {
      onCommand(18);
    } else if (menu.isActive == 1) {
      if (y > ChessCanvas.screenHeight - 15 - menu.menuHeight && y < ChessCanvas.screenHeight - 15) {
        if (x > 0 && x < menu.menuWidth) {
          menu.onPointer(1, x, y);
        } else {
          menu.isActive = 0;
        }
      } else {
        menu.isActive = 0;
      } 
    } 
  } 

  /**
   * Each direction accepts two key codes, and while the menu is open every key goes to it. The
   * start, menu and 18 cases return without requesting a redraw, while unmatched keys still
   * request one.
   */
  public final void onCommand(int key) {
    if (menu.isActive == 1) {
      menu.onKeyPressed(key);
    }  else {
      switch (key) {
        case 2: 
        case 12: 
          moveUp();
        break;
        case 4: 
        case 14: 
          moveLeft();
        break;
        case 5: 
        case 16: 
          startLevel();
          return;
        case 6: 
        case 15: 
          moveRight();
        break;
        case 8: 
        case 13: 
          moveDown();
        break;
        case 17: 
          if (menu.isActive == 0) {
            menu.isActive = 1;
          }
          return;
        case 18: 
          // Sends myName twice in a '#'-joined message and resets PlayerProfile.slide to
          // 240, so that screen slides in from the right.
          ChessCanvas.showHint = true;
          ChessCanvas.send("7#" + ChessCanvas.myName + "#" + ChessCanvas.myName);
          PlayerProfile.slide = 240;
          return;
      }      
      requestRedraw();
    }    
  }   

  /**
   * The four move methods clamp to 0..2, so the selection stops at the grid edge instead of
   * wrapping.
   */
  private void moveRight() {
    selColumn = min(selColumn + 1, 2);
  }

  private void moveLeft() {
    selColumn = max(selColumn - 1, 0);
  }

  private void moveUp() {
    selRow = max(selRow - 1, 0);
  }

  private void moveDown() {
    selRow = min(selRow + 1, 2);
  }

  /**
   * Clearing needsRedraw and setting showHint make render switch to paintHint. The level 1..9 is
   * sent, stored in roomLevel, and slideX is set to the screen width before the room repaints.
   */
  private static void startLevel() {
    ChessCanvas.showHint = true;
    needsRedraw = false;
    selectedLevel = selRow * 3 + selColumn + 1;
    ChessCanvas.send("3#" + ChessCanvas.myName + "#" + selectedLevel);
    HighScoreScreen.roomLevel = selectedLevel;
    HighScoreScreen.slideX = ChessCanvas.screenWidth;
    ChessCanvas.scoreScreen.requestRepaint();
  } 

  private static int max(int a, int b) {
    return a >= b ? a : b;
  }

  private static int min(int a, int b) {
    return a <= b ? a : b;
  }

  public static void requestRedraw() {
    needsRedraw = true;
  }
}
