/*
 * Holds one shared small font for measuring and drawing strings, turning an alignment code into a
 * top-based anchor.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    /**
     * Face 0, style 0 and size 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL; sharing this font
     * keeps measured sizes equal to the drawn ones.
     */
    public static Font font = Font.getFont(0, 0, 8);

    public static int textWidth(String text) {
        return TextRenderer.font.stringWidth(text);
    }

    public static int textHeight() {
        return TextRenderer.font.getHeight();
    }

    // align: 0 = left, 1 = right, 2 = centered; all top-anchored
    public static void drawText(Graphics graphics, String text, int x, int y, int align) {
        graphics.setFont(TextRenderer.font);
        // 20 is TOP | LEFT, 17 is TOP | HCENTER and 24 is TOP | RIGHT.
        int anchor = 0;
        if (align == 0) {
            anchor = 20;
        } else if (align == 1) {
            anchor = 24;
        } else if (align == 2) {
            anchor = 17;
        }
        graphics.drawString(text, x, y, anchor);
    }

}
