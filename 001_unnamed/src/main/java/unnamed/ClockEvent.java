/*
 * An event object whose kind is set by the constructor used. Each constructor stores a type code
 * (1, 5, 6 or 7, or a caller-given code) and fills only the public fields that belong to that
 * kind, leaving the others at their defaults. Receivers read getType to know which fields hold
 * data. The enabled flag starts true and can be switched by receivers. A static method chains a
 * table-driven checksum over class resources, calling the next class through reflection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;

public final class ClockEvent extends EventObject {
  private int type;
  public Cell target;
  public Cell parentTarget;
  public ByteStream payload;
  public String text;
  public int firstValue;
  public int secondValue;
  public int thirdValue;
  public long startTime;
  public long endTime;
  public int startValue;
  public int endValue;
  public int stepValue;
  public int count;
  public boolean flag;
  private boolean enabled = true;

  public ClockEvent(Object source, int eventType) {
    super(source);
    type = eventType;
  }

  public ClockEvent(Object source, ByteStream settings, boolean boolParam) {
    this(source, 7);
    payload = settings;
    flag = boolParam;
  }

  public ClockEvent(Object source, int eventType, boolean boolParam) {
    this(source, eventType);
    flag = boolParam;
  }

  /**
   * Type 1 stores the three ints in firstValue, secondValue and thirdValue, in that order.
   */
  public ClockEvent(Object source, int startX, int startY, int endX)
  {
    this(source, 1);
    this.firstValue = startX;
    this.secondValue = startY;
    this.thirdValue = endX;
  }

  /**
   * Type 5 stores its ints under other field names: startX goes to startValue, startY to endValue,
   * endX to stepValue and width to count.
   */
  public ClockEvent(Object source, String text, int startX, int startY, int endX, int width, boolean flag)
  {
    this(source, 5);
    this.text = text;
    this.flag = flag;
    this.endValue = startY;
    this.stepValue = endX;
    this.count = width;
    this.startValue = startX;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final void setEnabled(boolean value) {
    this.enabled = value;
  }

  /**
   * Type 6 carries a start and an end time.
   */
  public ClockEvent(Object source, long startTime, long endTime) {
    this(source, 6);
    this.startTime = startTime;
    this.endTime = endTime;
  }

  public final int getType() {
    return this.type;
  }

  // Chained resource checksum; the next class in the chain is invoked reflectively by method name.
  public static int __(int depth, int index, int[] lengths, int[] indices, int seed, byte[] buf) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // depth counts the classes visited so far, and the chain stops once it reaches indices.length.
    depth++;

    // The running value is updated by table lookups keyed on its low byte mixed with a constant,
    // then shifted right by 8.
    int state = ~seed;
    state = lengths[(state ^ 0xFFFFFFB9) & 255] ^ state >>> 8;
    int pathIndex = indices[index];

    // Each byte is XORed with 170 before the buffer is read as text, and the same loop below
    // undoes this before the buffer is passed on.
    for (int i = 0; i < buf.length; i++) {
      buf[i] = (byte)((buf[i] & 255) ^ 170);
    }

    state = ~state;
    // The text is split into class names, and indices[index] picks the one to load.
    String path = new String(buf, Strings.charsetPrefix + 'T' + 'F' + '-' + '8').split(Strings.splitRegex)[pathIndex];

    state = ~state;
    state = ~(lengths[(state ^ 0x00000066) & 255] ^ state >>> 8);
    state = ~state;
    state = lengths[(state ^ 0x00000061) & 255] ^ state >>> 8;

    String resourceName = Strings.resourceName;
    Class<?> cls = Class.forName(path);

    InputStream in = cls.getClassLoader()
            .getResourceAsStream(cls.getName().replace('.', '/') + Strings.pathPart + resourceName + Strings.resourceSuffix);
    state = ~~state;
    int b;

    for (int i = 0; i < buf.length; i++) {
      buf[i] = (byte)((buf[i] & 255) ^ 170);
    }

    state = ~(lengths[~state & 255] ^ state >>> 8);

    // Every byte of the resource is folded into the running value until read returns -1.
    while ((b = in.read()) >= 0) {
      state = ~state;
      state = ~(lengths[(state ^ b) & 255] ^ state >>> 8);
    }

    in.close();

    // The next class must declare a public static method with this name and signature, and its
    // result replaces the running value.
    if (depth < indices.length) {
      Method loadMethod = cls.getMethod(Strings.loadMethodName, Integer.TYPE, Integer.TYPE, int[].class, int[].class, Integer.TYPE, byte[].class);
      state = (Integer)loadMethod.invoke(null, new Integer(depth), new Integer(pathIndex), lengths, indices, new Integer(state), buf);
    }

    return state;
  }
}
