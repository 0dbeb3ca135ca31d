package unnamed;

import java.util.ArrayList;

/**
 * The game model as the boards, the clock panel and the table controller see it. A Cell is the
 * player or board that acts.
 */
public interface BoardListener {

    /**
     * Plays from-to (from equal to to drops the piece promoOrDrop). Returns the position after
     * the move, or null when the move is refused.
     */
    String move(Cell board, int from, int to, int promoOrDrop);

    /**
     * kind 1 takes marks ({square, colour}), kind 2 arrows ({from, to, colour}); false drops them.
     */
    boolean updateAnnotations(Cell board, int kind, ArrayList items);

    boolean isSideRestricted();

    boolean isFirstToMove();

    boolean isPlaying();

    void setResult(int reason, int code, int detail);

    void addNodeListener(NodeListener listener);

    void removeNodeListener(NodeListener listener);

    void loadGame(String text, byte[] data);

    void setClock(boolean white, long time);

    void setTimes(long whiteTime, long blackTime);

    Cell getBoard();

    void setBoard(Cell board, boolean show);

    void setPlayers(Cell white, Cell black);

    void setState(ByteStream state);

    void setMode(int mode);

    void addActionHandler(ActionListener2 listener);

    void removeActionHandler(ActionListener2 listener);

    void reset();

    void refresh();

    void showCountdown();

    void hideCountdown();

    void requestAbort(Cell board);

    void requestUndo(Cell board);

    void requestResign(Cell board);

    void setClockPanel(ClockPanel panel);
}
