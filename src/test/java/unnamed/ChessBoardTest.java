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

  @Test
  void aMoveFromAnEmptySquareIsRefusedAfterAPromotion() {
    ChessBoard board = new ChessBoard();
    board.loadFen("4k3/8/8/8/8/7K/p7/8 b - - 0 1");
    assertEquals(2, board.makeMove(8, 0, 1));
    String promoted = board.toFen();
    assertEquals(0, board.playMove(20, 0));
    assertEquals(promoted, board.toFen());
  }

  @Test
  void atomicCheckRulesKeepTheBoardAndFindMates() {
    ChessBoard board = new ChessBoard();
    board.setVariant(5);
    // The knight's capture blows up the king's cover: refused, and the position stays whole.
    board.loadFen("k3r3/8/8/8/8/8/4N3/4K1nR w K - 0 1");
    String before = board.toFen();
    assertEquals(0, board.playMove(12, 6));
    assertEquals(before, board.toFen());
    // A loaded position has no last move: the mate is found without an en passant square.
    board.loadFen("k7/8/8/8/8/8/5nPP/6RK w - - 0 1");
    assertEquals(513, board.getStatus());
    // After d2-d4 only a pawn may take en passant: exd3 escapes, a bishop on e4 may not.
    board.loadFen("8/8/3ppp2/3pkp2/4pp2/8/3P4/K7 w - - 0 1");
    board.playMove(11, 27);
    assertEquals(0, board.getStatus());
    board.loadFen("8/8/3ppp2/3pkp2/4bp2/8/3P4/K7 w - - 0 1");
    board.playMove(11, 27);
    assertEquals(257, board.getStatus());
  }

  @Test
  void aLoadedMateWithoutEnPassantIsMate() {
    ChessBoard board = new ChessBoard();
    board.loadFen("k3b3/6p1/5P1p/5PK1/5PPP/8/8/8 w - - 0 1");
    assertEquals(513, board.getStatus());
  }
}
