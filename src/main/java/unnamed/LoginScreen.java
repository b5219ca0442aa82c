/*
 * Runs a login form with a username box, a password box and a remember checkbox, all slid in from
 * the right. selectedItem chooses which control gets focus through updateFocus. Key codes 12, 13,
 * 16 and 17 move, fire or go back, and every key also reaches whichever text box is active. Firing
 * submits both fields through ChessCanvas.login. Stored credentials are held in a shared
 * RecordStorage as one user#pass record, which the constructor loads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoginScreen  {

    /**
     * 0 is the username box, 1 the password box, 2 the checkbox.
     */
    public int selectedItem;
    public static int slideOffset = 240;
    public T9TextBox userField;
    public T9TextBox passField;
    public CheckBox rememberBox;
    /**
     * Static, so every instance shares one store handle.
     */
    public static RecordStorage store = new RecordStorage();
    public boolean busy;
    /**
     * y of the latest tap; handleFire reads it to tell a checkbox tap from a bar tap. It stays 0
     * until the first tap.
     */
    public int pointerY;

    public LoginScreen() {
        selectedItem = 0;
        userField = new T9TextBox("Tên tài khoản (*) hơn 3 kí tự", "", 100, 0);
        passField = new T9TextBox("Mật mã (*) hơn 3 kí tự", "", 100, 2);
        rememberBox = new CheckBox("Ghi nhớ tài khoản", 15, 120, 20, false);
        busy = false;
        // login saves credentials only while frameIndex is 1, so saving is on from the start.
        rememberBox.checked = true;
        rememberBox.frameIndex = 1;

        // Fields are filled from storage before focus is set.
        loadCredentials();
        updateFocus();

        selectedItem = 0;
        updateFocus();
    }

    public static void resetSlide() {
        // Rounds the width down to a multiple of 30 and adds 30, so paint's 30-pixel steps end
        // exactly at 0.
        slideOffset = ChessCanvas.screenWidth / 30 * 30 + 30;
    }

    public final void paint(Graphics g) {
        if (slideOffset > 0) {
            slideOffset -= 30;
        }

        // Draw connecting popup
        if (busy) {
            // While busy, paint draws only this box and its text and then returns.
            g.setColor(255, 255, 0);
            g.fillRect(5, (ChessCanvas.screenHeight >> 1) - 15, ChessCanvas.screenWidth - 10, 40);
            g.setColor(153, 51, 0);
            g.drawRect(5, (ChessCanvas.screenHeight >> 1) - 15, (ChessCanvas.screenWidth - 10) - 1, 39);
            g.drawRect(6, (ChessCanvas.screenHeight >> 1) - 16, (ChessCanvas.screenWidth - 10) - 3, 39 + 2);
            TextRenderer2.drawText(g, "Đang kết nối với server", (ChessCanvas.screenWidth >> 1) + slideOffset, ChessCanvas.screenHeight >> 1, 2);
            return;
        }
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight);
        if (!ChessCanvas.altKeypad) {
            g.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth >> 1, ChessCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        TextRenderer2.drawText(g, "Đăng nhập", (ChessCanvas.screenWidth >> 1) + slideOffset, 10, 2);
        g.setColor(103, 230, 254);
        g.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
        g.setColor(58, 163, 255);
        g.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);
        TextRenderer2.drawText(g, " Xóa", ChessCanvas.screenWidth + slideOffset, ChessCanvas.screenHeight - 12, 1);
        TextRenderer2.drawText(g, TextResources.back[TextResources.index], 0 + slideOffset, ChessCanvas.screenHeight - 12, 0);
        TextRenderer2.drawText(g, TextResources.login[TextResources.index], (ChessCanvas.screenWidth >> 1) + slideOffset, ChessCanvas.screenHeight - 12, 2);

        // Controls are laid out from y = 30 on every frame and shifted by slideOffset, so they
        // slide with the rest; the password box sits lineHeight + 4 lower.
        int lab_y = 10 + 20;

        userField.setBounds(10 + slideOffset, lab_y, (ChessCanvas.screenWidth - 20) + slideOffset, T9TextBox.lineHeight, 0);
        userField.tick();
        userField.paint(g);

        lab_y += T9TextBox.lineHeight + 4;
        
        passField.setBounds(10 + slideOffset, lab_y, (ChessCanvas.screenWidth - 20) + slideOffset, T9TextBox.lineHeight, 0);
        passField.tick();
        passField.paint(g);

        rememberBox.posX = 15 + slideOffset;
        // 3 * lineHeight >> 1 is one and a half line heights, rounded down, below the password
        // box's top.
        rememberBox.posY = passField.y + (3 * T9TextBox.lineHeight >> 1);
        rememberBox.paint(g);
    }

    public final void pointerPressed(int x, int y) {

        pointerY = y;
        // The bottom 15 pixels form a bar split into thirds that send keys 17, 16 and 18.
        if (y > ChessCanvas.screenHeight - 15 && x < ChessCanvas.screenWidth / 3) {
            keyPressed(17);
            return;
        }
        if (y > ChessCanvas.screenHeight - 15 && x > ChessCanvas.screenWidth / 3 && x < (ChessCanvas.screenWidth << 1) / 3) {
            keyPressed(16);
            return;
        }
        if (y > ChessCanvas.screenHeight - 15 && x > (ChessCanvas.screenWidth << 1) / 3) {
            keyPressed(18);
        } else if (y > 40) {

            // Rows are lineHeight + 4 apart from y = 30, as in paint; with lineHeight 20, y = 60
            // gives (60-30)/24 = 1, the password box. The y > 40 test keeps the index from going
            // negative.
            int itemIndex = (y - 30) / (T9TextBox.lineHeight + 4);
            System.out.println("Item index=" + itemIndex);
            
            if (itemIndex < 3) {
                // A second tap on the checkbox row fires, which toggles the box through
                // handleFire.
                if (selectedItem == itemIndex && itemIndex == 2) {
                    keyPressed(16);
                }
                selectedItem = itemIndex;
                updateFocus();
            }
            System.out.println("Remember=" + rememberBox.frameIndex);
        }
    }

    public final void keyPressed(int key) {
        // Every key goes to the active text box first and is then also handled below, so a code
        // such as 16 reaches both.
        if(passField.active) passField.handleKey(key);
        if(userField.active) userField.handleKey(key);
        
        switch (key) {
            case 12:
                moveUp();
                break;
            case 13:
                moveDown();
                break;
            case 16:
                System.out.println("Key FIRE");
                handleFire(16);
                break;
            case 17:
                ChessCanvas.screen = 17;
                MainMenuScreen.slideOffset = 240;
                break;
            default:
                break;
        }

    }

    /**
     * Both strings need at least 4 characters, so "abc" fails.
     */
    private static boolean isValid(String username, String password) {
        if (username.length() < 4) {
            return false;
        }
        return password.length() < 4 ? false : true;
    }

    private void login(String username, String password) {
        // busy is set and cleared within this one call.
        busy = true;
        // Credentials are written before validation, so input that fails isValid is still saved
        // while frameIndex is 1.
        if (rememberBox.frameIndex == 1) {
            saveCredentials(username, password);
        }
        if (isValid(username, password)) {
            ChessCanvas.login(username, password);
        } else {
            ChessCanvas.showResultCode(2);
        }
        busy = false;
    }

    private static void saveCredentials(String username, String password) {
        try {
            // Deleting and then opening, which creates the store again, leaves a single user#pass
            // record; failures are not reported here.
            store.deleteStore();
            store.open();
            System.out.println("Ghi rms");
            store.addRecord(new StringBuffer(String.valueOf(username)).append("#").append(password).toString());
            store.close();
        } catch (Exception ex) {
        }
    }

    private void loadCredentials() {
        String creds[];
        try {
            store.open();
            // readCredentials also opens and closes the store itself.
            creds = store.readCredentials();
            store.close();
            if (creds != null) {
                // Fields are filled only when both parts are present.
                if (creds[0] != null && creds[1] != null) {
                    System.out.println("co thong tin ghi nho");
                    System.out.println("data 0 " + creds[0]);
                    System.out.println("data 1 ***");
                    userField.setText(creds[0]);
                    passField.setText(creds[1]);
                }
                if (rememberBox.frameIndex == 0) {
                    store.deleteStore();
                }
                System.out.println("Fill RMS ok");
            }
        } catch (Exception e) {
        }
    }

    /**
     * On the checkbox, a pointerY above screenHeight - 19 toggles it; otherwise the case falls
     * through to login, as items 0 and 1 always do. pointerY keeps the last tap, so a FIRE key on
     * the checkbox toggles or submits depending on where that tap was. After a login, focus
     * returns to the username box.
     */
    private void handleFire(int key) {

        switch (selectedItem) {

            case 2:
                System.out.println("Sel=" + selectedItem);
                if (pointerY < ChessCanvas.screenHeight - 19) {
                    rememberBox.handleKey(key);
                    break;
                }
            default:
                login(userField.text, passField.text);
                selectedItem = 0;
                updateFocus();
                break;
        }
    }

    /**
     * Every focus mark is cleared first, so at most one control shows focus.
     */
    private void updateFocus() {
        rememberBox.showFocusBorder = false;
        passField.active = false;
        userField.active = false;
        System.out.println("Current sel=" + selectedItem);
        if (selectedItem == 0) {
            userField.activate();
        } else if (selectedItem == 1) {
            passField.activate();
        } else if (selectedItem == 2) {
            rememberBox.showFocusBorder = true;
        }
    }

    private void moveUp() {
        if (selectedItem > 0) {
            selectedItem--;
        }
        updateFocus();
    }

    private void moveDown() {
        // Down wraps from the checkbox back to the username box, while up stops at the first item.
        selectedItem = selectedItem < 2 ? selectedItem + 1 : 0;
        updateFocus();
    }
}
