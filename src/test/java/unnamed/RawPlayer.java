/*
 * Test helper: the other player, as a bare protocol client of the stand-in server (the game keeps
 * its state in static fields, so a second game client cannot run in the same JVM). It speaks the
 * framing and the key weaving of PayloadCodec through ByteReader / CharDecoder.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class RawPlayer {
    private final InputStream in;
    private final OutputStream out;
    private final String key;
    private final LinkedBlockingQueue<String> inbox = new LinkedBlockingQueue<>();

    /** Dials the server that cotuong.server names and takes its key frame. */
    RawPlayer() throws IOException {
        String url = System.getProperty("cotuong.server");
        Socket socket = new Socket("127.0.0.1", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        in = socket.getInputStream();
        out = socket.getOutputStream();
        key = readFrame().split("#")[1];
        Thread reader = new Thread(() -> {
            try {
                for (String f; (f = readFrame()) != null; ) {
                    String e = f.substring(0, 1) + f.substring(11, 15) + f.substring(25, f.length() - 12);
                    inbox.add(new String(new CharDecoder(e.toCharArray()).decode(), ISO_8859_1));
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private String readFrame() throws IOException {
        int length = 0;
        for (int b; (b = in.read()) != '#'; length = length * 10 + b - '0') {
            if (b == -1) {
                return null;
            }
        }
        byte[] body = new byte[length];
        for (int n = 0, r; n < length; n += r) {
            if ((r = in.read(body, n, length - n)) < 0) {
                return null;
            }
        }
        return new String(body, ISO_8859_1);
    }

    void send(String text) throws IOException {
        String e = new String(new ByteReader(text.getBytes(ISO_8859_1)).readChars());
        String f = e.substring(0, 1) + key.substring(0, 10) + e.substring(1, 5) + key.substring(10, 20)
                + e.substring(5) + key.substring(20);
        out.write((f.length() + "#" + f).getBytes(ISO_8859_1));
        out.flush();
    }

    /** Waits up to 20 s for a message that starts with prefix, dropping the others before it. */
    String expect(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (String m; (m = inbox.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (m.startsWith(prefix)) {
                return m;
            }
        }
        fail("the other player never got " + prefix);
        return null;
    }

    /** Registers these nicks (password "pass"), then logs in as the first. */
    static RawPlayer loggedIn(String... nicks) throws Exception {
        RawPlayer p = new RawPlayer();
        for (String nick : nicks) {
            p.send("0#" + nick + "#pass#ten that#1#1.1.1990#a@b.vn#0912345678");
            p.expect("0#1");
        }
        p.send("1+#" + nicks[0] + "#pass");
        p.expect("2#");
        return p;
    }
}
