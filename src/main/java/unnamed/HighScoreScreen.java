/*
 * Shows a paged, scrollable ranking list of rows (name and points) built from a delimited string,
 * with a header, a bottom soft-key bar, a popup menu and a message box. setScores or openMenu
 * parse the data into MenuItem rows. handleKey and handlePointer move the single selection index,
 * or pass input to the popup menu, and set needsRedraw so the next paint redraws the whole list.
 * paint works out the visible page from the selection and slides content in from the right by
 * lowering the shared static slideX by 30 each frame until it reaches zero.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen {
    
    public ChessCanvas canvas = null;
    /**
     * When non-empty, paint draws a message box over the list; every key or pointer event clears
     * it again.
     */
    public String message = "";
    public Vector scores = new Vector();
    public int pageIndex = 0;
	public int pageCount = 0;
	/**
	 * Index into scores of the highlighted row, counted across all pages; up and down moves wrap
	 * around at both ends.
	 */
	public int selected = 0; 
    /**
     * Recomputed on each full redraw and then reused by pointer handling to work out which page is
     * showing.
     */
    public int rowsPerPage = 0;
    /**
     * Static horizontal offset added to every drawn x position; paint lowers it by 30 per frame,
     * so from 240 the slide-in takes 8 frames.
     */
    public static int slideX = 240;
	public int playerCount = 0;
	public static int roomLevel=0;
	/**
	 * While false, paint only draws the hint over the previous frame instead of redrawing the
	 * list.
	 */
	public boolean needsRedraw = false;

	/**
	 * Switches the header to the friend-list title, the menu to two entries, and the mode passed
	 * to menu.onPointer.
	 */
	public boolean compact = false;
	
	public PopupMenu menu = new PopupMenu();

    /**
     * Khởi tạo màn hình
     */
	public HighScoreScreen(int level, int players) {
		playerCount = players;
		roomLevel = level;
	}
//================================================================================
//================================= SET, GET VALUE ==================================
//================================================================================
	public final void clearScores() {
		// Reuses the existing Vector when there is one.
		if (scores != null) scores.removeAllElements();
		else scores = new Vector();
	}
	private void selectIndex(int index_selected) {
		this.selected = index_selected;
		this.needsRedraw = true;
	}

//lấy số hàng
	public final int getScoreCount() { return scores.size(); }
	/**
	 * Records are split on '|' and fields on ','; the loop stops one short, so the last piece of
	 * the split is never parsed. fields[1] and fields[2] must be integers, or parseInt throws
	 * NumberFormatException.
	 */
	private void parseScores(String data) {
		clearScores();
		String[] records = StringSplitter.split(data, "|");
		for (int i=0; i<records.length - 1; i++) {
			String[] fields = StringSplitter.split(records[i], ",");
			addScore(new MenuItem(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2])));
		}
		ChessCanvas.showHint = false;
	}
    /**
     * Thiết lập dữ liệu hiển thị
     */
	public final void setScores(String data) {
		parseScores(data);
		// Keeps the old selection across refreshes unless it no longer points at a row.
		if (this.selected < 0 || selected > scores.size() - 1)
			this.selected = 0;
		this.requestRepaint();
	}

	public final void openMenu(String data) {
		parseScores(data);
		menu = new PopupMenu();
		if (compact) menu.init(1, new String[] {TextResources.removeFriend[TextResources.index], TextResources.closeMenu[TextResources.index]}, pageCount, 130);
		else menu.init(1, new String[] {TextResources.addFriend[TextResources.index], TextResources.friendList[TextResources.index], TextResources.closeMenu[TextResources.index]}, pageCount, 130);
		selectIndex(0);
		// Goes through the normal key path: with the menu hidden, code 13 acts as down, moving the
		// selection from 0 to 1, or back to 0 when there is only one row.
		handleKey(13);
		ChessCanvas.startGameSession();
	}

	private void addScore(MenuItem item) {
		scores.addElement(item);
	}
	
	/**
     * Lấy giá trị Item tại index
     */
	public final MenuItem getScore(int index) {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
		return (MenuItem) scores.elementAt(index);
	}

	
//================================================================
//====================PAINT=======================================
//================================================================
	public final void paint(Graphics g) {
		// Any exception during a frame is caught, and its text is stored in
		// NetworkClient.lastMessage rather than passed up.
		try {
		// Each step asks for another full redraw, so the slide keeps animating without input.
		if (slideX > 0) { slideX -= 30;	requestRepaint();}	
			if (needsRedraw) {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight);
				if (!ChessCanvas.altKeypad) g.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth >> 1, ChessCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
				
				// căn lề: 0 trái, 1 phải, 2 giữa
				if (!compact) TextRenderer2.drawText(g, "Cấp " + LevelMap.titles[LevelMap.selectedLevel - 1] + " (" + scores.size() + ")", (ChessCanvas.screenWidth >> 1) + slideX, 2, 2);
				else TextRenderer2.drawText(g, TextResources.friendList[TextResources.index] + "(" + scores.size() + ")", (ChessCanvas.screenWidth >> 1) + slideX, 2, 2);
				TextRenderer2.drawText(g, "Tóp", 5 + slideX, 15, 0);
				TextRenderer2.drawText(g, "Tên", 45 + slideX, 15, 0);
				TextRenderer2.drawText(g, "Điểm (exp)", ChessCanvas.screenWidth - 3 + slideX, 15, 1);

				// One row per 15 pixels, minus three rows for the header and footer; a 320-pixel
				// screen gives 21 - 3 = 18 rows.
				rowsPerPage = ChessCanvas.screenHeight / 15 - 3;
				rowsPerPage = min(scores.size(), rowsPerPage);
				// The page start is the selection rounded down to a multiple of rowsPerPage; with
				// 18 rows and selected 25, rows 18 to min(36, size)-1 are drawn. The size check
				// also keeps rowsPerPage from being zero in the division.
				if (this.scores.size()>0) paintScores(g, (selected / rowsPerPage) * rowsPerPage, min((selected / rowsPerPage) * rowsPerPage + rowsPerPage, scores.size()));
				else ChessCanvas.paintBanner(g);

				needsRedraw = false;
				ChessCanvas.showHint = false;
			} else {
				ChessCanvas.paintHint(g);
			}
			// Khung dưới
				g.setColor(103, 230, 254);
				// Footer bar: two 8-pixel bands in the bottom 15 pixels, the same strip that
				// handlePointer treats as soft keys.
				g.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
				g.setColor(58, 163, 255);
				g.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);

			// xem cac menu bat
				if ( menu.isActive == 0) {
					TextRenderer2.drawText(g, TextResources.functionMenu[TextResources.index], 0 + slideX, ChessCanvas.screenHeight - 12, 0);
					TextRenderer2.drawText(g, TextResources.view[TextResources.index], ChessCanvas.screenWidth + slideX, ChessCanvas.screenHeight - 12, 1);
					TextRenderer2.drawText(g, TextResources.invite[TextResources.index], (ChessCanvas.screenWidth >> 1) + slideX, ChessCanvas.screenHeight - 12, 2);
				} else {
					TextRenderer2.drawText(g, TextResources.functionMenu[TextResources.index], 0 + slideX, ChessCanvas.screenHeight - 12, 0);
					TextRenderer2.drawText(g, "Chọn", (ChessCanvas.screenWidth >> 1) + slideX, ChessCanvas.screenHeight - 12, 2);
					menu.paint(g);
				}
			// hộp thông báo
				if (message.length() > 0) {
					g.setColor(255, 255, 59);
					g.fillRect(5, (ChessCanvas.screenHeight >> 1) - 15, ChessCanvas.screenWidth - 10, 40);
					g.setColor(153, 51, 0);
					g.drawRect(5, (ChessCanvas.screenHeight >> 1) - 15, ChessCanvas.screenWidth - 11, 39);
					g.drawRect(6, (ChessCanvas.screenHeight >> 1) - 16, ChessCanvas.screenWidth - 13, 41);
					TextRenderer2.drawHighlightedText(g, message, (ChessCanvas.screenWidth >> 1) + slideX, ChessCanvas.screenHeight >> 1, 2);
					// Keeps the full redraw going while a message is shown.
					requestRepaint();
				if (selected < 0 || selected > scores.size() - 1) selected = 0;
				}
			} catch (Exception e) { NetworkClient.lastMessage = e.toString();}
		}

	/**
	 * Thumb top is 30 + position*(H-45)/size and its height is max(2,(H-60)/size); with H=320, 40
	 * rows and position 20, that gives y=167 and height 6. The thumb is only drawn when rows don't
	 * all fit.
	 */
	private void paintScrollbar(Graphics g, int position) {
		g.setColor(103, 230, 254);
		g.fillRect(ChessCanvas.screenWidth - 3 + slideX, 30, 3, ChessCanvas.screenHeight - 30);
		g.setColor(192, 0, 0);
		if (scores.size() > rowsPerPage) g.fillRect(ChessCanvas.screenWidth - 3 + slideX, 30 + (position * (ChessCanvas.screenHeight - 45) / (scores.size())), 3, max(2, (ChessCanvas.screenHeight - 60) / scores.size()));
	}

	/**
	 * Draws rows start..end-1; row i sits at y=(i+2)*15, below the two header lines.
	 */
	private void paintScores(Graphics g, int start, int end) {
		paintScrollbar(g, selected);

		String name = "";
		int y = 0;
		MenuItem rowItem = null;

		if (this.scores.size()>0) {
			for (int i=0; i<end-start;i++) {
				// A selection on the first page means start is 0, so index i and start+i are the
				// same row.
				if (selected < rowsPerPage)
					rowItem = (MenuItem) scores.elementAt(i);
				else
					rowItem = (MenuItem) scores.elementAt(start + i);

				
				// Names longer than 15 characters are cut to 15 and get "..." appended.
				name = rowItem.label.substring(0, min(15, rowItem.label.length()));
				if (rowItem.label.length() > 15)
					name += "...";

				g.setColor(192, 128, 64);
				g.fillRect(34 + slideX, (i + 2) * 15 + 2, 3, 7);
				g.fillRect(32 + slideX, (i + 2) * 15 + 4, 7, 3);
				g.fillRect(33 + slideX, (i + 2) * 15 + 3, 5, 5);

				// chỉ tô dấu trạng thái khi loại đã biết
				boolean marked = true;
				// Only the three known kinds recolour the centre of the cross; any other value
				// leaves the plain brown marker.
				if (rowItem.extra == MenuItem.KIND_NONE) g.setColor(169, 169, 169);
				else if (rowItem.extra == MenuItem.KIND_DISABLED) g.setColor(255, 0, 0);
				else if (rowItem.extra == MenuItem.KIND_SELECTED) g.setColor(255, 255, 0);
				else marked = false;

				if (marked) {
					g.fillRect(34 + slideX, (i + 2) * 15 + 3, 3, 5);
					g.fillRect(33 + slideX, (i + 2) * 15 + 4, 5, 3);
				}

				y = (i + 2) * 15;
				
				// The selected row's on-page position is selected % rowsPerPage; it gets a red
				// double frame and highlighted text.
				if (i != selected % rowsPerPage) {
					// Rank shown is 1-based: start + i + 1.
					TextRenderer2.drawText(g, start + i + 1 + "", 5 + slideX, y, 0);
					TextRenderer2.drawText(g, name, 45 + slideX, y, 0);
					TextRenderer2.drawText(g, rowItem.value + "", ChessCanvas.screenWidth - 5 + slideX, y, 1);
				} else {
					g.setColor(255, 0, 0);
					g.drawRect(1 + slideX, (i + 2) * 15 - 2, ChessCanvas.screenWidth - 5 + slideX, 15);
					g.drawRect(1 + slideX + 1, (i + 2) * 15 - 2 - 1, ChessCanvas.screenWidth - 5 + slideX - 2, 17);
					TextRenderer2.drawHighlightedText(g, start + i + 1 + "", 5 + slideX, y, 0);
					TextRenderer2.drawHighlightedText(g, name, 45 + slideX, y, 0);
					TextRenderer2.drawHighlightedText(g, rowItem.value + "", ChessCanvas.screenWidth - 5 + slideX, y, 1);
				}
			}
		}
	}
	
	/**
	 * Xử lý nhấn bút trên màn hình khi hiện thị bảng xếp hạng cá nhân
	 */
	public final void handlePointer(int x, int y) {
		requestRepaint();
		message = "";
		// The bottom 15 pixels are split into thirds that map to keys 17 (open menu), 16 and 18,
		// matching the soft-key labels. An x exactly on a third boundary matches none of these.
		if (y > ChessCanvas.screenHeight - 15 && x < ChessCanvas.screenWidth / 3) {
				handleKey(17);
		} else if (y > ChessCanvas.screenHeight - 15 && x > ChessCanvas.screenWidth / 3 && x < ChessCanvas.screenWidth * 2 / 3) {
			handleKey(16);
		} else if (y > ChessCanvas.screenHeight - 15 && x > ChessCanvas.screenWidth * 2 / 3) {
			handleKey(18);
		} else if (menu.isActive == 1) {
			if (y > ChessCanvas.screenHeight - 15 - menu.menuHeight && y < ChessCanvas.screenHeight - 15) {
				if (x > 0 && x < menu.menuWidth) {
					if (this.compact) menu.onPointer(3, x, y);
					else menu.onPointer(2, x, y);
					return;
				} else {
					menu.isActive = 0;
				}
			} else {
				menu.isActive = 0;
			}
		} else if (y > 30 && y < ChessCanvas.screenHeight - 15 && rowsPerPage > 0) {
			// The row comes from y/15 - 2 plus the current page start; y=50 on the first page
			// gives row 1. An index past the end resets the selection to 0. An empty list, whose
			// paint leaves rowsPerPage at 0, takes no tap.
			selected = y / 15 - 2 + (selected / rowsPerPage) * rowsPerPage;
			if (selected >= scores.size()) selected = 0;
		} else if (y < 30) {
			if (selected > 0) selected--;
			else selected = scores.size() -1;
		}
	}

	/**
	 * Xử lý phím nhấn trên màn hình khi hiện thị bảng xếp hạng cá nhân
	 */
	public final void handleKey(int keyCode) {
		// Codes come in pairs with the same action: 2/12 up, 8/13 down, 4/17 open menu, 6/18
		// select row, 5/16 ChessCanvas.updateSelection. While the menu is open, every key goes to
		// the menu.
		requestRepaint();
		message = "";

		if (menu.isActive == 1) {
			menu.onKeyPressed(keyCode);
		} else {
			switch (keyCode) {
				case 2:
				case 12:
					moveUp();
					break;
				case 8:
				case 13:
					moveDown();
					break;
				case 4:
				case 17:
					if (menu.isActive == 0) menu.isActive = 1;
					break;
				case 6:
				case 18:
					selectScore();
					break;
				case 5:
				case 16:
					ChessCanvas.updateSelection();
					break;
			}
		}
	}

	/**
	 * Cập nhật xem lại
	 */
	private void selectScore() {
		// Sends "7#" + own name + "#" + row label. It then shows the hint and clears needsRedraw,
		// so the next paint draws only the hint.
		if (this.scores.size() > 0) {
			ChessCanvas.showHint = true;
			needsRedraw = false;
			MenuItem ditem = getScore(selected);
			ChessCanvas.send("7#" + ChessCanvas.myName + "#" + ditem.label);
			PlayerProfile.slide = 240;
		}
	}
	
	// sự kiện lăn trên nút
	private void moveUp(){
		// On an empty list this leaves selected at -1, because size-1 is -1.
		selected--;
    	if (selected < 0)
    		selected = scores.size() - 1;
		selectIndex(selected);
	}
	private void moveDown(){
		selected++;
    	if (selected > scores.size() - 1)
    	selected = 0;
		selectIndex(selected);
	}

	/**
	 * After removal the selection is clamped to the new last row, which is -1 once the list is
	 * empty.
	 */
	public final void removeSelected() {
		if (scores.size() > 0) {
			scores.removeElementAt(selected);
			if (selected > scores.size() - 1)
				selected = scores.size() - 1;
			this.requestRepaint();
		}
	}
	
	public final String getSelectedName() {
		// Throws when the list is empty or the selection is out of range.
		return ((MenuItem) scores.elementAt(selected)).label;
	}
	
	//=====================================
	public static void resetSlide() {
		// Rounds the width down to a multiple of 30 and adds 30, so steps of 30 land exactly on 0;
		// a width of 240 gives 270, which takes 9 frames.
		slideX = ((ChessCanvas.screenWidth / 30) * 30) + 30;
	}
	
	
	//=====================================

	public final void requestRepaint() {
		this.needsRedraw = true;
	}
	
	//=====================================
	private static int min(int n1, int n2) {
		return (n1 <= n2 ? n1 : n2);
	}
    private static int max(int n1, int n2) {
    	return n1 >= n2? n1: n2;
    }
//=====================================
}
