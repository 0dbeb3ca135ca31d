package unnamed;

/**
 * A layout cursor over an item's content: reset it, ask whether more is left, take the next part,
 * and save or restore a mark while a line is being fitted.
 */
public interface Collapsible {

    Collapsible resetState();

    boolean isAvailable();

    void markBusy();

    void saveState();

    void restoreState();
}
