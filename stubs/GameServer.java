// Stands in for the game's server, which is not part of this project: a small server that speaks
// the client's protocol (see README) and keeps its accounts in memory, so game windows on this
// machine can register, log in, meet and play each other.
//   java -cp target/classes stubs/GameServer.java [port] [moveSeconds] [host]
// (defaults 2009, 60 and 127.0.0.1; port 0 takes any free port). The payload encoding comes from
// the game's own unnamed.ByteReader / unnamed.CharDecoder; the key is woven in here as
// PayloadCodec does it.

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import unnamed.ByteReader;
import unnamed.CharDecoder;

public class GameServer {
    // LevelMap.scoreThresholds: the exp at which levels 1..9 start
    static final int[] THRESHOLDS = {0, 30, 80, 150, 250, 400, 700, 1500, 3000};
    static final int WIN_EXP = 10, DRAW_EXP = 3, LOSS_EXP = -5;
    // the clients show why a game ended for a few seconds before the results come
    static final long RESULT_PAUSE_MS = 3000, MOVE_GRACE_MS = 2000;

    static int moveSeconds;
    static final Object lock = new Object();
    static final Map<String, Account> accounts = new HashMap<>();
    static final List<Session> sessions = new ArrayList<>();
    static final List<Game> games = new ArrayList<>();
    static final Random random = new Random();

    static class Account {
        String nick, pass;
        int exp, wins, draws, losses;
        Set<String> friends = new LinkedHashSet<>();
        Session session; // while logged in

        int level() {
            int level = 1;
            while (level < 9 && exp >= THRESHOLDS[level]) level++;
            return level;
        }

        int status() {
            return session == null ? 0 : session.game == null ? 1 : 2;
        }
    }

    static class Session {
        OutputStream out;
        String key;
        Account account;
        int viewLevel;        // last asked for the list of this level (3#), 0 if not
        boolean viewFriends;  // last asked for the friend list (8#)
        Session invited;      // the player this one's invitation waits on
        Game game;
    }

    static class Game {
        Session red, black, toMove, drawOfferedBy;
        long deadline, resultsAt;
        boolean over;
        Map<Account, String> results = new HashMap<>();
        Set<Integer> levels = new HashSet<>(); // the players' levels before and after

        Session other(Session s) {
            return s == red ? black : red;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2009;
        moveSeconds = args.length > 1 ? Integer.parseInt(args[1]) : 60;
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread clock = new Thread(GameServer::watchClocks);
        clock.setDaemon(true);
        clock.start();
        System.out.println("listening on " + host + ":" + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    // ---- one thread per connection ----

    static void serve(Socket socket) {
        Session s = new Session();
        try {
            s.out = socket.getOutputStream();
            StringBuilder key = new StringBuilder();
            String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            while (key.length() < 32) key.append(letters.charAt(random.nextInt(letters.length())));
            s.key = key.toString();
            synchronized (lock) {
                sessions.add(s);
                writeFrame(s, "k#" + s.key + "#" + moveSeconds); // the only frame sent as it is
            }
            InputStream in = socket.getInputStream();
            String frame;
            while ((frame = readFrame(in)) != null) {
                String text = unweave(frame, s.key);
                if (text == null) continue; // not woven with this connection's key
                System.out.println((s.account == null ? "?" : s.account.nick) + " > " + text);
                synchronized (lock) {
                    handle(s, text);
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("connection ended: " + e);
        } finally {
            synchronized (lock) {
                logout(s);
                sessions.remove(s);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // <length>#<that many bytes>; null at the end of the stream
    static String readFrame(InputStream in) throws IOException {
        int length = 0, b;
        while ((b = in.read()) != '#') {
            if (b == -1) return null;
            length = length * 10 + (b - '0');
        }
        byte[] body = in.readNBytes(length);
        if (body.length < length) return null;
        return new String(body, StandardCharsets.US_ASCII);
    }

    static void writeFrame(Session s, String frame) {
        try {
            s.out.write((frame.length() + "#" + frame).getBytes(StandardCharsets.US_ASCII));
            s.out.flush();
        } catch (IOException e) {
            System.out.println("send failed: " + e);
        }
    }

    // Texts are handled as ISO-8859-1 so that every byte the client sends (its chat in UTF-8,
    // say) passes through unchanged.
    static void send(Session s, String text) {
        System.out.println((s.account == null ? "?" : s.account.nick) + " < " + text);
        String e = new String(new ByteReader(text.getBytes(StandardCharsets.ISO_8859_1)).readChars());
        String k = s.key;
        writeFrame(s, e.substring(0, 1) + k.substring(0, 10) + e.substring(1, 5) + k.substring(10, 20)
                + e.substring(5) + k.substring(20));
    }

    // the inverse of PayloadCodec.reassemble
    static String unweave(String f, String k) {
        if (f.length() < 37 || !k.equals(f.substring(1, 11) + f.substring(15, 25) + f.substring(f.length() - 12))) {
            return null;
        }
        String e = f.substring(0, 1) + f.substring(11, 15) + f.substring(25, f.length() - 12);
        return new String(new CharDecoder(e.toCharArray()).decode(), StandardCharsets.ISO_8859_1);
    }

    // ---- the messages (fields split on '#'; the sender is the session's own account) ----

    static void handle(Session s, String text) {
        String[] p = text.split("#", -1);
        String kind = p[0];
        if (kind.equals("0")) {
            register(s, p);
            return;
        }
        if (kind.equals("1+")) {
            login(s, p[1], p[2]);
            return;
        }
        Account me = s.account;
        if (me == null) return;
        // asking for anything else withdraws one's own invitation
        if (s.invited != null && !kind.equals("4@") && !kind.equals("4-")) {
            send(s.invited, "4.#");
            s.invited = null;
        }
        if (kind.equals("1-")) {
            logout(s);
        } else if (kind.equals("2") || kind.equals("2u")) {
            s.viewLevel = 0;
            s.viewFriends = false;
            send(s, kind + "#" + lobby(me));
        } else if (kind.equals("3")) {
            s.viewLevel = Integer.parseInt(p[2]);
            s.viewFriends = false;
            send(s, "3#" + playersOfLevel(s.viewLevel));
        } else if (kind.equals("7")) {
            Account a = accounts.get(p[2]);
            if (a != null) {
                send(s, "7#" + a.wins + "," + a.draws + "," + a.losses + "," + a.level() + "," + a.exp + "," + a.nick);
            }
        } else if (kind.equals("8")) {
            s.viewLevel = 0;
            s.viewFriends = true;
            send(s, "8#" + friendsOf(me));
        } else if (kind.equals("8+")) {
            if (accounts.containsKey(p[2]) && !p[2].equals(me.nick)) me.friends.add(p[2]);
        } else if (kind.equals("8-")) {
            me.friends.remove(p[2]);
        } else if (kind.equals("4")) {
            invite(s, accounts.get(p[2]));
        } else if (kind.equals("4+") || kind.equals("4-") || kind.equals("4@")) {
            Account inviter = accounts.get(p[1]);
            Session is = inviter == null ? null : inviter.session;
            if (is == null || is.invited != s) {
                if (kind.equals("4+")) send(s, "4.#"); // the invitation no longer stands
                return;
            }
            is.invited = null;
            if (kind.equals("4+")) {
                startGame(is, s);
            } else {
                send(is, kind + "#");
            }
        } else if (kind.equals("5")) {
            passOn(s, text.substring(("5#" + p[1] + "#").length(), text.lastIndexOf('#')));
        } else if (kind.equals("6") && p[1].startsWith("0")) {
            Game g = s.game;
            if (g == null || g.over) return;
            send(g.other(s), "6#4#" + me.nick);
            endGame(g, g.other(s));
        } else if (kind.equals("9")) {
            Game g = s.game;
            if (g == null || g.over) return;
            send(g.other(s), text);
            if (p[1].startsWith("2")) {
                g.drawOfferedBy = s;
            } else if (p[1].startsWith("1") && g.drawOfferedBy == g.other(s)) {
                endGame(g, null);
            } else {
                g.drawOfferedBy = null;
            }
        }
    }

    static void register(Session s, String[] p) {
        if (p.length < 8 || p[1].isEmpty() || p[2].isEmpty() || p[1].contains(",") || p[1].contains("|")) {
            send(s, "0#0");
        } else if (accounts.containsKey(p[1])) {
            send(s, "0#2");
        } else {
            Account a = new Account();
            a.nick = p[1];
            a.pass = p[2];
            accounts.put(a.nick, a);
            send(s, "0#1");
        }
    }

    static void login(Session s, String nick, String pass) {
        Account a = accounts.get(nick);
        if (a == null || !a.pass.equals(pass)) {
            send(s, "1#0");
        } else if (a.session != null) {
            send(s, "1#2");
        } else {
            logout(s);
            a.session = s;
            s.account = a;
            send(s, "2#" + lobby(a));
            listsChanged(Set.of(a.level()), a);
        }
    }

    // logging out, or the connection ending: a game under way is lost, invitations are withdrawn
    static void logout(Session s) {
        Account me = s.account;
        if (me == null) return;
        if (s.invited != null) send(s.invited, "4.#");
        s.invited = null;
        for (Session other : sessions) {
            if (other.invited == s) {
                other.invited = null;
                send(other, "4.#");
            }
        }
        Game g = s.game;
        if (g != null) {
            if (!g.over) {
                send(g.other(s), "6#4#" + me.nick);
                endGame(g, g.other(s));
            }
            s.game = null;
        }
        me.session = null;
        s.account = null;
        s.viewLevel = 0;
        s.viewFriends = false;
        listsChanged(Set.of(me.level()), me);
    }

    static void invite(Session s, Account target) {
        Session ts = target == null ? null : target.session;
        if (ts == null || ts == s || ts.game != null || s.game != null) {
            send(s, "4@#");
            return;
        }
        s.invited = ts;
        send(ts, "4#" + s.account.nick);
    }

    // ---- games ----

    // Red moves first: between levels the lower level, at one level the invited player.
    static void startGame(Session inviter, Session invited) {
        if (invited.invited != null) {
            send(invited.invited, "4.#");
            invited.invited = null;
        }
        Game g = new Game();
        g.red = inviter.account.level() < invited.account.level() ? inviter : invited;
        g.black = g.red == inviter ? invited : inviter;
        g.toMove = g.red;
        g.deadline = System.currentTimeMillis() + moveSeconds * 1000L + MOVE_GRACE_MS;
        inviter.game = g;
        invited.game = g;
        games.add(g);
        send(g.red, "4+#");
        send(g.black, "4*#");
        listsChanged(new HashSet<>(List.of(inviter.account.level(), invited.account.level())), inviter.account, invited.account);
    }

    // a move "from|to", "lose" (the sender has mated) or a chat line "8$..."
    static void passOn(Session s, String x) {
        Game g = s.game;
        if (g == null) return;
        send(g.other(s), "5#" + x);
        if (g.over || x.startsWith("8$")) return;
        if (x.equals("lose")) {
            endGame(g, s);
        } else if (x.contains("|")) {
            g.toMove = g.other(s);
            g.deadline = System.currentTimeMillis() + moveSeconds * 1000L + MOVE_GRACE_MS;
        }
    }

    // winner null: a draw. The records change now; the results follow after a pause.
    static void endGame(Game g, Session winner) {
        g.over = true;
        g.resultsAt = System.currentTimeMillis() + RESULT_PAUSE_MS;
        for (Session player : new Session[] {g.red, g.black}) {
            Account a = player.account;
            int before = a.level();
            g.levels.add(before);
            int code, change;
            if (winner == null) {
                code = 2;
                change = DRAW_EXP;
                a.draws++;
            } else if (winner == player) {
                code = 1;
                change = WIN_EXP;
                a.wins++;
            } else {
                code = 0;
                change = Math.max(LOSS_EXP, -a.exp);
                a.losses++;
            }
            a.exp += change;
            g.levels.add(a.level());
            int arrow = Integer.signum(a.level() - before);
            g.results.put(a, "6#" + code + "#" + (change < 0 ? "" : "+") + change + " exp#" + arrow);
        }
    }

    static void watchClocks() {
        while (true) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (lock) {
                long now = System.currentTimeMillis();
                for (Game g : new ArrayList<>(games)) {
                    if (!g.over && now > g.deadline) {
                        send(g.red, "6#3");
                        send(g.black, "6#3");
                        endGame(g, g.other(g.toMove));
                    } else if (g.over && now >= g.resultsAt) {
                        games.remove(g);
                        for (Account a : g.results.keySet()) {
                            Session s = a.session;
                            if (s != null && s.game == g) {
                                s.game = null;
                                send(s, g.results.get(a));
                            }
                        }
                        listsChanged(g.levels, g.results.keySet().toArray(new Account[0]));
                    }
                }
            }
        }
    }

    // ---- lists ----

    // 3u# to those looking at the list of one of these levels, 8u# to those looking at a friend list
    // that holds one of these players
    static void listsChanged(Set<Integer> levels, Account... players) {
        for (Session s : sessions) {
            if (s.account == null) continue;
            if (levels.contains(s.viewLevel)) {
                send(s, "3u#" + playersOfLevel(s.viewLevel));
            }
            for (Account a : players) {
                if (s.viewFriends && s.account.friends.contains(a.nick)) {
                    send(s, "8u#" + friendsOf(s.account));
                    break;
                }
            }
        }
    }

    // nine "level,players online|" cells, then the player's own level
    static String lobby(Account me) {
        StringBuilder b = new StringBuilder();
        for (int level = 1; level <= 9; level++) {
            int count = 0;
            for (Account a : accounts.values()) {
                if (a.session != null && a.level() == level) count++;
            }
            b.append(level).append(',').append(count).append('|');
        }
        return b.append(me.level()).toString();
    }

    static String playersOfLevel(int level) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.level() == level) list.add(a);
        }
        return playerList(list);
    }

    static String friendsOf(Account me) {
        List<Account> list = new ArrayList<>();
        for (String nick : me.friends) list.add(accounts.get(nick));
        return playerList(list);
    }

    // "nick,exp,status|" for each, highest exp first (HighScoreScreen reads every piece before
    // the last '|')
    static String playerList(List<Account> list) {
        list.sort((a, b) -> a.exp != b.exp ? b.exp - a.exp : a.nick.compareTo(b.nick));
        StringBuilder b = new StringBuilder();
        for (Account a : list) b.append(a.nick).append(',').append(a.exp).append(',').append(a.status()).append('|');
        return b.toString();
    }
}
