/*
 * Draws the screens' texts on TextRenderer's shared font in three styles: plain, highlighted, and
 * bold, which lays the text over a one-pixel light shadow so that it stands out. Each
 * style sets its own colour, so a label drawn right after a filled bar still shows. Alignment as in
 * TextRenderer: 0 left, 1 right, 2 centred, top-anchored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer2 {

    public static void drawText(Graphics g, String text, int x, int y, int align) {
        g.setColor(0x000000);
        TextRenderer.drawText(g, text, x, y, align);
    }

    public static void drawHighlightedText(Graphics g, String text, int x, int y, int align) {
        g.setColor(0xCC0000);
        TextRenderer.drawText(g, text, x, y, align);
    }

    public static void drawBoldText(Graphics g, String text, int x, int y, int align) {
        g.setColor(0xFFFFFF);
        TextRenderer.drawText(g, text, x + 1, y + 1, align);
        g.setColor(0x993300);
        TextRenderer.drawText(g, text, x, y, align);
    }

    public static int textWidth(String text) {
        return TextRenderer.textWidth(text);
    }
}
