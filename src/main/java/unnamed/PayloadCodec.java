package unnamed;

public final class PayloadCodec {
    
    public static ByteReader reader;
    
    public static CharDecoder decoder;
   
    public static String key = "";

    public static String decodeBytes(byte[] payloadBytes) {
         
         String reassembled=null;
         char[]chars=null;
         
         reader= new ByteReader(payloadBytes);
         
         chars = reader.readChars();
         reassembled= new String(chars);
         reassembled= reassemble(reassembled);

        return reassembled;
    }

    public static String decodeString(String input) {
        String reassembled=null;
      
        if(input.indexOf("k#")==0){
            String[] infos = StringSplitter.split(input, "#");

            key = infos[1];
            ChessCanvas.turnTime = Integer.parseInt(infos[2]);
        }else{
            input=extractPayload(input);
            char[]p=null;

            p = input.toCharArray();
            
            decoder=new CharDecoder(p);
            
            byte[] decoded=decoder.decode();
            reassembled= new String(decoded);
            return reassembled;
        }
        
        return null;
        
    }

    // interleaves the key segments into the decoded text
    private static String reassemble(String encoded) {
        String a = encoded.substring(0, 1);
        String b = encoded.substring(1, 5);
        String c = encoded.substring(5);
        String segA = key.substring(0, 10);
        String segB = key.substring(10, 20);
        String segC = key.substring(20);
        return new StringBuffer(String.valueOf(a)).append(segA).append(b).append(segB).append(c).append(segC).toString();
    }

    // strips the key segments from the input; null if they don't match the key
    private static String extractPayload(String input) {
        String payloadPart = input.substring(1, 11);
        String suffix = input.substring(15, 25);
        String expectedSuffix = input.substring(input.length() - 12);
        String constructedHeader = new StringBuffer(String.valueOf(payloadPart)).append(suffix).append(expectedSuffix).toString();
        if (!key.equals(constructedHeader)) {
            return null;
        }
        String prefix = input.substring(0, 1);
        String suffix2 = input.substring(11, 15);
        String payload = input.substring(25, input.length() - 12);
        return new StringBuffer(String.valueOf(prefix)).append(suffix2).append(payload).toString();
    }
}
