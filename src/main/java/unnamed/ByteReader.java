/*
 * The protocol's payload encoding, outgoing half: every byte becomes three decimal digits, its
 * unsigned value 000..255, so the frame is plain ASCII and its length in characters equals its
 * length in bytes. Even a two-byte message such as "8#" gives six characters, enough for
 * PayloadCodec to weave the key in after characters 1 and 5. CharDecoder is the inverse.
 */
package unnamed;

public final class ByteReader {
    private byte[] data;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public char[] readChars() {
        char[] out = new char[data.length * 3];
        for (int i = 0; i < data.length; i++) {
            int value = data[i] & 0xFF;
            out[i * 3] = (char) ('0' + value / 100);
            out[i * 3 + 1] = (char) ('0' + value / 10 % 10);
            out[i * 3 + 2] = (char) ('0' + value % 10);
        }
        return out;
    }
}
