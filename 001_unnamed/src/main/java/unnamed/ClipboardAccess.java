/*
 * Reads the clipboard through the JNLP ClipboardService; getContents2 returns null when the
 * service lookup or the read throws.
 */
package unnamed;

import java.awt.datatransfer.Transferable;

import javax.jnlp.ClipboardService;
import javax.jnlp.ServiceManager;

/**
 *	Reads the clipboard through the JNLP clipboard service.
 */
final class ClipboardAccess {

	private ClipboardAccess () {}

	/**
	 * The byte argument is ignored.
	 */
	ClipboardAccess (byte unused) {
		this ();
	}

	public static Transferable getContents2 () {
		try {
			ClipboardService cs = (ClipboardService) ServiceManager.lookup (Strings.CLIPBOARD_SERVICE);
			return cs.getContents ();
		}
		catch (Exception e) {
			return null;
		}
	}
    
}
