package unnamed;

import java.util.TimerTask;

final class ClockTicker extends TimerTask {
    public ClockTicker(GameWriter gameWriter) {
        owner = gameWriter;
        // Scheduling in the constructor starts the countdown at once, then every second on the
        // shared timer.
        GameWriter.timer.scheduleAtFixedRate(this, 0L, 1000L);
    }

    public final void setWhiteToMove(boolean whiteToMove) {
        this.whiteToMove = whiteToMove;
    }

    // counts down one second from the clock of the side to move
    @Override
    public final void run() {
        if(whiteToMove)
            owner.whiteTimeMs -= 1000L;
        else
            owner.blackTimeMs -= 1000L;
    }

    private boolean whiteToMove;
    private GameWriter owner;
}
