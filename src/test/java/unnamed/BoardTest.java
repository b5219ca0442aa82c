package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * The rules of Board as the two games use them. Cells are named as on a score sheet from red's
 * side: files a..i left to right, ranks 0..9 from red's back row.
 */
public class BoardTest {
    static int sq(String s) {
        return Board.index(3 + s.charAt(0) - 'a', 12 - (s.charAt(1) - '0'));
    }

    static String name(int sq) {
        return "" + (char) ('a' + Board.col(sq) - 3) + (12 - Board.row(sq));
    }

    static int mv(String s) {
        return Board.moveCode(sq(s.substring(0, 2)), sq(s.substring(2)));
    }

    static Board load(String fen) {
        Board b = new Board();
        b.loadPosition(fen);
        return b;
    }

    /** The moves makeMove accepts, sorted; generateMoves must offer exactly these. */
    static List<Integer> legal(Board b) {
        List<Integer> all = new ArrayList<>(), gen = new ArrayList<>();
        for (int from = 0; from < 256; from++) {
            for (int to = 0; to < 256; to++) {
                int m = Board.moveCode(from, to);
                if (b.makeMove(m)) {
                    all.add(m);
                    b.undoMove();
                }
            }
        }
        int[] mvs = new int[128];
        int n = b.generateMoves(mvs);
        for (int i = 0; i < n; i++) {
            if (b.makeMove(mvs[i])) {
                gen.add(mvs[i]);
                b.undoMove();
            }
        }
        Collections.sort(all);
        Collections.sort(gen);
        assertEquals(all, gen);
        return all;
    }

    /** Where the piece on `from` may go, as sorted cell names. */
    static String targets(Board b, String from) {
        List<String> out = new ArrayList<>();
        for (int m : legal(b)) {
            if (Board.fromOf(m) == sq(from)) {
                out.add(name(Board.toOf(m)));
            }
        }
        Collections.sort(out);
        return String.join(" ", out);
    }

    static long perft(Board b, int depth) {
        int[] mvs = new int[128];
        int n = b.generateMoves(mvs);
        long count = 0;
        for (int i = 0; i < n; i++) {
            if (b.makeMove(mvs[i])) {
                count += depth == 1 ? 1 : perft(b, depth - 1);
                b.undoMove();
            }
        }
        return count;
    }

    // The board ChessCanvas turns for the second online player: cells mirrored, flipped set.
    static Board turned(Board b) {
        Board t = new Board();
        for (int i = 0; i < 255; i++) {
            t.cells[i] = b.cells[Board.flip(i)];
        }
        t.turn = b.turn;
        t.flipped = !b.flipped;
        t.refresh();
        return t;
    }

    @Test
    public void eachPieceMovesByItsRules() {
        Board b = load("4k4/9/7n1/1p7/7P1/2B6/5NP2/3K3C1/1R2A4/2B6 w");
        // King: in the palace, and not onto e2 where it would face the black king.
        assertEquals("d1", targets(b, "d2"));
        assertEquals("d0 f0 f2", targets(b, "e1"));
        // Elephants: eye b1 blocked, never across the river.
        assertEquals("e2", targets(b, "c0"));
        assertEquals("a2 e2", targets(b, "c4"));
        // Horse: leg g3 blocked, own pieces on d2 and e1.
        assertEquals("d4 e5 g1 g5", targets(b, "f3"));
        // Chariot: up to and taking the first enemy piece, stopped by its own.
        assertEquals("a1 b0 b2 b3 b4 b5 b6 c1 d1", targets(b, "b1"));
        // Cannon: slides, takes over the screen h5, no target beyond the king on d2.
        assertEquals("e2 f2 g2 h0 h1 h3 h4 h7 i2", targets(b, "h2"));
        // Soldiers: forward only at home, sideways too once across the river.
        assertEquals("g4", targets(b, "g3"));
        assertEquals("g5 h6 i5", targets(b, "h5"));
        b.changeSide();
        assertEquals("e8 f9", targets(b, "e9"));
        assertEquals("f6 f8 g5 g9 i5 i9", targets(b, "h7"));
        assertEquals("b5", targets(b, "b6"));
        // Known move counts from the opening and from a crowded middle game.
        assertEquals(79666, perft(load(Board.startPositions[0]), 3));
        assertEquals(43929, perft(load("r1ba1a3/4kn3/2n1b4/pNp1p1p1p/4c4/6P2/P1P2R2P/1CcC5/9/2BAKAB2 w"), 3));
    }

    @Test
    public void checkMateAndFacingKings() {
        // Red's king may not step onto the e-file, where the kings would face each other; the
        // refused move changes nothing.
        Board b = load("4k4/9/9/9/9/9/9/9/9/3K5 w");
        byte[] cells = b.cells.clone();
        int key = b.hashKey, lock = b.hashLock;
        assertTrue(b.isLegalMove(mv("d0e0")));
        assertFalse(b.makeMove(mv("d0e0")));
        assertArrayEquals(cells, b.cells);
        assertEquals(key, b.hashKey);
        assertEquals(lock, b.hashLock);
        assertEquals(0, b.turn);
        assertEquals(0, b.historyEnd);
        // A piece between the kings is pinned to the file.
        b = load("4k4/9/9/9/9/9/9/9/4N4/4K4 w");
        assertEquals("", targets(b, "e1"));
        // A horse whose leg is blocked gives no check; the blocker is pinned.
        b = load("4k4/3a5/3N5/9/9/9/9/9/9/3K5 b");
        assertFalse(b.inCheck());
        assertFalse(b.makeMove(mv("d8e7")));
        // A cannon gives check over a screen.
        b = load("3k5/9/9/9/3P5/9/9/3C5/9/5K3 b");
        assertTrue(b.inCheck());
        assertEquals("e9", targets(b, "d9"));
        // Soldiers check forward, and sideways once across the river.
        assertTrue(load("3k5/3P5/9/9/9/9/9/9/9/5K3 b").inCheck());
        assertTrue(load("2Pk5/9/9/9/9/9/9/9/9/5K3 b").inCheck());
        // Two chariots mate: check, no legal move, and the game is over.
        b = load("4k4/R8/9/9/9/9/9/9/9/1R1K5 w");
        assertFalse(b.isKingCaptured());
        assertTrue(b.makeMove(mv("b0b9")));
        assertTrue(b.inCheck());
        assertTrue(b.isKingCaptured());
        // Captures come with ordering values: a free chariot high, a defended pawn below 10 (the
        // search skips it). Taking a piece is reported.
        b = load("3k5/9/9/9/9/2r1p3R/9/9/9/2R1K4 w");
        int[] mvs = new int[128], vals = new int[128];
        assertEquals(2, b.generateCaptures(mvs, vals));
        ArrayUtil.shellSort(mvs, vals, 0, 2);
        assertEquals(mv("c0c4"), mvs[0]);
        assertTrue(vals[0] >= 20);
        assertEquals(mv("i4e4"), mvs[1]);
        assertTrue(vals[1] < 10);
        assertTrue(b.makeMove(mv("c0c4")));
        assertTrue(b.needsPromotion());
        b.undoMove();
        assertTrue(b.makeMove(mv("e0e1")));
        assertFalse(b.needsPromotion());
    }

    @Test
    public void perpetualCheckIsJudged() {
        Board b = load("4k4/9/9/9/9/9/9/9/9/3K4R w");
        String[] cycle = {"i9i8", "e8e9", "i8i9", "e9e8"};
        assertTrue(b.makeMove(mv("i0i9")));
        assertTrue(b.makeMove(mv("e9e8")));
        for (int i = 0; i < 11; i++) {
            assertTrue(b.makeMove(mv(cycle[i % 4])));
            if (i == 2) {
                // Black to move, back for the first time; only red kept checking.
                assertEquals(0, b.findThreat(2));
                assertEquals(5, b.repetitionStatus());
                assertTrue(b.scoreOf(5) > 9800);
            }
            if (i == 5) {
                // Red to move: red itself kept checking.
                assertEquals(3, b.repetitionStatus());
                assertTrue(b.scoreOf(3) < -9800);
                assertEquals(0, b.findThreat(3));
            }
        }
        assertEquals(5, b.findThreat(3));
        // After commit the history starts afresh.
        b.commit();
        assertEquals(0, b.findThreat(1));
        // Kings walking back and forth: a plain repetition is a draw.
        b = load("3k5/9/9/9/9/9/9/9/9/5K3 w");
        String[] walk = {"f0f1", "d9d8", "f1f0", "d8d9"};
        for (String m : walk) {
            assertTrue(b.makeMove(mv(m)));
        }
        assertEquals(1, b.repetitionStatus());
        assertEquals(b.drawValue(), b.scoreOf(1));
    }

    @Test
    public void turnedBoardPlaysTheSameGameMirrored() {
        Board b = load(Board.startPositions[0]);
        Board t = turned(b);
        // Red now starts at the top: its soldiers go down, never up, and red moves first.
        assertTrue(t.isLegalMove(Board.moveCode(Board.flip(sq("e3")), Board.flip(sq("e4")))));
        assertFalse(t.isLegalMove(Board.moveCode(Board.flip(sq("e3")), Board.flip(sq("e2")))));
        assertEquals(0, t.turn);
        Random random = new Random(7);
        for (int i = 0; i < 60 && !b.isKingCaptured(); i++) {
            List<Integer> moves = legal(b), mirrored = new ArrayList<>();
            for (int m : legal(t)) {
                mirrored.add(Board.moveCode(Board.flip(Board.fromOf(m)), Board.flip(Board.toOf(m))));
            }
            Collections.sort(mirrored);
            assertEquals(moves, mirrored);
            int m = moves.get(random.nextInt(moves.size()));
            int key = b.hashKey, lock = b.hashLock;
            assertTrue(b.makeMove(m));
            assertTrue(t.makeMove(Board.moveCode(Board.flip(Board.fromOf(m)), Board.flip(Board.toOf(m)))));
            assertEquals(b.inCheck(), t.inCheck());
            assertEquals(b.evaluate(), t.evaluate());
            // The hash is kept in step: undone it comes back, and it matches a rebuilt board.
            b.undoMove();
            assertEquals(key, b.hashKey);
            assertEquals(lock, b.hashLock);
            b.makeMove(m);
            Board copy = turned(turned(b));
            assertEquals(b.hashKey, copy.hashKey);
            assertEquals(b.hashLock, copy.hashLock);
        }
    }

    @Test
    public void searchRepliesWithLegalMoves() {
        // Mate in one is found.
        Board b = load("4k4/R8/9/9/9/9/9/9/9/1R1K5 w");
        assertEquals(mv("b0b9"), new SearchEngine(b, 12).bestMove(500));
        // From the opening the book answers; later the search does, leaving the board as it was.
        b = load(Board.startPositions[0]);
        assertTrue(b.makeMove(b.presetMove()));
        SearchEngine engine = new SearchEngine(b, 12);
        for (int i = 0; i < 6; i++) {
            byte[] cells = b.cells.clone();
            int key = b.hashKey;
            int m = engine.bestMove(100);
            assertArrayEquals(cells, b.cells);
            assertEquals(key, b.hashKey);
            assertTrue(legal(b).contains(m));
            b.makeMove(m);
        }
    }
}
