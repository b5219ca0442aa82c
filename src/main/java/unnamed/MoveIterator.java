/*
 * Yields moves for one node in order: the hash move, then each killer that is legal and differs
 * from the hash move, then all generated moves sorted by history score, skipping ones already
 * returned. A stage field keeps track of where it is between calls, and 0 means the moves are used
 * up.
 */
package unnamed;

/** Iterates moves from hash move to all remaining moves
 */
public final class MoveIterator {
    private int moveIndex;
    private int moveCount;
    private int stage;
    private int hashMove;
    private int killer1;
    private int killer2;
    private int[] moves;
    private int[] moveScores;
    public final SearchEngine engine;
    
    /** Khởi tạo
     * @param hashMove nước đi được thử đầu tiên
     */
    public MoveIterator(SearchEngine search, int hashMove) {
        this.engine = search;
        stage = 0;
        this.hashMove = hashMove;
        // Killers are read for the ply at construction time.
        killer1 = search.killers[search.board.ply][0];
        killer2 = search.killers[search.board.ply][1];
    }

    public final int next() {
        if (stage == 0) {
            stage = 1;
            // Returned without a legality check; makeMove in SearchEngine rejects it when illegal.
            if (hashMove > 0)
                return hashMove;
        }
        if (stage == 1) {
            stage = 2;
            if (killer1 != hashMove && killer1 > 0 && engine.board.isLegalMove(killer1))
                return killer1;
        }
        if (stage == 2) {
            stage = 3;
            if (killer2 != hashMove && killer2 > 0 && engine.board.isLegalMove(killer2))
                return killer2;
        }
    //GET ALL POSSIBLE MOVES
        if (stage == 3) {
            stage = 4;
            final int maxMoves = 128;
            moves = new int[maxMoves];
            moveScores = new int[maxMoves];
            moveCount = engine.board.generateMoves(moves);
            for (int i = 0; i < moveCount; i++) {
                moveScores[i] = engine.history[engine.board.historyIndex(moves[i])];
            }
            ArrayUtil.shellSort(moves, moveScores, 0, moveCount);
            moveIndex = 0;
        }
        // stage == 4
        while (moveIndex < moveCount) {
            int move = moves[moveIndex++];
            // Skips moves already yielded in earlier stages.
            if (move == hashMove || move == killer1 || move == killer2) continue;
            return move;
        }
	    return 0; //end of moves
    }
        
}
