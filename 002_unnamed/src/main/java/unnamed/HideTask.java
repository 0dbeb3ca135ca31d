/*
 * Runnable that ends an animated move once: it hides and removes the moving piece, resets the move
 * highlight and appends any pending move text to the notation.
 */
package unnamed;

import javax.swing.JComponent;

final class HideTask implements Runnable {
    private JComponent pieceView;
    private BoardPanel3 board;
    /**
     * Set after the first run, so a repeated run does nothing; it is also set when an exception is
     * swallowed.
     */
    private boolean done;

    HideTask(BoardPanel3 boardPanel) {
        this.board = boardPanel;
        done = false;
        // Captured at construction, so the piece removed is the one animating when the task was
        // built, even if animPiece changes later.
        pieceView = this.board.animPiece;
    }

    public final void run() {

        if (done)
            return;

        try {

            if (pieceView != null) {
                pieceView.setVisible(false);
                board.remove(pieceView);
                // With moveNumber 0 the highlight is cleared by passing -1 for both squares.
                if (board.moveNumber != 0)
                    board.setHighlight(board.fromSquare, board.toSquare);
                else
                    board.setHighlight(-1, -1);
            }

            if (board.moveText != null)
                board.appendNotation(board.moveText);
        } catch (Exception ex) {
        }

        done = true;
    }
}
