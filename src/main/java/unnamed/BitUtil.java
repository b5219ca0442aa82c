/*
 * Fills a 65536-entry table with the set-bit count of each 16-bit value by summing bits in pairs,
 * nibbles, bytes and halves (0xF0 gives 4), and clamps ints to a range.
 */
package unnamed;

public final class BitUtil {
	private static byte[] bitCountTable = new byte[65536];

	static {
		// Precompute bit count for 16-bit values
		for (int i = 0; i != 65536; ++i) {
			int value = i;
			value = ((value >> 1) & 0x5555) + (value & 0x5555);
			value = ((value >> 2) & 0x3333) + (value & 0x3333);
			value = ((value >> 4) & 0x0F0F) + (value & 0x0F0F);
			value = ((value >> 8) & 0x00FF) + (value & 0x00FF);
			bitCountTable[i] = (byte) value;
		}
	}

	/**
	 * min is checked first, so it wins when min > max.
	 */
	public static int clamp(int min, int value, int max) {
		if (value < min) return min;
		if (value > max) return max;
		return value;
	}
}
