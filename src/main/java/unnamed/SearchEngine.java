/*
 * Picks a move for a Board by iterative deepening alpha-beta search. It uses a transposition table
 * of DataRecord slots, indexed by hashKey & mask and checked against hashLock, plus history and
 * killer tables that MoveIterator reads for move ordering. bestMove goes to searchIterative, which
 * calls searchRootTimed once per depth. That calls searchInternal (principal variation search with
 * null-move pruning), which hands off to quiescence when depth runs
 * out. Scores lie within ±10000; beyond ±9800 they are mate scores, and -10000 also signals "no
 * value".
 */
package unnamed;

public final class SearchEngine {
    public Board board;
    /**
     * Table size minus one; the size is always a power of two, so a mask gives the slot.
     */
    private int mask;
    private DataRecord[] table;
    /**
     * Indexed by board.historyIndex; a bonus is added whenever a move produces a best move, and
     * the table is cleared at the start of each search.
     */
    public int[] history = new int[4096];
    /**
     * Two killer moves per ply, up to ply 64, which is also the ply at which the searches stop and
     * evaluate.
     */
    public int[][] killers = new int[64][2];
    /**
     * Root best move; the next iteration's root iterator tries it first.
     */
    private int bestMove;
    private int nodeCount;
    private int elapsedMs;
    
    public SearchEngine(Board board, int clusterBits) {
        this.board = board;
        // For example, clusterBits 10 gives mask 1023 and 1024 slots.
        mask = (1 << clusterBits) - 1;
        table = new DataRecord[mask + 1];
        for (int i = 0; i <= mask; i++) {
            table[i] = new DataRecord();
        }
    }
    
 //Hash move
    private DataRecord currentEntry() {
        // Different positions can share a slot; probe tells them apart by comparing hashLock.
        return table[board.hashKey & mask];
    }

    //returns score for hash move
    private int probe(int alpha, int beta, int depth, int[] hashMoveOutput) {
        // Returns -10000 when nothing usable is found, but still hands back the stored best move
        // whenever the lock matches, for move ordering.
        DataRecord entry = currentEntry();
        if (entry.extra != board.hashLock) {
            hashMoveOutput[0] = 0;
            return -10000;
        }
        hashMoveOutput[0] = entry.value;
        boolean mateDist = false;
        // Mate scores are stored with the ply added, and the current ply is subtracted here from a
        // copy, so distance to mate stays correct and the entry keeps its stored score. For
        // example, 9990 stored at ply 3 becomes 9993, and probing at ply 5 gives 9988. Scores
        // within 100 of the boundaries and draw scores are never used as cutoffs.
        int score = entry.score;
        if (score > 9800) {
            if (score <= 9900) {
                return -10000;
            }
            score -= board.ply;
            mateDist = true;
        } else if (score < -9800) {
            if (score >= -9900) {
                return -10000;
            }
            score += board.ply;
            mateDist = true;
        } else if (score == board.drawValue()) {
            return -10000;
        }
        
        // A shallower entry is only used when it holds a mate score.
        if (entry.kind < depth && !mateDist) {
            return -10000;
        }

        // level: 1 = upper bound, 2 = lower bound, 3 = exact
        if (entry.level == 2) {
            if (score >= beta) {
                return score;
            } 
            return -10000;
        } else if (entry.level == 1) {
            if (score <= alpha) {
                return score;
            }
            return -10000;
        }

        return score;
    }

    // GHI NHO: level, leaf value, depth, bestmove
    private void store(int level, int score, int depth, int bestmove) {
        DataRecord entry = currentEntry();
        if (entry.kind > depth) {
            return;
        }

        entry.level = (byte) level;
        entry.kind = (byte) depth;

        if (score > 9800) {		//MATE SCORE
            // Near-boundary and draw scores without a best move are not worth keeping.
            if (bestmove == 0 && score <= 9900) { return; }
            entry.score = (short) (score + board.ply);
        } else if (score < -9800) {
            if (bestmove == 0 && score >= -9900) { return; }
            entry.score = (short) (score - board.ply);
        } else {
            if (score == board.drawValue() && bestmove == 0) return;
            entry.score = (short) score;
        }
        entry.value = bestmove;
        entry.extra = board.hashLock;
    }

    private void updateHistory(int bestMove, int curDepth) {
    	// Bonus is depth squared, so depth 4 adds 16. The killer pair shifts only when the move is
    	// not already first, so duplicates never fill both slots.
    	history[board.historyIndex(bestMove)] += curDepth * curDepth;
	    int[] killer = killers[board.ply];
	    if (killer[0] != bestMove) {
	        killer[1] = killer[0];
	        killer[0] = bestMove;
	    }
    }

    /**
     * Quiescence search. In check, every move is searched in history order; otherwise the static
     * evaluation acts as a stand-pat bound and only captures are searched. It returns mateValue
     * when no move improves on -10000.
     */
    private int quiescence(int alpha, int beta) {
    	int score;
    	nodeCount++;
    	int mateScore;
        if ((mateScore = board.mateValue()) >= beta) return mateScore;
        int repetition;
        if ((repetition = board.repetitionStatus()) > 0) { return board.scoreOf(repetition); }
        if (board.ply == 64) return board.evaluate();
	    int bestScore = -10000;
	
	    final int sMoveMax = 128;
	    int[] sMoves = new int[sMoveMax];
	    int[] factors;
	    int cnt;
	    if (board.inCheck()) {
	        cnt = board.generateMoves(sMoves);
	        factors = new int[sMoveMax]; //history value
	        for (int i = 0; i < cnt; i++) {
	            factors[i] = history[board.historyIndex(sMoves[i])];
	        }
	        ArrayUtil.shellSort(sMoves, factors, 0, cnt); //shell sort - history
	    } else {
	        int standPat;
	        if ((standPat = board.evaluate()) > -10000) {
	            // Stand-pat cutoff: the side to move is assumed able to keep at least the static
	            // score.
	            if (standPat >= beta) {
	                return standPat;
	            }
	            bestScore = standPat;
	            alpha = Math.max(standPat, alpha);
	        }
	        factors = new int[sMoveMax];
	        cnt = board.generateCaptures(sMoves, factors); //captures sort
	        ArrayUtil.shellSort(sMoves, factors, 0, cnt); //shell sort
	        for (int i = 0; i < cnt; i++) {
	            // From the first capture whose factor is under 10, or under 20 when Board.onSide
	            // holds for its destination and the side to move, all later captures are skipped.
	            if (factors[i] < 10 || (factors[i] < 20 && Board.onSide(Board.toOf(sMoves[i]), board.turn))) {
	                cnt = i;
	                break;
	            }
	        }
	    }
	
	    for (int i = 0; i < cnt; i++) {
	        // makeMove returns false for an illegal move, which is then skipped without undoing.
	        if (!board.makeMove(sMoves[i])) continue;
	        score = -quiescence(-beta, -alpha);
	        board.undoMove();
	        if (score > bestScore) {
	            if (score >= beta) {
	                return score;
	            }
	            bestScore = score;
	            alpha = Math.max(bestScore, alpha);
	        }
	    }
	    
	    if (bestScore == -10000) {
	        return board.mateValue();
	    }
	    return bestScore;
	}
    //AlphaBeta WITH H.MO/K.M + QUIESCENT
    private int searchPv(int alpha, int beta, int depth) {
        // The flag only controls null-move pruning: true disables it.
        return searchInternal(alpha, beta, depth, true);
    }
    private int searchZeroWindow(int alpha, int beta, int depth) {
        return searchInternal(alpha, beta, depth, false);
    }
    private int searchInternal(int alpha, int beta, int depth, boolean noNullMove) {
        int score;
        if (depth <= 0) {
            return quiescence(alpha, beta);
        }
        nodeCount++;
        int mateScore;
        if ((mateScore = board.mateValue()) >= beta) return mateScore;
        int repetition;
        if ((repetition = board.repetitionStatus()) > 0) { return board.scoreOf(repetition); }
        int[] hashMove = new int[1];
        // Probed before the ply limit, so a stored score can end the search even at ply 64.
        if ((score = probe(alpha, beta, depth, hashMove)) > -10000) {
        	return score;
        }

        if (board.ply == 64) return board.evaluate();

        // null-move pruning
        if (!noNullMove && !board.inCheck()) {
            if (board.nullMoveAllowed()) {
                board.makeNullMove();
                int r = 2; // depth reduction
                score = -searchPv(-beta, 1 - beta, depth - r - 1);
                board.undoNullMove();
                if (score >= beta && board.nullMoveSafe()) {
                	int verifyScore = searchPv(alpha, beta, depth);
                	if (verifyScore >= beta)
                  		return score;
                }
            }
        }

        int level = 1;
        int bestScore = -10000;
        int bestMove = 0;
        MoveIterator iterator = new MoveIterator(this, hashMove[0]);
        int move;
        while ((move = iterator.next()) > 0) {
            if (!board.makeMove(move)) { continue; }
            int newDepth = depth;
            // Check extension: a move that gives check keeps the full depth.
            if (!board.inCheck()) newDepth -= 1; // no reduction when in check
            // The first legal move gets the full window. Later moves get a zero window around
            // alpha and are re-searched with the full window only when they land strictly
            // between alpha and beta.
            if (bestScore == -10000) { score = -searchZeroWindow(-beta, -alpha, newDepth); }
            else {
                score = -searchZeroWindow(-alpha - 1, -alpha, newDepth);
                if (score > alpha && score < beta) {
                	score = -searchZeroWindow(-beta, -alpha, newDepth);
                }
            }
            board.undoMove();
            // level ends as 1 (upper bound) when nothing raised alpha, 2 on a beta cutoff, and 3
            // when a move raised alpha without a cutoff.
            if (score <= bestScore) { continue; }
            bestScore = score;
            if (score >= beta) { //beta-cutoff, ghi nho HASH MOVE
                level = 2;
                bestMove = move;
                break;
            }
            if (score > alpha) { //new best move
                alpha = score;
                level = 3; // exact
                bestMove = move;
            }
        }

        // No legal move was made, so the position is scored by mateValue and nothing is stored.
        if (bestScore == -10000) { return board.mateValue(); }
        
        store(level, bestScore, depth, bestMove);
        if (bestMove > 0) updateHistory(bestMove, depth);
        return bestScore;
    }

    /**
     * Root loop, bounded by time: the first move is searched with the full window, and later moves
     * with a zero window followed by a re-search. Because the time is checked after each move, a
     * cut-off iteration still keeps the best move found so far.
     */
    private int searchRootTimed(int depth, long endTime) {
        int bestScore = -10000;
        int move;
    	MoveIterator iterator=new MoveIterator(this, bestMove);
    	while ((move = iterator.next()) > 0) { 
            if (!board.makeMove(move)) { continue; }
            int newDepth = depth;
            if (!board.inCheck()) newDepth -= 1;
            int score;
            if (bestScore == -10000) {
            	score = -searchPv(-10000, 10000, newDepth); // first move: full window
            } else {
                score = -searchZeroWindow(-bestScore - 1, -bestScore, newDepth);
                if (score > bestScore) {
                	score = -searchPv(-10000, -bestScore, newDepth); // adjusted search
                }
            }
            board.undoMove();
            if (score > bestScore) {
                bestScore = score;
                bestMove = move;
                //============ Added randomness
                if (bestScore > -9800 && bestScore < 9800) {
                    // Adds a random value in -7..7 to non-mate scores so equal moves vary between
                    // games, and moves the score off the draw value.
                    bestScore += (Board.random.nextInt() & 0x7) - (Board.random.nextInt() & 0x7);
                    if (bestScore == board.drawValue())
                        bestScore -= 1;
                 }
            }
            if (System.currentTimeMillis() > endTime) {
                break; // time limit reached
            }
        }
        updateHistory(bestMove, depth);
        return bestScore;
    }

    /**
     * Trả về chỉ số nước đi tốt nhất.
     */
    public final int bestMove(int timeLimitMillis) {
        // 64 matches the killer table size and the ply limit.
        return searchIterative(64, timeLimitMillis);
    }
    
    //MAIN SEARCH TREE
    private int searchIterative(int maxDepth, int timeLimitMS) {
        bestMove = board.presetMove();
        if (bestMove > 0) {
            board.makeMove(bestMove);
            // The preset move is played at once when findThreat(3) returns 0 after making it.
            if (board.findThreat(3) == 0) {
                board.undoMove();
                return bestMove;
            }
            board.undoMove();
        }

        int numLegalMoves = 0;
        int[] moves = new int[128];
        int cnt = board.generateMoves(moves);
        // Counts legal moves; with exactly one, it is returned without searching.
        for (int i = 0; i < cnt; i++) {
            if (board.makeMove(moves[i])) {
                board.undoMove();
                bestMove = moves[i];
                numLegalMoves++;
            }
        }

        if (numLegalMoves == 1) { // only one legal move
            return bestMove;
        }

        //RESET TABLES
        for (int i = 0; i <= mask; i++) {
            DataRecord firstEntry = table[i];
            firstEntry.level = 0;
            firstEntry.kind = 0;
            firstEntry.score = 0;
            firstEntry.extra = 0;
            firstEntry.value = 0;
        }
        for (int i = 0; i < 64; i++) {
            killers[i][0] = killers[i][1] = 0;
        }
        for (int i = 0; i < 4096; i++) {
            history[i] = 0;
        }
        //========================
        bestMove = 0;
        nodeCount = 0;
        board.ply = 0;
        int scoreFinal;
        long startTime = System.currentTimeMillis();
	    for (int currentMaxDepth = 1; currentMaxDepth <= maxDepth; currentMaxDepth++) {
	        scoreFinal = searchRootTimed(currentMaxDepth, startTime + timeLimitMS);
	        
	        // Deepening stops at a mate score or once the limit has passed; the check comes after
	        // a whole iteration, although searchRootTimed also stops between root moves.
	        if (scoreFinal > 9800 || scoreFinal < -9800) { break; }	// CUT OFF
	        elapsedMs = (int) (System.currentTimeMillis() - startTime);
	        if (elapsedMs > timeLimitMS) { break; }
	    }
	    return bestMove;
    }
}
