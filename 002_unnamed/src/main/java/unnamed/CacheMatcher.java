package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Hands out the feeds of the open relay boards in turn. The maps passed in are keyed by feed url.
 */
final class CacheMatcher {
	private String lastKey = null;
	private Map nextIndex = new HashMap();

	/**
	 * The url after the one returned last, in url order, and after the last url the first again;
	 * null when no url is given.
	 */
	final String nextKey(Map groups) {
		if (groups.isEmpty()) {
			return null;
		}
		TreeSet keys = new TreeSet(groups.keySet());
		Object key = lastKey == null ? null : keys.higher(lastKey);
		lastKey = (String) (key != null ? key : keys.first());
		return lastKey;
	}

	/**
	 * A board that reads one of the urls keeps it and its game index. Any other board gets the next
	 * url in turn and the first game index of that url not handed out yet. Returns
	 * { url, Integer index }, or null when no url is given.
	 */
	final Object[] match(Map groups, String url, int index) {
		if (url != null && groups.containsKey(url)) {
			return new Object[] { url, new Integer(index) };
		}
		String key = nextKey(groups);
		if (key == null) {
			return null;
		}
		Integer next = (Integer) nextIndex.get(key);
		int i = next == null ? 0 : next.intValue();
		nextIndex.put(key, new Integer(i + 1));
		return new Object[] { key, new Integer(i) };
	}
}
