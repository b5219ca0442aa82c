/*
 * Holds one shared small font for measuring and drawing strings, turning an alignment code into a
 * top-based anchor.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    /**
     * Sharing this font keeps measured sizes equal to the drawn ones.
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static int textWidth(String text) {
        return TextRenderer.font.stringWidth(text);
    }

    public static int textHeight() {
        return TextRenderer.font.getHeight();
    }

    // align: 0 = left, 1 = right, 2 = centered; all top-anchored
    public static void drawText(Graphics graphics, String text, int x, int y, int align) {
        graphics.setFont(TextRenderer.font);
        int anchor = 0;
        if (align == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        } else if (align == 1) {
            anchor = Graphics.TOP | Graphics.RIGHT;
        } else if (align == 2) {
            anchor = Graphics.TOP | Graphics.HCENTER;
        }
        graphics.drawString(text, x, y, anchor);
    }

}
