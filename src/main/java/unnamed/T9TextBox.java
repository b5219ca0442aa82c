/*
 * Single-line text field for keypad phones that edits text by multi-tap letters, by plain digits
 * or by raw characters from a full keyboard, with input mode 2 showing asterisks. handleKey sends
 * each key to multiTapKey, insertDigit or insertChar, which splice text at cursorPos and then call
 * updateMask and updateScroll to keep the masked copy and the scroll offset in step. tick must run
 * once per frame to end multi-tap cycles, hide the last typed password character and drive the
 * cursor blink. paint draws the label, a framed box and the clipped, scrolled text with its
 * cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class T9TextBox {
    public boolean active = false;
    /**
     * Indexed by the digit key: repeated presses of key k step through t9Letters[k], ending on the
     * digit itself before wrapping, so key 2 gives a, b, c, 2, a.
     */
    private String[] t9Letters = new String[]{" 0", ".,?!\"1-()@/:*+<=>;_$%&", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    public String text = "";
    public String maskedText = "";
    private String displayText = "";
    private int cursorPos = 0;
    private int tick = 0;
    private int maxLen = 255;
    private int scrollX = 0;
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    /**
     * Last multi-tap key; reset to -1983 when a character is committed, so the next press matches
     * no digit key and starts a new character.
     */
    private int prevKey = -1983;
    private int digitTimer = 0;
    private int digitCycle = 0;
    public int inputMode = 0;
    /**
     * Static, so one letter typed on a full keyboard switches every box to raw-character input;
     * nothing here clears it again.
     */
    public static boolean alphaNowMode = false;
    public static int lineHeight = TextRenderer.textHeight() * 2 + 6;
    public String label = "";
    public int mode = 0;
    /**
     * Starting above zero keeps the cursor solid, not blinking, for the first ticks; it is set
     * back to 10 whenever the cursor moves.
     */
    private int cursorTimer = 10;

    public final void setBounds(int x, int y, int width, int height, int mode) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    public final void activate() {
        this.active = true;
    }

    public T9TextBox() {
        this.text = "";
    }

    /**
     * The fourth argument becomes inputMode: 0 multi-tap, 1 digits only, 2 masked multi-tap; the
     * cursor starts after the initial text.
     */
    public T9TextBox(String label, String str, int length, int mode) {
        this.label = label;
        this.text = str;
        this.maxLen = length;
        this.inputMode = mode;
        if (mode == 2) {
            this.updateMask();
            this.displayText = this.maskedText;
            System.out.println(new StringBuffer().append("setpass >> ").append(this.displayText).append(">>").append(this.maskedText).toString());
        }

        this.cursorPos = str.length();
    }

    /**
     * In mode 2 the same position is cut from maskedText, so both strings keep equal length;
     * nothing happens at position 0.
     */
    private void backspace() {
        if (this.cursorPos > 0 && this.text.length() > 0) {
            this.text = new StringBuffer().append(this.text.substring(0, this.cursorPos - 1)).append(this.text.substring(this.cursorPos, this.text.length())).toString();
            if (this.inputMode == 2) {
                this.maskedText = new StringBuffer().append(this.maskedText.substring(0, this.cursorPos - 1)).append(this.maskedText.substring(this.cursorPos, this.maskedText.length())).toString();
            }

            --this.cursorPos;
            this.updateScroll();
        }

    }

    public final void clear() {
        this.text = "";
        this.cursorPos = 0;
        this.prevKey = -1983;
        this.updateMask();
        this.updateScroll();
    }

    /**
     * Keeps scrollX at zero or below with the cursor inside the box. Width 100 and a 150-pixel
     * text with the cursor at the end: 0 + 150 >= 98, so scrollX = 100 - 150 - 6 = -56; moving the
     * cursor to 0 then gives -56 + 0 <= 0, so scrollX = 40, clamped back to 0.
     */
    private void updateScroll() {
        if (this.inputMode == 2) {
            this.displayText = this.maskedText;
        } else {
            this.displayText = this.text;
        }

        // A scrolled text whose end falls short of the inner width (width less two 3-pixel
        // margins) is pulled right so its end meets the box edge.
        if (this.scrollX < 0 && TextRenderer2.textWidth(this.displayText) + this.scrollX < this.width - 3 - 3) {
            this.scrollX = this.width - TextRenderer2.textWidth(this.displayText) - 6;
        }

        // A cursor past the left edge is placed 40 pixels in, so some text before it stays
        // visible.
        if (this.scrollX + TextRenderer2.textWidth(this.displayText.substring(0, this.cursorPos)) <= 0) {
            this.scrollX = -TextRenderer2.textWidth(this.displayText.substring(0, this.cursorPos));
            this.scrollX += 40;
        } else if (this.scrollX + TextRenderer2.textWidth(this.displayText.substring(0, this.cursorPos)) >= this.width - 2) {
            this.scrollX = this.width - TextRenderer2.textWidth(this.displayText.substring(0, this.cursorPos)) - 6;
        }

        if (this.scrollX > 0) {
            this.scrollX = 0;
        }
    }

    private void insertChar(int c) {
        if (this.text.length() < this.maxLen) {
            String tmp = new StringBuffer().append(this.text.substring(0, this.cursorPos)).append((char)c).toString();
            if (this.cursorPos < this.text.length()) {
                tmp = new StringBuffer().append(tmp).append(this.text.substring(this.cursorPos, this.text.length())).toString();
            }

            this.text = tmp;
            ++this.cursorPos;
            this.updateMask();
            this.updateScroll();
        }

    }

    /**
     * Pressing the same key as prevKey swaps the character before the cursor for the next one in
     * the cycle without moving the cursor; any other key inserts the first letter of its cycle,
     * if the box is not full.
     * Both restart the 14-tick window, so 2, 2, 2 inside it leaves a single c.
     */
    private void multiTapKey(int keyCode) {
        String tmp;
        if (keyCode == this.prevKey) {
            this.digitCycle = (this.digitCycle + 1) % this.t9Letters[keyCode].length();
            tmp = new StringBuffer().append(this.text.substring(0, this.cursorPos - 1)).append(this.t9Letters[keyCode].charAt(this.digitCycle)).toString();
            if (this.cursorPos < this.text.length()) {
                tmp = new StringBuffer().append(tmp).append(this.text.substring(this.cursorPos, this.text.length())).toString();
            }

            this.text = tmp;
            this.digitTimer = 14;
            this.updateMask();
        } else if (this.text.length() < this.maxLen) {
            this.digitCycle = 0;
            tmp = new StringBuffer().append(this.text.substring(0, this.cursorPos)).append(this.t9Letters[keyCode].charAt(this.digitCycle)).toString();
            if (this.cursorPos < this.text.length()) {
                tmp = new StringBuffer().append(tmp).append(this.text.substring(this.cursorPos, this.text.length())).toString();
            }

            this.text = tmp;
            this.digitTimer = 14;
            ++this.cursorPos;
            this.updateMask();
            this.updateScroll();
            this.prevKey = keyCode;
        } else {
            // A full box takes no new character, so a second press has none to change.
            this.prevKey = -1983;
        }
    }

    /**
     * keyCode is 0 to 9 here, so String.valueOf inserts that one digit at the cursor.
     */
    private void insertDigit(int keyCode) {
        if (this.text.length() < this.maxLen) {
            String tmp = new StringBuffer().append(this.text.substring(0, this.cursorPos)).append(String.valueOf(keyCode)).toString();
            if (this.cursorPos < this.text.length()) {
                tmp = new StringBuffer().append(tmp).append(this.text.substring(this.cursorPos, this.text.length())).toString();
            }

            this.text = tmp;
            ++this.cursorPos;
            this.updateScroll();
        }

    }

    /**
     * Returns false when the box used the key and true when the caller may act on it: 16, 18, 19,
     * left at position 0, right at the end and any unhandled code. Keyboard characters in
     * PlatformKeys.lastCharKey[0] are handled first; an inactive box then returns false for
     * everything.
     */
    public final boolean handleKey(int keyCode) {
        if (PlatformKeys.lastCharKey[0] >= 65 && PlatformKeys.lastCharKey[0] <= 122) {
            alphaNowMode = true;
        }

        if (alphaNowMode) {
            if (PlatformKeys.lastCharKey[0] == 45) {
                // a second '-' in quick succession turns the previous one into '_'
                if (PlatformKeys.lastCharKey[0] == this.prevKey && this.digitTimer < 14) {
                    this.text = new StringBuffer().append(this.text.substring(0, this.cursorPos - 1)).append('_').append(this.text.substring(this.cursorPos)).toString();
                    this.displayText = this.text;
                    this.updateMask();
                    this.updateScroll();
                    // -1984 matches no key, so a third '-' is inserted as a plain '-'.
                    this.prevKey = -1984;
                    PlatformKeys.lastCharKey[0] = 0;
                    return false;
                }

                this.prevKey = 45;
            } else if (PlatformKeys.lastCharKey[0] >= 32) {
                // any other character ends a pending '-'
                this.prevKey = -1983;
            }

            if (PlatformKeys.lastCharKey[0] >= 32) {
                this.insertChar(PlatformKeys.lastCharKey[0]);
                PlatformKeys.lastCharKey[0] = 0;
                return false;
            }
        }

        if (!this.active) {
            return false;
        } else if (keyCode >= 0 && keyCode <= 9) {
            if (this.inputMode != 0 && this.inputMode != 2) {
                if (this.inputMode == 1) {
                    this.insertDigit(keyCode);
                }
            } else {
                this.multiTapKey(keyCode);
            }

            return false;
        } else if (keyCode == 16) {
            this.active = false;
            return true;
        } else {
            // Any non-digit key ends a pending multi-tap character, so the next digit starts a new
            // one.
            digitCycle = 0;
            prevKey = -1983;
            if (keyCode == 14) {
                if (this.cursorPos <= 0) {
                    return true;
                }

                --this.cursorPos;
                this.updateScroll();
                this.cursorTimer = 10;
                return false;
            } else if (keyCode == 15) {
                if (this.cursorPos >= this.text.length()) {
                    return true;
                } else {
                    ++this.cursorPos;
                    this.updateScroll();
                    this.cursorTimer = 10;
                    return false;
                }
            } else if (keyCode == 19) {
                this.backspace();
                return true;
            } else if (keyCode == 18) {
                this.backspace();
                return true;
            } else if (keyCode == 17) {
                return false;
            } else {
                prevKey = keyCode;
                return true;
            }
        }
    }

    /**
     * The label sits on top; textHeight + 5 pixels lower comes a double-bordered box half of
     * height tall, clipped so scrolled text stays inside. The 1-pixel cursor sits at the width of
     * the text before cursorPos, solid while digitTimer or cursorTimer runs, otherwise on for 5
     * ticks and off for 5.
     */
    public final void paint(Graphics g) {
        if (this.inputMode == 2) {
            this.displayText = this.maskedText;
        } else {
            this.displayText = this.text;
        }

        g.setColor(this.active ? 16711680 : 0);
        g.drawRect(this.x, this.y + TextRenderer.textHeight() + 5, this.width - 1, (this.height >> 1) - 1);
        g.drawRect(this.x + 1, this.y + 1 + TextRenderer.textHeight() + 5, this.width - 3, (this.height >> 1) - 3);
        g.setColor(15658734);
        TextRenderer2.drawHighlightedText(g, this.label, this.x, this.y + 2 + 2, 0);
        g.setColor(255, 255, 255);
        g.fillRect(this.x + 2, this.y + 2 + TextRenderer.textHeight() + 5, this.width - 4, (this.height >> 1) - 4);
        g.setClip(this.x + 2, this.y + 2 + TextRenderer.textHeight() + 5, this.width - 4, (this.height >> 1) - 4);
        g.setColor(this.mode == 1 ? 16711680 : 255);
        TextRenderer.drawText(g, this.displayText, this.x + 3 + this.scrollX, this.y + (this.height / 2 - TextRenderer.textHeight()) / 2 + TextRenderer.textHeight() + 5, 0);
        if (this.active) {
            if (this.digitTimer > 0 || this.cursorTimer > 0 || this.tick / 5 % 2 == 0) {
                g.setColor(255);
                g.fillRect(this.x + 3 + this.scrollX + TextRenderer.textWidth(this.displayText.substring(0, this.cursorPos)) - 1, this.y + (this.height / 2 - 16) / 2 + TextRenderer.textHeight() + 5, 1, 16);
            }
        }
        g.setClip(0,0,1000,1000);
    }

    /**
     * One '*' per character; while the multi-tap window is open the character before the cursor
     * shows plainly, so "abc" with cursor 3 gives "**c". Outside mode 2 it does nothing.
     */
    private void updateMask() {
        if (this.inputMode == 2) {
            this.maskedText = "";

            for (int i = 0; i < this.text.length(); ++i) {
                this.maskedText = new StringBuffer().append(this.maskedText).append("*").toString();
            }

            if (this.digitTimer > 0 && this.cursorPos > 0) {
                this.maskedText = new StringBuffer().append(this.maskedText.substring(0, this.cursorPos - 1)).append(this.text.charAt(this.cursorPos - 1)).append(this.maskedText.substring(this.cursorPos, this.maskedText.length())).toString();
            }

        }
    }

    /**
     * When digitTimer reaches zero the pending character is committed and updateMask hides it
     * again.
     */
    public final void tick() {
        ++this.tick;
        if (this.digitTimer > 0) {
            --this.digitTimer;
            if (this.digitTimer == 0) {
                this.digitCycle = 0;
                this.prevKey = -1983;
                this.updateMask();
            }
        }

        if (this.cursorTimer > 0) {
            --this.cursorTimer;
        }

    }

    public final void setText(String str) {
        this.text = str;
        this.cursorPos = str.length();
        if (this.inputMode == 2) {
            this.updateMask();
            this.displayText = this.maskedText;
            System.out.println(new StringBuffer().append("setpass >> ").append(this.displayText).append(">>").append(this.maskedText).toString());
        }

    }
}
