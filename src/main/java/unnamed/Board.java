/*
 * The rules of Chinese chess on a 256-cell board: cell x + 16 * y, with the 9 by 10 board at
 * columns 3..11 and rows 3..12 and every other cell empty. Piece bytes are 8..14 for red (king,
 * advisor, elephant, horse, chariot, cannon, soldier) and 16..22 for black; turn 0 is red, 1 black.
 * Red's home is the bottom half (rows 8..12) unless flipped is set. A move code is
 * from + 256 * to. makeMove keeps a stack of the moves made (historyEnd entries), with the hash
 * key before each move, the piece it took and whether it gave check; commit sets historyStart,
 * the point the repetition scan does not go past. The Zobrist hash (hashKey, hashLock) and each
 * side's piece values are kept in step with every move.
 * presetMove reads the opening book /book.dat: a little-endian short count, then count records of
 * an int hashLock and a short move code, sorted by hashLock (signed) so binarySearch finds them;
 * one position may have several records, and one of them is picked at random.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

public final class Board {
    public static Random random = new Random();
    public static String[] startPositions = {
        "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w"
    };

    public byte[] cells = new byte[256];
    public int turn;
    /**
     * Moves made since the search set it to 0; mate scores count from it.
     */
    public int ply;
    public int hashKey;
    public int hashLock;
    /**
     * When true, red's home is the top half: soldiers, palaces and the river swap sides.
     */
    public boolean flipped;
    public int historyStart;
    public int historyEnd;

    private int[] values = new int[2];
    // The move stack; 1024 is room for a whole game, as both games end by 300 moves a side.
    private int[] keys = new int[1024];
    private int[] moves = new int[1024];
    private byte[] taken = new byte[1024];
    private boolean[] checks = new boolean[1024];

    private static final int[] KING = {-16, 16, -1, 1};
    private static final int[] ADVISOR = {-17, -15, 15, 17};
    private static final int[] ELEPHANT = {-34, -30, 30, 34};
    // Horse jumps and, at the same place, the cell next to the horse that must be empty.
    private static final int[] HORSE = {-33, -31, 31, 33, -18, 14, -14, 18};
    private static final int[] LEG = {-16, -16, 16, 16, -1, -1, 1, 1};
    // Worth of a taken piece by kind, for ordering captures.
    private static final int[] WORTH = {50, 10, 10, 30, 40, 30, 20, 0};
    // Zobrist numbers per (piece - 8) * 256 + cell; the last one is for black to move.
    private static final int[] ZKEY = new int[15 * 256 + 1];
    private static final int[] ZLOCK = new int[15 * 256 + 1];
    private static int[] bookKeys;
    private static int[] bookMoves;

    static {
        // A fixed seed, so the book's keys hold on every run.
        Random r = new Random(20091);
        for (int i = 0; i < ZKEY.length; i++) {
            ZKEY[i] = r.nextInt();
            ZLOCK[i] = r.nextInt();
        }
    }

    public static int index(int x, int y) {
        return x + (y << 4);
    }

    public static int col(int sq) {
        return sq & 15;
    }

    public static int row(int sq) {
        return sq >> 4;
    }

    public static boolean isValid(int sq) {
        int c = sq & 15, r = sq >> 4;
        return sq >= 0 && c >= 3 && c <= 11 && r >= 3 && r <= 12;
    }

    public static int flip(int sq) {
        return 254 - sq;
    }

    public static int maskOf(int side) {
        return 8 << side;
    }

    public static int moveCode(int from, int to) {
        return from + (to << 8);
    }

    public static int fromOf(int mv) {
        return mv & 255;
    }

    public static int toOf(int mv) {
        return (mv >> 8) & 255;
    }

    /**
     * Whether sq lies in the side's home half of an unflipped board (red's is rows 8..12).
     */
    public static boolean onSide(int sq, int side) {
        return ((sq & 0x80) != 0) == (side == 0);
    }

    // The home half of this board, flipped or not.
    private boolean home(int sq, int side) {
        return onSide(sq, flipped ? 1 - side : side);
    }

    private boolean inPalace(int sq, int side) {
        int c = sq & 15, r = sq >> 4;
        return c >= 6 && c <= 8 && (r <= 5 || r >= 10) && r >= 3 && r <= 12 && home(sq, side);
    }

    private int forward(int side) {
        return home(index(3, 12), side) ? -16 : 16;
    }

    public void clear() {
        for (int i = 0; i < 256; i++) {
            cells[i] = 0;
        }
        turn = ply = hashKey = hashLock = historyStart = historyEnd = 0;
        values[0] = values[1] = 0;
    }

    public void addPiece(int sq, int piece) {
        put(sq, piece, true);
    }

    // Puts a piece on or takes it off a cell, with the hash and the side's value.
    private void put(int sq, int piece, boolean on) {
        cells[sq] = (byte) (on ? piece : 0);
        int z = ((piece - 8) << 8) + sq;
        hashKey ^= ZKEY[z];
        hashLock ^= ZLOCK[z];
        values[(piece >> 4) & 1] += on ? valueAt(piece, sq) : -valueAt(piece, sq);
    }

    private int valueAt(int piece, int sq) {
        int side = (piece >> 4) & 1;
        // adv: 0 on the side's own back row up to 9 on the far one; mid: 4 on the middle column.
        int adv = forward(side) < 0 ? 12 - row(sq) : row(sq) - 3;
        int mid = 4 - Math.abs(col(sq) - 7);
        switch (piece & 7) {
        case 1:
        case 2:
            return 20;
        case 3:
            return 88 + 2 * mid + 2 * Math.min(adv, 7);
        case 4:
            return 200 + mid + (adv > 4 ? 4 : 0);
        case 5:
            return 95 + (mid == 4 ? 6 : 0);
        case 6:
            return adv < 5 ? 10 : (adv == 9 ? 15 : 25 + 2 * mid + adv);
        }
        return 0;
    }

    public void changeSide() {
        turn ^= 1;
        hashKey ^= ZKEY[15 * 256];
        hashLock ^= ZLOCK[15 * 256];
    }

    /**
     * Reads "rows from the top / ... side": KABNRCP for red, kabnrcp for black, digits for empty
     * cells, then "w" or "b" for the side to move.
     */
    public void loadPosition(String fen) {
        clear();
        int x = 3, y = 3, i = 0;
        for (; i < fen.length() && fen.charAt(i) != ' '; i++) {
            char ch = fen.charAt(i);
            if (ch == '/') {
                x = 3;
                y++;
            } else if (ch >= '1' && ch <= '9') {
                x += ch - '0';
            } else {
                int kind = "kabnrcp".indexOf(Character.toLowerCase(ch));
                if (kind >= 0 && x <= 11 && y <= 12) {
                    addPiece(index(x, y), kind + (ch >= 'a' ? 16 : 8));
                }
                x++;
            }
        }
        if (i + 1 < fen.length() && fen.charAt(i + 1) == 'b') {
            changeSide();
        }
        commit();
    }

    /**
     * Rebuilds the hash and values from cells, after they were changed by hand; the move stack
     * starts again.
     */
    public void refresh() {
        byte[] old = new byte[256];
        System.arraycopy(cells, 0, old, 0, 256);
        int side = turn;
        clear();
        for (int sq = 0; sq < 256; sq++) {
            if (old[sq] > 0) {
                addPiece(sq, old[sq]);
            }
        }
        if (side != 0) {
            changeSide();
        }
    }

    /**
     * Starts a fresh repetition history from the present position.
     */
    public void commit() {
        historyStart = historyEnd;
    }

    public boolean needsPromotion() {
        return historyEnd > 0 && taken[historyEnd - 1] != 0;
    }

    /**
     * Whether the piece may make this move by its own rules; the king's safety is left to
     * makeMove.
     */
    public boolean isLegalMove(int mv) {
        int from = fromOf(mv), to = toOf(mv), d = to - from, self = maskOf(turn);
        int p = cells[from];
        if (!isValid(from) || !isValid(to) || (p & self) == 0 || (cells[to] & self) != 0) {
            return false;
        }
        switch (p & 7) {
        case 0:
            return inPalace(to, turn) && (d == 1 || d == -1 || d == 16 || d == -16);
        case 1:
            return inPalace(to, turn) && (d == 15 || d == -15 || d == 17 || d == -17);
        case 2:
            return home(to, turn) && (d == 30 || d == -30 || d == 34 || d == -34)
                    && cells[from + d / 2] == 0;
        case 3:
            for (int i = 0; i < 8; i++) {
                if (HORSE[i] == d) {
                    return cells[from + LEG[i]] == 0;
                }
            }
            return false;
        case 6:
            return d == forward(turn) || ((d == 1 || d == -1) && !home(from, turn));
        }
        // Chariot and cannon: count the pieces between on a row or column.
        int step = row(from) == row(to) ? (d > 0 ? 1 : -1) : (col(from) == col(to) ? (d > 0 ? 16 : -16) : 0);
        if (step == 0) {
            return false;
        }
        int between = 0;
        for (int sq = from + step; sq != to; sq += step) {
            if (cells[sq] != 0) {
                between++;
            }
        }
        return (p & 7) == 4 ? between == 0 : between == (cells[to] == 0 ? 0 : 1);
    }

    /**
     * Makes the move and returns true, or returns false and changes nothing when the move breaks
     * the rules or leaves the mover's king in check.
     */
    public boolean makeMove(int mv) {
        if (!isLegalMove(mv)) {
            return false;
        }
        int from = fromOf(mv), to = toOf(mv), piece = cells[from], victim = cells[to];
        int key = hashKey;
        if (victim != 0) {
            put(to, victim, false);
        }
        put(from, piece, false);
        put(to, piece, true);
        if (inCheck()) {
            put(to, piece, false);
            put(from, piece, true);
            if (victim != 0) {
                put(to, victim, true);
            }
            return false;
        }
        changeSide();
        push(key, mv, victim, inCheck());
        return true;
    }

    private void push(int key, int mv, int victim, boolean check) {
        keys[historyEnd] = key;
        moves[historyEnd] = mv;
        taken[historyEnd] = (byte) victim;
        checks[historyEnd] = check;
        historyEnd++;
        ply++;
    }

    public void undoMove() {
        historyEnd--;
        ply--;
        changeSide();
        int mv = moves[historyEnd], from = fromOf(mv), to = toOf(mv), piece = cells[to];
        put(to, piece, false);
        put(from, piece, true);
        if (taken[historyEnd] != 0) {
            put(to, taken[historyEnd], true);
        }
    }

    public void makeNullMove() {
        int key = hashKey;
        changeSide();
        push(key, 0, 0, false);
    }

    public void undoNullMove() {
        historyEnd--;
        ply--;
        changeSide();
    }

    public boolean inCheck() {
        // The king is somewhere in its palace.
        int top = forward(turn) < 0 ? 10 : 3;
        for (int sq = index(6, top); sq < index(9, top + 2); sq += (sq & 15) == 8 ? 14 : 1) {
            if (cells[sq] == maskOf(turn)) {
                return attacked(sq, 1 - turn);
            }
        }
        return false;
    }

    // Whether a piece of side by could take on sq (the kings facing each other count).
    private boolean attacked(int sq, int by) {
        int mask = maskOf(by);
        for (int i = 0; i < 4; i++) {
            int d = KING[i], t = sq + d;
            while (isValid(t) && cells[t] == 0) {
                t += d;
            }
            if (!isValid(t)) {
                continue;
            }
            if (cells[t] == mask + 4 || (cells[t] == mask && i < 2)) {
                return true;
            }
            t += d;
            while (isValid(t) && cells[t] == 0) {
                t += d;
            }
            if (isValid(t) && cells[t] == mask + 5) {
                return true;
            }
        }
        for (int i = 0; i < 8; i++) {
            int h = sq - HORSE[i];
            if (isValid(h) && cells[h] == mask + 3 && cells[h + LEG[i]] == 0) {
                return true;
            }
        }
        if (cells[sq - forward(by)] == mask + 6) {
            return true;
        }
        for (int d = -1; d <= 1; d += 2) {
            if (cells[sq + d] == mask + 6 && !home(sq + d, by)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the side to move has no legal move: it is mated (or stalemated), and has lost.
     */
    public boolean isKingCaptured() {
        int[] mvs = new int[128];
        int n = generateMoves(mvs);
        for (int i = 0; i < n; i++) {
            if (makeMove(mvs[i])) {
                undoMove();
                return false;
            }
        }
        return true;
    }

    public int generateMoves(int[] mvs) {
        return generate(mvs, null);
    }

    /**
     * Captures only, each with a value for ordering: the taken piece's worth plus 10, less the
     * taker's worth when the target is defended (under 10: a losing trade; 10..19: about even).
     */
    public int generateCaptures(int[] mvs, int[] vals) {
        return generate(mvs, vals);
    }

    private int generate(int[] mvs, int[] vals) {
        int n = 0, self = maskOf(turn);
        for (int sq = 51; sq <= 203; sq++) {
            int p = cells[sq];
            if ((p & self) == 0) {
                continue;
            }
            switch (p & 7) {
            case 0:
            case 1:
                for (int i = 0; i < 4; i++) {
                    int t = sq + ((p & 7) == 0 ? KING[i] : ADVISOR[i]);
                    if (inPalace(t, turn)) {
                        n = add(mvs, vals, n, sq, t);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < 4; i++) {
                    int t = sq + ELEPHANT[i];
                    if (isValid(t) && home(t, turn) && cells[sq + ELEPHANT[i] / 2] == 0) {
                        n = add(mvs, vals, n, sq, t);
                    }
                }
                break;
            case 3:
                for (int i = 0; i < 8; i++) {
                    int t = sq + HORSE[i];
                    if (isValid(t) && cells[sq + LEG[i]] == 0) {
                        n = add(mvs, vals, n, sq, t);
                    }
                }
                break;
            case 6:
                if (isValid(sq + forward(turn))) {
                    n = add(mvs, vals, n, sq, sq + forward(turn));
                }
                if (!home(sq, turn)) {
                    for (int d = -1; d <= 1; d += 2) {
                        if (isValid(sq + d)) {
                            n = add(mvs, vals, n, sq, sq + d);
                        }
                    }
                }
                break;
            default:
                // Chariot and cannon slide; the cannon takes over one screen.
                for (int i = 0; i < 4; i++) {
                    int d = KING[i], t = sq + d;
                    for (; isValid(t) && cells[t] == 0; t += d) {
                        n = add(mvs, vals, n, sq, t);
                    }
                    if ((p & 7) == 5 && isValid(t)) {
                        for (t += d; isValid(t) && cells[t] == 0; t += d) {
                        }
                    }
                    if (isValid(t)) {
                        n = add(mvs, vals, n, sq, t);
                    }
                }
            }
        }
        return n;
    }

    private int add(int[] mvs, int[] vals, int n, int from, int to) {
        int victim = cells[to];
        if ((victim & maskOf(turn)) != 0) {
            return n;
        }
        if (vals != null) {
            if (victim == 0) {
                return n;
            }
            vals[n] = WORTH[victim & 7] + 10 - (attacked(to, 1 - turn) ? WORTH[cells[from] & 7] : 0);
        }
        mvs[n] = moveCode(from, to);
        return n + 1;
    }

    /**
     * Below 4096: the moving piece and the target cell.
     */
    public int historyIndex(int mv) {
        return (((cells[fromOf(mv)] - 8) & 15) << 8) + toOf(mv);
    }

    /**
     * Looks back for the present position with the same side to move, as far as the last
     * capture, null move or commit. Returns 0 when it has not come back n times, else 1, plus 2
     * when every move of the side to move in between gave check, plus 4 when every move of the
     * other side did.
     */
    public int findThreat(int n) {
        boolean other = true, ownCheck = true, otherCheck = true;
        for (int i = historyEnd - 1; i >= historyStart && moves[i] != 0 && taken[i] == 0; i--) {
            if (other) {
                otherCheck &= checks[i];
            } else {
                ownCheck &= checks[i];
                if (keys[i] == hashKey && --n == 0) {
                    return 1 + (ownCheck ? 2 : 0) + (otherCheck ? 4 : 0);
                }
            }
            other = !other;
        }
        return 0;
    }

    public int repetitionStatus() {
        return findThreat(1);
    }

    /**
     * The score of a repetition for the side to move: 9850 when only the other side kept
     * checking, -9850 when only this side did, else the draw value.
     */
    public int scoreOf(int code) {
        int score = ((code & 4) != 0 ? 9850 : 0) - ((code & 2) != 0 ? 9850 : 0);
        return score == 0 ? drawValue() : score;
    }

    public int evaluate() {
        return values[turn] - values[1 - turn] + 3;
    }

    // The score of being mated here: a mate found sooner scores further from 0.
    public int mateValue() {
        return ply - 10000;
    }

    // A draw is a little worse for the side that moves at the root of the search.
    public int drawValue() {
        return (ply & 1) == 0 ? -20 : 20;
    }

    public boolean nullMoveAllowed() {
        return values[turn] > 200;
    }

    public boolean nullMoveSafe() {
        return values[turn] > 400;
    }

    /**
     * A move from the opening book for this position, or 0.
     */
    public int presetMove() {
        if (bookKeys == null) {
            try {
                InputStream in = getClass().getResourceAsStream("/book.dat");
                int count = ArrayUtil.readShortLE(in);
                int[] ks = new int[count], ms = new int[count];
                for (int i = 0; i < count; i++) {
                    ks[i] = ArrayUtil.readIntLE(in);
                    ms[i] = ArrayUtil.readShortLE(in);
                }
                in.close();
                bookMoves = ms;
                bookKeys = ks;
            } catch (Exception e) {
                bookMoves = bookKeys = new int[0];
            }
        }
        int i = ArrayUtil.binarySearch(hashLock, bookKeys, 0, bookKeys.length);
        if (i < 0) {
            return 0;
        }
        int lo = i, hi = i + 1;
        while (lo > 0 && bookKeys[lo - 1] == hashLock) {
            lo--;
        }
        while (hi < bookKeys.length && bookKeys[hi] == hashLock) {
            hi++;
        }
        int mv = bookMoves[lo + (random.nextInt() & 0x7fff) % (hi - lo)];
        // Checked, so a stray key match cannot hand the search a move it would undo wrongly.
        if (!makeMove(mv)) {
            return 0;
        }
        undoMove();
        return mv;
    }
}
