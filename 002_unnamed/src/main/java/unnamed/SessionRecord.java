package unnamed;

import java.util.Date;

/**
 * An event or lesson. Opcodes 28, 29 and 80 fill the first group of fields in their wire order;
 * ScheduleEditDialog fills the second group, with name, date, contact and index, and
 * sendUserRecord sends those as opcode 126.
 */
public final class SessionRecord {

    public String name;
    public int label;
    public Date date;
    public String path;
    public String url;
    public String contact;
    public int owner;
    public int width;
    public int height;
    public int count;
    public int size;
    public String category;
    public int rank;
    public int level;
    public int score;
    public int priority;
    public boolean enabled;
    public boolean visible;
    public int index;

    public int recordType;
    public String subject;
    public String id;
    public int duration;
    public String location;
    public String notes;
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
