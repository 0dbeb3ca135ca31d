package unnamed;

/**
 * The remote seat of a board: the opponent, or for an observer either player. Moves the server
 * relays (cmdLabeled: from, to, promotion, clock) are played on the board as this seat's moves.
 * With a sender, the seat also reports the local side's moves (opcode 51) and results (opcode 50,
 * the codes TableController maps to board results) to the server.
 */
final class EventHandler implements Cell, ActionTarget {

    /**
     * Board results by server result code: code n is entry n - 1.
     */
    private static final int[][] RESULTS = {
        {0, 3, 2}, {0, 3, 5}, {0, 3, 4}, {0, 3, 3}, {2, 2, 0}, {2, 1, 0}, {4, 2, 0}, {4, 1, 0}, {1, 3, 0}, {3, 0, 0},
        {3, 1, 0}, {3, 2, 0}, {3, 0, 0}, {0, 1, 1}, {0, 2, 1}, {3, 1, 0}, {3, 2, 0}, {3, 3, 0}, {3, 0, 0}, {0, 1, 7},
        {0, 2, 7}
    };

    /**
     * True when this seat moves first.
     */
    boolean active;

    private TableController owner;
    private PacketHandler source;
    private PacketSender sink;
    private int promotion;
    /**
     * Set while this seat's own move is on the board, so the move event it causes is not sent back.
     */
    private boolean playing;

    EventHandler(TableController owner, PacketHandler source, PacketSender sink) {
        this.owner = owner;
        this.source = source;
        this.sink = sink;
        this.active = !owner.tableState.ready;
        source.addListener(this);
    }

    /**
     * Plays a relayed move. Of two seats only the one on move gets it on the board; that one
     * consumes the event.
     */
    public final void onEvent(Message2 event) {
        if (event.getSource() == source && event.getName().equals(PacketHandler.cmdLabeled)) {
            Integer[] move = (Integer[]) event.getValue();
            int from = move[0].intValue();
            int to = move[1].intValue();
            promotion = move[2].intValue();
            playing = true;
            String position = owner.view.move(this, from, to, from == to ? promotion : 0);
            playing = false;
            if (position != null)
                event.consume();
        }
    }

    public final int choosePromotion() {
        return promotion;
    }

    /**
     * The seat plays on its controller's view, which is the model that hands itself on here.
     */
    public final void setMoveHandler(BoardListener handler) {
    }

    /**
     * A move of the local side (type 5) goes out as from, to, promotion and clock; a result
     * (type 1) as its server code.
     */
    public final void onEvent(ClockEvent event) {
        if (sink == null || playing)
            return;
        if (event.getType() == 5) {
            sink.sendMove(event.startValue, event.endValue, event.stepValue, event.count);
        } else if (event.getType() == 1) {
            for (int i = 0; i < RESULTS.length; i++) {
                if (RESULTS[i][0] == event.firstValue && RESULTS[i][1] == event.secondValue && RESULTS[i][2] == event.thirdValue) {
                    sink.sendSelect(i + 1);
                    return;
                }
            }
        }
    }
}
