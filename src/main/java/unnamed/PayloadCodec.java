/*
 * Converts between raw message text and a form with a shared key spliced in at three places; a
 * "k#" message instead sets that key and ChessCanvas.turnTime. key is static and starts empty, so
 * such a message must arrive before other text can be encoded or decoded.
 */
package unnamed;

public final class PayloadCodec {
    
    public static ByteReader reader;
    
    public static CharDecoder decoder;
   
    public static String key = "";

    public static String encodeBytes(byte[] payloadBytes) {
         reader= new ByteReader(payloadBytes);
         return reassemble(new String(reader.readChars()));
    }

    public static String decodeString(String input) {
        if(input.indexOf("k#")==0){
            String[] infos = StringSplitter.split(input, "#");

            key = infos[1];
            ChessCanvas.turnTime = Integer.parseInt(infos[2]);
        }else{
            input=extractPayload(input);
            decoder=new CharDecoder(input.toCharArray());
            return new String(decoder.decode());
        }
        
        return null;
        
    }

    // interleaves the key segments into the encoded text
    private static String reassemble(String encoded) {
        String head = encoded.substring(0, 1);
        String middle = encoded.substring(1, 5);
        String rest = encoded.substring(5);
        // Needs at least 20 key characters and 5 encoded ones; "ABCDEFG" becomes A, key 0-9, BCDE,
        // key 10-19, FG, then the rest of the key.
        String segA = key.substring(0, 10);
        String segB = key.substring(10, 20);
        String segC = key.substring(20);
        return new StringBuffer(head).append(segA).append(middle).append(segB).append(rest).append(segC).toString();
    }

    // strips the key segments from the input; null if they don't match the key
    private static String extractPayload(String input) {
        String segA = input.substring(1, 11);
        String segB = input.substring(15, 25);
        // The tail is taken as 12 characters, so this matches reassemble only for a 32-character
        // key.
        String segC = input.substring(input.length() - 12);
        String foundKey = new StringBuffer(segA).append(segB).append(segC).toString();
        if (!key.equals(foundKey)) {
            return null;
        }
        String head = input.substring(0, 1);
        String middle = input.substring(11, 15);
        String rest = input.substring(25, input.length() - 12);
        return new StringBuffer(head).append(middle).append(rest).toString();
    }
}
