/*
 * A two-sided countdown clock. primaryMillis and secondaryMillis hold each side's remaining time,
 * and primaryClock picks the side that runs down. Running timers sit in a shared weak-keyed map.
 * One daemon CountdownTicker, started when the class loads, decrements the active side of every
 * timer in the map about every 100 ms. It calls the timer's listener whenever the whole-second
 * value changes. seconds is an increment added to a side when play switches away from it.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

public final class CountdownTimer
{
  long primaryMillis;
  long secondaryMillis;
  public int minutes;
  public int seconds;
  boolean primaryClock;
  ActionListener listener;
  boolean running;
  /**
   * Keys are the registered timers and values are always null. Weak keys let an unreferenced timer
   * drop out without unregister.
   */
  static Map instances;

  static
  {
    // Loading the class starts the single ticker thread that all timers share.
    instances = new WeakHashMap();
    new CountdownTicker().start();
  }

  public CountdownTimer(ActionListener listener)
  {
    primaryClock = true;
    running = false;
    primaryClock = true;
    this.listener = listener;
  }

  public final void dispose() {
    unregister();
    listener = null;
  }

  public final void setTime(String time)
  {
    // If parsing fails at the start, both sides restart from the previous minutes value.
    int totalMillis = (minutes * 60000);
    try {
      // The format is total seconds, a plus sign, then the increment in seconds. Example: "300+5"
      // gives minutes 5, totalMillis 300000 and seconds 5.
      int totalSeconds = Integer.parseInt(time.substring(0, time.indexOf('+')));
      minutes = totalSeconds / 60;
      totalMillis = totalSeconds * 1000;
      seconds = Integer.parseInt(time.substring(time.indexOf('+') + 1));
    } catch (Exception e1) {
       
    }

    primaryClock = true;
    // totalMillis is int arithmetic and overflows above 35791 minutes.
    primaryMillis = totalMillis;
    secondaryMillis = totalMillis;
  }

  public final void reset() {
    minutes = 0;
    seconds = 0;
    primaryMillis = 0L;
    secondaryMillis = 0L;
    primaryClock = true;
  }

  public final void setDisplayTime(String time) {
    // Uses the same format as setTime but leaves both remaining times alone. A malformed string
    // throws here, since nothing catches it.
    minutes = Integer.parseInt(time.substring(0, time.indexOf('+'))) / 60;
    seconds = Integer.parseInt(time.substring(time.indexOf('+') + 1));
  }

  public final void setPrimaryMillis(long value) {
    primaryMillis = value;

    // A running timer left out of the map, as start2 does when a side is zero, joins it once this
    // side gets a nonzero time.
    if ((running) && (!isRegistered()) && (primaryMillis != 0L))
      register();
  }

  private boolean isRegistered()
  {
    return instances.containsKey(this);
  }

  private void register()
  {
    if (instances.isEmpty())
    {
    }

    instances.put(this, null);
  }

  final void unregister()
  {
    instances.remove(this);

    if (instances.isEmpty())
    {
    }
  }
  public final void setSecondaryMillis(long value) {
    secondaryMillis = value;

    if ((running) && (!isRegistered()) && (secondaryMillis != 0L))
      register();
  }

  public final long getPrimaryMillis() {
    return primaryMillis;
  }

  public final long getSecondaryMillis() {
    return secondaryMillis;
  }

  public final void setPrimaryClock(boolean value) {
    primaryClock = value;
  }

  public final void switchClock(boolean toPrimary)
  {
    // This is ignored while stopped. Example: with seconds 5, switching to the secondary side adds
    // 5000 ms to primaryMillis, the side being left.
    if (running) {
      if (!toPrimary)
        primaryMillis += seconds * 1000;
      else {
        secondaryMillis += seconds * 1000;
      }
      primaryClock = toPrimary;
    }
  }

  public final void start2() {
    if (!running) {
      // Registration needs both sides to be nonzero. Otherwise running is still set, and a later
      // setter registers the timer.
      if ((primaryMillis != 0L) && (secondaryMillis != 0L)) {
        register();
      }

      running = true;
    }
  }

  public final void stop()
  {
    if (running)
      try {
        unregister();
        running = false;
      }
      catch (Exception e1) {
        ErrorLogger.log(Strings.errorLogMessage, e1);
      }
  }

  public final boolean isRunning() {
    return running;
  }

  // Chained resource checksum; the next class in the chain is invoked reflectively by method name.
  public static int __(int depth, int index, int[] table, int[] indices, int seed, byte[] buffer) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // This chain step matches the ones in ClockEvent and TickThread and differs only in the
    // constants mixed in.
    depth++;

    int checksum = ~seed;
    checksum = table[(checksum ^ 0x0000004E) & 255] ^ checksum >>> 8;
    int pathIndex = indices[index];

    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = (byte)((buffer[i] & 255) ^ 170);
    }

    checksum = ~checksum;
    String className = new String(buffer, Strings.charsetPrefix + 'T' + 'F' + '-' + '8').split(Strings.splitRegex)[pathIndex];

    checksum = ~checksum;
    checksum = ~(table[(checksum ^ 0x00000048) & 255] ^ checksum >>> 8);
    checksum = ~checksum;
    checksum = table[(checksum ^ 0x0000007A) & 255] ^ checksum >>> 8;

    String resourceName = Strings.resourceName;
    Class<?> classRef = Class.forName(className);

    InputStream stream = classRef.getClassLoader()
            .getResourceAsStream(classRef.getName().replace('.', '/') + Strings.pathPart + resourceName + Strings.resourceSuffix);
    checksum = ~~checksum;
    int currentByte;

    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = (byte)((buffer[i] & 255) ^ 170);
    }

    checksum = ~(table[(checksum ^ 0x0000001B) & 255] ^ checksum >>> 8);

    while ((currentByte = stream.read()) >= 0)
    {
      checksum = ~checksum;
      checksum = ~(table[(checksum ^ currentByte) & 255] ^ checksum >>> 8);
    }

    stream.close();

    if (depth < indices.length) {
      Method chainMethod = classRef.getMethod(Strings.loadMethodName,
              Integer.TYPE, Integer.TYPE, int[].class, int[].class, Integer.TYPE, byte[].class);
      // pathIndex becomes the next index, so indices is followed as a linked sequence until depth
      // reaches its length.
      checksum = (Integer)chainMethod.invoke(null, new Integer(depth), new Integer(pathIndex), table, indices, new Integer(checksum), buffer);
    }

    return checksum;
  }
}
