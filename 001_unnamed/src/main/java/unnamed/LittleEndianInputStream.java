package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *	An input stream that reads integers in little-endian byte order
 *	(least significant byte first).<p>
 *	
 *	It also provides convenience methods for reading arrays of bytes,
 *	strings with a 1-byte or 2-byte length, booleans and single bytes.
 */
public final class LittleEndianInputStream extends FilterInputStream {

	public LittleEndianInputStream (InputStream inputStream) {
		super (inputStream);
	}

	/**
	 * Low byte first, so the bytes 0x34, 0x12 give 0x1234.
	 */
	public final short readShort () throws IOException {
		short s0 = (short) read ();
		return (short) ((s0) | ((short) read () << 8));
	}

	// Reads an integer stored in 1 byte.
	public final int readVarInt () throws IOException {
		// Returns 0 to 255. At end of stream, -1 becomes 255 instead of being reported.
		int i0 = read ();
		if (i0 >= 0)
			return i0;
		return (i0 & 0x7f) | 0x80;
	}

	public final int readUnsignedShort () throws IOException {
		int i0 = read ();
		return (i0) | (read () << 8);
	}

	/**
	 * Bytes are read low to high, so 01 00 00 00 gives 1.
	 */
	public final int readInt () throws IOException {
		return (read ()) | (read () << 8) |
			(read () << 16) | (read () << 24);
	}

	public final long readLong () throws IOException {
		return (read ()) | ((long) read () << 8) |
			((long) read () << 16) | ((long) read () << 24) |
			((long) read () << 32) | ((long) read () << 40) |
			((long) read () << 48) | ((long) read () << 56);
	}

	// A convenience method for reading strings with a 1-byte length. 
	public final String readString () {
		byte[] data;
		try {
			// The one-byte length matches writeString, where 255 also marks a truncated string.
			// Any failure gives null.
			data = new byte [readVarInt ()];
			readBytes (data);
			return new String (data, Strings.ENCODING);
		}
		catch (Exception e) {
			return null;
		}
	}

	// A convenience method for reading strings with a 2-byte length.
	public final String readLongString () {
		byte[] data;
		try {
			data = new byte [readUnsignedShort ()];
			readBytes (data);
			return new String (data, Strings.ENCODING);
		}
		catch (Exception e) {
			return null;
		}
	}

	// A convenience method for reading bytes. 
	public final void readBytes (byte[] b) throws IOException {
		// Each byte goes through readVarInt, so end of stream fills the rest with -1 bytes rather
		// than throwing.
		for (int i = 0; i < b.length; i++)
			b [i] = (byte) readVarInt ();
	}

	// A convenience method for reading booleans; a zero byte means true. 
	public final boolean readBoolean () throws IOException {
		if (read () == 0)
			return true;
		else
			return false;
	}

	// A convenience method for reading bytes. 
	public final int readByte () throws IOException {
		return read ();
	}
	
}
