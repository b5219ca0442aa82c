/*
 * Test helper: runs the stand-in game server (stubs/GameServer.java) as a child process on a free
 * local port, with the game's compiled classes for its payload encoding, and points the game at it
 * through the cotuong.server property.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class StubServer {
    /** The time for one move the stand-in gives (sent in its key frame). */
    static final int MOVE_SECONDS = 30;

    final int port;
    private final Process process;

    private StubServer(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    /** Starts the stand-in on a free port and sets cotuong.server to it. */
    static StubServer start() {
        return launch(0);
    }

    /** Starts a new stand-in on the port of this stopped one, so the game finds it again. */
    StubServer startAgain() {
        return launch(port);
    }

    void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static StubServer launch(int port) {
        try {
            String classes = new File(ByteReader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process process = new ProcessBuilder(java, "-cp", classes, "stubs/GameServer.java", "" + port, "" + MOVE_SECONDS)
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("listening on ")) {
                System.out.println("stand-in: " + line);
            }
            if (line == null) {
                throw new IllegalStateException("the stand-in server did not start");
            }
            int actual = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
            System.setProperty("cotuong.server", "socket://127.0.0.1:" + actual);
            // keep reading its log so that it never blocks on a full pipe
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (IOException ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            return new StubServer(actual, process);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
