/*
 * Holds string settings in a Properties table plus an optional byte array, with checks for
 * matching settings, equal data and data that extends other data. The constructor seeds seven keys
 * with defaults, and matches relies on those keys being present. The static __ method is one link
 * in a chain that visits classes by name and checksums a resource belonging to each.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Properties;

/**
 * A collection of settings, together with optional binary data.
 */
public class ByteStream {

    /**
     * Both fields are public and mutable, so callers can change values and data directly and
     * bypass the accessors.
     */
    public Properties values;
    public byte[] data;

    /**
     * matches calls equals on these seven values, so all seven must stay present; removing
     * one makes it throw.
     */
    public ByteStream() {
        values = new Properties();

        // Every new ByteStream has these seven keys set, so matches on two freshly built objects
        // returns true.
        values.put(Strings.firstSettingKey, Strings.defaultSettingValue);
        values.put(Strings.secondSettingKey, Strings.defaultSettingValue);
        values.put(Strings.thirdSettingKey, Strings.thirdSettingDefault);
        values.put(Strings.fourthSettingKey, Strings.defaultSettingValue);
        values.put(Strings.fifthSettingKey, Strings.defaultSettingValue);
        values.put(Strings.sixthSettingKey, Strings.defaultSettingValue);
        values.put(Strings.seventhSettingKey, Strings.seventhSettingDefault);
    }

    public final String getProperty(String s) {
        // Returns null for a missing key; the cast fails if a non-String value was stored through
        // the public values field.
        return (String) values.get(s);
    }

    public final void put(String s, String t) {
        values.put(s, t);
    }

    public final void removeProperty(String s) {
        values.remove(s);
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] newdata) {
        data = newdata;
    }

    public final boolean matches(ByteStream s) {
        if ((s == null) || !(s instanceof ByteStream)) {
            return false;
        }

        // Only the seven seeded keys are compared, so other entries in either table do not affect
        // the result; a key missing from s gives false rather than an exception.
        if (values.getProperty(Strings.firstSettingKey).equals(s.getProperty(Strings.firstSettingKey))
                && values.getProperty(Strings.secondSettingKey).equals(s.getProperty(Strings.secondSettingKey))
                && values.getProperty(Strings.thirdSettingKey).equals(s.getProperty(Strings.thirdSettingKey))
                && values.getProperty(Strings.fourthSettingKey).equals(s.getProperty(Strings.fourthSettingKey))
                && values.getProperty(Strings.fifthSettingKey).equals(s.getProperty(Strings.fifthSettingKey))
                && values.getProperty(Strings.sixthSettingKey).equals(s.getProperty(Strings.sixthSettingKey))
                && values.getProperty(Strings.seventhSettingKey).equals(s.getProperty(Strings.seventhSettingKey))) {
            ;
        } else {
            return false;
        }

        return true;
    }

    public final boolean sameAs(ByteStream s) {
        if ((s == null) || !(s instanceof ByteStream)) {
            return false;
        }

        // Arrays.equals treats two null arrays as equal and a single null as unequal.
        return Arrays.equals(data, s.data);
    }

    public final boolean continues(ByteStream s) {
        // True when s.data is a prefix of data; for example, data {1,2,3} continues s.data {1,2}.
        // Both arrays must be non-null, and an empty s.data always passes.
        if (data.length < s.data.length) {
            return false;
        }

        for (int i = 0; i < s.data.length; i++) {
            if (data[i] != s.data[i]) {
                return false;
            }
        }

        return true;
    }

    public String toString() {
        return MediaTagParser.toText(this);
    }

    /**
     * One link of a chained integrity check: decodes the class list, folds the listed
     * class's resource into a table-driven checksum, re-encodes the list and hands the
     * checksum on to the next class in the chain.
     */
    public static int __(int index, int slot, int[] table, int[] order, int crc, byte[] encodedNames)
            throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // index counts the links visited, and the chain ends once it reaches order.length.
        index++;
        int seed = ~crc;
        // Each constant is folded in like one byte of a table-driven CRC step, value =
        // table[(value ^ byte) & 0xff] ^ (value >>> 8), so only its low byte matters.
        int stage = table[(seed ^ 0xffffff97) & 0xff] ^ seed >>> 8;
        // order works as a linked list: the entry at slot names the class to visit, and that index
        // is passed on as the next slot.
        int classIndex = order[slot];
        for (int j = 0; j < encodedNames.length; j++) {
            // XOR with 0xaa is its own inverse; this pass decodes the list, and the second pass
            // restores the caller's bytes before the array is handed on.
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int stageInverted = ~stage;
        String names = new String(encodedNames,
                new StringBuilder().append(Strings.charsetLead).append('T').append('F').append('-').append('8').toString());
        int stageRestored = ~stageInverted;
        // split treats Strings.classNameSeparator as a regular expression.
        String className = names.split(Strings.classNameSeparator)[classIndex];
        int afterName = ~(table[(stageRestored ^ 0x1f) & 0xff] ^ stageRestored >>> 8);
        Class target = Class.forName(className);
        int afterNameInverted = ~afterName;
        int afterClass = table[(afterNameInverted ^ 0x12) & 0xff] ^ afterNameInverted >>> 8;
        String stem = Strings.resourceStem;
        // The path is the class's package path plus a fixed infix, stem and suffix; if the
        // resource is absent, getResourceAsStream gives null and the read loop throws.
        InputStream resourceStream = target.getClassLoader()
                .getResourceAsStream(target.getName().replace('.', '/') + Strings.resourceInfix + stem + Strings.resourceSuffix);
        int beforeResource = ~~afterClass;
        for (int j = 0; j < encodedNames.length; j++) {
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int checksum = ~(table[(beforeResource ^ 0x61) & 0xff] ^ beforeResource >>> 8);
        int read;
        // Each resource byte goes through the same CRC-style step, applied to the inverted value
        // and then inverted back.
        while ((read = resourceStream.read()) >= 0) {
            int inverted = ~checksum;
            checksum = ~(table[(inverted ^ read) & 0xff] ^ inverted >>> 8);
        }
        resourceStream.close();
        if (index < order.length) {
            // While links remain, the same-named method of the class just visited is called
            // reflectively, and its result replaces this checksum.
            checksum = (Integer) target.getMethod(Strings.checkMethodName, int.class, int.class, int[].class, int[].class, int.class, byte[].class)
                    .invoke(null, new Integer(index), new Integer(classIndex), table, order, new Integer(checksum), encodedNames);
        }
        return checksum;
    }
}
