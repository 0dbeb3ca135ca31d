/*
 * Component for one piece on the board that turns mouse input into board actions. Each event is
 * first forwarded to the board's listeners. Presses and drags then add marks, clear marks or draw
 * an arrow, chosen by mouseMode or modifier bits, and otherwise move the piece. In drag mode the
 * piece follows the pointer and snaps back on release after reporting the move. In click-and-click
 * mode a first click selects the piece and a click on another square reports the move.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

final class PieceView extends JComponent {

    /**
     * True for types 1 to 6; together with offset it picks the image passed to pieceImage.
     */
    boolean upperHalf;
    int offset;
    /**
     * col and row locate the piece's square, whose index is (row << 3) + col, so row 2, col 5
     * gives 21.
     */
    int col;
    int row;
    private Point pressPoint;
    private Point originalLocation;
    /**
     * Negated press point inside the piece; adding it to the piece's location turns the corner
     * back into the grabbed point.
     */
    private int grabX;
    private int grabY;
    private boolean dragging;
    private BoardPanel3 board;
    /**
     * Cleared on a type change and fetched again for the current width on each paint.
     */
    BufferedImage image;

    public PieceView(BoardPanel3 boardPanel, int type) {
        this(boardPanel);
        setPieceType(type);
    }

    private PieceView(BoardPanel3 boardPanel) {
        dragging = false;
        this.board = boardPanel;
        upperHalf = false;
        offset = 0;
        setOpaque(false);
        // Enabling these events makes processMouseEvent and processMouseMotionEvent receive input
        // without any listener being added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public final boolean isFocusTraversable() {
        return false;
    }

    /**
     * Type 9 gives upperHalf false and offset 9 - 7 = 2; type 3 gives upperHalf true and offset 2.
     */
    public final void setPieceType(int type) {
        this.upperHalf = type <= 6;
        this.offset = upperHalf ? type - 1 : type - 7;
        image = null;
        repaint();
    }

    public final void paintComponent(Graphics g) {

        // In mode 1 the piece is drawn only when its square has flag bit 1 and sideToShow is 1,
        // has bit 2 and sideToShow is 2, or when sideToShow is 3.
        if (board.mode == 1) {
            int sq = (row << 3) + col;
            if (((board.squareFlags[sq] & 1) == 0 || board.sideToShow != 1)
                    && ((board.squareFlags[sq] & 2) == 0 || board.sideToShow != 2)
                    && board.sideToShow != 3)
                return;
        }
        Dimension Size = getSize();
        image = BoardPanel3.pieceImage(this.upperHalf, offset, Size.width);
        if (image != null)
            g.drawImage(image, 0, 0, null);
    }

    /**
     * The board's selection is cleared on every release, dragging or not, and click-and-click
     * boards are repainted so the selection goes away.
     */
    public final void releasePiece(MouseEvent mouseEvent) {
        board.dragSquare = -1;
        board.draggedPiece = null;
        if (BoardPanel3.clickAndClick)
            board.repaint();
        if (!dragging)
            return;
        dragging = false;

        if (mouseEvent != null) {
            if (board.animating)
                board.stopAnimation();
            // Location minus the grab offset is the pointer position on the board: a piece at (80,
            // 40) grabbed at (10, 12) has grab (-10, -12) and gives the point (90, 52).
            int sq = board
                    .pointToSquare(getLocation().x - grabX, getLocation().y - grabY);

            if (board.moveHandler != null) {
                // Only a drop on a different square from 0 to 63 is reported; the piece always
                // returns to where it started, leaving repositioning to the board.
                if ((sq >= 0) && (sq <= 63) && ((row << 3) + col != sq)) {
                    board.dragStart = new Point(getLocation().x - grabX, getLocation().y - grabY);
                    board.handleClick((row << 3) + col, sq);
                }

                setLocation(originalLocation);
            } else {
                setLocation(originalLocation);

                // Without a move handler the drop is reported unless the piece has offset 5 and
                // lands on row 0 or 7.
                if (offset != 5 || sq / 8 != 7 && sq / 8 != 0)
                    board.handleClick((row << 3) + col, sq);
            }
        } else {
            // A null event ends the drag without reporting anything; the piece snaps back only in
            // drag mode.
            if (!BoardPanel3.clickAndClick)
                setLocation(originalLocation);
        }
    }

    public final void processMouseEvent(MouseEvent mouseEvent) {
        // A hidden piece still forwards events and takes marks and arrows, but cannot be picked up
        // or selected.
        boolean hidePiece = false;

        if (board.mode == 1) {
            int sq = (row << 3) + col;
            if (((board.squareFlags[sq] & 1) == 0 || board.sideToShow != 1)
                    && ((board.squareFlags[sq] & 2) == 0 || board.sideToShow != 2)
                    && board.sideToShow != 3)
                hidePiece = true;
        }

        // Listeners get every event first, converted to the parent's coordinates, whatever the
        // piece then does with it.
        BoardPanel3.fireMouseEvent(board,
                SwingUtilities.convertMouseEvent(this, mouseEvent,
                        getParent()));
        // Mask 11 covers bits 1, 2 and 8: mouseMode alone triggers an action only when none of
        // them is set, while bit 2 adds a mark, bit 8 clears marks and bit 1 starts an arrow in
        // any mode; the checks run in that order.
        if ((mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) && ((board.mouseMode == 2 && (mouseEvent
                .getModifiers() & 11) == 0) || (mouseEvent.getModifiers() & 2) != 0)) {
            Point point = SwingUtilities.convertPoint(this, mouseEvent.getPoint(),
                    getParent());
            int sq = board.pointToSquare(point.x, point.y);
            board.addMark(sq);
            return;
        }

        if ((mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) && ((board.mouseMode == 3 && (mouseEvent
                .getModifiers() & 11) == 0) || (mouseEvent.getModifiers() & 8) != 0)) {
            Point point = SwingUtilities.convertPoint(this, mouseEvent.getPoint(),
                    getParent());
            int sq = board.pointToSquare(point.x, point.y);
            board.clearMarksAt(sq);
            return;
        }

        if ((mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) && ((board.mouseMode == 1 && (mouseEvent
                .getModifiers() & 11) == 0) || (mouseEvent.getModifiers() & 1) != 0)) {
            Point point = SwingUtilities.convertPoint(this, mouseEvent.getPoint(),
                    getParent());
            int sq = board.pointToSquare(point.x, point.y);
            Point point2sq = board.squareToPoint(sq % 8, sq / 8);
            // The arrow starts at the centre of the pressed square: with cellSize 40 and corner
            // (80, 120) it starts at (100, 140), and arrowEnd begins at the same point.
            board.arrowStart = new Point((int) (point2sq.x + board.cellSize / 2d),
                    (int) (point2sq.y + board.cellSize / 2d));
            board.arrowEnd = new Point(board.arrowStart);
            getParent().repaint();
            return;
        }

        // The arrow is finished on release only if one was started.
        if ((mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) && (board.arrowStart != null)
                && ((board.mouseMode == 1) || (mouseEvent.getModifiers() & 1) != 0)) {
            board.finishArrow();
            return;
        }

        // Drag mode: a press grabs the piece unless it is hidden, and a release drops it.
        if (BoardPanel3.clickAndClick == false) {
            if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED && !hidePiece) {
                pressPiece(mouseEvent);
            } else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
                releasePiece(mouseEvent);
            }
            return;
        }

        if ((mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) && (SwingUtilities.isLeftMouseButton(mouseEvent)))
            if (board.moveHandler != null) {
                int sq = board.pointToSquare(getLocation().x
                        + mouseEvent.getX(),
                        getLocation().y
                        + mouseEvent.getY());
                // Clicks are ignored unless the pointer is on this piece's own square.
                if (sq != ((row << 3) + col))
                    return;

                // Clicking the selected square again cancels the selection.
                if (sq == board.dragSquare) {
                    board.dragSquare = -1;
                    board.draggedPiece = null;
                    board.repaint();
                } else if ((board.dragSquare >= 0)
                        && (board.draggedPiece == null || board.draggedPiece.upperHalf != upperHalf)) {
                    // A square is already selected and its piece is missing or on the other side,
                    // so the click is reported as a move from the selected square to this one.
                    board.dragStart = new Point(getLocation().x
                            + mouseEvent.getX(),
                            getLocation().y
                            + mouseEvent.getY());
                    board.handleClick(board.dragSquare, sq);
                } else if (sq >= 0 && sq < 64
                        && (board.moveHandler.isSideRestricted() && upperHalf == board.userIsWhite
                        || !board.moveHandler.isSideRestricted())
                        && !hidePiece) {
                    // Otherwise this piece is selected when its square is valid, it is not hidden
                    // and, for a side-restricted handler, its upperHalf matches userIsWhite.
                    board.dragSquare = sq;
                    board.draggedPiece = this;
                    board.sidePanel.clearSelection();
                    board.repaint();
                }

            } else
                board.dragSquare = -1;
    }

    public final void processMouseMotionEvent(
            MouseEvent mouseEvent) {
        // Forwarded before any handling, as with button events.
        BoardPanel3.fireMouseMotionEvent(board,
                SwingUtilities.convertMouseEvent(this, mouseEvent,
                        getParent()));

        // On a drag, marks, clearing and arrows follow the same modifier rules as on press.
        if ((mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) && ((board.mouseMode == 2 && (mouseEvent
                .getModifiers() & 11) == 0) || (mouseEvent.getModifiers() & 2) != 0)) {
            Point point = SwingUtilities.convertPoint(this, mouseEvent.getPoint(),
                    getParent());
            int sq = board.pointToSquare(point.x, point.y);
            board.addMark(sq);
            return;
        }

        if ((mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) && ((board.mouseMode == 3 && (mouseEvent
                .getModifiers() & 11) == 0) || (mouseEvent.getModifiers() & 8) != 0)) {
            Point point = SwingUtilities.convertPoint(this, mouseEvent.getPoint(),
                    getParent());
            int sq = board.pointToSquare(point.x, point.y);
            board.clearMarksAt(sq);
            return;
        }

        // The arrow end follows the pointer only while an arrow is started, and it is not snapped
        // to a square.
        if ((mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) && ((board.mouseMode == 1 && (mouseEvent
                .getModifiers() & 11) == 0) || (mouseEvent.getModifiers() & 1) != 0)
                && (board.arrowStart != null)) {
            Point point = SwingUtilities.convertPoint(this, mouseEvent.getPoint(),
                    getParent());
            board.arrowEnd = new Point(point);
            getParent().repaint();
        } else if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED && dragging) {
            // The piece moves so the grabbed point stays under the pointer: at x 80 with press x
            // 10, a pointer at x 25 inside the piece moves it to 80 + 25 - 10 = 95.
            Point location = getLocation();
            setLocation(mouseEvent.getPoint().x + location.x + grabX, mouseEvent.getPoint().y + location.y + grabY);
        }
    }

    /**
     * Records where the piece was and where it was grabbed; ignored while already dragging or when
     * the piece has no parent, which must be a JPanel.
     */
    private void pressPiece(MouseEvent mouseEvent) {
        if (mouseEvent == null || dragging || getParent() == null)
            return;
        board.draggedPiece = this;
        JPanel jpanel = (JPanel) getParent();
        pressPoint = mouseEvent.getPoint();
        originalLocation = getLocation();
        grabX = -pressPoint.x;
        grabY = -pressPoint.y;
        dragging = true;
        // Z order 0 puts the piece in front so it paints over the others while dragged.
        jpanel.setComponentZOrder(this, 0);
    }
}
