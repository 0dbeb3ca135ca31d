package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public final class ClipboardUtil {
	public static DataFlavor objectFlavor;
	
	public static void setClipboard(final Transferable transferable) {
		Resources.setClipboard(transferable);
	}
	
	public static void copyText(final ClipboardSelection clipboardSelection) {
		try {
			// Only the string form reaches the clipboard. Any failure leaves the clipboard
			// unchanged.
			Resources.setClipboard(new StringSelection((String)clipboardSelection.getTransferData(DataFlavor.stringFlavor)));
		}
		catch (final Exception ex) {
		}
	}
	
	/**
	 * Returns null unless the wrapped object can supply the string flavor, so callers get only
	 * transferables whose text form works.
	 */
	public static Transferable wrapTransferable(final Object value) {
		try {
			final Transferable wrapObject = new ClipboardSelection((ByteStream) value);
			wrapObject.getTransferData(DataFlavor.stringFlavor);
			return wrapObject;
		}
		catch (final Exception ex) {
			return null;
		}
	}
	
	static {
		// The object flavor carries Settings instances. ClipboardSelection reads this field in its
		// own static block.
		ClipboardUtil.objectFlavor = new DataFlavor(ByteStream.class, Strings.settingsFlavorName);
	}
}
