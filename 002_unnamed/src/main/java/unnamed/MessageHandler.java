package unnamed;

/**
 * Receives the edits a NotaView makes to its notation.
 */
public interface MessageHandler {

    void handle(Message msg);
}
