/*
 * Places the animated piece at animX and animY and resizes it to a stepY-by-stepY square, all
 * truncated to ints; skipped when no piece is animating.
 */
package unnamed;

final class ResizeTask implements Runnable {
    private BoardPanel3 board;

    ResizeTask(BoardPanel3 boardPanel) {
        this.board = boardPanel;
    }

    public final void run() {

        if (board.animPiece != null) {
            board.animPiece.setLocation((int) board.animX, (int) board.animY);
            board.animPiece.setSize((int) board.stepY, (int) board.stepY);
        }
    }
}
