package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The board and the move list joined as ClientMainPanel joins them: a ListPanel's NotaView with a
 * BoardPanel3 set as its board.
 */
class BoardPlayTest {
  private NotaView list;
  private BoardPanel3 board;

  @BeforeEach
  void joinBoardAndList() {
    UiResources.init();
    list = new ListPanel().list;
    board = new BoardPanel3();
    list.setMode(0);
    list.setBoard(board, true);
    board.setSize(400, 400);
    board.doLayout();
  }

  /** The square codes the board shows, read from its piece views. */
  private int[] shown() {
    board.stopAnimation();
    int[] codes = new int[64];
    for (Component c : board.getComponents()) {
      if (c instanceof PieceView && c.isVisible()) {
        PieceView p = (PieceView) c;
        codes[(p.row << 3) + p.col] = p.upperHalf ? p.offset + 1 : p.offset + 7;
      }
    }
    return codes;
  }

  private PieceView pieceAt(int square) {
    for (Component c : board.getComponents()) {
      if (c instanceof PieceView && ((PieceView) c).row == square / 8 && ((PieceView) c).col == square % 8)
        return (PieceView) c;
    }
    return null;
  }

  /** Press on the piece, drag it to the centre of the target square and let it go. */
  private void drag(int from, int to) {
    PieceView piece = pieceAt(from);
    Point home = piece.getLocation();
    Point target = board.squareToPoint(to % 8, to / 8);
    int x = target.x + (int) (board.cellSize / 2) - home.x;
    int y = target.y + (int) (board.cellSize / 2) - home.y;
    piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    piece.processMouseMotionEvent(new MouseEvent(piece, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 0, false));
    piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  private static int[] after(int[]... moves) {
    ChessBoard position = new ChessBoard();
    for (int[] m : moves)
      assertEquals(1, position.makeMove(m[0], m[1], 0));
    return position.getBoard().clone();
  }

  @Test
  void legalDragReachesTheListAndIllegalOneIsRefused() {
    int[] start = shown();
    assertArrayEquals(after(), start);

    drag(12, 36); // e2-e5 is not a pawn move
    assertEquals(2, list.itemCount());
    assertEquals(0, list.collectState().getData().length);
    assertArrayEquals(start, shown());

    drag(12, 28); // e2-e4
    assertEquals(3, list.itemCount());
    assertArrayEquals(new byte[]{1, 12, 28, 0, 0, 0, 0}, list.collectState().getData());
    assertArrayEquals(after(new int[]{12, 28}), shown());
  }

  @Test
  void steppingThroughTheListShowsEachPosition() {
    int[][] moves = {{12, 28}, {52, 36}, {6, 21}};
    for (int[] m : moves)
      drag(m[0], m[1]);
    int[][] positions = {after(), after(moves[0]), after(moves[0], moves[1]), after(moves)};

    list.selectFirst();
    assertArrayEquals(positions[0], shown());
    for (int i = 1; i < positions.length; i++) {
      list.selectNext();
      assertArrayEquals(positions[i], shown(), "forward to " + i);
    }
    for (int i = positions.length - 2; i >= 0; i--) {
      list.selectPrev();
      assertArrayEquals(positions[i], shown(), "back to " + i + ": " + Arrays.toString(shown()));
    }
  }
}
