package unnamed;

/**
 * A seek: a game offer as the server lists it (opcodes 31 and 41) and as ConfigDialog builds it
 * for sendUserDetails and sendUserEntry. name is the target user, or null for an open seek;
 * width and height are the minutes and the increment; bonus is the level limit and bits the rank
 * bits.
 */
public final class ChannelInfo {

    public String name;
    public int pages;
    public int width;
    public int height;
    public int typeIndex;
    public int modeCode;
    public int bonus;
    public boolean rated;
    public boolean locked;
    public int bits;
    public boolean hidden;
    public boolean owned;
    public boolean open;
    public boolean muted;

    public boolean grayed;
    public boolean highlighted;
    public boolean marked;
    public boolean registered;
    public boolean restrictedOnly;
    public boolean needsPremium;
    public boolean verified;

    /**
     * The last flag has no reader and is not kept.
     */
    public ChannelInfo(String name, int pages, int width, int height, int typeIndex, int modeCode, int bonus, boolean rated,
            boolean locked, int bits, boolean hidden, boolean owned, boolean open, boolean muted, boolean last) {
        this.name = name;
        this.pages = pages;
        this.width = width;
        this.height = height;
        this.typeIndex = typeIndex;
        this.modeCode = modeCode;
        this.bonus = bonus;
        this.rated = rated;
        this.locked = locked;
        this.bits = bits;
        this.hidden = hidden;
        this.owned = owned;
        this.open = open;
        this.muted = muted;
    }
}
