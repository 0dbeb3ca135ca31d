/*
 * Animation thread that waits on its own monitor until a board is submitted. It then calls
 * stepAnimation on that board until it returns false or the pending board is cleared, and goes
 * back to waiting.
 */
package unnamed;

final class WorkerThread extends Thread {
    private BoardPanel3 pending;

    /**
     * The previous board's animation is stopped before the new board replaces it and the waiting
     * thread is woken.
     */
    public final void submit(BoardPanel3 board) {
        if (pending != null)
            pending.stopAnimation();
        pending = board;
        notifyAll();
    }

    /**
     * wait releases the monitor while idle; an interruption is ignored and the loop just checks
     * pending again.
     */
    public final synchronized void run() {
        Thread.currentThread().setName(Strings.animationThreadName);

        do {
            try {
                wait();
            } catch (Exception ex) {
            }
            while (pending != null) {
                if (!pending.stepAnimation())
                    break;
            }

            // Cleared once stepping ends, so the next pass waits for a new submit.
            pending = null;
        } while (true);
    }
}
