/*
 * Holds a text with a mode and a position; the one-argument constructor fixes mode at 1 and
 * position at 0.
 */
package unnamed;

public final class ChoiceItem {
    public int mode;
    public String text;
    public int position;

    public ChoiceItem(String label) {
        this.mode = 1;
        this.position = 0;
        this.text = label;
    }

    public ChoiceItem(String text, int mode, int value, int position) {
        this.mode = 1;
        this.position = 0;
        this.text = text;
        this.position = mode;
        this.mode = position;
    }
}
