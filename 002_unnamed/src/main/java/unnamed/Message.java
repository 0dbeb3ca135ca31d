package unnamed;

/**
 * One edit of a game's notation as it travels between the views that share a board: the first
 * byte is the kind of edit, the rest its data. The server relays the bytes unread.
 */
public final class Message {

    public int kind;

    private byte[] bytes;

    public Message(byte[] bytes) {
        this.bytes = bytes;
        this.kind = bytes[0];
    }

    public final byte[] toBytes() {
        return bytes;
    }
}
