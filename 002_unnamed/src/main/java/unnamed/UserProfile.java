/*
 * Mutable holder of a user's profile fields. The constructor sets every String field to
 * StringTable.DEFAULT_TEXT, so none starts out null, while the int fields accountId, level and
 * score keep Java's default of 0.
 */
package unnamed;

public final class UserProfile
{

	public String name;
	public int accountId;
	public int level;
	public String email;
	public String title;
	public String description;
	public String website;
	public String country;
	public String city;
	public int score;
	public String club;
	public String region;
	public String photoId;
	public String extraInfo;
	public String statusText;

	public UserProfile()
	{
		name = StringTable.DEFAULT_TEXT;
		email = StringTable.DEFAULT_TEXT;
		title = StringTable.DEFAULT_TEXT;
		description = StringTable.DEFAULT_TEXT;
		website = StringTable.DEFAULT_TEXT;
		country = StringTable.DEFAULT_TEXT;
		city = StringTable.DEFAULT_TEXT;
		club = StringTable.DEFAULT_TEXT;
		region = StringTable.DEFAULT_TEXT;
		photoId = StringTable.DEFAULT_TEXT;
		extraInfo = StringTable.DEFAULT_TEXT;
		statusText = StringTable.DEFAULT_TEXT;
	}
}
