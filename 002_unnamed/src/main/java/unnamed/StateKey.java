/*
 * Hash key whose equality compares flag, level and index together.
 */
package unnamed;

final class StateKey {
    private boolean flag;
    private int level;
    private int index;

    public StateKey(boolean flag, int level, int index) {
        this.flag = flag;
        this.level = level;
        this.index = index;
    }

    public final boolean equals(Object obj) {
        StateKey state = (StateKey) obj;

        if (flag == state.flag && level == state.level && index == state.index)
            return true;
        else
            return false;
    }

    /**
     * Packs the fields into one int: index 3, level 2 and flag true give 96 + 4 + 1 = 101; a level
     * of 16 or more spills into the index bits, which only adds collisions.
     */
    public final int hashCode() {
        return new Integer((index << 5) + (level << 1) + (flag ? 1 : 0)).hashCode();
    }
}
