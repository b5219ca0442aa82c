/*
 * Low-level helpers for clamping, little-endian integer reads from a stream, binary search and a
 * paired shell sort. The static block fills a 16-bit bit-count table and the gap sequence that
 * shellSort walks from large gaps down to 1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ArrayUtil {
    public static int clamp(int lo, int val, int hi) {
        // Returns lo when val is below it, hi when above it, and val otherwise.
        return (val < lo) ? lo : (val > hi) ? hi : val;
    }

    /**
     * Reads two bytes, low byte first, giving 0..65535; bytes 1 then 2 give 1 + 512 = 513.
     * Reaching the end of the stream on either byte throws.
     */
    public static int readShortLE(InputStream s) throws IOException {
        int b0 = s.read();
        int b1 = s.read();
        if (b0 == -1 || b1 == -1) {
            throw new IOException();
        }
        return b0 | (b1 << 8);
    }

    public static int readIntLE(InputStream s) throws IOException {
        int b0, b1, b2, b3;
        b0 = s.read();
        b1 = s.read();
        b2 = s.read();
        b3 = s.read();
        if (b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1) {
            throw new IOException();
        }
        // The top byte is shifted into the sign bit, so a fourth byte of 128 or more gives a
        // negative int.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    /**
     * hi is exclusive and the range must be sorted ascending; returns the index of a match, any
     * one of several equal keys, or -1.
     */
    public static int binarySearch(int key, int[] array, int lo, int hi) {
        hi = hi - 1;
        while (lo <= hi) {
            int mid = (lo + hi) / 2;
            if (array[mid] < key) {
                lo = mid + 1;
            } else if (array[mid] > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    // Shell sort of the range [lo, hi), descending by values; keys move along with their values
    public static void shellSort(int[] keys, int[] values, int lo, int hi) {
        int gap, gapIndex;
        int i, j;
        int tempKey, tempValue;
        // Finds the first gap not smaller than the range length; for a length of 20 it stops at
        // index 4 (gap 40).
        for (gapIndex = 1; gapList[gapIndex] < (hi - lo); ++gapIndex) {
            ;
        }
        // Walks down the smaller gaps, 13, 4 and then 1 in that example; the last pass with gap 1
        // is a plain insertion sort that finishes the ordering, and the 0 at index 0 is never
        // used.
        while (--gapIndex > 0) {
            gap = gapList[gapIndex];
            i = lo + gap;
            while (i < hi) {
                tempKey = keys[i];
                tempValue = values[i];
                j = i;
                // Strict > moves an element only past smaller values, so larger values end up
                // first.
                while (j - gap >= lo && tempValue > values[j - gap]) {
                    keys[j] = keys[j - gap];
                    values[j] = values[j - gap];
                    j -= gap;
                }
                keys[j] = tempKey;
                values[j] = tempValue;
                ++i;
            }
        }
    }

    // number of set bits for every 16-bit value
    private static byte[] bitCounts = new byte[65536];
    // Shell sort gap sequence
    private static final int[] gapList;

    static {
        for (int v = 0; v < 65536; v++) {
            // Adds neighbouring bits, then pairs, then nibbles, using masks of alternating bit
            // groups; the last line adds the two byte counts, so v = 255 stores 8.
            int x = ((v >> 1) & 21845) + (v & 21845);
            x = ((x >> 2) & 13107) + (x & 13107);
            x = ((x >> 4) & 3855) + (x & 3855);
            bitCounts[v] = (byte) ((x >> 8) + (x & 255));
        }


        int[] gaps = new int[8];
        // Index 0 is never assigned here, so it stays 0, which keeps the gap search in shellSort
        // starting from index 1.
        gaps[1] = 1;
        gaps[2] = 4;
        gaps[3] = 13;
        gaps[4] = 40;
        gaps[5] = 121;
        gaps[6] = 364;
        gaps[7] = 1093;
        gapList = gaps;
    }
}
