/*
 * Holds a label and two integers, value and extra, which stay 0 unless the three-argument
 * constructor sets them.
 */
package unnamed;

public final class MenuItem {
   public static int KIND_NONE = 0;
   public static int KIND_SELECTED = 1;
   public static int KIND_DISABLED = 2;
   public String label;
   public int value = 0;
   public int extra = 0;

   public MenuItem(String label) {
      this.label = label;
   }

   public MenuItem(String label, int value, int extra) {
      this.label = label;
      this.value = value;
      this.extra = extra;
   }
}
