package unnamed;

/**
 * The logged-in user as the server describes it. Opcode 3 fills the name, the six ratings, the
 * game counts, the guest flag and the tail fields; opcode 9 fills a guest's name. The permission
 * fields keep their defaults (false, 0, null) unless a later packet sets them.
 */
public final class LoginInfo {

    public String name;
    public int rating;
    public int wins;
    public int losses;
    public int draws;
    public int secondRating;
    public int thirdRating;
    public int fourthRating;
    public int fifthRating;
    public int sixthRating;
    public int points;
    public int state;
    public boolean guest;
    public String extraInfo;
    public boolean optionEnabled;
    public boolean secondOptionEnabled;

    public int selectedOption;
    public int level;
    public int levelLimit;
    public int requiresLevel;
    public int mode;
    public boolean canEdit;
    public boolean canViewHidden;
    public boolean markupAllowed;
    public boolean plainText;
    public boolean premium;
    public boolean restricted;
    public boolean vip;
}
