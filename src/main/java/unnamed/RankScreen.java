/*
 * Shows one category of ranked computer opponents as a paged, selectable list that slides in from
 * the right. The constructor fills a fixed table of names, experience values and categories;
 * filterByCategory copies the entries of the static category into visibleRanks. paint redraws the
 * list only when dirty is set, and the key and pointer handlers change selectedIndex and set
 * dirty. Starting a game goes through the canvas, and thinkMillis turns the selected opponent's
 * value into a random delay.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RankScreen {
	/** Tham chiếu tới canvas chính */
	public ChessCanvas2 canvas = null;
	/** Thông báo */
	public String message = "";
	/**
	 * Rebuilt by filterByCategory; every index used by paint and the handlers refers to this list.
	 */
	public Vector visibleRanks = new Vector();
	public Vector allRanks = new Vector();
	/** Vị trí chọn (selected) hiện tại */
	public int selectedIndex = 0;
	/** Số phần tử mỗi trang */
	public int pageSize = 0;
	/** Hiệu ứng trượt màn hình */
	public static int slideOffset = 240;
	public int viewHeight = 0;
	/** Thể loại hiển thị hiện tại */
	public static int category = 0;
	/**
	 * Set by every change of selection, slide or message, and cleared after a full redraw.
	 */
	public boolean dirty = false;
	public PopupMenu menu = new PopupMenu();

	/** Phát sinh số ngẫu nhiên nguyên trong khoảng [val0, val1) */
	private static int randomInRange(int val0, int val1) {
		// Reseeded with the current time on each call, so two calls in the same millisecond return
		// the same number.
		Random random = new Random();
		random.setSeed(System.currentTimeMillis());
		return val0 + random.nextInt(val1 - val0);
	}
	/** Thời gian nghĩ ngẫu nhiên (ms), theo exp của kỳ thủ đang chọn */
	public final int thinkMillis() {
		ChoiceItem r = (ChoiceItem) visibleRanks.elementAt(selectedIndex);
		// For a value of 100 the delay falls in [500, 1050); for 0 it falls in [0, 50). The upper
		// bound always exceeds the lower one for non-negative values, so nextInt never gets a
		// bound of zero or less.
		return randomInRange(r.value * 5, r.value * 10 + 50);
	}

	/** Hàm khởi tạo RankScreen */
	public RankScreen(int categoryIndex, int height) {
		viewHeight = height;
		category = categoryIndex;
		initRanks();
	}
	/** Hàm khởi tạo bảng xếp hạng */
	private void initRanks() {
		// Nine categories with three entries each, values rising from 0 to 9999; entries are
		// matched to a category only by their last argument.
		this.allRanks.addElement(new ChoiceItem("Bát Giới", 0, 1, 1));
		this.allRanks.addElement(new ChoiceItem("Sa Tăng", 15, 1, 1));
		this.allRanks.addElement(new ChoiceItem("Ngộ Không", 30, 1, 1));
		this.allRanks.addElement(new ChoiceItem("Đường Tăng", 45, 1, 2));
		this.allRanks.addElement(new ChoiceItem("Anh hùng nổ", 60, 1, 2));
		this.allRanks.addElement(new ChoiceItem("Nhiếp Phong", 80, 1, 2));
		this.allRanks.addElement(new ChoiceItem("Bộ Kinh Vân", 100, 1, 3));
		this.allRanks.addElement(new ChoiceItem("Tuyệt Vô Thần", 125, 1, 3));
		this.allRanks.addElement(new ChoiceItem("Vô Danh", 150, 1, 3));
		this.allRanks.addElement(new ChoiceItem("Mộ Ứng Hùng", 180, 1, 4));
		this.allRanks.addElement(new ChoiceItem("Hùng Bá", 210, 1, 4));
		this.allRanks.addElement(new ChoiceItem("Thiên Hoàng", 250, 1, 4));
		this.allRanks.addElement(new ChoiceItem("Đông Tà", 300, 1, 5));
		this.allRanks.addElement(new ChoiceItem("Tây Độc", 350, 1, 5));
		this.allRanks.addElement(new ChoiceItem("Quang Minh tả sứ", 400, 1, 5));
		this.allRanks.addElement(new ChoiceItem("Âu Dương Công tử", 500, 1, 6));
		this.allRanks.addElement(new ChoiceItem("Kim Luân Pháp vương", 600, 1, 6));
		this.allRanks.addElement(new ChoiceItem("Tinh tú lão quái", 700, 1, 6));
		this.allRanks.addElement(new ChoiceItem("Diệp gia tứ hổ", 800, 1, 7));
		this.allRanks.addElement(new ChoiceItem("Đông phương bất bại", 1100, 1, 7));
		this.allRanks.addElement(new ChoiceItem("Túy kỳ tiên", 1500, 1, 7));
		this.allRanks.addElement(new ChoiceItem("Bạch mi ưng vương", 2000, 1, 8));
		this.allRanks.addElement(new ChoiceItem("Thập liên bá", 2555, 1, 8));
		this.allRanks.addElement(new ChoiceItem("Đông phương điện não", 3000, 1, 8));
		this.allRanks.addElement(new ChoiceItem("Độc cô cửu kiếm", 4500, 1, 9));
		this.allRanks.addElement(new ChoiceItem("Đế Thích Thiên", 7000, 1, 9));
		this.allRanks.addElement(new ChoiceItem("Deep Blue Sea", 9999, 1, 9));
	}

	/** Đặt vị trí đang chọn */
	private void setSelected(int index) {
		this.selectedIndex = index;
		this.dirty = true;
	}
	/** Lọc lại vector các bảng xếp hạng thuộc thể loại được yêu cầu */
	public final void filterByCategory() {
		// Selection goes back to the first row because the old index may exceed the new list.
		this.selectedIndex = 0;
		this.visibleRanks = new Vector();

		for (int i = 0; i < this.allRanks.size(); ++i) {
			ChoiceItem item;
			if ((item = (ChoiceItem) this.allRanks.elementAt(i)).category == category) {
				this.addRank(item);
			}
		}
	}

	/** Thêm một bảng xếp hạng mới vào danh sách */
	private void addRank(ChoiceItem item) {
		this.visibleRanks.addElement(item);
	}
	/** Lấy số nhỏ nhất */
	private static int min(int first, int second) {
		return first <= second ? first : second;
	}
	/** Lấy số lớn nhất */
	private static int max(int first, int second) {
		return first >= second ? first : second;
	}

	/** Reset lại vị trí trượt */
	public static void resetSlide() {
		// Rounded to a multiple of 30 so the 30-pixel steps in paint land exactly on 0; a
		// 240-pixel screen gives 270, reached in nine frames.
		slideOffset = (ChessCanvas2.screenWidth / 30) * 30 + 30;
	}
	/** Paint */
	public final void paint(Graphics g) {
		try {
			// Each frame moves the content 30 pixels left and forces another full redraw until the
			// slide ends.
			if (slideOffset > 0) {
				slideOffset -= 30;
				this.markDirty();
			}
			if (this.dirty) {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, ChessCanvas2.screenWidth, ChessCanvas2.screenHeight);
				if (!ChessCanvas2.useAltKeys) {
					g.drawImage(ChessCanvas2.backgroundImage, ChessCanvas2.screenWidth >> 1, ChessCanvas2.screenHeight >> 1,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				TextRenderer2.drawText(g, new StringBuffer("Cấp ").append(LevelSelectScreen.levelNames[LevelSelectScreen.chosenLevel - 1])
						.append(" (").append(this.visibleRanks.size()).append(")")
						.toString(),
						(ChessCanvas2.screenWidth >> 1) + slideOffset, 2, 2);
				TextRenderer2.drawText(g, "Tên", 5 + slideOffset, 15, 0);
				TextRenderer2.drawText(g, "Điểm (exp)", ChessCanvas2.screenWidth - 3 + slideOffset, 15, 1);
				// Rows are 15 pixels high with three rows kept for header and soft keys; a
				// 320-pixel screen gives 18, then capped by the list size.
				this.pageSize = (ChessCanvas2.screenHeight / 15) - 3;
				this.pageSize = min(this.visibleRanks.size(), this.pageSize);
				if (this.visibleRanks.size() > 0) {
					// The page starts at the selected index rounded down to a multiple of
					// pageSize; with pageSize 3 and selection 4 rows 3 to 5 are drawn.
					this.paintRows(g, this.selectedIndex / this.pageSize * this.pageSize,
							min(this.selectedIndex / this.pageSize * this.pageSize
									+ this.pageSize, this.visibleRanks.size()));
				} else {
					ChessCanvas2.drawEmptyList(g);
				}
				this.dirty = false;
				// Cleared only after a full redraw, so the list stays up to date before the banner
				// goes.
				ChessCanvas2.showBanner = false;
			} else {
				// When nothing changed since the last full redraw, the please-wait overlay is
				// drawn instead.
				ChessCanvas2.drawPleaseWait(g);
			}
			g.setColor(103, 230, 254);
			g.fillRect(0, ChessCanvas2.screenHeight - 15, ChessCanvas2.screenWidth, 8);
			g.setColor(58, 163, 255);
			g.fillRect(0, ChessCanvas2.screenHeight - 7, ChessCanvas2.screenWidth, 8);
			// The soft-key labels depend on whether the popup menu is open; with it open the menu
			// is drawn over the list.
			if (menu.isActive == 0) {
				TextRenderer2.drawText(g, MenuText.EXIT[MenuText.index], 0 + slideOffset,
						ChessCanvas2.screenHeight - 12, 0);
				TextRenderer2.drawText(g, MenuText.VIEW[MenuText.index], ChessCanvas2.screenWidth + slideOffset,
						ChessCanvas2.screenHeight - 12, 1);
				TextRenderer2.drawText(g, MenuText.INVITE[MenuText.index], (ChessCanvas2.screenWidth >> 1) + slideOffset,
						ChessCanvas2.screenHeight - 12, 2);
			} else {
				TextRenderer2.drawText(g, MenuText.EXIT[MenuText.index], 0 + slideOffset,
						ChessCanvas2.screenHeight - 12, 0);
				TextRenderer2.drawText(g, "Chọn", (ChessCanvas2.screenWidth >> 1) + slideOffset, ChessCanvas2.screenHeight - 12, 2);
				menu.paint(g);
			}
			if (this.message.length() > 0) {

				g.setColor(255, 255, 59);
				g.fillRect(5, (ChessCanvas2.screenHeight >> 1) - 15, ChessCanvas2.screenWidth - 10, 40);

				g.setColor(153, 51, 0);
				g.drawRect(5, (ChessCanvas2.screenHeight >> 1) - 15, ChessCanvas2.screenWidth - 11, 39);
				g.drawRect(6, (ChessCanvas2.screenHeight >> 1) - 16, ChessCanvas2.screenWidth - 13, 41);

				TextRenderer2.drawHighlightedText(g, this.message, (ChessCanvas2.screenWidth >> 1) + slideOffset,
						ChessCanvas2.screenHeight >> 1, 2);
				// A visible message keeps the screen dirty, so it is redrawn every frame until a
				// key or touch clears it.
				this.markDirty();
				// Pulls an out-of-range selection back to the first row while the message is
				// shown.
				if (this.selectedIndex < 0 || this.selectedIndex > this.visibleRanks.size() - 1) {
					this.selectedIndex = 0;
				}
			}
		} catch (Exception e) {
		}
	}
	/** Vẽ thanh cuộn */
	private void paintScrollbar(Graphics g, int index) {
		g.setColor(103, 230, 254);
		g.fillRect(ChessCanvas2.screenWidth - 3 + slideOffset, 30, 3, ChessCanvas2.screenHeight - 30);
		g.setColor(192, 0, 0);
		if (this.visibleRanks.size() > this.pageSize) {
			// The thumb is drawn only when the list is longer than a page; with height 320, three
			// entries and index 2 it starts at 213 and is 86 pixels tall, never less than 2.
			g.fillRect(ChessCanvas2.screenWidth - 3 + slideOffset,
					index * (ChessCanvas2.screenHeight - 45) / this.visibleRanks.size() + 30, 3,
					max(2, (ChessCanvas2.screenHeight - 60) / this.visibleRanks.size()));
		}
	}
	/** Vẽ bảng xếp hạng */
	private void paintRows(Graphics g, int from, int to) {
		this.paintScrollbar(g, this.selectedIndex);
		if (this.visibleRanks.size() > 0) {
			for (int row = 0; row < to - from; ++row) {
				ChoiceItem item;
				// On the first page from is 0, so both branches read the same element.
				if (this.selectedIndex < this.pageSize) {
					item = (ChoiceItem) this.visibleRanks.elementAt(row);
				} else {
					item = (ChoiceItem) this.visibleRanks.elementAt(from + row);
				}

				String name = item.text;

				// The marker is grey when the canvas flags this level and row with 1, red
				// otherwise.
				if (this.canvas.cellFlags[LevelSelectScreen.chosenLevel - 1][from + row] == 1) {
					g.setColor(169, 169, 169);
				} else {
					g.setColor(255, 0, 0);
				}
				g.fillRect(6 + slideOffset, (row + 2) * 15 + 3, 3, 5);
				g.fillRect(5 + slideOffset, (row + 2) * 15 + 4, 5, 3);

				// The highlighted row is the selection's position within its page, so selection 4
				// with pageSize 3 frames the second row drawn.
				if (row != this.selectedIndex % this.pageSize) {
					TextRenderer2.drawText(g, name, 15 + slideOffset, (row + 2) * 15, 0);
					TextRenderer2.drawText(g, (new StringBuffer()).append(item.value).toString(),
							ChessCanvas2.screenWidth - 5 + slideOffset, (row + 2) * 15, 1);
				} else {
					g.setColor(255, 0, 0);
					g.drawRect(1 + slideOffset, (row + 2) * 15 - 2, ChessCanvas2.screenWidth - 5 + slideOffset, 15);
					g.drawRect(1 + slideOffset + 1, (row + 2) * 15 - 2 - 1,
							ChessCanvas2.screenWidth - 5 + slideOffset - 2, 17);
					TextRenderer2.drawHighlightedText(g, name, 15 + slideOffset, (row + 2) * 15, 0);
					TextRenderer2.drawHighlightedText(g, (new StringBuffer()).append(item.value).toString(),
							ChessCanvas2.screenWidth - 5 + slideOffset, (row + 2) * 15, 1);
				}
			}
		}
	}
	/** Xử lý khi chạm màn hình */
	public final void onPointer(int x, int y) {
		this.markDirty();
		this.message = "";
		// Vùng phím mềm phía dưới
		if (y > ChessCanvas2.screenHeight - 15 && x < ChessCanvas2.screenWidth / 3) {
			// The bottom strip is split into thirds: left acts as key 17, middle as 16, right as
			// 18.
			onKey(17);
		} else if (y > ChessCanvas2.screenHeight - 15 && x > ChessCanvas2.screenWidth / 3
				&& x < (ChessCanvas2.screenWidth << 1) / 3) {
			onKey(16);
		} else if (y > ChessCanvas2.screenHeight - 15 && x > (ChessCanvas2.screenWidth << 1) / 3) {
			onKey(18);

		} else {
			if (y > 30 && y < ChessCanvas2.screenHeight - 15) {
				// Rows start at y 30 and are 15 pixels tall, so y 50 gives row 1 of the current
				// page.
				int touched = y / 15 - 2 + this.selectedIndex / this.pageSize * this.pageSize;
				// Touching the row that is already selected acts like key 5 and starts the game.
				if (this.selectedIndex == touched) {
					onKey(5);
					return;
				}
				this.selectedIndex = touched;
				if (this.selectedIndex < this.visibleRanks.size()) {
					return;
				}
				this.selectedIndex = 0;
				return;
			}
			if (y >= 30) {
				return;
			}

			// A touch above the list moves the selection up, wrapping from the first row to the
			// last.
			this.selectedIndex = this.selectedIndex > 0 ? this.selectedIndex : this.visibleRanks.size();
			this.selectedIndex--;
		}
	}
	/** Xử lý khi bàn phím */
	public final void onKey(int key) {
		markDirty();
		message = "";
		// While the popup menu is open, every key goes to it and the list does not move.
		if (menu.isActive == 1) {
			menu.onKeyPressed(key);
		} else {
			switch (key) {
				case 2:
				case 12:
					moveUp();
					break;
				case 4:
					if (menu.isActive == 0) {
						menu.isActive = 1;
					}
					break;
				case 5:
				case 16:
					// Resets and reloads the game state before the canvas starts a new game
					// against the selected opponent.
					canvas.resetGame();
					canvas.loadGameState();
					ChessCanvas2.requestNewGame();
					break;
				case 6:
				case 18:
					break;
				case 8:
				case 13:
					moveDown();
					break;
				case 17:
					ChessCanvas2.showMenu();
					LevelSelectScreen.resetSlide();
					break;
			}
		}
	}
	/**
	 * Wraps from the first row to the last by stepping back from the list size.
	 */
	private void moveUp() {
		selectedIndex = selectedIndex > 0 ? selectedIndex
				: visibleRanks.size();
		selectedIndex--;
		this.setSelected(selectedIndex);
	}
	/**
	 * Wraps from the last row back to the first.
	 */
	private void moveDown() {
		selectedIndex++;
		if (this.selectedIndex > this.visibleRanks.size() - 1) {
			this.selectedIndex = 0;
		}
		this.setSelected(selectedIndex);
	}
	public final void markDirty() {
		dirty = true;
	}
}
