package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

public final class SessionSettings implements Serializable {
    public int version;
    public int revision;
    public int channel;
    public int[] values = new int[0];
    public Properties settings = new Properties();

    // Returns 10 * 3^length of the array.
    public static int computeFactor(int[] array) {
        // Three elements give 270. Past 17 elements the product exceeds the int range and wraps
        // silently.
        int result = 10;
        for (int i = 0; i < array.length; ++i) {
            result *= 3;
        }
        return result;
    }

    public SessionSettings() {
        this.version = 0;
        this.revision = 0;
        this.channel = 0;
        new Date();
    }

    public SessionSettings(DataReader reader) {
        new Date();
        readFields(reader);
    }

    @SuppressWarnings({"deprecation", "resource"})
    private void readFields(DataReader reader) {
        // Reads in stream order: version, revision, channel, value count, values, properties, then
        // nothing: they run to the end of the packet. Changing the order misreads everything after it.
        try {
            this.version = reader.readInt();
            this.revision = reader.readInt();
            this.channel = reader.readInt();
            int valuesLength = reader.readInt();
            // Starts at no more than 1024 and doubles only as values arrive, so a huge declared
            // count is not allocated up front. For example, 3000 gives 1024, then 2048, then 3000.
            // A negative count throws.
            int[] readValues = new int[Math.min(valuesLength, 1024)];
            for (int i = 0; i < valuesLength; ++i) {
                if (i == readValues.length) {
                    readValues = Arrays.copyOf(readValues, (int) Math.min((long) valuesLength, 2L * readValues.length));
                }
                readValues[i] = reader.readInt();
            }
            this.values = readValues;
            this.settings = new Properties();
            this.settings.load(reader);
        } catch (Throwable exception) {
            // Lets checked exceptions from reading leave the constructor without a throws clause.
            throwException(exception);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> void throwException(Throwable ex) throws T {
        throw (T)ex;
    }
}
