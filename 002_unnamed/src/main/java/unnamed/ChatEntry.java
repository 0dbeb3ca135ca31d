package unnamed;

/**
 * One session tab, a game or a text view, as the tab bar, the event list and the session list
 * see it.
 */
public interface ChatEntry {

    int getIndex();

    String getLabel();
}
