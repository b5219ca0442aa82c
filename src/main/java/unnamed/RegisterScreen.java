/*
 * Shows a scrollable sign-up form of six `T9TextBox` fields and two gender check boxes. Focus is
 * held in `selectedIndex` (0 name, 1 password, 2 real name, 3 birth date, 4 male, 5 female, 6
 * email, 7 phone), and `updateSelection` makes that one item active and sets `scrollY` from it.
 * `paint` lays the items out top to bottom in that same order, clamps the scroll to `maxScroll`
 * and then recomputes `maxScroll` from the last field. Keys first go to the active field, then
 * drive navigation, going back, or fire, which either toggles a gender box or validates the form
 * and sends it through `ChessCanvas.sendSignup`. Touch taps are mapped to softkeys or to rows and
 * then routed through the same key handler.
 */
package unnamed;


import javax.microedition.lcdui.Graphics;

// Registration screen
public final class RegisterScreen {
    // Highlighted field index
    public int selectedIndex;

    // Screen slide animation
    public static int slideOffset = 240;

    // Registration form fields
    public T9TextBox nameField, passwordField, realNameField, birthDateField,
            phoneField, emailField;

    // Gender checkboxes
    public CheckBox maleOption, femaleOption;

    // Vertical scrolling state
    public int scrollY;

    // Validation error message
    public String errorMessage;

    /**
     * `maxScroll` is set by each paint and read on the next one; `lastPointerY` keeps the latest
     * tap's y so fire can tell a gender-box tap from a softkey tap.
     */
    public int maxScroll, lastPointerY;

    static {
        new TextResources();
    }

    // Creates the registration form
    public RegisterScreen() {
        this.selectedIndex = 0;
        this.nameField = new T9TextBox("Tên tài khoản (*) hơn 3 kí tự", "", 100, 0);
        this.passwordField = new T9TextBox("Mật mã (*) 3", "", 100, 2);
        this.realNameField = new T9TextBox("Tên thật (*)", "", 100, 0);
        this.birthDateField = new T9TextBox("Ngày sinh vd: 01.01.1990", "", 100, 0);
        this.phoneField = new T9TextBox("Số điện thoại (*) 9", "", 100, 1);
        this.emailField = new T9TextBox("E-mail (*) 5", "", 100, 0);
        this.maleOption = new CheckBox("Nam", 15, 120, 20, false);
        this.femaleOption = new CheckBox("Nữ", 15, 120, 20, false);
        // This value is replaced when `updateSelection` runs below.
        this.scrollY = this.selectedIndex * 28;
        this.errorMessage = "";
        this.maxScroll = 0;
        updateSelection();
        // Male starts ticked: its `frameIndex` of 1 is what `submitForm` sends as the gender
        // value.
        this.maleOption.frameIndex = 1;
        this.maleOption.checked = true;
        this.selectedIndex = 0;
        updateSelection();
    }

    // Resets slide offset before entering the screen
    public static void resetSlideOffset() {
        slideOffset = (ChessCanvas.screenWidth / 30) * 30 + 30;
    }

    // Draws the entire registration form
    public final void paint(Graphics g) {
        int xMargin = 10 + slideOffset;

        // `maxScroll` comes from the previous paint, so on the first paint it is 0 and any scroll
        // is clamped to 0.
        if (scrollY > maxScroll) {
            scrollY = maxScroll;
        }

        // Everything after this is drawn in form coordinates shifted up by `scrollY`; items that
        // must stay fixed on screen add `scrollY` back.
        g.translate(0, -scrollY);

        if (slideOffset > 0) {
            slideOffset -= 30;
        }

        g.setColor(255, 255, 255);
        // The fill extends `scrollY` pixels further, so it still covers the whole screen after the
        // shift.
        g.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight + scrollY);

        if (!ChessCanvas.altKeypad) {
            g.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth / 2, ChessCanvas.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        TextRenderer2.drawText(g, "Đăng ký", ChessCanvas.screenWidth / 2 + slideOffset, 15, 2);

        // The rows start at y 40, below the title, which `pointerPressed` also assumes when
        // mapping a tap to a row.
        int baseY = 40;

        nameField.setBounds(xMargin, baseY, ChessCanvas.screenWidth - 20 + slideOffset, T9TextBox.lineHeight, 0);
        nameField.tick();
        nameField.paint(g);
        baseY += nameField.height + 4;

        passwordField.setBounds(xMargin, baseY, ChessCanvas.screenWidth - 20 + slideOffset, T9TextBox.lineHeight, 0);
        passwordField.tick();
        passwordField.paint(g);
        // Every row advances by the name field's height plus 4, whatever its own height.
        baseY += nameField.height + 4;

        realNameField.setBounds(xMargin, baseY, ChessCanvas.screenWidth - 20 + slideOffset, T9TextBox.lineHeight, 0);
        realNameField.tick();
        realNameField.paint(g);
        baseY += nameField.height + 4;

        birthDateField.setBounds(xMargin, baseY, ChessCanvas.screenWidth - 20 + slideOffset, T9TextBox.lineHeight, 0);
        birthDateField.tick();
        birthDateField.paint(g);
        baseY += nameField.height + 4;

        // Draw gender checkboxes
        maleOption.posX = 15 + slideOffset;
        // Check boxes are placed half a row lower, near the middle of the slot a text field would
        // use.
        maleOption.posY = baseY + (T9TextBox.lineHeight >> 1);
        maleOption.paint(g);
        baseY += nameField.height + 4;

        femaleOption.posX = 15 + slideOffset;
        femaleOption.posY = baseY + (T9TextBox.lineHeight >> 1);
        femaleOption.paint(g);
        baseY += nameField.height + 4;

        // Draw other input fields
        emailField.setBounds(10 + slideOffset, baseY, ChessCanvas.screenWidth - 20 + slideOffset, T9TextBox.lineHeight, 0);
        emailField.tick();
        emailField.paint(g);
        baseY += nameField.height + 4;

        phoneField.setBounds(10 + slideOffset, baseY, ChessCanvas.screenWidth - 20 + slideOffset, T9TextBox.lineHeight, 0);
        phoneField.tick();
        phoneField.paint(g);

        // Keeps the bottom of the phone field 17 pixels above the screen's bottom edge, clear of
        // the 15-pixel softkey bar; for a phone field ending at 400 on a 320-pixel screen this
        // gives 97. A form shorter than the screen gives 0 and does not scroll.
        maxScroll = Math.max(0, (phoneField.y + phoneField.height) - ChessCanvas.screenHeight + 17);

        // Draw softkey bar
        g.setColor(103, 230, 254);
        // `scrollY` cancels the translate, so the bar and its labels stay at the bottom of the
        // visible screen.
        g.fillRect(0, ChessCanvas.screenHeight - 15 + scrollY, ChessCanvas.screenWidth, 8);
        g.setColor(58, 163, 255);
        g.fillRect(0, (ChessCanvas.screenHeight - 7) + scrollY, ChessCanvas.screenWidth, 8);

        TextRenderer2.drawText(g, " Xóa", ChessCanvas.screenWidth + slideOffset,
                (ChessCanvas.screenHeight - 20) + 8 + scrollY, 1);
        TextRenderer2.drawText(g, TextResources.back[TextResources.index], 0 + slideOffset,
                (ChessCanvas.screenHeight - 20) + 8 + scrollY, 0);
        TextRenderer2.drawText(g, TextResources.register[TextResources.index],
                ChessCanvas.screenWidth / 2 + slideOffset, (ChessCanvas.screenHeight - 20) + 8 + scrollY,
                2);
    }

    // Handles touch input, moving the selection to the tapped row and confirming when tapped twice
    public final void pointerPressed(int tapX, int tapY) {
        lastPointerY = tapY;
        System.out.println("y=" + tapY);
        // The bottom 15 pixels are split into thirds: left sends 17, middle 16 and right 18. A tap
        // exactly at a third boundary falls through to the row hit-test.
        if (tapY > ChessCanvas.screenHeight - 15 && tapX < ChessCanvas.screenWidth / 3) {
            // Softkey press
            keyPressed(17);
        } else if (tapY > ChessCanvas.screenHeight - 15 && tapX > ChessCanvas.screenWidth / 3
                && tapX < (ChessCanvas.screenWidth * 2) / 3) {
            // Softkey press
            keyPressed(16);
        } else if (tapY > ChessCanvas.screenHeight - 15 && tapX > (ChessCanvas.screenWidth * 2) / 3) {
            // Softkey press
            keyPressed(18);
        } else {

            int yStep = T9TextBox.lineHeight + 4;
            // Rows are treated as `lineHeight + 4` tall from y 40 in form coordinates; with a row
            // height of 24, no scroll and a tap at y 100, (100 − 40) / 28 = 2, the real-name
            // field.
            int field = (tapY + scrollY - 40) / yStep;

            System.out.println("Item index=" + field);
            // A second tap on a gender box toggles it; a second tap on a text field only moves
            // focus again.
            if (selectedIndex == field) {
                if ((selectedIndex == 4) || (selectedIndex == 5)) {
                    keyPressed(16);
                }
            }
            selectedIndex = field;
            updateSelection();
        }
    }

    // Handles key input and navigates between fields
    public final void keyPressed(int keyCode) {
        // The key reaches the active field before the navigation switch; since `updateSelection`
        // activates at most one field, at most one field handles it.
        if (nameField.active) {
            nameField.handleKey(keyCode);
        }
        if (passwordField.active) {
            passwordField.handleKey(keyCode);
        }
        if (realNameField.active) {
            realNameField.handleKey(keyCode);
        }
        if (birthDateField.active) {
            birthDateField.handleKey(keyCode);
        }
        if (phoneField.active) {
            phoneField.handleKey(keyCode);
        }
        if (emailField.active) {
            emailField.handleKey(keyCode);
        }
        switch (keyCode) {
            case 12:
                moveSelectionUp();
                break;
            case 13:
                moveSelectionDown();
                break;
            case 16:
                System.out.println("Key FIRE");
                handleSoftKeyAction(16);
                break;
            case 17:
                // Returning to the menu also sets the menu's slide offset, so it animates in
                // again.
                ChessCanvas.screen = 17;
                MainMenuScreen.slideOffset = 240;
                break;
        }
    }

    // Submits the form if all fields are valid
    private void submitForm() {
        if (validateForm()) {
            // The gender is sent as the male box's `frameIndex` as a string, "1" when male is
            // ticked and "0" when female is.
            ChessCanvas.sendSignup(nameField.text, passwordField.text,
                    realNameField.text, "" + maleOption.frameIndex, birthDateField.text,
                    emailField.text, phoneField.text);
        } else {
            ChessCanvas.showResult(4, errorMessage, -2);
        }
    }

    // Handles Fire for gender selection or form submission
    private void handleSoftKeyAction(int keyCode) {
        switch (selectedIndex) {
            case 4:
                System.out.println("Sel=" + selectedIndex);
                // `lastPointerY` holds the latest tap even when fire came from a key; a value
                // within 19 pixels of the bottom is taken as a softkey-bar tap and submits instead
                // of toggling.
                if (lastPointerY < ChessCanvas.screenHeight - 19) {
                    maleOption.handleKey(keyCode);
                    // The other box is set to the opposite image, so exactly one gender shows as
                    // ticked; if male goes from 1 to 0, female becomes 1.
                    femaleOption.frameIndex = maleOption.frameIndex == 1 ? 0 : 1;
                } else {
                    submitForm();
                }
                break;
            case 5:
                System.out.println("Sel=" + selectedIndex);
                if (lastPointerY < ChessCanvas.screenHeight - 19) {
                    femaleOption.handleKey(keyCode);
                    maleOption.frameIndex = femaleOption.frameIndex == 1 ? 0 : 1;
                } else {
                    submitForm();
                }
                break;
            default:
                submitForm();
                break;
        }
        System.out.println("Sex=" + maleOption.frameIndex);
    }

    // Checks whether text contains forbidden characters
    private static boolean isValidText(String text, boolean allowDots) {
        // Rejects any text that contains one of the listed punctuation marks; spaces are not
        // checked here, and an empty string passes.
        if (text.indexOf("~") != -1) {
            return false;
        }
        if (text.indexOf("!") != -1) {
            return false;
        }
        if (text.indexOf("@") != -1) {
            return false;
        }
        if (text.indexOf("#") != -1) {
            return false;
        }
        if (text.indexOf("$") != -1) {
            return false;
        }
        if (text.indexOf("%") != -1) {
            return false;
        }
        if (text.indexOf("^") != -1) {
            return false;
        }
        if (text.indexOf("&") != -1) {
            return false;
        }
        if (text.indexOf("*") != -1) {
            return false;
        }
        if (text.indexOf("(") != -1) {
            return false;
        }
        if (text.indexOf(")") != -1) {
            return false;
        }
        if (text.indexOf("?") != -1) {
            return false;
        }
        if (text.indexOf(",") != -1) {
            return false;
        }
        // A dot is rejected only when `allowDots` is false, which lets birth dates such as
        // day.month.year through.
        if (text.indexOf(".") != -1 && !allowDots) {
            return false;
        }
        if (text.indexOf(">") != -1) {
            return false;
        }
        if (text.indexOf("<") != -1) {
            return false;
        }
        if (text.indexOf("-") != -1) {
            return false;
        }
        if (text.indexOf("+") != -1) {
            return false;
        }
        if (text.indexOf("=") != -1) {
            return false;
        }
        if (text.indexOf("|") != -1) {
            return false;
        }
        if (text.indexOf("/") != -1) {
            return false;
        }
        if (text.indexOf(":") != -1) {
            return false;
        }
        if (text.indexOf(";") != -1) {
            return false;
        }
        if (text.indexOf("'") != -1) {
            return false;
        }
        if (text.indexOf("\"") != -1) {
            return false;
        }
        if (text.indexOf("\\") != -1) {
            return false;
        }
        if (text.indexOf("{") != -1) {
            return false;
        }
        if (text.indexOf("}") != -1) {
            return false;
        }
        if (text.indexOf("[") != -1) {
            return false;
        }
        if (text.indexOf("]") != -1) {
            return false;
        }
        return true;
    }

    // Validates all form fields, setting errorMessage on the first failure
    private boolean validateForm() {
        // The checks run in a fixed order and the first failure sets `errorMessage` and returns,
        // so the user sees one problem at a time.
        this.errorMessage = "";
        if (this.nameField.text.length() < 4) {
            this.errorMessage = "Tên đăng kí phải hơn 3 kí tự";
            return false;
        }
        if (!isValidText(this.nameField.text, false)) {
            this.errorMessage = "Tên đăng ký có kí tự đặc biệt kìa";
            return false;
        } else if (this.nameField.text.indexOf(" ") != -1) {
            this.errorMessage = "Tên đăng kí có khoảng trắng kìa";
            return false;
        } else if (this.passwordField.text.length() < 4) {
            this.errorMessage = "Mật mã phải hơn 3 kí tự";
            return false;
        } else if (!isValidText(this.passwordField.text, false)) {
            this.errorMessage = "Mật mã có kí tự đặc biệt kìa";
            return false;
        } else if (this.passwordField.text.indexOf(" ") != -1) {
            this.errorMessage = "Mật mã có khoảng trắng kìa";
            return false;
        } else if (this.realNameField.text.length() < 1) {
            this.errorMessage = "Tên thật không được rỗng";
            return false;
        } else if (!isValidText(this.realNameField.text, false)) {
            this.errorMessage = "Tên thật có kí tự đặc biệt kìa";
            return false;
        } else if (!isValidText(this.birthDateField.text, true)) {
            this.errorMessage = "Ngày sinh có kí tự đặc biệt kìa";
            return false;
        } else if (this.emailField.text.length() < 5) {
            this.errorMessage = "Email chưa chính xác";
            return false;
        } else if (this.emailField.text.length() >= 5) {
            boolean found = false;
            String email = this.emailField.text;
            // Scans from the start and stops at the first '#', space, ',' or '@'; only an '@'
            // reached first passes, so "ab@c d" is accepted but "a b@c" is rejected.
            for (int i = 0; i < email.length(); i++) {
                if (email.charAt(i) == '#' || email.charAt(i) == ' ' || email.charAt(i) == ',') {
                    found = false;
                    break;
                } else if (email.charAt(i) == '@') {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.errorMessage = "Email chưa chính xác";
                return false;
            }
        }
        // The phone number must be 9 to 14 characters long; its content is not checked.
        if (this.phoneField.text.length() < 9) {
            this.errorMessage = "Số điện thoại phải hơn 8 số";
            return false;
        } else if (this.phoneField.text.length() > 14) {
            this.errorMessage = "Số điện thoại phải dưới 15 số";
            return false;
        }
        return true;
    }

    // Moves the focus to the field at selectedIndex and scrolls to it
    private void updateSelection() {
        // All focus is cleared first, so at most one item is active after the switch below.
        this.femaleOption.showFocusBorder = false;
        this.maleOption.showFocusBorder = false;
        this.passwordField.active = false;
        this.nameField.active = false;
        this.realNameField.active = false;
        this.emailField.active = false;
        this.phoneField.active = false;
        this.birthDateField.active = false;
        System.out.println("Current sel=" + this.selectedIndex);
        if (selectedIndex == 0) {
            nameField.activate();
        } else if (selectedIndex == 1) {
            passwordField.activate();
        } else if (selectedIndex == 2) {
            realNameField.activate();
        } else if (selectedIndex == 3) {
            birthDateField.activate();
        } else if (selectedIndex == 4) {
            this.maleOption.showFocusBorder = true;
        } else if (selectedIndex == 5) {
            this.femaleOption.showFocusBorder = true;
        } else if (selectedIndex == 6) {
            emailField.activate();
        } else if (selectedIndex == 7) {
            phoneField.activate();
        }
        // Scrolls 30 pixels per index, so index 7 asks for 210; `paint` then clamps this to
        // `maxScroll`. An index outside 0–7 leaves nothing focused but still sets the scroll.
        this.scrollY = this.selectedIndex * 30;
        System.out.println(this.scrollY + " cm " + this.maxScroll);
    }

    private void moveSelectionUp() {
        // Stops at 0 but still refreshes, which re-activates the current field.
        if (this.selectedIndex > 0) {
            this.selectedIndex--;
        }
        updateSelection();
    }

    private void moveSelectionDown() {
        // Stops at 7, the phone field.
        if (this.selectedIndex < 7) {
            this.selectedIndex++;
        }
        updateSelection();
    }
}
