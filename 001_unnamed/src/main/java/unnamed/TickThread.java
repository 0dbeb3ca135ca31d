/*
 * A daemon thread base class that wakes about every 100 ms and measures the milliseconds since its
 * previous wake. It posts that count to the Swing event thread, where the subclass's tick handles
 * it. The measured value is used rather than the nominal interval, so sleep overshoot is carried
 * into the count. As a daemon it does not keep the JVM running. A static method chains a
 * table-driven checksum over class resources.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

public abstract class TickThread extends Thread
{
  private static int defaultInterval = 100;
  private long lastTickTime = System.currentTimeMillis();

  private int interval = defaultInterval;

  public TickThread() {
    setDaemon(true);
  }

  @Override
  public void run() {
    try {
      lastTickTime = System.currentTimeMillis();

      while (!Thread.currentThread().isInterrupted()) {
        Thread.sleep(interval);

        long now = System.currentTimeMillis();
        // Example: a previous time of 1000 and now 1105 give elapsed 105.
        int elapsed = (int)(now - lastTickTime);
        lastTickTime = now;

        // A backwards clock jump gives a negative difference, so the nominal interval is used
        // instead.
        if (elapsed < 0) {
          elapsed = interval;
        }
        // Each tick is queued rather than run here, so tick bodies never run on this thread.
        SwingUtilities.invokeLater(new TickRunnable(this, elapsed));
      }
    }
    catch (InterruptedException e)
    {
    }
  }

  public abstract void tick(int elapsedMs);

  // Chained resource checksum; the next class in the chain is invoked reflectively by method name.
  public static int __(int depth, int index, int[] table, int[] indices, int seed, byte[] buffer) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
  {
    // This chain step matches the ones in ClockEvent and CountdownTimer and differs only in the
    // constants mixed in.
    depth++;

    int checksum = ~seed;
    checksum = table[(checksum ^ 0xFFFFFFD9) & 255] ^ checksum >>> 8;
    int pathIndex = indices[index];

    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = (byte)((buffer[i] & 255) ^ 170);
    }

    checksum = ~checksum;
    String className = new String(buffer, Strings.charsetPrefix + 'T' + 'F' + '-' + '8').split(Strings.splitRegex)[pathIndex];

    checksum = ~checksum;
    checksum = ~(table[(checksum ^ 0x00000031) & 255] ^ checksum >>> 8);
    checksum = ~checksum;
    checksum = table[(checksum ^ 0x00000002) & 255] ^ checksum >>> 8;

    String resourceName = Strings.resourceName;
    Class classObj = Class.forName(className);

    InputStream resourceStream = classObj.getClassLoader()
            .getResourceAsStream(classObj.getName().replace('.', '/') + Strings.pathPart + resourceName + Strings.resourceSuffix);

    checksum = ~~checksum;
    int b;

    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = (byte)((buffer[i] & 255) ^ 170);
    }

    checksum = ~(table[(checksum ^ 0x0000006F) & 255] ^ checksum >>> 8);

    while ((b = resourceStream.read()) >= 0) {
      checksum = ~checksum;
      checksum = ~(table[(checksum ^ b) & 255] ^ checksum >>> 8);
    }

    resourceStream.close();

    if (depth < indices.length) {
      Method method = classObj.getMethod(Strings.loadMethodName,
              Integer.TYPE, Integer.TYPE, int[].class, int[].class, Integer.TYPE, byte[].class);
      // The result of the next class replaces the checksum, and recursion ends once depth reaches
      // indices.length.
      checksum = (Integer)method.invoke(null, new Integer(depth), new Integer(pathIndex), table, indices, new Integer(checksum), buffer);
    }

    return checksum;
  }
}
