package unnamed;

/**
 * Built once by ImagePanel with a size; nothing reads it back.
 */
final class Tracker {
	private int size;

	Tracker(int size) {
		this.size = size;
	}
}
