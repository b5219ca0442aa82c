/*
 * Draws and drives a help screen: page 0 is a menu of six topics and pages 1 to pageCount each
 * show a fixed block of text. paint runs once per frame and lowers the shared static slideOffset
 * by 30 each time, so that text on a newly opened page slides in from the right until the offset
 * reaches 0. handleKey turns key codes into menu moves and page changes, and those steps call
 * resetSlideOffset whenever a content page is entered. close returns page to 0, resets
 * MainMenuScreen's slide and sets ChessCanvas.screen to 17 to leave this screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GuideScreen {

    /**
     * 0 means the topic menu; 1 to pageCount are the content pages that paint draws.
     */
    public int page;

    // Horizontal offset used to slide a page in; shrinks by 30 each paint
    public static int slideOffset = 0;

    /**
     * Must equal the number of menu items, because opening item i shows page i + 1.
     */
    public int pageCount;

    /**
     * Highlighted menu row, kept within 0 to items.length - 1 by the up and down keys.
     */
    public int selectedIndex;

    public String[] items;

    /**
     * Rounds the width down to a multiple of 30 and adds 30, so repeated steps of 30 in paint land
     * exactly on 0; for a width of 176 this gives 5 * 30 + 30 = 180, then 150, 120 and so on down
     * to 0 after six frames.
     */
    public static void resetSlideOffset() {
        slideOffset = (ChessCanvas.screenWidth / 30) * 30 + 30;
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight);
        // The decrement happens before drawing, so the first frame after a reset already draws at
        // 150 in the example above.
        if (slideOffset > 0) {
            slideOffset -= 30;
        }
        if (!ChessCanvas.altKeypad) {
            graphics.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth / 2, ChessCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // The menu ignores slideOffset, so returning to it needs no reset.
        if (page == 0) {
            TextRenderer2.drawText(graphics, "Hướng dẫn", ChessCanvas.screenWidth / 2, 15, 2);
            for (int i = 0; i < items.length; i++) {
                if (i == selectedIndex) {
                    // Rows are 15 pixels apart starting at y 30, so the six items sit at 30 to
                    // 105.
                    TextRenderer2.drawHighlightedText(graphics, items[i], 5, 15 * i + 30, 0);
                    continue;
                }
                TextRenderer2.drawText(graphics, items[i], 5, 15 * i + 30, 0);
            }
        } else if (page != 1) {
            if (page == 2) {
                // On pages 2 to 5 the title stays fixed and only the lines below it slide.
                TextRenderer2.drawText(graphics, "Luật chơi", ChessCanvas.screenWidth / 2, 15, 2);
                TextRenderer2.drawText(graphics, "Áp dụng luật cờ Đông Nam Á", ChessCanvas.screenWidth / 2 + slideOffset, 30, 2);
                TextRenderer2.drawHighlightedText(graphics, "1-Luật cơ bản", 5 + slideOffset, 45, 0);
                TextRenderer2.drawText(graphics, "Nước đi, cản, chiếu hợp lệ", 5 + slideOffset, 60, 0);
                TextRenderer2.drawText(graphics, "Cho phép chiếu hậu", 5 + slideOffset, 75, 0);
                TextRenderer2.drawText(graphics, "Thêm quy định về thời gian", 5 + slideOffset, 90, 0);
                // The per-move time limit is read from ChessCanvas.turnTime at every paint, so a
                // changed value shows on the next frame.
                TextRenderer2.drawText(graphics, "1 lượt đi bạn có " + ChessCanvas.turnTime + " giây", 5 + slideOffset, 105, 0);
                TextRenderer2.drawText(graphics, "Sau " + ChessCanvas.turnTime + " giây sẽ xử thua", 5 + slideOffset, 120, 0);
                TextRenderer2.drawHighlightedText(graphics, "Lưu ý: Hạ thủ bất hoàn", 5 + slideOffset, 135, 0);
            } else if (page == 3) {
                TextRenderer2.drawText(graphics, "Luật chơi", ChessCanvas.screenWidth / 2, 15, 2);
                TextRenderer2.drawText(graphics, "Áp dụng luật cờ Đông Nam Á", ChessCanvas.screenWidth / 2 + slideOffset, 30, 2);
                TextRenderer2.drawHighlightedText(graphics, "2-Luật cao cấp", 5 + slideOffset, 45, 0);
                TextRenderer2.drawText(graphics, "Luật chiếu dai, đuổi dai", 5 + slideOffset, 60, 0);
                TextRenderer2.drawText(graphics, "6 nước liên tiếp cho 1 quân", 5 + slideOffset, 75, 0);
                TextRenderer2.drawText(graphics, "12 nước liên tiếp cho 2 quân", 5 + slideOffset, 90, 0);
                TextRenderer2.drawText(graphics, "18 nước liên tiếp cho 3 quân", 5 + slideOffset, 105, 0);
                TextRenderer2.drawHighlightedText(graphics, "Vi phạm sẽ bị xử thua", 5 + slideOffset, 120, 0);
                TextRenderer2.drawHighlightedText(graphics, "2 bên dây dưa 6 nước xử hòa", 5 + slideOffset, 135, 0);
                TextRenderer2.drawHighlightedText(graphics, "Cảnh báo và tha 1 lần vi phạm", 5 + slideOffset, 150, 0);
                TextRenderer2.drawHighlightedText(graphics, "Sau 300 lượt sẽ xử hòa", 5 + slideOffset, 165, 0);
            } else if (page == 4) {
                TextRenderer2.drawText(graphics, "Cách tính điểm", ChessCanvas.screenWidth / 2, 15, 2);
                TextRenderer2.drawHighlightedText(graphics, "Hệ thống cấp bậc", ChessCanvas.screenWidth / 2 + slideOffset, 45, 2);
                TextRenderer2.drawText(graphics, "Chia thành 9 cấp độ", 5 + slideOffset, 60, 0);
                TextRenderer2.drawText(graphics, "Căn cứ vào điểm exp", 5 + slideOffset, 75, 0);
                TextRenderer2.drawText(graphics, "Cho phép đánh vượt cấp", 5 + slideOffset, 90, 0);
                TextRenderer2.drawText(graphics, "Cộng thêm điểm vượt cấp", 5 + slideOffset, 105, 0);
                TextRenderer2.drawText(graphics, "Xếp hạng theo điểm exp", 5 + slideOffset, 120, 0);
            } else if (page == 5) {
                TextRenderer2.drawText(graphics, "Giao diện game", ChessCanvas.screenWidth / 2, 15, 2);
                TextRenderer2.drawHighlightedText(graphics, "Giao diện bàn cờ", ChessCanvas.screenWidth / 2 + slideOffset, 45, 2);
                TextRenderer2.drawText(graphics, "Vạch xanh hoặc đỏ là thời gian", 5 + slideOffset, 60, 0);
                TextRenderer2.drawText(graphics, "Cờ đỏ đi trước", 5 + slideOffset, 75, 0);
                TextRenderer2.drawText(graphics, "Khác cấp: con nít đi trước", 5 + slideOffset, 90, 0);
                TextRenderer2.drawText(graphics, "Cùng cấp: khách mời đi trước", 5 + slideOffset, 105, 0);
            } else if (page == 6) {
                TextRenderer2.drawText(graphics, "Thông tin game thủ", ChessCanvas.screenWidth / 2 + slideOffset, 15, 2);
                TextRenderer2.drawText(graphics, "Tại vị trí danh sách game thủ", 5 + slideOffset, 30, 0);
                TextRenderer2.drawText(graphics, "Bấm xem để xem chi tiết", 5 + slideOffset, 45, 0);
                TextRenderer2.drawText(graphics, "Chi tiết bao gồm", 5 + slideOffset, 60, 0);
                TextRenderer2.drawText(graphics, "Tên, số trận: thắng, thua, hòa", 5 + slideOffset, 75, 0);
                TextRenderer2.drawText(graphics, "Tỉ lệ thắng", 5 + slideOffset, 90, 0);
                TextRenderer2.drawText(graphics, "Thanh đo điểm exp", 5 + slideOffset, 105, 0);
                TextRenderer2.drawText(graphics, "Cấp độ hiện tại", 5 + slideOffset, 120, 0);
            }
        } else {
            TextRenderer2.drawText(graphics, "Thông tin game", ChessCanvas.screenWidth / 2 + slideOffset, 15, 2);
            TextRenderer2.drawText(graphics, "Cờ tướng trực tuyến", 5 + slideOffset, 30, 0);
            TextRenderer2.drawText(graphics, "Cờ tướng là 1 môn nghệ thuật", 5 + slideOffset, 45, 0);
            TextRenderer2.drawText(graphics, "Rèn luyện trí óc", 5 + slideOffset, 60, 0);
            TextRenderer2.drawText(graphics, "Rèn luyện tính cách", 5 + slideOffset, 75, 0);
            TextRenderer2.drawText(graphics, "Là 1 môn giải trí lành mạnh", 5 + slideOffset, 90, 0);
            TextRenderer2.drawText(graphics, "Harborline trân trọng giới thiệu", 5 + slideOffset, 105, 0);
            TextRenderer2.drawHighlightedText(graphics, "Cờ tướng trực tuyến", 5 + slideOffset, 120, 0);
            TextRenderer2.drawText(graphics, "Phiên bản: Giang hồ đại loạn", 5 + slideOffset, 135, 0);
            TextRenderer2.drawText(graphics, "Lập trình: devmaker", 5 + slideOffset, 150, 0);
            TextRenderer2.drawText(graphics, "Đồ họa: artmaker", 5 + slideOffset, 165, 0);
        }
        // Two 8-pixel colour bands across the bottom 15 pixels form the soft-key bar that the
        // labels below are drawn over.
        graphics.setColor(103, 230, 254);
        graphics.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
        graphics.setColor(58, 163, 255);
        graphics.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);
        if (page > 0) {
            TextRenderer2.drawText(graphics, " Quay lại ", 0, ChessCanvas.screenHeight - 12, 0);
            // On the last page the right label reads as a close action, matching nextPage, which
            // closes at page == pageCount.
            if (page < pageCount) {
                TextRenderer2.drawText(graphics, " Trang tiếp ", ChessCanvas.screenWidth, ChessCanvas.screenHeight - 12, 1);
            } else {
                TextRenderer2.drawText(graphics, " Đóng ", ChessCanvas.screenWidth, ChessCanvas.screenHeight - 12, 1);
            }
        }
        // The menu shows a centred select label and a right-hand close label instead of the back
        // and next pair.
        if (page == 0) {
            TextRenderer2.drawText(graphics, " Chọn ", ChessCanvas.screenWidth / 2, ChessCanvas.screenHeight - 12, 2);
        }
        if (page == 0) {
            TextRenderer2.drawText(graphics, " Đóng ", ChessCanvas.screenWidth, ChessCanvas.screenHeight - 12, 1);
        }
    }

    public final void handleKey(int key) {
        // Codes 4, 14 and 17 go back; 5 and 16 open the highlighted topic; 6, 15 and 18 go forward
        // or close; 12 and 13 move the menu highlight.
        switch (key) {
            case 4:
            case 14:
                // From page 1 going back means returning to the menu; prevPage would also reach 0
                // here.
                if (page == 1) {
                    showMenu();
                    return;
                }
                prevPage();
                break;
            case 5:
            case 16:
                if (page == 0) {
                    // For example, selectedIndex 2 opens page 3.
                    openPage(selectedIndex);
                }
                break;
            case 6:
            case 15:
                if (page == 0) {
                    close();
                } else {
                    nextPage();
                }
                break;
            case 12:
                if (page == 0) {
                    // Clamped at the top: pressing up on row 0 leaves it at 0.
                    selectedIndex = max(0, selectedIndex - 1);
                    break;
                }
                break;
            case 13:
                if (page == 0) {
                    // Clamped at the bottom: with six items, row 5 stays at 5.
                    selectedIndex = min(selectedIndex + 1, items.length - 1);
                    break;
                }
                break;
            case 17:
                if (page == 1) {
                    showMenu();
                    return;
                }
                prevPage();
                break;
            case 18:
                if (page == 0) {
                    close();
                } else {
                    nextPage();
                }
                break;
            default:
                break;
        }
    }

    private void openPage(int index) {
        // Resetting before changing page makes the new page's text start off to the right.
        resetSlideOffset();
        page = index + 1;
    }

    private void nextPage() {
        // Past the last page there is nowhere to go, so the forward key closes the guide.
        if (page < pageCount) {
            resetSlideOffset();
            page = min(pageCount, page + 1);
        } else {
            close();
        }
    }

    private void prevPage() {
        // Only pages 2 and up step back to another content page that slides in; stepping back from
        // page 1 reaches the menu, which does not slide.
        if (page > 1) {
            resetSlideOffset();
        }
        // max keeps page at 0 if this is ever reached from the menu.
        page = max(0, page - 1);
    }

    private void close() {
        page = 0;
        // Resetting MainMenuScreen's offset before switching gives that screen a fresh slide as
        // well.
        MainMenuScreen.resetSlideOffset();
        ChessCanvas.screen = 17;
    }

    private void showMenu() {
        // Leaves slideOffset untouched, which is harmless because the menu does not use it.
        page = 0;
    }

    public GuideScreen() {
        page = 0;
        selectedIndex = 0;
        // Six pages, one for each entry in items.
        pageCount = 6;
        items = new String[]{"1 Thông tin game", "2 Luật chơi cơ bản", "3 Luật chơi cao cấp", "4 Cách tính điểm", "5 Giao diện game", "6 Xem thông tin game thủ"};
    }

    /**
     * Ties return the first argument; used to clamp page and selectedIndex.
     */
    private static int max(int first, int second) {
        return first >= second ? first : second;
    }

    private static int min(int first, int second) {
        return first <= second ? first : second;
    }

}
