/*
 * Draws the boxes and outlines used for focus frames. `fillRoundedBox` paints two colour halves
 * with rows shortened at the top and bottom, `drawRoundedBorder` draws a one-pixel outline in the
 * current colour with one-pixel inset corners, and `paletteColor` reads colours from the first
 * palette row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Utility class for box and border drawing
public final class DrawUtil {
    // Color palette
    public static final int[][] palette = { { 0xa0dbf2, 0x55bbe5, 0x2ea5d5 },
            { 0xa5abff, 0x5c65ff, 0x3640e9 },
            { 0xe7adf4, 0xd36ce9, 0xb83bd3 },
            { 0xffe0a2, 0xffd38b, 0xffc672 },
            { 0xa0f2cc, 0x55e5a3, 0x27ba76 }
    };

    // Fills a box with rounded corners, top half in one colour and bottom half in another
    public static void fillRoundedBox(Graphics g, int x, int y, int w, int h,
            int colorIndex, int topColor, int bottomColor) {
        g.setColor(topColor);

        // An odd height is raised by one so the two halves are equal; a requested 21 becomes 22
        // with halves of 11.
        if (h % 2 != 0) {
            h += 1;
        }

        int halfH = h >> 1;

        // Draw top rounded edge
        for (int i = 0; i < colorIndex; i++) {
            // For a corner inset r, the top r rows are shortened by r − i pixels at each end, so
            // the first row is the narrowest; the fill below then covers the rest of the top half.
            g.drawLine(
                    x + colorIndex - i,
                    y + i,
                    x + w - colorIndex + i - 1,
                    y + i);
        }
        g.fillRect(x, y + colorIndex, w, halfH - colorIndex);

        // Draw bottom rounded edge
        g.setColor(bottomColor);
        for (int i = 0; i < colorIndex; i++) {
            // The bottom r rows are drawn at the end of the box, each narrower than the one
            // before, so the last row is the narrowest.
            g.drawLine(
                    x + i + 1,
                    y - colorIndex + i + h,
                    x + w - i - 2,
                    y - colorIndex + i + h);
        }
        g.fillRect(x, y + halfH, w, halfH - colorIndex);
    }

    // Draw rounded border lines around a rectangle
    public static void drawRoundedBorder(Graphics g, int x, int y, int w, int h) {
        // Adds one to width and height, so the outline spans w+1 by h+1 pixels, like
        // `Graphics.drawRect`.
        w += 1;
        h += 1;
        g.fillRect(x + 2, y, w - 4, 1);
        g.fillRect(x + 2, y + h - 1, w - 4, 1);
        g.fillRect(x, y + 2, 1, h - 4);
        g.fillRect(x + w - 1, y + 2, 1, h - 4);
        // Each corner is one pixel set diagonally inward, while the straight edges stop 2 pixels
        // short of each corner.
        g.fillRect(x + 1, y + 1, 1, 1);
        g.fillRect(x + 1, y + h - 2, 1, 1);
        g.fillRect(x + w - 2, y + 1, 1, 1);
        g.fillRect(x + w - 2, y + h - 2, 1, 1);
    }

    // Returns a colour from the first palette row
    public static int paletteColor(int index) {
        // Only row 0 is used, so valid indexes are 0 to 2; a larger one throws
        // `ArrayIndexOutOfBoundsException`.
        return palette[0][index];
    }
}
