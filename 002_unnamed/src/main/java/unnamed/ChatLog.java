package unnamed;

/**
 * The private chat: the user the server passes this client's chat on to. MainClient.sendChat
 * opens it with a user, and with null closes it.
 */
final class ChatLog {
	private static String partner = null;

	static boolean isOpen(String user) {
		return partner != null && partner.equals(user);
	}

	static void open(String user) {
		partner = user;
		MainClient.sidePanel.sendWhisperTarget(user == null ? StringTable.EMPTY : user);
	}
}
