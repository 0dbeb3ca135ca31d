package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

/**
 *	An output stream that writes integers in little-endian byte order
 *	(least significant byte first).<p>
 *	
 *	It also provides convenience methods for writing strings with a
 *	1-byte or 2-byte length, booleans and single bytes.<p>
 *
 *	Only write(int) and close() declare IOException; the field writes wrap it
 *	in an unchecked exception.
 */
public final class DataWriter extends FilterOutputStream {

	/**
	 * Scratch space shared by the write methods. They are synchronized so concurrent calls cannot
	 * mix its contents.
	 */
	private byte [] buffer = new byte [8];

	public DataWriter (OutputStream outputStream) {
		super (outputStream);
	}

	/**
	 * Only the low 16 bits are written, low byte first: 0x1234 becomes 34 12.
	 */
	public final synchronized void writeValue (int data) {
		buffer [0] = (byte) data;
		buffer [1] = (byte) (data >> 8);
		writeBuffer (2);
	}

	private synchronized void writeShortRaw (short data) {
		buffer [0] = (byte) data;
		buffer [1] = (byte) (data >> 8);
		writeBuffer (2);
	}

	private void writeBuffer (int length) {
		writeBytes (buffer, 0, length);
	}

	private void writeBytes (byte[] data, int offset, int length) {
		try {
			write (data, offset, length);
		}
		catch (IOException e) {
			throw new UncheckedIOException (e);
		}
	}

	/**
	 * 0x01020304 becomes 04 03 02 01.
	 */
	public final synchronized void writeInt (int data) {
		buffer [0] = (byte) data;
		buffer [1] = (byte) (data >> 8);
		buffer [2] = (byte) (data >> 16);
		buffer [3] = (byte) (data >> 24);
		writeBuffer (4);
	}

	public final synchronized void writeValue (long data) {
		buffer [0] = (byte) (data & 0xff);
		buffer [1] = (byte) ((data >> 8) & 0xff);
		buffer [2] = (byte) ((data >> 16) & 0xff);
		buffer [3] = (byte) ((data >> 24) & 0xff);
		buffer [4] = (byte) ((data >> 32) & 0xff);
		buffer [5] = (byte) ((data >> 40) & 0xff);
		buffer [6] = (byte) ((data >> 48) & 0xff);
		buffer [7] = (byte) (data >> 56);
		writeBuffer (8);
	}

	public final synchronized void writeValue (String s) {
		byte data[];
		try {
			// An unsupported encoding writes nothing at all, not even a length byte.
			data = s.getBytes (Strings.ENCODING);
			if (data.length > 255) {	// Strings over 255 bytes are cut to 255 bytes
				// -1 goes out as the byte 0xff, which the reader sees as a length of 255.
				buffer [0] = (byte) -1;
				writeBuffer (1);
				writeBytes (data, 0, 255);
			}
			else {
				buffer [0] = (byte) data.length;
				writeBuffer (1);
				writeBytes (data, 0, data.length);
			}
		}
		catch (UnsupportedEncodingException e) {}
	}

	public final synchronized void writeWideValue (String s) {
		byte data[];
		try {
			data = s.getBytes (Strings.ENCODING);
			if (data.length > 65535) {		// Strings over 65535 bytes are cut to 65535 bytes
				// (short) -1 is written as ff ff, which readUnsignedShort reads as 65535.
				writeShortRaw ((short) -1);
				writeBytes (data, 0, 65535);
			}
			else {
				writeShortRaw ((short) data.length);
				writeBytes (data, 0, data.length);
			}
		}
		catch (UnsupportedEncodingException e) {}
	}

	public final synchronized void writeByte (int data) throws IOException {
		write (data);
	}

	// Writes a zero byte for true.
	public final synchronized void writeBoolean (boolean b) {
		buffer [0] = (byte) (b ? 0 : 1);
		writeBuffer (1);
	}

}
