/*
 * Wraps an output stream so each byte is fed into the digest of a shared ComponentFactory and
 * written XORed with that factory's key block, which is refilled when used up. The position lives
 * in the factory, so the key stream continues across writes and across any other users of the same
 * factory. The static __ method is a link in the class-by-class resource checksum chain.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Output stream that feeds each plain byte into the cipher's checksum and writes it
 * XORed with the cipher's key stream.
 */
public final class ScrambledOutputStream extends FilterOutputStream {

    private ComponentFactory keys;

    public ScrambledOutputStream(OutputStream out, ComponentFactory c) {
        super(out);
        keys = c;
    }

    public final void write(int b) throws IOException {
        // Refill happens before the key byte is read, once position has reached the end of the
        // block.
        if (keys.position >= keys.block.length) {
            keys.refill();
        }
        // The digest sees the plain byte, before it is scrambled.
        keys.digest.update((byte) b);
        // The mask keeps the written value in 0 to 255; for example, byte 0x41 with key byte 0x0f
        // writes 0x4e.
        out.write((b ^ keys.block[keys.position++] & 0xff) & 0xff);
    }

    public final void write(byte b[], int off, int len) throws IOException {
        // the buffer is encrypted in place before it is written
        for (int i = off; i < off + len; i++) {
            if (keys.position >= keys.block.length) {
                keys.refill();
            }
            // The caller's array holds scrambled bytes afterwards, so callers that need the plain
            // data must pass a copy.
            int value = b[i] & 0xff;
            keys.digest.update((byte) value);
            b[i] = (byte) (value ^ keys.block[keys.position++] & 0xff);
        }
        out.write(b, off, len);
    }

    public final void write(byte b[]) throws IOException {
        // Delegates so that whole-array writes take the same keyed path.
        write(b, 0, b.length);
    }

    /**
     * One link of a chained integrity check: decodes the class list, folds the listed
     * class's resource into a table-driven checksum, re-encodes the list and hands the
     * checksum on to the next class in the chain.
     */
    public static int __(int index, int slot, int[] table, int[] order, int crc, byte[] encodedNames)
            throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        index++;
        int seed = ~crc;
        // Because of the & 0xff mask, only the low byte of each mixing constant reaches the table
        // index.
        int stage = table[(seed ^ 0xffffff98) & 0xff] ^ seed >>> 8;
        int classIndex = order[slot];
        for (int j = 0; j < encodedNames.length; j++) {
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int stageInverted = ~stage;
        String names = new String(encodedNames,
                new StringBuilder().append(Strings.charsetLead).append('T').append('F').append('-').append('8').toString());
        int stageRestored = ~stageInverted;
        String className = names.split(Strings.classNameSeparator)[classIndex];
        int afterName = ~(table[(stageRestored ^ 0xffffffc2) & 0xff] ^ stageRestored >>> 8);
        Class target = Class.forName(className);
        int afterNameInverted = ~afterName;
        int afterClass = table[(afterNameInverted ^ 0xffffffdd) & 0xff] ^ afterNameInverted >>> 8;
        String stem = Strings.resourceStem;
        InputStream resourceStream = target.getClassLoader()
                .getResourceAsStream(target.getName().replace('.', '/') + Strings.resourceInfix + stem + Strings.resourceSuffix);
        int beforeResource = ~~afterClass;
        // Restores the encoded bytes so the next link decodes the same list.
        for (int j = 0; j < encodedNames.length; j++) {
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int checksum = ~(table[(beforeResource ^ 0xffffffb4) & 0xff] ^ beforeResource >>> 8);
        int read;
        while ((read = resourceStream.read()) >= 0) {
            int inverted = ~checksum;
            checksum = ~(table[(inverted ^ read) & 0xff] ^ inverted >>> 8);
        }
        resourceStream.close();
        // Each class reached in the chain must declare a public static method with this name and
        // signature, or getMethod throws.
        if (index < order.length) {
            checksum = (Integer) target.getMethod(Strings.checkMethodName, int.class, int.class, int[].class, int[].class, int.class, byte[].class)
                    .invoke(null, new Integer(index), new Integer(classIndex), table, order, new Integer(checksum), encodedNames);
        }
        return checksum;
    }
}
