package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ChessBoardTest {
  @Test
  void illegalMoveIsRefusedAndLeavesThePosition() {
    ChessBoard board = new ChessBoard();
    String start = board.toFen();
    assertEquals(0, board.makeMove(12, 36, 0));
    assertFalse(board.applyNotation("Ke2"));
    assertEquals(start, board.toFen());
    assertTrue(board.applyNotation("e4"));
  }
}
