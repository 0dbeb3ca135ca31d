/*
 * Holds a list of PlayerRecord entries, read from a DataReader as a short count followed by that
 * many records. Two lists are equal when they have the same size and the same set of player ids.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class RecordList implements Serializable {

    public RecordList() {
        records = new ArrayList();
    }

    public RecordList(DataReader reader) {
        readRecords(reader);
    }

    @Override
    public final boolean equals(Object _obj) {
        if (!(_obj instanceof RecordList))
            return false;
        RecordList check = (RecordList) _obj;
        // Order is ignored and repeated ids count only once. For example, ids 1,1,2 and 1,2,2 have
        // the same size, and every id of the second list appears in the first, so the two lists
        // compare equal.
        if (records.size() != check.records.size())
            return false;
        Set index = new HashSet();
        for (PlayerRecord pr : (List<PlayerRecord>) records)
            index.add(new Integer(pr.id));
        for (PlayerRecord pr : (List<PlayerRecord>) check.records) {
            if (!index.contains(new Integer(pr.id)))
                return false;
        }
        return true;
    }

    private void readRecords(DataReader in) {
        // A count of zero or a negative short gives an empty list.
        short nRecords = in.readShort();
        records = new ArrayList();
        for (int i = 0; i < nRecords; i++) {
            PlayerRecord rec = new PlayerRecord(in);
            records.add(rec);
        }
    }

    /**
     * Seeded from the clock when the object is constructed. Because the field is transient, it is
     * not part of the serialized form.
     */
    public transient Random random = new Random(System.currentTimeMillis());
    public List records;
}
