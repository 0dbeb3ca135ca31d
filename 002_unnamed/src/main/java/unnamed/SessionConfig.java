/*
 * Adds per-session position, flags, frame, times, addresses, table type, status and result to
 * ServerConfig; all start at Java defaults.
 */
package unnamed;

public final class SessionConfig extends ServerConfig {

	public int     x;
	public int     y;
	public int     z;
	public boolean visible;
	public boolean locked;
	public boolean active;
	public boolean ready;
	public ByteStream frame;
	public long startTime;
	public long endTime;
	public String primaryAddress;
	public String secondaryAddress;
	public int tableType;
	public int status;
	public String result;
	public int noticeCount;

}
