package unnamed;

import java.util.Date;

/**
 * An event or lesson. Opcodes 28, 29 and 80 fill the first group of fields in their wire order:
 * its id (the number sent, as text, which the lists key it by), its kind in count (1 simul, 2
 * lesson, other a broadcast) and its notes among them. ScheduleEditDialog fills the second group
 * with name, id, date, contact, count, notes and index, and sendUserRecord sends those as opcode
 * 126.
 */
public final class SessionRecord {

    public String name;
    public String id;
    public Date date;
    public String path;
    public String url;
    public String contact;
    public int owner;
    public int width;
    public int height;
    public int count;
    public int size;
    public String notes;
    public int rank;
    public int level;
    public int score;
    public int priority;
    public boolean enabled;
    public boolean visible;
    public int index;

    public String subject;
    public int duration;
    public String location;
    public int reminderType;
    public int dayMode;
    public String details;
    public int reminderValue;
    public int startMinutes;
    public int endMinutes;
    public int repeatCount;
    public boolean publicEntry;
    public boolean confirmed;
}
