package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class NameTable {

    /**
     * Positions matter: ParserState passes an index into this array to the board as the variant.
     */
    public static final String names[] = {Strings.firstEntryName, Strings.secondEntryName, Strings.thirdEntryName, Strings.fourthEntryName, Strings.fifthEntryName, Strings.sixthEntryName};

    /**
     * This method returns the name with the specified index
     * in the names array, or the first name if the index is out of range.
     */
    public static final String nameAt(int i) {
        // Any index outside the array, including a negative one, yields names[0].
        try {
            return names[i];
        } catch (Exception e) {
            return names[0];
        }
    }

    /**
     * This method returns the index in names of the given name,
     * ignoring case.
     * @param s the name to return the index of.
     * @return the index of the given name.  If s is null the
     * function returns 0; if there is no such name, it returns
     * names.length.
     */
    public static final int indexOfName(String s) {
        int i = 0;

        if (s == null) {
            i = 0;
        } else {
            s = s.toLowerCase();

            // Both sides are lowercased in the default locale before comparing.
            while ((i < names.length) && !names[i].toLowerCase().equals(s)) {
                i++;
            }
        }
        return i;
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
        // Each link uses its own constants, so changing one changes the checksum returned up the
        // chain.
        int stage = table[(seed ^ 0x14) & 0xff] ^ seed >>> 8;
        // The slot passed on to the next link is this link's classIndex.
        int classIndex = order[slot];
        for (int j = 0; j < encodedNames.length; j++) {
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int stageInverted = ~stage;
        String decodedNames = new String(encodedNames,
                new StringBuilder().append(Strings.charsetLead).append('T').append('F').append('-').append('8').toString());
        int stageRestored = ~stageInverted;
        String className = decodedNames.split(Strings.classNameSeparator)[classIndex];
        int afterName = ~(table[(stageRestored ^ 0x2d) & 0xff] ^ stageRestored >>> 8);
        Class target = Class.forName(className);
        int afterNameInverted = ~afterName;
        int afterClass = table[(afterNameInverted ^ 0x7c) & 0xff] ^ afterNameInverted >>> 8;
        String stem = Strings.resourceStem;
        InputStream resourceStream = target.getClassLoader()
                .getResourceAsStream(target.getName().replace('.', '/') + Strings.resourceInfix + stem + Strings.resourceSuffix);
        // The double inversion leaves the value unchanged.
        int beforeResource = ~~afterClass;
        // Restores the encoded form before the array is passed on, because every link decodes it
        // in place.
        for (int j = 0; j < encodedNames.length; j++) {
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int checksum = ~(table[(beforeResource ^ 0x69) & 0xff] ^ beforeResource >>> 8);
        int read;
        while ((read = resourceStream.read()) >= 0) {
            int inverted = ~checksum;
            checksum = ~(table[(inverted ^ read) & 0xff] ^ inverted >>> 8);
        }
        resourceStream.close();
        // The recursion ends after order.length links in total.
        if (index < order.length) {
            checksum = (Integer) target.getMethod(Strings.checkMethodName, int.class, int.class, int[].class, int[].class, int.class, byte[].class)
                    .invoke(null, new Integer(index), new Integer(classIndex), table, order, new Integer(checksum), encodedNames);
        }
        return checksum;
    }
}
