/*
 * Mutable holder of connection settings and two user profiles; the strings start as
 * StringTable.defaultText, the numbers at 0, and each profile comes from UserProfile's no-argument
 * constructor.
 */
package unnamed;

public class ServerConfig {
    public String host;
    public int port;
    public int timeout;
    public int retries;
    public String user;
    public String password;
    public UserProfile primary;
    public UserProfile secondary;
    public ServerConfig() {
        host = StringTable.defaultText;
        user = StringTable.defaultText;
        password = StringTable.defaultText;
        primary = new UserProfile();
        secondary = new UserProfile();
    }
}
