/*
 * Moves the animated piece to the board's current animX and animY, truncated to ints; nothing
 * happens when no piece is animating.
 */
package unnamed;

final class RelocateTask implements Runnable {
    private BoardPanel3 board;

    RelocateTask(BoardPanel3 boardPanel) {
        this.board = boardPanel;
    }

    public final void run() {

        if (board.animPiece != null)
            board.animPiece.setLocation((int) board.animX, (int) board.animY);
    }
}
