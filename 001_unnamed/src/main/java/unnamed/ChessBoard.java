package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;

public final class ChessBoard
{
  /**
   * Loaded by the constructor through setVariant, so every new board starts from this position
   * with variant 0.
   */
  public static final String 	startFen     	           = Strings.INITIAL_POSITION;

  /**
   * The index of a letter here is the piece code it stands for: parsing uses indexOf(letter) and
   * toFen uses charAt(code), so position 0 is never written for a real piece and positions 1–12
   * line up with the codes.
   */
  private static String       pieceLetters               = Strings.PIECE_LETTERS;
  /**
   * indexOf on this string turns a file letter into a file number 0–7, and charAt turns it back.
   */
  private static final String fileLetters                = Strings.FILE_LETTERS;

  /**
   * 0 plays the standard rules; the values 1 to 5 each switch on rule changes tested throughout
   * playMove, getStatus and getCheckState.
   */
  public int                  variant                    = 0;
  /**
   * Indexed by piece code, slot 0 unused; playMove counts each captured piece here, and when
   * variant is 4 these counts are the pieces a side may drop back onto the board.
   */
  public int[]                reserves                   = new int[13];

  /**
   * 0 means no en-passant capture is possible; otherwise it is the file plus one (1–8) of the pawn
   * that just advanced two squares.
   */
  private int                 enPassantFile;
  /**
   * Square index is rank*8+file, so index 0 is the first file of the first rank and 63 the last
   * file of the eighth.
   */
  private int[]               board                      = new int[64];
  private boolean             whiteToMove;
  private int                 halfmoveClock;
  private int                 fullmoveNumber;
  /**
   * Set by every accepted move and reset to -1 by loadFen; fromSquare equals toSquare after a
   * drop.
   */
  private int                 fromSquare;
  private int                 toSquare;
  /**
   * Holds the piece code to drop while makeMove tries a drop, then the promotion choice 1–4 after
   * a promotion; other accepted moves set it to 0.
   */
  private int                 pendingPiece;

  /**
   * Code of the piece removed by the last move, 0 if none; getStatus and getLastMoveText read it
   * after the move.
   */
  private int                 capturedPiece;
  /**
   * Bit 1 and bit 2 are the king-side and queen-side rights of the low-code side, bit 4 and bit 8
   * the same for the high-code side, matching the K, Q, k, q letters of FEN.
   */
  private int 				  castlingRights;

  /**
   * Scratch attack maps reused by several methods; each user clears or fully recomputes them
   * before reading, and getLastMoveText overwrites scratchAttacks as a side effect.
   */
  private int[]               scratchAttacks             = new int[64];
  private int[]               pathSquares                = new int[64];
  private int[]               attackCache                = new int[64];

  /**
   * Set only when a pawn has just reached the last rank; setPromotion changes the promoted piece
   * only while it is true, and every other accepted move or load clears it.
   */
  private boolean             enPassantReady;

  /**
   * 0 when no move is recorded, -1 for castling toward the higher file, -2 toward the lower file,
   * otherwise the code of the piece moved or dropped; getLastMoveText builds its text from this.
   */
  private int                 lastMoveCode;

  public ChessBoard()
  {
    setVariant(0);
  }

  /**
   * loadFen runs before variant is assigned, so whether the reserve counts in startFen are read
   * depends on the variant value held before this call.
   */
  public final void setVariant(int viz)
  {
    loadFen(startFen);
    variant = viz;
  }

  /**
   * Fills board, and reserves when given, from a FEN string without touching any instance field;
   * any exception, such as a missing space or a bad number, makes it return false with the arrays
   * possibly half written.
   */
  public static boolean parseBoard(String fen, int[] board, int[] reserves)
  {
    try
    {
      if (reserves != null)
      {
        for (int i = 0; i < 13; i++)
          reserves[i] = 0;
      }
      // bCount walks the placement characters, n is the row being filled (starting at 7 because
      // FEN lists the eighth rank first) and k the file within that row.
      int bCount = 0;
      // The placement is everything before the first space; a string without a space throws here
      // and is reported as false before the board is cleared.
      String boardPart = fen.substring(0, fen.indexOf(' '));
      int n = 7, k = 0;

      for (int i = 0; i < 64; i++)
        board[i] = 0;
      while (bCount < boardPart.length())
      {
        char r;
        if ((r = boardPart.charAt(bCount)) == '/')
        {
          n--;
          k = 0;
        } else if (Character.isDigit(r))
        {
          // A digit writes that many empty squares, e.g. '3' at file 2 clears files 2, 3 and 4 and
          // leaves k at 5.
          for (int j = 0; j < Character.digit(r, 10); j++)
          {
            board[(n << 3) + k] = 0;
            k++;
          }
        } else
        {
          // A letter missing from pieceLetters stores -1, which later code treats as neither
          // side's piece.
          board[(n << 3) + k] = pieceLetters.indexOf(r);
          k++;
        }
        bCount++;
      }
      if (reserves != null)
      {
        StringTokenizer fenTokens;
        fenTokens = new StringTokenizer(fen);
        // Skips the six standard FEN fields so that any seventh token starts the twelve reserve
        // counts for codes 1–12; fewer than twelve throws and returns false with some counts
        // already written.
        fenTokens.nextToken();
        fenTokens.nextToken();
        fenTokens.nextToken();
        fenTokens.nextToken();
        fenTokens.nextToken();
        fenTokens.nextToken();
        if (fenTokens.hasMoreTokens())
          for (int j = 0; j < 12; j++)
          {
            reserves[j + 1] = Integer.parseInt(fenTokens.nextToken());
          }
      }
    } catch (Exception e)
    {
      return false;
    }

    return true;
  }

  /**
   * Replaces the whole position from a six-field FEN string and returns false on any parse error;
   * the board is not cleared first, so squares the placement does not reach keep their old codes,
   * and on failure fields already parsed stay changed while the last-move reset at the end is
   * skipped.
   */
  public final boolean loadFen(String fen)
  {
    try
    {
      int n, k;
      String boardPart, blackPart, cPart, ePFile, halfPart, fullPart;
      StringTokenizer fenTokens;

      // Reserves are zeroed first so a FEN without reserve counts leaves every count at 0.
      for (int i = 0; i < 13; i++)
        reserves[i] = 0;
      fenTokens = new StringTokenizer(fen);
      boardPart = fenTokens.nextToken();
      blackPart = fenTokens.nextToken();
      cPart = fenTokens.nextToken();
      ePFile = fenTokens.nextToken();
      halfPart = fenTokens.nextToken();
      fullPart = fenTokens.nextToken();
      n = 7;
      k = 0;
      for (int bCount = 0; bCount < boardPart.length(); bCount++)
      {
        char r;

        if ((r = boardPart.charAt(bCount)) == '/')
        {
          n--;
          k = 0;
        } else if (Character.isDigit(r))
        {
          for (int j = 0; j < Character.digit(r, 10); j++)
          {
            board[(n << 3) + k] = 0;
            k++;
          }
        } else
        {
          board[(n << 3) + k] = pieceLetters.indexOf(r);
          k++;
        }
      }
      // Any token other than WHITE_TO_MOVE_TOKEN makes the high-code side the one to move.
      whiteToMove = (blackPart.equals(Strings.WHITE_TO_MOVE_TOKEN));
      // Each letter may appear anywhere in the field; for "Kq" the result is 1 | 8 = 9, and a
      // field with none of the four letters gives 0.
      castlingRights = (
    	(cPart.indexOf('K') >= 0 ?  1 : 0) |
    	(cPart.indexOf('Q') >= 0 ?  2 : 0) |
    	(cPart.indexOf('k') >= 0 ?  4 : 0) |
    	(cPart.indexOf('q') >= 0 ?  8 : 0)
      	);
      // Only the file letter counts and the rank digit is ignored; a letter at index 4 of
      // fileLetters gives 5, and a letter not in fileLetters gives -1 + 1 = 0, meaning no en
      // passant.
      if (!ePFile.equals(Strings.NO_EN_PASSANT_TOKEN))
        enPassantFile = fileLetters.indexOf(ePFile.charAt(0)) + 1;
      else
        enPassantFile = 0;
      halfmoveClock = Integer.parseInt(halfPart);
      fullmoveNumber = Integer.parseInt(fullPart);
      // Tokens after the six standard fields are read as reserve counts only when variant is 4;
      // otherwise they are ignored.
      if (fenTokens.hasMoreTokens())
      {
        if (variant == 4)
          for (int i = 0; i < 12; i++)
          {
            reserves[i + 1] = Integer.parseInt(fenTokens.nextToken());
          }
      } 
    } catch (Exception e)
    {
      return false;
    }
    // Reached only after a successful parse; clearing lastMoveCode makes getLastMoveText return
    // empty text until a move is made.
    enPassantReady = false;
    lastMoveCode = 0;
    fromSquare = -1;
    toSquare = -1;
    pendingPiece = 0;

    return true;
  }

  /**
   * Writes the position in the same layout loadFen reads, so loadFen(toFen()) reproduces the
   * board, side, castling bits, en-passant file and clocks.
   */
  public final String toFen()
  {
    StringBuffer sB;
    int n, k, f;

    sB = new StringBuffer();
    // f counts a run of empty squares; it is written as a digit before the next piece and at the
    // end of each rank, e.g. a piece on the first file followed by seven empty squares gives the
    // letter then "7".
    f = 0;
    for (n = 7; n >= 0; n--)
    {
      for (k = 0; k < 8; k++)
      {
        if (board[(n << 3) + k] == 0)
          f++;
        else
        {
          if (f != 0)
          {
            sB.append(f);
            f = 0;
          }
          sB.append(pieceLetters.charAt(board[(n << 3) + k]));
        }
      }
      if (f != 0)
      {
        sB.append(f);
        f = 0;
      }
      if (n > 0)
        sB.append('/');
    }
    sB.append(' ').append(whiteToMove ? 'w' : 'b');
    // k is reused here as a flag recording whether any castling letter was written, so that "-" is
    // written only when none is.
    k = 0;
    sB.append(' ');
    if ((castlingRights & 1) != 0)
    {
      sB.append('K');
      k = 1;
    }
    if ((castlingRights & 2) != 0)
    {
      sB.append('Q');
      k = 1;
    }
    if ((castlingRights & 4) != 0)
    {
      sB.append('k');
      k = 1;
    }
    if ((castlingRights & 8) != 0)
    {
      sB.append('q');
      k = 1;
    }
    if (k == 0)
      sB.append('-');
    // No space is appended before NO_EN_PASSANT_TEXT in this branch, unlike the other branch,
    // which adds its own space.
    if (enPassantFile == 0)
      sB.append(Strings.NO_EN_PASSANT_TEXT);
    else
    	sB.append(' ').append(fileLetters.charAt(enPassantFile - 1)).append(whiteToMove ? '6' : '3');
    sB.append(' ').append(halfmoveClock).append(' ').append(fullmoveNumber);
    // The twelve reserve counts, codes 1 to 12, are written only for variant 4, matching what
    // loadFen reads back.
    if (variant == 4)
    {
      for (k = 0; k < 12; k++)
        sB.append(' ').append(reserves[k + 1]);
    }

    return sB.toString();
  }

  public final int makeMove(int from, int to, int promoPiece)
  /*
   * Returns: 1 for a successful move, 0 for an illegal move, 2 if pawn
   * promoted, and must supply promotePiece using setPromotion()
   */
  {
    int len;

    // A drop is signalled by from == to; promoPiece then carries the full piece code to drop,
    // which is placed in pendingPiece for playMove and put back if the drop is refused.
    if ((variant == 4) && (from == to))
    {
      int oldPiece;
      oldPiece = pendingPiece;
      pendingPiece = promoPiece;
      if ((len = playMove(from, to)) == 0)
        pendingPiece = oldPiece;

      return len;
    }
    // For ordinary moves a result of 2 means a pawn reached the last rank, and the requested piece
    // is applied at once; the caller still receives 2.
    if ((len = playMove(from, to)) == 2)
    {
      setPromotion(promoPiece);
    }

    return len;
  }

  /**
   * promotePiece 1–4 becomes code 2–5 (queen, rook, bishop, knight), plus 6 when whiteToMove is
   * true; whiteToMove has already been flipped by playMove, so the offset lands on the high-code
   * side exactly when that side promoted, e.g. 1 after a low-code promotion gives 2.
   */
  public final void setPromotion(int promotePiece)
  {
    if (promotePiece > 0 && promotePiece <= 4 && enPassantReady)
    {
      board[toSquare] = promotePiece + 1 + (whiteToMove ? 6 : 0);
    }
    // Recorded even when the piece is not replaced, and getLastMoveText prints its promotion
    // suffix from this value.
    pendingPiece = promotePiece;
  }

  /**
   * Validates and plays one move from square from to square to, returning 0 when refused, 1 when
   * played, or 2 when a pawn reached the last rank and was provisionally made a queen. Checks run
   * in order: range, ownership, forced capture for variant 2, own-piece target, piece geometry
   * including castling and drops, then the move is made and undone again if it leaves the mover's
   * king attacked.
   */
  public final int playMove(int from, int to)
  {
    int ePCapSquare, fromX, fromY, toX, toY, piece, newEnPassantFile;

    // Squares outside 0–63 are refused before any array access.
    if (from < 0 || from > 63 || to < 0 || to > 63)
      return 0;
    piece = board[from];
    ePCapSquare = -1;
    newEnPassantFile = 0;
    // An empty or out-of-range from square is accepted only with from == to while pendingPiece is
    // set, which is how a drop gets through.
    if ((piece <= 0 || piece > 12) && (pendingPiece == 0 || from != to))
      return 0;
    // A from square equal to the to square is accepted only as a drop in variant 4.
    if ((from == to) && (variant != 4))
      return 0;
    // When from == to the drop square is empty, so the colour test would misfire and is skipped
    // for drops.
    if (((piece <= 6) && !whiteToMove) || ((piece > 6) && whiteToMove))
    { // Only one side is moving.
      if (from != to)
      {
        return 0;
      }
    }
    if (variant == 2)
    { // A non-capturing move is refused while a legal capture exists.
      int ownPieceVal, epSquare;
      ownPieceVal = whiteToMove ? 1 : 2;
      // The en-passant target sits on row 5 (index 40 + file) when the low-code side moves and on
      // row 2 (16 + file) otherwise; enPassantFile 5 with the low-code side to move gives 44.
      epSquare = enPassantFile > 0 ? (whiteToMove ? enPassantFile - 1 + 40 : enPassantFile - 1 + 16) : -1;
      // Only a move onto an empty square that is not a pawn's en-passant capture counts as
      // non-capturing and triggers the search.
      if (board[to] == 0 && (to != epSquare || (to == epSquare && (piece != 6 && piece != 12))))
      {
        for (int origin = 0; origin < 64; origin++)
        {
          if (((whiteToMove && board[origin] > 0 && board[origin] <= 6) || (!whiteToMove && board[origin] > 6 && board[origin] <= 12)))
          {
            for (int n = 0; n < 64; n++)
              scratchAttacks[n] = 0;
            // takeEP false marks both pawn diagonals whatever stands there, so a pawn's capture
            // squares are included; the test on the next lines keeps only squares holding an enemy
            // piece or the en-passant target for a pawn.
            markAttacks(board, scratchAttacks, origin, false);
            for (int dest = 0; dest < 64; dest++)
            {
              if (((whiteToMove && ((scratchAttacks[dest] & ownPieceVal) != 0) && ((board[dest] >= 7 && board[dest] <= 12) || (dest == epSquare && board[origin] == 6))) || (!whiteToMove && ((scratchAttacks[dest] & ownPieceVal) != 0) && ((board[dest] <= 6 && board[dest] > 0) || (dest == epSquare && board[origin] == 12)))))
              {
                int capturedPiece;
                boolean kingSafe;
                capturedPiece = board[dest];
                // Each capture is tried on the live board and undone immediately; one capture that
                // leaves the mover's king unattacked is enough to refuse the requested quiet move.
                board[dest] = board[origin];
                board[origin] = 0;
                computeAttacks(board, pathSquares, false);
                kingSafe = !isKingAttacked(board, pathSquares, whiteToMove);
                board[origin] = board[dest];
                board[dest] = capturedPiece;
                if (kingSafe)
                  return 0;
              }
            }
          }
        }
      }
    }
    // For the low-code side a target code 1–6 is its own piece, for the other side 7–12; moving
    // onto one is refused.
    if (board[to] != 0 && (whiteToMove || board[to] > 6) && (!whiteToMove || board[to] <= 6))
      return 0;
    // File is the low three bits and rank the high bits of the square index, e.g. square 28 is
    // file 4, rank 3.
    fromX = from % 8;
    fromY = from / 8;
    toX = to % 8;
    toY = to / 8;
    if (variant == 4 && (from == to))
    {
      // The piece to drop must belong to the side to move, must still be in reserve and needs an
      // empty square; pawns may not be dropped on the first or last row.
      if ((whiteToMove && (pendingPiece <= 0 || pendingPiece > 6)) || (!whiteToMove && (pendingPiece < 7 || pendingPiece > 12)))
        return 0;
      if (board[to] != 0 || reserves[pendingPiece] == 0)
        return 0;
      if ((pendingPiece == 6 || pendingPiece == 12) && (toY == 0 || toY == 7))
        return 0;
    } else if (piece == 5 || piece == 11)
    { // Knight
      if (!((Math.abs(fromX - toX) == 1 && Math.abs(fromY - toY) == 2 || (Math.abs(fromX - toX) == 2 && Math.abs(fromY - toY) == 1)))) return 0;
    } else if (piece == 4 || piece == 10)
    { // Bishop
      // A bishop path is diagonal only when file and rank differ by the same amount; the loop then
      // checks the squares strictly between, e.g. from (2,0) to (5,3) it checks (3,1) and (4,2).
      if (Math.abs(fromX - toX) != Math.abs(fromY - toY))
        return 0;
      else
      {
        int curX, curY, dx, dy;
        dx = fromX < toX ? 1 : -1;
        dy = fromY < toY ? 1 : -1;
        curX = fromX + dx;
        curY = fromY + dy;
        // Stepping stops when the file reaches the target file, which on a diagonal is also the
        // target rank, so the target square itself is never tested here.
        while (!(curX == toX))
        {
          if (board[(curY << 3) + curX] != 0)
            return 0;
          curX += dx;
          curY += dy;
        }
      }
    } else if (piece == 3 || piece == 9)
    { // Rook
      // A rook move needs the same file or the same rank; exactly one of dx and dy becomes
      // non-zero below and the loop checks every square between.
      if (!(fromX == toX || fromY == toY)) return 0;
      else
      {
        int curX, curY, dx, dy;
        dy = dx = 0;
        if (fromY == toY)
        { // moving horizontally;
          dx = fromX < toX ? 1 : -1;
        } else
        { // moving vertically;
          dy = fromY < toY ? 1 : -1;
        }
        curX = fromX + dx;
        curY = fromY + dy;
        while (!(curX == toX && curY == toY))
        {
          if (board[(curY << 3) + curX] != 0)
            return 0;
          curX += dx;
          curY += dy;
        }
      }
    } 
    else if (piece == 2 || piece == 8)
    { // Queen
      // A queen move is treated as a rook move when file or rank match and as a bishop move
      // otherwise, with the same between-square checks.
      if (!(fromX == toX || fromY == toY || Math.abs(fromX - toX) == Math.abs(fromY - toY)))
      {
        return 0;
      } else if (fromX == toX || fromY == toY)
      {
        int curX, curY, dx, dy;
        dy = dx = 0;
        if (fromY == toY)
        { // moving horizontally;
          dx = fromX < toX ? 1 : -1;
        } else
        { // moving vertically;
          dy = fromY < toY ? 1 : -1;
        }
        curX = fromX + dx;
        curY = fromY + dy;
        while (!(curX == toX && curY == toY))
        {
          if (board[(curY << 3) + curX] != 0)
          {
            return 0;
          }
          curX += dx;
          curY += dy;
        }
      } 
      else
      {
        int curX, curY, dx, dy;

        dx = dy = 0;
        dx = fromX < toX ? 1 : -1;
        dy = fromY < toY ? 1 : -1;
        curX = fromX + dx;
        curY = fromY + dy;
        while (!(curX == toX))
        {
          if (board[(curY << 3) + curX] != 0)
            return 0;
          curX += dx;
          curY += dy;
        }
      }
    } 
    else if (piece == 6 || piece == 12) // Pawn
    {
      boolean plainAdvance, doubleAdvance, capture, epCapture;
      int direction;
      // direction is +1 for code 6 and -1 for code 12, so each side's pawns move away from its own
      // home row.
      if (piece == 6)
        direction = 1;
      else
        direction = -1;
      plainAdvance = (fromX == toX && (fromY + direction == toY) && board[to] == 0);
      // A double advance needs the pawn on its starting row (1 or 6), both the passed and the
      // target square empty, and the same file.
      doubleAdvance = (fromX == toX && (fromY + (direction << 1) == toY) && board[to] == 0 && board[((fromY + direction) << 3) + fromX] == 0 && ((fromY == 6 && !whiteToMove) || (fromY == 1 && whiteToMove)));
      // An ordinary capture needs a diagonal step onto a square holding an enemy piece.
      capture = (Math.abs(fromX - toX) == 1 && (fromY + direction == toY) && board[to] != 0 && (((board[to] <= 6) && !whiteToMove) || ((board[to] > 6) && whiteToMove)));
      // An en-passant capture needs a diagonal step onto the recorded file on row 5 (low-code side
      // moving) or row 2 (other side).
      epCapture = (Math.abs(fromX - toX) == 1 && (fromY + direction == toY) && (toX == enPassantFile - 1) && ((toY == 5 && whiteToMove) || (toY == 2 && !whiteToMove)));
      if (!(plainAdvance || doubleAdvance || capture || epCapture))
      {
        return 0;
      } else
      {
        if (epCapture && !capture)
          ePCapSquare = ((toY - direction) << 3) + toX;
        if (doubleAdvance)
        {
          // Records file plus one, e.g. a double advance on file 3 gives 4, which becomes
          // enPassantFile once the move is accepted.
          newEnPassantFile = (fromX + 1);
        }
      }
    }
    else if (piece == 1 || piece == 7)
    { // King
      int pi, castlingFlag, lineY, attackBit;

      if (whiteToMove)
      {
        lineY = 0;
        // After the shift the high-code side's rights also sit in bits 1 (toward the higher file)
        // and 2 (toward the lower file), so the tests below serve both sides.
        castlingFlag = castlingRights & 3;
      } else
      {
        lineY = 7;
        castlingFlag = castlingRights >> 2;
      }
      // Castling is considered only for a king on file 4 of its home row moving two files along
      // it, with the matching right still set and the target and passed squares empty; any other
      // king move falls through to the one-square step test.
      if (fromX == 4 && fromY == lineY && toY == lineY && Math.abs(toX - fromX) == 2
          && (((toX > fromX) && ((castlingFlag & 1) != 0)) || ((toX < fromX) && ((castlingFlag & 2) != 0)))
          && board[to] == 0 && board[((fromY << 3) + (fromX + toX) / 2)] == 0)
      {
        // this is attempted castling
        if (variant != 1)
          computeAttacks(board, scratchAttacks, false);
        else
        {
          for (int n = 0; n < 64; n++)
            scratchAttacks[n] = 0;
        }
        // The opponent's bit in the attack map.
        attackBit = whiteToMove ? 2 : 1;
        if (toX > fromX)
        {
          // The rook of the mover's colour must still stand in the corner on that side.
          if (whiteToMove && board[((lineY << 3) + 7)] != 3 || !whiteToMove && board[(lineY << 3) + 7] != 9)
            return 0;
          for (pi = from + 1; pi <= (from + 2); pi++)
          {
            if (board[pi] != 0)
              return 0;
          }
          if (variant != 1)
          {
            // The king's square and the two squares it crosses or lands on must not be attacked.
            for (pi = fromX; pi <= (fromX + 2); pi++)
            {
              if ((scratchAttacks[((fromY << 3) + pi)] & attackBit) != 0)
                return 0;
            }
          }
          board[to] = board[from];
          // The rook jumps from the corner to the square the king passed over, e.g. for a king
          // from 4 to 6 the rook goes from 7 to 5.
          board[to - 1] = board[((fromY << 3) + 7)];
          board[((fromY << 3) + 7)] = 0;
          board[from] = 0;
          lastMoveCode = -1;
        } else
        {
          if (whiteToMove && board[(lineY << 3)] != 3 || !whiteToMove && board[(lineY << 3)] != 9)
            return 0;
          // Toward the lower file three squares must be empty, including the one next to the rook
          // that the king never crosses.
          for (pi = from - 1; pi >= (from - 3); pi--)
          {
            if (board[pi] != 0)
              return 0;
          }
          if (variant != 1)
          {
            for (pi = fromX; pi >= (fromX - 2); pi--)
            {
              if ((scratchAttacks[((fromY << 3) + pi)] & attackBit) != 0)
                return 0;
            }
          }
          board[to] = board[from];
          board[to + 1] = board[(fromY << 3)];
          board[(fromY << 3)] = 0;
          board[from] = 0;
          lastMoveCode = -2;
        }
        // Castling clears both rights of the mover and returns here, skipping the common
        // bookkeeping below; nothing is captured and the halfmove clock advances.
        castlingRights &= (whiteToMove ? ~3 : ~12);
        capturedPiece = 0;
        fromSquare = from;
        toSquare = to;
        pendingPiece = 0;
        if (!whiteToMove)
        {
          fullmoveNumber++;
        }
        halfmoveClock++;
        enPassantFile = 0;
        enPassantReady = false;
        whiteToMove = !whiteToMove;
        return 1;
      }
      // Any other king move must be a single step in any direction.
      if (Math.abs(fromX - toX) > 1 || Math.abs(fromY - toY) > 1)
        return 0;
    }
    if (variant == 4 && (from == to))
    {
      // The drop is placed first so that the check test sees it; if the mover's own king is
      // attacked afterwards the square is emptied again and the drop refused.
      board[to] = pendingPiece;
      computeAttacks(board, scratchAttacks, false);
      if (isKingAttacked(board, scratchAttacks, whiteToMove))
      {
        board[to] = 0;
        return 0;
      }
      // A drop uses one piece from reserve and resets the halfmove clock; pendingPiece keeps the
      // dropped code.
      reserves[pendingPiece]--;
      capturedPiece = 0;
      if (!whiteToMove)
      {
        fullmoveNumber++;
      }
      enPassantReady = false;
      enPassantFile = 0;
      lastMoveCode = pendingPiece;
      whiteToMove = !whiteToMove;
      halfmoveClock = 0;
      fromSquare = from;
      toSquare = to;
      return 1;
    }
    int taken;
    boolean skipCheck;
    // The copy lets a move refused by the check test be reverted completely, including any pieces
    // cleared by the variant 5 capture rule and the castling bits it may have changed.
    int[] savedBoard = board.clone();
    int savedCastling = castlingRights;
    taken = board[to];
    board[to] = board[from];
    board[from] = 0;
    // taken is replaced by the pawn removed from behind the target, since the target square itself
    // was empty.
    if (ePCapSquare >= 0)
    {
      taken = board[ePCapSquare];
      board[ePCapSquare] = 0;
    }
    skipCheck = false;
    if (variant == 5 && taken != 0)
    { // A capture removes the capturing piece and every non-pawn piece around the target square.
      int ownKing, enemyKing;
      boolean ownKingAdjacent, enemyKingAdjacent;
      ownKing = whiteToMove ? 1 : 7;
      enemyKing = whiteToMove ? 7 : 1;
      ownKingAdjacent = false;
      enemyKingAdjacent = false;
      // The moving piece already stands on to, so if it is the mover's own king it is found in
      // this 3x3 scan and the capture is refused below.
      for (int j = -1; j < 2; j++)
      {
        if (toY + j >= 0 && toY + j <= 7)
        {
          for (int k = -1; k < 2; k++)
          {
            int pieceValue;
            if (toX + k >= 0 && toX + k <= 7)
            {
              if ((pieceValue = board[((toY + j) << 3) + toX + k]) == ownKing)
              {
                ownKingAdjacent = true;
              } 
              else if (pieceValue == enemyKing)
                enemyKingAdjacent = true;
            }
          }
        }
      }
      // A capture whose 3x3 area contains the mover's own king is refused; the board is put back
      // by hand, and the castling bits have not yet been touched at this point.
      if (ownKingAdjacent)
      {
        board[from] = board[to];
        if (ePCapSquare >= 0)
        {
          board[ePCapSquare] = taken;
          board[to] = 0;
        } else
          board[to] = taken;
        return 0;
      }
      // When the opposing king is in the area it will be removed, so the check test on the mover's
      // own king is skipped.
      if (enemyKingAdjacent)
      {
        skipCheck = true;
      }
      for (int j = -1; j < 2; j++)
      {
        int pos;
        if (toY + j >= 0 && toY + j <= 7)
        {
          for (int k = -1; k < 2; k++)
          {
            if (toX + k >= 0 && toX + k <= 7)
            {
              pos = ((toY + j) << 3) + toX + k;
              // Every non-pawn piece in the 3x3 area is removed, including the capturing piece
              // unless it is a pawn; pieces lost from a corner square also cancel the matching
              // castling right.
              if (board[pos] != 0 && board[pos] != 6 && board[pos] != 12)
              {
                //If capturing a rook/castle, castle rights can become void here
                if (pos == 7)                         castlingRights &= ~1;
                if (pos == 0)                         castlingRights &= ~2;
                if (pos == (7 + (8*7)))               castlingRights &= ~4;
                if (pos == (0 + 8*7))                 castlingRights &= ~8;
                board[pos] = 0;
              }
            }
          }
        }
      }
      // Clearing to afterwards makes a capturing pawn disappear as well.
      board[to] = 0;
    }
    // Variant 1 never tests whether the mover's own king is left attacked.
    if (!skipCheck && variant != 1)
    {
      computeAttacks(board, scratchAttacks, false);
      if (isKingAttacked(board, scratchAttacks, whiteToMove))
      {
        // The manual undo is followed by a full copy from savedBoard, which also brings back any
        // pieces removed by the variant 5 capture rule.
        board[from] = board[to];
        if (ePCapSquare >= 0)
        {
          board[ePCapSquare] = taken;
          board[to] = 0;
        } else
        {
          board[to] = taken;
        }
        System.arraycopy(savedBoard, 0, board, 0, 64);
        castlingRights = savedCastling;
        return 0;
      }
    }
    capturedPiece = taken;
    // In variant 4 a captured piece changes colour for its captor, e.g. taking code 9 adds one to
    // reserves[3]; in the other variants it is counted under its own code.
    if (variant == 4)
    {
      if (capturedPiece != 0)
      {
        if (capturedPiece <= 6)
        {
          reserves[capturedPiece + 6]++;
        } else
        {
          reserves[capturedPiece - 6]++;
        }
      }
    } else
    {
      if (capturedPiece != 0)
      {
        reserves[capturedPiece]++;
      }
    }
    if (capturedPiece != 0)
    {
      //If capturing a rook/castle, castle rights can become void here
      if (to == 7)                        castlingRights &= ~1;
      if (to == 0)                        castlingRights &= ~2;
      if (to == (7 + (8*7)))              castlingRights &= ~4;
      if (to == (0 + 8*7))                castlingRights &= ~8;
    }
    fromSquare = from;
    toSquare = to;
    pendingPiece = 0;
    // The full-move number advances only after the high-code side has moved.
    if (!whiteToMove)
    {
      fullmoveNumber++;
    }
    enPassantReady = false;
    enPassantFile = newEnPassantFile;
    lastMoveCode = piece;
    // whiteToMove has not been flipped yet, so the mover's own bits are cleared: a rook leaving
    // square 0 as the low-code side clears bit 2.
    if (piece == 3 || piece == 9)
    {
      if (fromX == 0 && (fromY == 0 || fromY == 7))
        castlingRights &= (whiteToMove ? ~2 : ~8);
      else  if (fromX == 7 && (fromY == 0 || fromY == 7))
        castlingRights &= (whiteToMove ? ~1 : ~4);
    } 
    else if (piece == 1 || piece == 7)
    {
      castlingRights &= (whiteToMove ? ~3 : ~12);
    }
    whiteToMove = !whiteToMove;
    // Captures and pawn moves reset the fifty-move counter; every other accepted move adds one
    // half-move.
    if (capturedPiece != 0 || piece == 6 || piece == 12)
      halfmoveClock = 0;
    else
      halfmoveClock++;
    // Promotion
    if ((piece == 6 || piece == 12) && (toY == 7 || toY == 0))
    {
      // In variant 5 a capturing pawn was already removed, so there is nothing left to promote.
      if (variant == 5 && capturedPiece != 0)
        return 1;
      // whiteToMove now names the opponent, so the mover's queen is code 2 or 8; pendingPiece 1
      // records queen as the default choice and enPassantReady lets setPromotion change it.
      board[to] = whiteToMove ? 8 : 2;
      pendingPiece = 1;
      enPassantReady = true;
      return 2;
    }

    return 1;
  }

  /**
   * Finds the first king of the given colour and reports whether the opponent's bit is set on its
   * square; with no such king it reports false.
   */
  private static boolean isKingAttacked(int[] board, int[] attackBuffer, boolean whiteKing)
  {
    int kingPos;
    for (kingPos = 0; kingPos < 64; kingPos++)
    {
      if (board[kingPos] == (whiteKing ? 1 : 7))
        break;
    }
    return kingPos < 64 && (attackBuffer[kingPos] & (whiteKing ? 2 : 1)) != 0;
  }

  /**
   * The map has to be rebuilt from zero because markAttacks only ORs bits in.
   */
  private void computeAttacks(int[] board, int[] attackBuffer, boolean takeEP)
  {
    for (int i = 0; i < 64; i++)
      attackBuffer[i] = 0;
    for (int i = 0; i < 64; i++)
    {
      if (board[i] != 0)
        markAttacks(board, attackBuffer, i, takeEP);
    }
  }

  /**
   * ORs pColour (1 for codes up to 6, 2 above) into every square the piece on from reaches.
   * Sliding rays include the first occupied square whatever its colour and then stop, so squares
   * holding own pieces are marked as defended.
   */
  private void markAttacks(int[] board, int[] attackBuffer, int from, boolean takeEP)
  {
    int pType, pColour, toX, toY, dX, dY;
    pColour = (pType = board[from]) <= 6 ? 1 : 2;
    toX = from % 8;
    toY = from / 8;
    if (pType == 5 || pType == 11)
    { // Knight
      markSquare(attackBuffer, toX + 2, toY + 1, pColour);
      markSquare(attackBuffer, toX + 2, toY - 1, pColour);
      markSquare(attackBuffer, toX - 2, toY + 1, pColour);
      markSquare(attackBuffer, toX - 2, toY - 1, pColour);
      markSquare(attackBuffer, toX + 1, toY + 2, pColour);
      markSquare(attackBuffer, toX + 1, toY - 2, pColour);
      markSquare(attackBuffer, toX - 1, toY + 2, pColour);
      markSquare(attackBuffer, toX - 1, toY - 2, pColour);
    } 
    else if (pType == 4 || pType == 10)
    { // Bishop
      for (int i = 1; i < 8; i++) //diagonal nw
      {
        dX = toX - i;
        dY = toY + i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //diagonal sw
      {
        dX = toX - i;
        dY = toY - i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //diagonal ne
      {
        dX = toX + i;
        dY = toY + i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //diagonal se
      {
        dX = toX + i;
        dY = toY - i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
    } 
    else if (pType == 3 || pType == 9)
    { //Rook
      // The loop condition both bounds the ray and computes dX and dY, so the body runs only for
      // squares on the board.
      for (int i = 1; i < 8 && (dX = toX - i) >= 0 && dX < 8 && (dY = toY) >= 0 && dY < 8; i++) //rook west
      {
        int obstructor = board[dY << 3 | dX];
        attackBuffer[dY << 3 | dX] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8 && (dX = toX + i) >= 0 && dX < 8 && (dY = toY) >= 0 && dY < 8; i++) //rook east
      {
        int obstructor = board[dY << 3 | dX];
        attackBuffer[dY << 3 | dX] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //rook north
      {
        dX = toX;
        dY = toY + i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //rook south
      {
        dX = toX;
        dY = toY - i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
    } 
    else if (pType == 2 || pType == 8)
    { //Queen
      for (int i = 1; i < 8; i++) //diagonal nw
      {
        dX = toX - i;
        dY = toY + i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //diagonal sw
      {
        dX = toX - i;
        dY = toY - i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //diagonal ne
      {
        dX = toX + i;
        dY = toY + i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //diagonal se
      {
        dX = toX + i;
        dY = toY - i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[dY << 3 | dX];
        attackBuffer[dY << 3 | dX] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8 && (dX = toX - i) >= 0 && dX < 8 && (dY = toY) >= 0 && dY < 8; i++) //rook west
      {
        int obstructor = board[dY << 3 | dX];
        attackBuffer[dY << 3 | dX] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8 && (dX = toX + i) >= 0 && dX < 8 && (dY = toY) >= 0 && dY < 8; i++) //rook east
      {
        int obstructor = board[dY << 3 | dX];
        attackBuffer[dY << 3 | dX] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //rook north
      {
        dX = toX;
        dY = toY + i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
      for (int i = 1; i < 8; i++) //rook south
      {
        dX = toX;
        dY = toY - i;
        if (dX < 0 || dX >= 8)
          break;
        if (dY < 0 || dY >= 8)
          break;
        int obstructor = board[((dY << 3) + dX)];
        attackBuffer[((dY << 3) + dX)] |= pColour;
        if (obstructor != 0)
          break;
      }
    } 
    else if (pType == 1 || pType == 7)
    { // King
      markSquare(attackBuffer, toX + 1, toY - 1, pColour);
      markSquare(attackBuffer, toX + 1, toY, pColour);
      markSquare(attackBuffer, toX + 1, toY + 1, pColour);
      markSquare(attackBuffer, toX - 1, toY - 1, pColour);
      markSquare(attackBuffer, toX - 1, toY, pColour);
      markSquare(attackBuffer, toX - 1, toY + 1, pColour);
      markSquare(attackBuffer, toX, toY + 1, pColour);
      markSquare(attackBuffer, toX, toY - 1, pColour);
    } 
    else if (pType == 6 || pType == 12)
    { //Pawn
      int pDirn;
      // This square depends on the side to move rather than on the pawn's colour, e.g.
      // enPassantFile 3 with the low-code side to move gives 40 + 2 = 42.
      int epSquare = (enPassantFile != 0) ? ((whiteToMove ? 5 : 2) << 3) + enPassantFile - 1 : -1;
      pDirn = pType == 6 ? 1 : -1;
      // With takeEP true the map describes where a pawn can move: a push onto an empty square, a
      // double push from its start row when both squares are empty, and diagonals only onto an
      // enemy piece or the en-passant square. With takeEP false only the two diagonals are marked,
      // as pure attacks.
      if (takeEP && toY + pDirn >= 0 && toY + pDirn < 8 && board[(toY + pDirn << 3 | toX)] == 0)
      { //if forward square is empty
        markSquare(attackBuffer, toX, toY + pDirn, pColour);
        if ((toY == 6 && pType == 12 || toY == 1 && pType == 6) && board[toY + pDirn * 2 << 3 | toX] == 0)
        {
          markSquare(attackBuffer, toX, toY + pDirn * 2, pColour);
        }
      }
      if (toX > 0 && (toY + pDirn >= 0) && toY + pDirn < 8)
      {
        if ((takeEP && board[toX - 1 + (toY + pDirn << 3)] != 0 && ((pType == 12 && 
        board[toX - 1 + (toY + pDirn << 3)] <= 6) || (pType == 6 && board[toX - 1 + (toY + pDirn << 3)] > 6))) || (toX - 1 + (toY + pDirn << 3) == epSquare) || !takeEP)
          markSquare(attackBuffer, toX - 1, toY + pDirn, pColour);
      }
      if (toX < 7  && (toY + pDirn >= 0) && toY + pDirn < 8)
      {
        if ((takeEP && board[toX + 1 + (toY + pDirn << 3)] != 0 && ((pType == 12 && 
        board[toX + 1 + (toY + pDirn << 3)] <= 6) || (pType == 6 && board[toX + 1 + (toY + pDirn << 3)] > 6))) || (toX + 1 + (toY + pDirn << 3) == epSquare) || !takeEP)
          markSquare(attackBuffer, toX + 1, toY + pDirn, pColour);
      }
    }
  }

  /**
   * Coordinates off the board are ignored, so callers may pass any offset from a square near the
   * edge.
   */
  private static void markSquare(int[] attackBuffer, int toX, int toY, int colour)
  {
    int square;
    square = toX + (toY << 3);
    if (toX >= 0 && toX <= 7 && toY >= 0 && toY <= 7)
      attackBuffer[square] |= colour;
  }

  public final boolean applyNotation(String pgnMove)
  /*
   * Apply a move in algebraic notation (e.g. "e4", "d5", "Nbc3").
   */
  {
    try
    {
      int toFile, toRank, promoPiece, fromFile, fromRank, pieceType, moveCount, bVal;

      promoPiece = 0;
      moveCount = 0;
      // The long form is tested before the short form; the king moves from file 4 of its home row
      // (offset 0 or 56) to file 2 or 6 and playMove does the rest.
      if (pgnMove.toLowerCase().startsWith(Strings.LONG_CASTLE_LOWER) || pgnMove.startsWith(Strings.LONG_CASTLE))
      {
        bVal = whiteToMove ? 0 : 56;
        if (playMove(bVal + 4, bVal + 2) > 0) return true;
        else
          return false;
      } 
      else if (pgnMove.toLowerCase().startsWith(Strings.SHORT_CASTLE_LOWER) || pgnMove.startsWith(Strings.SHORT_CASTLE))
      {
        bVal = whiteToMove ? 0 : 56;
        if (playMove(bVal + 4, bVal + 6) > 0) return true;
        else
          return false;
      } 
      else if (variant == 4 && pgnMove.indexOf('@')
      >= 0)
      {
        int dropType;
        dropType = 6;
        if (pgnMove.charAt(moveCount) != '@')
        {
          dropType = pieceLetters.indexOf(pgnMove.charAt(moveCount));
          moveCount++;
        }
        if (pgnMove.charAt(moveCount) != '@')
          return false;

        // The letter must give a code 1–6 so that adding 6 for the high-code side stays within
        // 7–12.
        dropType += (whiteToMove ? 0 : 6);
        moveCount++;
        toFile = fileLetters.indexOf(pgnMove.charAt(moveCount));
        moveCount++;
        toRank = Character.getNumericValue(pgnMove.charAt(moveCount)) - 1;
        // from and to are the same square so that makeMove treats the request as a drop with
        // dropType as the piece.
        if (makeMove((toRank
        << 3) + toFile, (toRank << 3) + toFile, dropType) == 1)
        {
          return true;
        } else
        {
          return false;
        }
      }
      // A leading letter for codes 1–5 names a piece; otherwise a leading file letter means a pawn
      // move; anything else is refused.
      bVal = pieceLetters.indexOf(pgnMove.charAt(0));
      if (bVal <= 5 && bVal > 0)
      {
        pieceType = bVal + (whiteToMove ? 0 : 6);
        moveCount++;
      } else if (fileLetters.indexOf(pgnMove.charAt(0)) >= 0)
      {
        pieceType = whiteToMove ? 6 : 12;
      } else
        return false;
      fromRank = -1;
      fromFile = -1;
      // A file letter and then a digit are first taken as the from square; if no target follows,
      // they are moved into the target below.
      if (fileLetters.indexOf(pgnMove.charAt(moveCount)) >= 0)
      {
        fromFile = fileLetters.indexOf(pgnMove.charAt(moveCount));
        moveCount++;
      }
      if (Character.isDigit(pgnMove.charAt(moveCount)))
      {
        fromRank = Character.getNumericValue(pgnMove.charAt(moveCount)) - 1;
        moveCount++;
      }
      // After 'x' a full target square is required, e.g. "exd5" gives from-file e and target d5.
      if (moveCount < pgnMove.length() && pgnMove.charAt(moveCount) == 'x')
      {
        moveCount++;
        if (fileLetters.indexOf(pgnMove.charAt(moveCount)) < 0)
          return false;
        toFile = fileLetters.indexOf(pgnMove.charAt(moveCount));
        moveCount++;
        if (!Character.isDigit(pgnMove.charAt(moveCount)))
          return false;
        toRank = Character.getNumericValue(pgnMove.charAt(moveCount)) - 1;
        moveCount++;
      } 
      else
      {
        // The '-' of long notation is skipped, so "e2-e4" reads the same as "e2e4".
        if (moveCount < pgnMove.length() && pgnMove.charAt(moveCount) == '-')
        { /* separator of long notation */
          moveCount++;
        }
        if (moveCount < pgnMove.length() && fileLetters.indexOf(pgnMove.charAt(moveCount)) >= 0)
        {
          toFile = fileLetters.indexOf(pgnMove.charAt(moveCount));
          moveCount++;
          if (!Character.isDigit(pgnMove.charAt(moveCount)))
            return false;
          toRank = Character.getNumericValue(pgnMove.charAt(moveCount)) - 1;
          moveCount++;
        } 
        else
        {
          // Short forms land here: for "Nf3" the f3 read as the from square becomes the target,
          // and for a pawn move such as "e4" the search is limited to the target's own file.
          toRank = fromRank;
          toFile = fromFile;
          fromFile = -1;
          fromRank = -1;
          if (pieceType == 6 || pieceType == 12)
            fromFile = toFile;
        }
      }
      if (moveCount < pgnMove.length())
      {
        char ch;
        if ((ch = pgnMove.charAt(moveCount)) == '=')
        {
          moveCount++;
          // Index minus one maps the letters of codes 2–5 to the promotion choices 1–4; the retry
          // looks the letter up in a lower-cased copy of pieceLetters.
          promoPiece = pieceLetters.indexOf(pgnMove.charAt(moveCount)) - 1;
          if (promoPiece <= 0 || promoPiece > 4)
          {
            promoPiece = pieceLetters.toLowerCase().indexOf(pgnMove.charAt(moveCount)) - 1;
          }
          if (promoPiece <= 0 || promoPiece > 4)
          {
            return false;
          }
        } 
        else
        {
          // A piece letter straight after the target without '=' is also taken as the promotion
          // choice.
          bVal = pieceLetters.indexOf(ch);
          if (bVal > 1 && bVal <= 5)
          {
            promoPiece = bVal - 1;
          }
        }
      }
      // Text naming no target square, such as a bare piece letter, is refused.
      if (toRank == -1 || toFile == -1)
      {
        return false;
      }
      if (fromFile == -1)
      {
        if (fromRank == -1)
        {
          int pos;
          // With no hint every square is scanned from 0 upward, and the first piece of the right
          // type whose playMove succeeds is the move played, so the lowest-numbered candidate wins
          // if the text is ambiguous.
          for (pos = 0; pos < 64; pos++)
          {
            if (board[pos] == pieceType)
            {
              int status;
              status = playMove(pos, (toRank << 3) + toFile);
              if (status == 2)
                setPromotion(promoPiece);
              if (status != 0)
                break;
            }
          }
          if (pos < 64)
          {
            return true;
          } else
          {
            return false;
          }
        } else
        {
          int pos;
          // With only a rank hint the search covers that row's eight squares.
          for (pos = fromRank
          << 3; pos < (fromRank << 3) + 8; pos++)
          {
            if (board[pos] == pieceType)
            {
              int status;
              status = playMove(pos, (toRank << 3) + toFile);
              if (status == 2)
                setPromotion(promoPiece);
              if (status != 0)
                break;
            }
          }
          if (pos < (fromRank << 3) + 8)
          {
            return true;
          } else
          {
            return false;
          }
        }
      } else if (fromRank == -1)
      {
        int pos;
        // With only a file hint the search steps by 8 through that file, and makeMove applies the
        // promotion choice directly.
        for (pos = fromFile; pos < 64; pos += 8)
        {
          if (board[pos] == pieceType && makeMove(pos, (toRank << 3) + toFile, promoPiece) != 0)
          {
            break;
          }
        }
        if (pos < 64)
        {
          return true;
        } else
        {
          return false;
        }
      } else
      {
        int status;
        // With both hints the piece type is checked only for non-pawns, then that single move is
        // tried.
        if (board[(fromRank << 3) + fromFile] != pieceType && pieceType != 6 && pieceType != 12)
          return false;

        status = playMove((fromRank <<
        3) + fromFile, (toRank << 3) + toFile);
        if (status == 2)
          setPromotion(promoPiece);
        if (status > 0)
        {
          return true;
        } else
          return false;
      }
    } 
    catch (Exception e)
    {
    }
    return false;
  }

  public final int[] getAttackMap()
  /*
   * Returns, for every square, the attack bits (1 white attacks, 2 black
   * attacks) combined with the colour bit of the piece standing on it.
   */
  {
    // takeEP true makes pawn marks the squares pawns can actually move to rather than pure
    // attacks.
    computeAttacks(board, attackCache, true);

    int[] attackBuffer = new int[64];
    for (int i = 0; i < 64; i++)
    {
      // The occupant's colour bit is ORed in, e.g. a low-code piece on a square the high-code side
      // attacks gives 2 | 1 = 3; the array returned is new, while attackCache keeps the raw map.
      attackBuffer[i] = attackCache[i] | (board[i] == 0 ? 0 : board[i] <= 6 ? 1 : 2);
    }
    return attackBuffer;
  }

  /**
   * Counts pieces per side and per code; a side with only its king is reported as true, and with
   * exactly two pieces each side only the listed pairings give true, e.g. for blackSide, codes 2
   * and 11 each present once.
   */
  public final boolean isInsufficientMaterial(boolean blackSide) //Only for variants 0 and 3.
  {
    if (variant == 0 || variant == 3)
    {
      int wCount, bCount;
      
      int[] scratchCounts = new int[13];
      
      bCount = wCount = 0;
      for (int i=0; i<64; i++)
      {
        int pType;
        pType = board[i];
                
        scratchCounts[pType]++;
        if (pType > 0 && pType <= 6) wCount++;
        else if (pType != 0) bCount++;
      }
      if (blackSide)
      {
        if (bCount == 1) return true;
        if (wCount != 2 || bCount != 2) return false;
        if (scratchCounts[2] == 1 && scratchCounts[11] == 1)   return true;
        if (scratchCounts[2] == 1 && scratchCounts[10] == 1)   return true;
        if (scratchCounts[3] == 1 && scratchCounts[10] == 1)   return true;
      }
      else
      {
        if (wCount==1) return true;
        if (wCount != 2 || bCount != 2)    return false;
        if (scratchCounts[8] == 1 && scratchCounts[5]   == 1)  return true;
        if (scratchCounts[8] == 1 && scratchCounts[4]   == 1)  return true;
        if (scratchCounts[9] == 1 && scratchCounts[4]   == 1)  return true;
      }
    }
    return false;
  }

  public final int getStatus()
  /*
   * Returns 0 while play goes on; otherwise a result code in the low byte
   * (1 mate, 2 stalemate, 3 insufficient material, 4 fifty-move rule, 6 king
   * lost, 7 no pieces left) and a side code shifted left by 8 (3 for both).
   */
  {

    // A captured king ends the game.
    if (variant == 1 && (capturedPiece == 1 || capturedPiece == 7))
    {
      // The side code is 2 when the low-code side is to move, i.e. after the high-code side took
      // the king; a low-code king lost this way gives 6 | 2 << 8 = 518.
      return 6 | (whiteToMove ? 2 : 1) << 8;
    }
    
    // A side left with nothing but its king ends the game.
    if (variant == 2)
    {
      int pCount;
      pCount = 0;
      
      for(int i=0; i<64; i++)
      {
        int pvalue = board[i];
        // Only non-king pieces of the side to move are counted (codes 2–6 or 8–12), so a side left
        // with just its king gives code 7.
        if ((whiteToMove && pvalue > 1 && pvalue <= 6) || (!whiteToMove && pvalue > 7 && pvalue <= 12 ))
          pCount ++;
      }
      if (pCount == 0) return 7 | (whiteToMove ? 1 : 2) << 8;
    }
    
    // Both kings must still be on the board.
    if (variant == 5)
    {
      boolean movedKingFound, ownKingFound;
      int movedKing, ownKing;
      
      movedKingFound = false;
      ownKingFound = false;
      
      // Both kings are searched for; if either has been removed, by the variant 5 capture rule,
      // the game ends with code 6.
      movedKing = whiteToMove ? 7 : 1;
      ownKing = whiteToMove ? 1 : 7;

      int n;
      for (n=0; n<64; n++)
      {
        int pValue;
        if ((pValue=board[n]) == movedKing) movedKingFound = true;
        else if (pValue == ownKing) ownKingFound = true;
      }
      if (!movedKingFound || !ownKingFound)
      {
        return 6 | (whiteToMove ? 2 : 1) << 8;
      }
    }
    if (getCheckState() == 2)
    { // Mate, game over
      // Variant 2 reports a mate with the opposite side code from the other variants.
      if (variant == 2) return 1 | (whiteToMove ? 1 : 2) << 8;
      return 1 | (whiteToMove ? 2 : 1) << 8;
    }
    if (halfmoveClock >= 100)
    {
      // 768 sets both side bits (3 << 8), so the result is 772.
      return 768 | 4;
    }
    // Variants 1 and 5 stop here and never report insufficient material or stalemate.
    if (variant != 0 && variant != 3 && variant != 4 && variant != 2)
    {
      return 0;
    }
    
    int wPcount, bPcount, wBVal, bBVal;
    int[] scratchCounts = new int[13];
    
    wPcount = bPcount = wBVal = bBVal = 0;
    for (int i=0; i<64; i++)
    {
      int pType, square;
      pType = board[i];
      
      scratchCounts[pType] += 1;
      if (pType > 0 && pType <= 6) wPcount++;
      else if (pType != 0) bPcount++;
      // colour of the square the bishop stands on
      square = (((i/8) % 2 == 0) ? ((i % 2 == 1) ? 1 : 0) : ((i % 2 == 0) ? 1 : 0));
      if (pType == 4)
      {
        wBVal = square;
      }
      else if (pType == 10)
      {
        bBVal = square;
      }
    }
    
    // Insufficient material - just 2 kings, or one side two kings and a minor
    if (variant == 0 || variant == 3)
    {
      // 771 is 3 | 3 << 8: king against king, king and one knight or bishop against a lone king,
      // or one bishop each on squares of the same colour.
      if (wPcount == 1 && bPcount == 1) return 771;
      if (wPcount == 2 && bPcount == 1)
      {
        if (scratchCounts[5] == 1) return 771;
        if (scratchCounts[4] == 1) return 771;
      }
      if (wPcount == 1 && bPcount == 2)
      {
        if (scratchCounts[11] == 1) return 771;
        if (scratchCounts[10] == 1) return 771;
      }
      if (wPcount == 2 && bPcount == 2 && scratchCounts[4] == 1 && scratchCounts[10] == 1 && wBVal == bBVal)
      {
        return 771;
      }
    }
    if (variant == 4)
    { // a piece in hand can still be dropped on any empty square
      int pN;
      boolean hasMorePieces;
      hasMorePieces = false;
      // Any piece in hand together with an empty square means a drop is still possible, so the
      // game goes on.
      for (pN=0; pN<6; pN++)
      {
        if (reserves[whiteToMove ? (pN+1): (pN+7)]>0)
        {
          hasMorePieces = true;
          break;
        }
      }
      if (hasMorePieces)
      {
        for (pN=0; pN<64; pN++)
        {
          if (board[pN] == 0) return 0;
        }
      }
    }
    
    for (int i=0; i<64; i++)
    {
      if (board[i] > 0 && ((board[i] <= 6 && whiteToMove) || board[i] >= 7 && !whiteToMove))
      {
        int j, p, epCapSquare;
        for (j=0; j<64; j++)
          scratchAttacks[j] = 0;
        // takeEP true gives the squares this piece can move to; each destination that is empty or
        // holds an enemy piece is tried on the live board.
        markAttacks(board, scratchAttacks, i, true);
        p = board[i];
        
        epCapSquare = -1;
        
        if (enPassantFile > 0 && (p == 6 || p == 12))
        {
          // The en-passant target is taken from the file of the last move's from square, which for
          // a double advance is the passed pawn's file.
          epCapSquare = (((whiteToMove ? 5 : 2) << 3) + (fromSquare % 8)); 
        }
        for (int dest=0; dest<64; dest++)
        {
          if (scratchAttacks[dest] > 0 && ((board[dest] == 0) || (board[dest] <= 6 && !whiteToMove) || board[dest] >= 7 && whiteToMove))
          {
            if (variant == 5)
            { // a capture next to the own king is skipped
              boolean kingNearby;
              kingNearby = false;
              if (dest == epCapSquare && board[dest] % 6 == 0 || board[dest] != 0)
              {
                int kPos, koX, koY;
                for (kPos = 0; kPos < 64 && board[kPos] != (whiteToMove ? 1 : 7); kPos++)
                {
                }
                koX = kPos % 8;
                koY = kPos / 8;
                for (int jj = -1; jj < 2 && !kingNearby; jj++)
                {
                  if (koY + jj >= 0 && koY + jj <= 7)
                  {
                    for (int k = -1; k < 2; k++)
                    {
                      if (koX + k >= 0 && koX + k <= 7 && (koY + jj << 3) + koX + k == dest)
                      {
                        kingNearby = true;
                        break;
                      }
                    }
                  }
                }
              }
              if (kingNearby) continue;
            }
            int saveDestVal;
            // For an en-passant capture the taken pawn is behind the target: row 5 means it sits 8
            // squares lower, otherwise 8 squares higher.
            if (dest == epCapSquare)
            { //capture en-passant performed instead;
              if (dest / 8 == 5)
              {
                saveDestVal = board[dest - 8];
                board[dest - 8] = 0;
              } 
              else
              {
                saveDestVal = board[dest + 8];
                board[dest + 8] = 0;
              }
            } 
            else
            {
              saveDestVal = board[dest];
            }
            board[dest] = board[i];
            board[i] = 0;
            computeAttacks(board, attackCache, false);
            // Any destination that leaves the mover's king unattacked proves a legal move exists;
            // the board is restored before returning 0, and restored the same way when the try
            // fails.
            if (!isKingAttacked(board, attackCache, whiteToMove))
            {
              board[i] = board[dest];
              if (dest == epCapSquare)
              { //capture en-passant performed instead;
                if (dest / 8 == 5)
                {
                  board[dest - 8] = saveDestVal;
                  board[dest] = 0;
                } else
                {
                  board[dest + 8] = saveDestVal;
                  board[dest] = 0;
                }
              } else
              {
                board[dest] = saveDestVal;
              }
              return 0;
            }
            board[i] = board[dest];
            if (dest == epCapSquare)
            { //capture en-passant performed instead;
              if (dest / 8 == 5)
              {
                board[dest - 8] = saveDestVal;
                board[dest] = 0;
              } else
              {
                board[dest + 8] = saveDestVal;
                board[dest] = 0;
              }
            } else
            {
              board[dest] = saveDestVal;
            }
          }
        }
      }
    }
    // No legal move was found for the side to move, reported as stalemate (2) with both side bits.
    return 768 | 2;
  }

  private int getCheckState()
  /* Returns: 0 - Not check 1 - Check 2 - Mate (implied check) */
  {
    int onSide, kingPos, enemyAttack, kingX, kingY;
    for (kingPos = 0; kingPos < 64; kingPos++)
    {
      if (board[kingPos] == (whiteToMove ? 1 : 7))
        break;
    }
    if (kingPos >= 64)
      return 0;
    onSide = board[kingPos];
    // The king is lifted off before computing attacks so that sliding pieces aiming at it also
    // mark the squares behind it; otherwise stepping back along the checking line would look safe.
    board[kingPos] = 0;
    computeAttacks(board, scratchAttacks, false);
    board[kingPos] = onSide;
    // Not attacked means no check, and nothing further is tested.
    if ((scratchAttacks[kingPos] & (whiteToMove ? 2 : 1)) == 0)
      return 0;
    onSide = 0;
    enemyAttack = (whiteToMove ? 2 : 1);
    kingX = kingPos % 8;
    kingY = kingPos / 8;
    // can the king step to a safe square?
    if (variant == 5)
    {
      // In variant 5 the king may only step onto empty unattacked squares; it may not capture.
      int pX, pY;
      pX = kingPos % 8;
      pY = kingPos / 8;
      if (pX - 1 >= 0 && (scratchAttacks[kingPos - 1] & enemyAttack) == 0 && board[kingPos - 1] == 0) onSide |= 1;
      if (pX + 1 < 8 && (scratchAttacks[kingPos + 1] & enemyAttack) == 0 && board[kingPos + 1] == 0) onSide |= 1;
      if (pY - 1 >= 0 && (scratchAttacks[kingPos - 8] & enemyAttack) == 0 && board[kingPos - 8] == 0) onSide |= 1;
      if (pY + 1 < 8 && (scratchAttacks[kingPos + 8] & enemyAttack) == 0 && board[kingPos + 8] == 0) onSide |= 1;
      if (pX - 1 >= 0 && pY - 1 >= 0 && (scratchAttacks[kingPos - 9] & enemyAttack) == 0 && board[kingPos - 9] == 0) onSide |= 1;
      if (pX - 1 >= 0 && pY + 1 < 8 && (scratchAttacks[kingPos + 7] & enemyAttack) == 0 && board[kingPos + 7] == 0) onSide |= 1;
      if (pX + 1 < 8 && pY - 1 >= 0 && (scratchAttacks[kingPos - 7] & enemyAttack) == 0 && board[kingPos - 7] == 0) onSide |= 1;
      if (pX + 1 < 8 && pY + 1 < 8 && (scratchAttacks[kingPos + 9] & enemyAttack) == 0 && board[kingPos + 9] == 0) onSide |= 1; 
    }
    else 
    {
      int occupant;
      // In the other variants an unattacked neighbour that is empty or holds an enemy piece is an
      // escape; a defended enemy piece is already marked attacked, because rays include the square
      // they stop on.
      if ((kingX - 1) >= 0 && (scratchAttacks[kingPos - 1] & enemyAttack) == 0 && (((occupant = board[kingPos - 1]) == 0) || (occupant <= 6 && !whiteToMove) || ((occupant > 6) && whiteToMove))) onSide |= 1;
      if ((kingX + 1) < 8 && (scratchAttacks[kingPos + 1] & enemyAttack) == 0 && (((occupant = board[kingPos + 1]) == 0) || (occupant <= 6 && !whiteToMove) || ((occupant > 6) && whiteToMove)))    onSide  |= 1;
      if ((kingY - 1) >= 0 && (scratchAttacks[kingPos - 8] & enemyAttack) == 0 && (((occupant = board[kingPos - 8]) == 0) || (occupant <= 6 && !whiteToMove) || ((occupant > 6) && whiteToMove)))    onSide  |= 1;
      if ((kingY + 1) < 8 && (scratchAttacks[kingPos + 8] & enemyAttack) == 0 && (((occupant = board[kingPos + 8]) == 0) || (occupant <= 6 && !whiteToMove) || ((occupant > 6) && whiteToMove)))    onSide  |= 1;
      if ((kingX - 1 ) >= 0 && (kingY - 1) >= 0 && (scratchAttacks[kingPos - 9] & enemyAttack) == 0 && (((occupant = board[kingPos - 9]) == 0) || (occupant <= 6 && !whiteToMove) || ((occupant > 6) && whiteToMove)) ) onSide  |= 1;
      if ((kingX - 1 ) >= 0 && (kingY + 1) < 8 && (scratchAttacks[kingPos + 7] & enemyAttack) == 0 &&(((occupant = board[kingPos + 7]) == 0) || (occupant <= 6 && !whiteToMove) || ((occupant > 6) && whiteToMove)) )  onSide  |= 1;
      if ((kingX + 1 ) < 8 && (kingY - 1) >= 0 && (scratchAttacks[kingPos - 7] & enemyAttack) == 0 &&(((occupant = board[kingPos - 7]) == 0) || (occupant <= 6 && !whiteToMove) || ((occupant > 6) && whiteToMove)) )  onSide  |= 1;
      if ((kingX + 1 ) < 8 && (kingY + 1) < 8 && (scratchAttacks[kingPos + 9] & enemyAttack) == 0 &&(((occupant = board[kingPos + 9]) == 0) || ((occupant <= 6) && !whiteToMove) || ((occupant > 6) && whiteToMove)) )   onSide  |= 1;
    }
    // Any escape square means check but not mate.
    if (onSide != 0) return 1;
    int epSquare;
    epSquare = -1;
    if (variant == 5)
    {
      int enemyKingPos, enemyX, enemyY;
      for (enemyKingPos = 0; enemyKingPos < 64; enemyKingPos++)
      {
        if (board[enemyKingPos] == (whiteToMove ? 7 : 1))
        {
          break;
        }
      }
      enemyX = enemyKingPos % 8;
      enemyY = enemyKingPos / 8;
      // a capture next to the enemy king removes it
      for (int j = -1; j < 2; j++)
      {
        if (enemyY + j >= 0 && enemyY + j <= 7)
        {
          for (int k = -1; k < 2; k++)
          {
            if (enemyX + k >= 0 && enemyX + k <= 7)
            {
              int square = (((enemyY + j) << 3) + enemyX + k);
              // In variant 5 a capture on a square next to the enemy king would remove that king,
              // so if such a capture exists the method returns 0 at once.
              if ((scratchAttacks[square] & (whiteToMove ? 1 : 2)) != 0 && (board[square] > 0 && board[square] <= 6 && !whiteToMove || board[square] > 6 && board[square] <= 12 && whiteToMove))
              {
                return 0;
              }
            }
          }
        }
      }
      int[] scratchDestinations;
      scratchDestinations = new int[64];
      int[] scratchMate;
      scratchMate = new int[64];
      if (enPassantFile > 0)
      {
        epSquare = (((whiteToMove ? 5 : 2) << 3) + enPassantFile - 1); 
      }
      for (int i = 0; i < 64; i++)
      {
        int pVal;
        if ((pVal = board[i]) > 0 && (pVal <= 6 && whiteToMove || pVal > 6 && !whiteToMove))
        {
          for (int j = 0; j < 64; j++)
          {
            scratchDestinations[j] = 0;
          }
          markAttacks(board, scratchDestinations, i, true);
          for (int dest = 0; dest < 64; dest++)
          {
            int target;
            boolean capturable;
            target = board[dest];
            capturable = target > 0 && target <= 6 && !whiteToMove || target > 6 && whiteToMove || dest == epSquare && pVal % 6 == 0;
            if (scratchDestinations[dest] > 0 && dest != i && capturable)
            {
              // Each capture is tried on a copy, with the capture's 3x3 area cleared of non-pawns
              // as playMove does; captures next to the mover's own king are skipped, and any
              // capture that leaves the king unattacked gives 0.
              System.arraycopy(board, 0, scratchMate, 0, 64);
              int destX, destY, ownKing;
              destY = dest / 8;
              destX = dest % 8;
              ownKing = whiteToMove ? 1 : 7;
              boolean ownKingAdjacent;
              ownKingAdjacent = false;
              for (int j = -1; j < 2; j++)
              {
                if (destY + j >= 0 && destY + j <= 7)
                {
                  for (int k = -1; k < 2; k++)
                  {
                    if (destX + k >= 0 && destX + k <= 7 && scratchMate[((destY + j) << 3) + destX + k] == ownKing)
                    {
                      ownKingAdjacent = true;
                    }
                  }
                }
              }

              if (ownKingAdjacent) continue;

              for (int j = -1; j < 2; j++)
              {
                if (destY + j >= 0 && destY + j <= 7)
                {
                  for (int k = -1; k < 2; k++)
                  {
                    if (destX + k >= 0 && destX + k <= 7)
                    {
                      int square = (((destY + j) << 3) + destX + k);
                      if (scratchMate[square] != 0 && scratchMate[square] != 6 && scratchMate[square] != 12)
                       scratchMate[square] = 0;
                    }
                  }
                }
              }

              scratchMate[dest] = 0;
              scratchMate[i] = 0;  
              if (dest == epSquare && (target % 6) == 0)
              {        
                if (dest / 8 == 5)
                {
                  scratchMate[dest - 8] = 0;
                } 
                else
                {
                  scratchMate[dest + 8] = 0;
                }
              }
              computeAttacks(scratchMate, attackCache, false);
              if (!isKingAttacked(scratchMate, attackCache, whiteToMove)) return 0;
            }
          }
        }
      }
    }      
    int checkerX, checkerY, checkerPos, checkerCount, epCaptureSquare, checker;
    checkerPos = -1;
    checkerCount = 0;
    epCaptureSquare = -1;
    for (int i = 0; i < 64; i++)
    {
      int p;
      if ((p = board[i]) > 0 && (p <= 6 && !whiteToMove || p > 6 && whiteToMove))
      {
        int j;
        for (j = 0; j < 64; j++)
          scratchAttacks[j] = 0;
        // Each enemy piece's marks are computed alone so checkers can be counted; with two or more
        // only the king could answer, and its steps were already ruled out, so the result is mate.
        markAttacks(board, scratchAttacks, i, true);
        if ((scratchAttacks[kingPos] & enemyAttack) != 0)
        {
          checkerCount++;
          checkerPos = i;
          if (checkerCount > 1) return 2;
        }
      }
    }
    if (checkerPos == -1)
    {
      // Thrown when the full-map test saw check but no single piece gives it; callers such as
      // getStatus and getLastMoveText let it propagate.
      throw new RuntimeException(Strings.NO_CHECKER_ERROR);
    }
    // In variant 5 a checker standing next to the king cannot be taken by it, so check from there
    // is mate.
    if (variant == 5)
    {
      for (int j = -1; j < 2; j++)
      {
        int m;
        if (kingY + j >= 0 && kingY + j <= 7)
        {
          for (int k = -1; k < 2; k++)
          {
            if (kingX + k >= 0 && kingX + k <= 7)
            {
              m = (kingY + j << 3) + kingX + k;
              if (m == checkerPos)
                return 2;
            }
          }
        }
      }
    }
    checker = board[checkerPos];
    checkerX = checkerPos % 8;
    checkerY = checkerPos / 8;

    // pathSquares marks with 1 the squares between king and checker where a piece could block, and
    // with 2 the checker's own square; knight and pawn checks mark only the checker.
    for (int k = 0; k < 64; k++)
    {
      pathSquares[k] = 0;
    } 
    
    if (checker == 4 || checker == 10)
    { //Bishop
      if (Math.abs(kingX - checkerX) != Math.abs(kingY - checkerY))
        throw new RuntimeException(Strings.BISHOP_CHECK_ERROR);
      else
      {
        int curX, curY, dx, dy;

        dx = kingX < checkerX ? 1 : -1;
        dy = kingY < checkerY ? 1 : -1;
        curX = kingX + dx;
        curY = kingY + dy;
        // Stepping stops on reaching the checker's file, so only the squares strictly between king
        // and checker are marked.
        while (!(curX == checkerX))
        {
          pathSquares[(curY << 3) + curX] = 1;
          curX += dx;
          curY += dy;
        }
      }
    }
    else if (checker == 3 || checker == 9)
    { //rook
      if (!(kingX == checkerX || kingY == checkerY))
        throw new RuntimeException(Strings.ROOK_CHECK_ERROR);
      else
      {
        int curX, curY, dx, dy;

        dy = dx = 0;
        if (kingY == checkerY)
        { // moving horizontally;
          dx = kingX < checkerX ? 1 : -1;
        } else
        { // moving vertically;
          dy = kingY < checkerY ? 1 : -1;
        }
        curX = kingX + dx;
        curY = kingY + dy;
        while (!(curX == checkerX && curY == checkerY))
        {
          pathSquares[(curY << 3) + curX] = 1;
          curX += dx;
          curY += dy;
        }
      }
    } 
    else if (checker == 2 || checker == 8)
    { // Queen
      if ((kingX == checkerX || kingY == checkerY))
      {
        int curX, curY, dx, dy;
        dy = dx = 0;
        if (kingY == checkerY)
        { // moving horizontally;
          dx = kingX < checkerX ? 1 : -1;
        } else
        { // moving vertically;
          dy = kingY < checkerY ? 1 : -1;
        }
        curX = kingX + dx;
        curY = kingY + dy;
        while (!(curX == checkerX && curY == checkerY))
        {
          pathSquares[(curY << 3) + curX] = 1;
          curX += dx;
          curY += dy;
        }
      } 
      else
      {
        if (Math.abs(kingX - checkerX) != Math.abs(kingY - checkerY))
          throw new RuntimeException(Strings.QUEEN_CHECK_ERROR);
        else
        {
          int curX, curY, dx, dy;

          dx = kingX < checkerX ? 1 : -1;
          dy = kingY < checkerY ? 1 : -1;
          curX = kingX + dx;
          curY = kingY + dy;
          while (!(curX == checkerX))
          {
            pathSquares[(curY << 3) + curX] = 1;
            curX += dx;
            curY += dy;
          }
        }
      }
    } 
    else if ((checker == 6 || checker == 12) && enPassantFile > 0 && fromSquare % 8 == enPassantFile - 1)
    { //Pawns: a checking pawn that just moved two squares may be taken en passant
      // A checking pawn that has just advanced two squares may be taken en passant on the square
      // behind it, row 2 for a code 6 pawn and row 5 for code 12.
      epCaptureSquare = (((checker == 6 ? 2 : 5) << 3) + fromSquare % 8);
    }
    pathSquares[checkerPos] = 2;
    if (variant == 4) // a drop between checker and king blocks the check
    {
      int otherPieces;
      otherPieces = 0;
      for (int pCount=1; pCount<6; pCount++)
        otherPieces += reserves[whiteToMove ? pCount : (pCount+6)];
      
      if (otherPieces > 0)
      {
        for (int square = 0; square<64; square++)
        {
          if (pathSquares[square] == 1) return 1;
        }
      }
      else if (reserves[whiteToMove ? 6 : 12] > 0)
      {
        // With only pawns in hand, a blocking square counts only on rows 1–6, indexes 8 to 55.
        for (int square = 8; square<56; square++)
        {
          if (pathSquares[square] == 1) return 1;
        }
      }
    }
    // Can any own piece capture the checker or block its line?
    for (int i = 0; i < 64; i++)
    {
      int p;
      if (!((p = board[i]) > 0 && (p <= 6 && whiteToMove || p > 6 && !whiteToMove))) continue;
      for (int j = 0; j < 64; j++)
        scratchAttacks[j] = 0;
      markAttacks(board, scratchAttacks, i, true);
      for (int dest = 0; dest < 64; dest++)
      {
        // Candidates are destinations on the check line or the checker's square, plus the
        // en-passant square for a pawn; each is tried on the live board and restored afterwards.
        if (scratchAttacks[dest] > 0 && dest != i && ((pathSquares[dest] > 0 || dest == epCaptureSquare && p % 6 == 0)))
        {
          int save;
          if (variant == 5)
          {
            boolean kingNearby;
            kingNearby = false;
            if (dest == epCaptureSquare && p % 6 == 0 || dest == checkerPos)
            {
              for (int j = -1; j < 2 && !kingNearby; j++)
              {
                if (kingY + j >= 0 && kingY + j <= 7)
                {
                  for (int k = -1; k < 2; k++)
                  {
                    if (kingX + k >= 0 && kingX + k <= 7 && (kingY + j << 3) + kingX + k == dest)
                    {
                      kingNearby = true;
                      break;
                    }
                  }
                }
              }
            }
            if (kingNearby)
            {
              continue;
            }
          }
          if (dest == epCaptureSquare && p % 6 == 0)
          { //capture en-passant performed instead
            if (dest / 8 == 5)
            {
              save = board[dest - 8];
              board[dest - 8] = 0;
            } 
            else
            {
              save = board[dest + 8];
              board[dest + 8] = 0;
            }
          } 
          else
          {
            save = board[dest];
          }
          board[dest] = board[i];
          board[i] = 0;
          computeAttacks(board, attackCache, false);
          // If the king is safe after the try, the check can be answered and the result is plain
          // check (1).
          if (!isKingAttacked(board, attackCache, whiteToMove))
          {
            board[i] = board[dest];
            if (dest == epCaptureSquare && p % 6 == 0)
            { //capture en-passant performed instead
              if (dest / 8 == 5)
              {
                board[dest - 8] = save;
                board[dest] = 0;
              } 
              else
              {
                board[dest + 8] = save;
                board[dest] = 0;
              }
            } 
            else
            {
              board[dest] = save;
            }
            return 1;
          }
          board[i] = board[dest];
          if (dest == epCaptureSquare && p % 6 == 0)
            { //capture en-passant performed instead
              if (dest / 8 == 5)
              {
                board[dest - 8] = save;
                board[dest] = 0;
              } 
              else
              {
                board[dest + 8] = save;
                board[dest] = 0;
              }
            } 
          else
          {
            board[dest] = save;
          }
        }
      }
    }

    // No king step, drop, capture or block answers the check, so it is mate.
    return 2;
  }

  public final int[] getBoard()
  {
    // Returns the live array, so writes through it change this position directly and bypass every
    // rule in playMove.
    return board;
  }

  public final int getFullmoveNumber()
  {
    return fullmoveNumber;
  }

  public final int getHalfmoveClock()
  {
    return halfmoveClock;
  }

  public final int getFromSquare()
  {
    return fromSquare;
  }

  public final int getToSquare()
  {
    return toSquare;
  }

  public final int getPendingPiece()
  {
    return pendingPiece;
  }

  public final boolean isWhiteToMove()
  {
    return whiteToMove;
  }

  public final void setFullmoveNumber(int viz)
  {
    fullmoveNumber = viz;
  }

  public final void setHalfmoveClock(int viz)
  {
    halfmoveClock = viz;
  }

  public final void setWhiteToMove(boolean viz)
  {
    whiteToMove = viz;
  }

  public final void setEnPassantFile(int viz)
  {
    // Expects 0 for none or a file plus one in 1–8, as loadFen sets it.
    enPassantFile = viz;
  }

  public final int getEnPassantFile()
  {
    return enPassantFile;
  }
  
  public final int getCastlingRights()
  {
	  return this.castlingRights;  
  }
  
  public final void setCastlingRights (int viz)
  {
	  // Uses the same bit layout loadFen builds: 1 and 2 for the low-code side, 4 and 8 for the
	  // other.
	  this.castlingRights = viz;  
  }

  /**
   * Builds algebraic text for the last move from lastMoveCode, fromSquare, toSquare, capturedPiece
   * and pendingPiece, then appends a suffix from getCheckState for the side now to move; it
   * restores the board it edits, but overwrites scratchAttacks.
   */
  public final String getLastMoveText()
  /*
   * Return notation for the last move, including check status, or an empty
   * String if no move has been recorded since the position was loaded.
   */
  {
    StringBuffer sB = new StringBuffer();

    if (lastMoveCode == 0)
      return sB.toString();
    if (lastMoveCode == -2)
      sB.append(Strings.LONG_CASTLE_TEXT);
    else if (lastMoveCode == -1)
      sB.append(Strings.SHORT_CASTLE_TEXT);
    else
    {
      if (variant == 4 && fromSquare == toSquare)
      {
        // Pawn drops are written as '@' and a square, other drops with the upper-cased piece
        // letter before '@'.
        if (lastMoveCode == 6 || lastMoveCode == 12)
          sB.append('@');
        else
          sB.append(Character.toUpperCase(pieceLetters.charAt(lastMoveCode))).append('@');
      } 
      else
      {
        int k, needFile, needRank;
        if (lastMoveCode == 6 || lastMoveCode == 12)
        {
          // A pawn that changed file captured, so its starting file is written before the 'x'.
          if (fromSquare % 8 != toSquare % 8)
            sB.append(fileLetters.charAt(fromSquare % 8));
        } 
        else
        {
          sB.append(Character.toUpperCase(pieceLetters.charAt(lastMoveCode)));
          needFile = 0;
          needRank = 0;
          k = board[toSquare];
          // The position before the move is rebuilt temporarily, mover back on fromSquare and the
          // captured piece on toSquare, to find other pieces of the same code that could also have
          // reached toSquare.
          board[fromSquare] = lastMoveCode;
          board[toSquare] = capturedPiece;
          for (int i = 0; i < 64; i++)
          {
            if (i != toSquare && i != fromSquare && board[i] == lastMoveCode)
            {
              for (int j = 0; j < 64; j++)
                scratchAttacks[j] = 0;
              markAttacks(board, scratchAttacks, i, true);
              if (scratchAttacks[toSquare] != 0)
              {
                // In variant 1 every such rival counts; otherwise a rival counts only if its move
                // would not leave the mover's king attacked, which is the side given by
                // !whiteToMove.
                if (variant == 1)
                {
                  // A rival on the same file needs the rank to tell them apart, otherwise the file
                  // is written.
                  if (i % 8 == fromSquare % 8)
                  {
                    needRank = 1;
                  } 
                  else
                  {
                    needFile = 1;
                  }
                } 
                else
                {
                  int saved;
                  saved = board[toSquare];
                  board[toSquare] = lastMoveCode;
                  board[i] = 0;
                  computeAttacks(board, scratchAttacks, false);
                  board[i] = lastMoveCode;
                  board[toSquare] = saved;
                  if (!isKingAttacked(board, scratchAttacks, !whiteToMove))
                  {
                    if (i % 8 == fromSquare % 8)
                    {
                      needRank = 1;
                    } else
                    {
                      needFile = 1;
                    }
                  }
                }
              }
            }
          }
          // Puts the position after the move back: the moved piece on toSquare and fromSquare
          // empty.
          board[toSquare] = k;
          board[fromSquare] = 0;
          if (needFile != 0)
            sB.append(fileLetters.charAt(fromSquare % 8));
          if (needRank != 0)
            sB.append(fromSquare / 8 + 1);
        }
        if (capturedPiece > 0)
          sB.append('x');
      }
      sB.append(fileLetters.charAt(toSquare % 8));
      sB.append(toSquare / 8 + 1);
      // pendingPiece holds the promotion choice 1–4, and charAt(choice + 1) is the letter of code
      // 2–5, e.g. choice 1 prints the queen letter; drops are excluded because from equals to.
      if (pendingPiece > 0 && fromSquare != toSquare)

        sB.append('=').append(pieceLetters.charAt(pendingPiece + 1));
    }
    // getCheckState tests the side to move, the one that must answer this move, and may throw when
    // it finds no checker.
    int checkState = getCheckState();
    sB.append((checkState == 1 ? Strings.CHECK_SUFFIX : (checkState == 2 ? Strings.MATE_SUFFIX : Strings.PLAIN_SUFFIX)));

    return sB.toString();
  }

  // Folds a table-driven checksum over a class resource and hands it to the next class in the chain.
  public static int invokeResourceMethod(int index, int nameSlot, int[] crcTable, int[] nameIndices, int seed, byte[] encodedNames) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
  {
    // index counts the calls made so far along the chain; the recursion stops once it reaches
    // nameIndices.length.
    index++;
    // Each update has the form table[(crc ^ byte) & 0xff] ^ crc >>> 8, folding one byte into the
    // running value; the fixed constants are folded in between the steps.
    int crc = ~seed;
    crc = crcTable[(crc ^ 0xf) & 0xff] ^ crc >>> 8;
    int nameIndex = nameIndices[nameSlot];
    // encodedNames is changed in place: every byte is XORed with 0xaa here and again after the
    // resource is opened, so the array holds its original bytes again when it is passed on.
    for (int i = 0; i < encodedNames.length; i++)
      encodedNames[i] = (byte) (encodedNames[i] & 0xff ^ 0xaa);
    String names = new String(encodedNames, Strings.ENCODING_PREFIX + 'T' + 'F' + '-' + '8');
    // The decoded text is split on NAME_SEPARATOR and the entry at nameIndices[nameSlot] is the
    // class to load; a bad index or unknown class throws out of the method.
    String className = names.split(Strings.NAME_SEPARATOR)[nameIndex];
    crc = crcTable[(crc ^ 0xffffffb7) & 0xff] ^ crc >>> 8;
    Class m = Class.forName(className);
    crc = crcTable[(crc ^ 0xffffffbd) & 0xff] ^ crc >>> 8;
    String resourceName = Strings.RESOURCE_NAME;
    // The resource sits beside the loaded class, under a path made from the class name with dots
    // turned into slashes; a null stream from getResourceAsStream would throw on the first read.
    InputStream iS = m.getClassLoader().getResourceAsStream(m.getName().replace('.', '/') + Strings.RESOURCE_SEPARATOR + resourceName + Strings.RESOURCE_EXTENSION);
    for (int i = 0; i < encodedNames.length; i++)
      encodedNames[i] = (byte) (encodedNames[i] & 0xff ^ 0xaa);
    crc = crcTable[(crc ^ 0xffffffc0) & 0xff] ^ crc >>> 8;
    int en;
    // Every byte of the resource is folded in, then the value is inverted and the stream closed.
    while ((en = iS.read()) >= 0)
      crc = crcTable[(crc ^ en) & 0xff] ^ crc >>> 8;
    crc = ~crc;
    iS.close();
    // The loaded class must declare a public static method CHAIN_METHOD with this same parameter
    // list; it receives the increased index, the name index just used as its own nameSlot and the
    // checksum as its seed, and its result replaces this one.
    if (index < nameIndices.length)
      crc = ((Integer) m.getMethod(Strings.CHAIN_METHOD, new Class[]{int.class, int.class, int[].class, int[].class, int.class, byte[].class}).invoke(null, new Object[]{new Integer(index), new Integer(nameIndex), crcTable, nameIndices, new Integer(crc), encodedNames})).intValue();
    return crc;
  }

}
