package unnamed;

import java.nio.charset.Charset;

/**
 * Steps through the move data of a game record one entry at a time. Each entry starts with its
 * type: 1 a move (from, to and five more bytes, seven in all), 2 a comment (a little-endian
 * two-byte length, then the text), 3 and 4 open and close a variation, 5 a keyed entry (key
 * byte, little-endian two-byte length, payload). next() leaves the fields of the entry read.
 */
public final class DeltaReader {

    private ByteStream record;

    /**
     * Offset of the next entry in the record's data; 0 starts over.
     */
    public int pos;

    public int x;
    public int y;
    public int width;
    public int height;
    public int color;
    public int style;
    public String value;
    public int key;
    public byte[] payload;

    public DeltaReader(ByteStream record) {
        this.record = record;
    }

    public final boolean hasNext() {
        byte[] data = record.getData();
        return data != null && pos < data.length;
    }

    /**
     * Returns the type of the entry at pos and moves past it. A type other than 1 to 5 moves on by
     * its one byte.
     */
    public final byte next() {
        byte[] data = record.getData();
        byte type = data[pos];
        switch (type) {
            case 1:
                // The squares are unsigned; the third byte stays signed, as GameWriter reads it.
                x = data[pos + 1] & 0xff;
                y = data[pos + 2] & 0xff;
                width = data[pos + 3];
                height = data[pos + 4];
                color = data[pos + 5];
                style = data[pos + 6];
                pos += 7;
                break;

            case 2:
            {
                int length = (data[pos + 2] & 0xff) << 8 | data[pos + 1] & 0xff;
                value = new String(data, pos + 3, length, Charset.forName(Strings.COMMENT_CHARSET));
                pos += 3 + length;
                break;
            }

            case 5:
            {
                key = data[pos + 1] & 0xff;
                int length = (data[pos + 3] & 0xff) << 8 | data[pos + 2] & 0xff;
                payload = new byte[length];
                System.arraycopy(data, pos + 4, payload, 0, length);
                pos += 4 + length;
                break;
            }

            default:
                pos++;
                break;
        }
        return type;
    }
}
