/*
 * The protocol's payload encoding, incoming half: the inverse of ByteReader, turning each group
 * of three decimal digits (000..255) back into one byte.
 */
package unnamed;

public final class CharDecoder {
    private char[] chars;

    public CharDecoder(char[] chars) {
        this.chars = chars;
    }

    public byte[] decode() {
        byte[] out = new byte[chars.length / 3];
        for (int i = 0; i < out.length; i++) {
            int value = (chars[i * 3] - '0') * 100 + (chars[i * 3 + 1] - '0') * 10 + (chars[i * 3 + 2] - '0');
            out[i] = (byte) value;
        }
        return out;
    }
}
