package unnamed;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/**
 *	An input stream that reads integers in little-endian byte order
 *	(least significant byte first).<p>
 *	
 *	It also provides convenience methods for reading arrays of bytes,
 *	strings with a 1-byte or 2-byte length, booleans and single bytes.<p>
 *
 *	The typed reads throw an unchecked exception when the data ends inside the
 *	field, so a short packet never yields a half-read value. read() keeps the
 *	InputStream contract and returns -1 at the end.
 */
public final class DataReader extends FilterInputStream {

	public DataReader (InputStream inputStream) {
		super (inputStream);
	}

	public final int read () {
		try {
			return in.read ();
		}
		catch (IOException e) {
			throw new UncheckedIOException (e);
		}
	}

	// One byte of a field; the end of the data inside a field throws.
	private int next () {
		int i0 = read ();
		if (i0 < 0)
			throw new UncheckedIOException (new EOFException ());
		return i0;
	}

	public final int available () {
		try {
			return in.available ();
		}
		catch (IOException e) {
			throw new UncheckedIOException (e);
		}
	}

	public final void close () {
		try {
			in.close ();
		}
		catch (IOException e) {
			throw new UncheckedIOException (e);
		}
	}

	/**
	 * Low byte first, so the bytes 0x34, 0x12 give 0x1234.
	 */
	public final short readShort () {
		short s0 = (short) next ();
		return (short) ((s0) | ((short) next () << 8));
	}

	// Reads an integer stored in 1 byte.
	public final int readCompactInt () {
		// Returns 0 to 255.
		return next ();
	}

	public final int readUnsignedShort () {
		int i0 = next ();
		return (i0) | (next () << 8);
	}

	/**
	 * Bytes are read low to high, so 01 00 00 00 gives 1.
	 */
	public final int readInt () {
		return (next ()) | (next () << 8) |
			(next () << 16) | (next () << 24);
	}

	public final long readLong () {
		return (next ()) | ((long) next () << 8) |
			((long) next () << 16) | ((long) next () << 24) |
			((long) next () << 32) | ((long) next () << 40) |
			((long) next () << 48) | ((long) next () << 56);
	}

	// A convenience method for reading strings with a 1-byte length. 
	public final String readString () {
		byte[] data;
		// The one-byte length matches writeValue, where 255 also marks a truncated string.
		data = new byte [readCompactInt ()];
		readBytes (data);
		return new String (data, Charset.forName (Strings.ENCODING));
	}

	// A convenience method for reading strings with a 2-byte length.
	public final String readText () {
		byte[] data;
		data = new byte [readUnsignedShort ()];
		readBytes (data);
		return new String (data, Charset.forName (Strings.ENCODING));
	}

	// A convenience method for reading bytes. 
	public final void readBytes (byte[] b) {
		for (int i = 0; i < b.length; i++)
			b [i] = (byte) next ();
	}

	// A convenience method for reading booleans; a zero byte means true. 
	public final boolean readBoolean () {
		if (next () == 0)
			return true;
		else
			return false;
	}

	// A convenience method for reading bytes. 
	public final int readByte () {
		return read ();
	}
	
}
