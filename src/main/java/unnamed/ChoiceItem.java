/*
 * Holds an opponent's name (text), the floor it stands on (category) and its exp (value); the
 * one-argument constructor fixes category at 1 and value at 0.
 */
package unnamed;

public final class ChoiceItem {
    public int category;
    public String text;
    public int value;

    public ChoiceItem(String label) {
        this.category = 1;
        this.value = 0;
        this.text = label;
    }

    public ChoiceItem(String text, int value, int unused, int category) {
        this.text = text;
        this.value = value;
        this.category = category;
    }
}
