package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds move data in the game-record layout that DeltaReader and GameWriter read: 1 a move in
 * seven bytes, 2 a comment with a little-endian two-byte length, 3 and 4 a variation's start and
 * end, 5 a keyed entry. finish() appends what was written to the target record's data.
 */
public final class DeltaWriter {

    private ByteStream target;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public DeltaWriter(ByteStream target) {
        this.target = target;
    }

    public final void write(int from, int to, int promotion, int a, int b, int c) {
        out.write(1);
        out.write(from);
        out.write(to);
        out.write(promotion);
        out.write(a);
        out.write(b);
        out.write(c);
    }

    /**
     * Writes a one-byte entry: 3 opens a variation, 4 closes it.
     */
    public final void write(byte marker) {
        out.write(marker);
    }

    public final void write(String comment) {
        byte[] text = comment.getBytes(Charset.forName(Strings.COMMENT_CHARSET));
        out.write(2);
        out.write(text.length);
        out.write(text.length >> 8);
        out.write(text, 0, text.length);
    }

    public final void write(int key, byte[] payload) {
        out.write(5);
        out.write(key);
        out.write(payload.length);
        out.write(payload.length >> 8);
        out.write(payload, 0, payload.length);
    }

    public final byte[] toByteArray() {
        return out.toByteArray();
    }

    public final void finish() {
        byte[] old = target.getData();
        byte[] added = out.toByteArray();
        if (old == null) {
            target.setData(added);
            return;
        }
        byte[] data = new byte[old.length + added.length];
        System.arraycopy(old, 0, data, 0, old.length);
        System.arraycopy(added, 0, data, old.length, added.length);
        target.setData(data);
    }
}
