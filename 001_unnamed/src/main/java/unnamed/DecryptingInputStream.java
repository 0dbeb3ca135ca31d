package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * XORs each byte with the cipher keystream and feeds the plain byte into the cipher's checksum.
 * The checksum therefore covers every byte consumed, skipped bytes included.
 */
public final class DecryptingInputStream extends FilterInputStream {
	private ComponentFactory cipher;
	
	public DecryptingInputStream(final InputStream inputStream, final ComponentFactory cipher) {
		super(inputStream);
		this.cipher = cipher;
	}
	
	public final int read() throws IOException {
		return this.cipher.encrypt(this.in.read() & 0xFF);
	}
	
	public final int read(final byte[] buffer, final int offset, final int length) throws IOException {
		int read;
		// Only the bytes actually read are decoded; a result of 0 or -1 leaves the keystream where
		// it was.
		if ((read = this.in.read(buffer, offset, length)) > 0) {
			final ComponentFactory cipher = this.cipher;
			final int start = offset;
			final byte[] target = buffer;
			for (int pos = start; pos < start + read; ++pos) {
				// The keystream is refilled when its position reaches the end of the array.
				if (cipher.position >= cipher.block.length) {
					cipher.refill();
				}
				final byte decoded;
				cipher.digest.update((decoded = (byte)((target[pos] & 0xFF) ^ (cipher.block[cipher.position++] & 0xFF))));
				target[pos] = decoded;
			}
		}
		return read;
	}
	
	public final int read(final byte[] buffer) throws IOException {
		return this.read(buffer, 0, buffer.length);
	}
	
	public final long skip(final long count) throws IOException {
		int skipped;
		int read;
		// Bytes are read and decoded rather than skipped, so the keystream and checksum advance as
		// they would for a read. At end of stream fewer than count bytes are skipped.
		for (skipped = 0; skipped < count && (read = this.in.read()) >= 0; ++skipped) {
			this.cipher.encrypt(read & 0xFF);
		}
		return skipped;
	}
	
	// Hashes the class file of the next class in the chain and, while classes remain, passes the hash on to that class's own check.
	public static int __(int step, final int index, final int[] crcTable, final int[] classIndices, final int crc, final byte[] encodedNames) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		++step;
		// Four fixed bytes are folded in before the resource content, one table step each. Every
		// step first undoes the previous final inversion, so the value stays in the usual inverted
		// CRC-32 form.
		final int register = ~crc;
		final int afterFirst = crcTable[(register ^ 0x4E) & 0xFF] ^ register >>> 8;
		final int classIndex = classIndices[index];
		for (int i = 0; i < encodedNames.length; ++i) {
			// The names are decoded in place for the lookup and encoded again below, so the next
			// class receives the same bytes.
			encodedNames[i] = (byte)((encodedNames[i] & 0xFF) ^ 0xAA);
		}
		final int invertedFirst = ~afterFirst;
		final String names = new String(encodedNames,
				new StringBuilder().append(Strings.charsetPrefix).append('T').append('F').append('-').append('8').toString());
		final int secondRegister = ~invertedFirst;
		final String className = names.split(Strings.classNameSeparator)[classIndex];
		final int afterSecond = ~(crcTable[(secondRegister ^ 0x21) & 0xFF] ^ secondRegister >>> 8);
		final Class<?> nextClass = Class.forName(className);
		final int thirdRegister = ~afterSecond;
		final int afterThird = crcTable[(thirdRegister ^ 0xFFFFFF90) & 0xFF] ^ thirdRegister >>> 8;
		final String resourceName = Strings.resourceName;
		// A missing resource gives a null stream, and the read loop below then throws
		// NullPointerException.
		final InputStream resourceAsStream = nextClass.getClassLoader()
				.getResourceAsStream(nextClass.getName().replace('.', '/') + Strings.resourceSeparator + resourceName + Strings.resourceExtension);
		final int fourthRegister = ~~afterThird;
		for (int i = 0; i < encodedNames.length; ++i) {
			encodedNames[i] = (byte)((encodedNames[i] & 0xFF) ^ 0xAA);
		}
		int result = ~(crcTable[(fourthRegister ^ 0xFFFFFFF2) & 0xFF] ^ fourthRegister >>> 8);
		int read;
		while ((read = resourceAsStream.read()) >= 0) {
			final int byteRegister = ~result;
			result = ~(crcTable[(byteRegister ^ read) & 0xFF] ^ byteRegister >>> 8);
		}
		resourceAsStream.close();
		// step counts the classes visited, and the recursion stops after classIndices.length of
		// them. The next class's result replaces this one, and classIndex is passed on as that
		// class's index.
		if (step < classIndices.length) {
			result = (Integer)nextClass.getMethod(Strings.chainMethodName, int.class, int.class, int[].class, int[].class, int.class, byte[].class)
					.invoke(null, new Integer(step), new Integer(classIndex), crcTable, classIndices, new Integer(result), encodedNames);
		}
		return result;
	}
}
