package unnamed;

/**
 * The game a player acts on, handed to the player through AppEventSource.setHandler.
 */
public interface EventSink {
}
