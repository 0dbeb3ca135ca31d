/*
 * Holds one player's id, title, name, note and rating, read from a DataReader in a fixed order.
 * Two records are equal when their ids match, and the id also serves as the hash.
 */
package unnamed;

import java.io.Serializable;

public final class PlayerRecord implements Serializable {

    public PlayerRecord() {
    }

    public PlayerRecord(DataReader ds) {
        readObject(ds);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PlayerRecord && ((PlayerRecord) obj).id == id)
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    /**
     * Reads fields in this order: int id, a skipped short, three strings, short rating, then a
     * skipped short. Any change to this order misaligns every record that follows in a RecordList.
     */
    private void readObject(DataReader in) {
        id = in.readInt();
        in.readShort();
        title = in.readString();
        name = in.readString();
        note = in.readString();
        rating = in.readShort();
        in.readShort();
    }

    public int id;
    public int rating;
    public String title;
    public String name;
    public String note;
}
