package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.StringBufferInputStream;

/**
 * Offers a Settings value as a string, as a plain-text stream, or as the object itself. The empty
 * superclass text is never returned, because getTransferData is overridden.
 */
public final class ClipboardSelection extends StringSelection {
	private ByteStream value;
	private static DataFlavor[] allFlavors;
	private static DataFlavor[] flavors;
	
	public ClipboardSelection(final ByteStream value) {
		super(Strings.defaultText);
		this.value = value;
	}
	
	/**
	 * Returns the shared static array, so any change a caller makes to it affects every instance.
	 */
	public final synchronized DataFlavor[] getTransferDataFlavors() {
		return ClipboardSelection.flavors;
	}
	
	public final boolean isDataFlavorSupported(final DataFlavor dataFlavor) {
		final DataFlavor[] transferDataFlavors;
		for (int length = (transferDataFlavors = this.getTransferDataFlavors()).length, i = 0; i < length; ++i) {
			if (transferDataFlavors[i].equals(dataFlavor)) {
				return true;
			}
		}
		return false;
	}
	
	public final synchronized Object getTransferData(final DataFlavor dataFlavor) throws UnsupportedFlavorException {
		if (dataFlavor.equals(DataFlavor.stringFlavor)) {
			return MediaTagParser.toText(this.value);
		}
		if (dataFlavor.equals(DataFlavor.plainTextFlavor)) {
			// StringBufferInputStream keeps only the low byte of each char.
			return new StringBufferInputStream(MediaTagParser.toText(this.value));
		}
		if (dataFlavor.equals(ClipboardUtil.objectFlavor)) {
			// A null value goes through MediaTagParser.parseText instead of being returned as
			// null.
			if (this.value == null) {
				return MediaTagParser.parseText(null);
			}
			return this.value;
		}
		else {
			throw new UnsupportedFlavorException(dataFlavor);
		}
	}
	
	public final void lostOwnership(final Clipboard clipboard, final Transferable transferable) {
	}
	
	static {
		(ClipboardSelection.allFlavors = new DataFlavor[4])[0] = DataFlavor.stringFlavor;
		ClipboardSelection.allFlavors[1] = DataFlavor.plainTextFlavor;
		ClipboardSelection.allFlavors[2] = ClipboardUtil.objectFlavor;
		(ClipboardSelection.flavors = new DataFlavor[3])[0] = DataFlavor.stringFlavor;
		ClipboardSelection.flavors[1] = DataFlavor.plainTextFlavor;
		ClipboardSelection.flavors[2] = ClipboardUtil.objectFlavor;
	}
}
