/*
 * Draws a labelled tick box from one of two preloaded images and keeps a `checked` flag and an
 * image index (`frameIndex`) that the fire key flips together. An optional rounded focus frame,
 * drawn from `DrawUtil` and its first palette row, goes behind the box when `showFocusBorder` is
 * set. Owners set `posX` and `posY` before each paint and read `frameIndex` or `checked` as the
 * box's value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// CheckBox component
public final class CheckBox {
    // Checkbox label
    public String label;

    // Checked or unchecked state
    public boolean checked = false;

    // Checkbox assets
    public static Image[] checkImages;

    // Index of the checkbox image to draw
    public int frameIndex = 0;

    // Position and size
    public int posX, posY, width, height;

    // Whether to draw focus border
    public boolean showFocusBorder = false;

    // Loads checkbox images once
    static {
        try {
            if (checkImages == null) {
                checkImages = new Image[2];
                for (int i = 0; i < checkImages.length; i++) {
                    // Loads `/ch0.png` and `/ch1.png`; `frameIndex` 0 or 1 picks which one is
                    // drawn. If loading fails, the message is printed and later paints will fail
                    // on the missing image.
                    checkImages[i] = Image.createImage("/ch" + i + ".png");
                }
            }
        } catch (Exception e) {
            System.out.println("error load checkBoxImage");
        }
    }

    // Default constructor
    public CheckBox() {
    }

    // Creates a checkbox with caption and position
    public CheckBox(String label, int x, int y, int height, boolean showFrame) {
        this.label = label;
        this.posX = x;
        this.posY = y;
        this.showFocusBorder = showFrame;
        // `checked` starts true while `frameIndex` starts at 0; the two are set independently and
        // `handleKey` flips both.
        this.checked = true;
        // Width is the label's rendered width plus 20, which covers the icon and the 15-pixel gap
        // before the text, and is used only to size the focus frame.
        this.width = TextRenderer2.textWidth(label) + 20;
        this.height = height;
    }

    // Draws checkbox icon and text
    public final void paint(Graphics g) {
        if (showFocusBorder)
            drawFocusBorder(g);
        g.drawImage(checkImages[frameIndex], posX, posY, Graphics.TOP | Graphics.LEFT);
        TextRenderer2.drawText(g, label, posX + 15, posY, 0);
    }

    // Toggles the checkbox on the fire key; returns false when the key was consumed
    public final boolean handleKey(int keyCode) {
        if (keyCode == 16) {
            checked = !checked;
            // `frameIndex` cycles 0 to 1 to 0 through the modulo, independently of `checked`.
            frameIndex++;
            frameIndex = frameIndex % 2;
            // False tells the caller that key 16 was used; every other key returns true.
            return false;
        }
        return true;
    }

    // Draws rounded focus border
    private void drawFocusBorder(Graphics g) {
        // The frame starts 4 pixels above and left of the icon, using palette colours 0 and 1 for
        // its halves, a corner inset of 1, and colour 2 for the outline.
        DrawUtil.fillRoundedBox(g, posX - 4, posY - 4, width + 2, height + 1,
                1, DrawUtil.paletteColor(0), DrawUtil.paletteColor(1));
        g.setColor(DrawUtil.paletteColor(2));
        DrawUtil.drawRoundedBorder(g, posX - 4, posY - 4, width + 2, height + 1);
    }
}
