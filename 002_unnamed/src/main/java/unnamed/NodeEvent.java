/*
 * Carries one node of a structure as an event: a name, a kind, a type id, a start and end index, a
 * depth, optional lists of children and items, and a parent event. The three constructors differ
 * in what they fill; type defaults to 2, and missing indexes and depth are -1. parentEvent and
 * indexes have no setters here; being protected, they can be assigned directly from the same
 * package. chainDecode is a static checksum link of the same shape as ListPanel's, with different
 * mixing constants.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EventObject;

public final class NodeEvent extends EventObject {
    /**
     * 2 unless the constructor that takes an id supplies another value.
     */
    private int type;
    protected String name;
    private int startIndex;
    private int endIndex;
    /**
     * -1 means no depth was given.
     */
    protected int depth;
    private ArrayList children;
    private ArrayList items;
    protected NodeEvent parentEvent = null;
    private int kind;

    protected int mark = 0;
    protected int[] indexes;

    /**
     * For a node with a known range and depth; type is set to 2.
     */
    public NodeEvent(Object source, int kind, String name, int startIndex, int endIndex, int depth) {
        super(source);
        this.name = name;
        this.type = 2;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.depth = depth;
        this.kind = kind;
    }

    /**
     * id comes before kind here, unlike the other constructors; depth is set to -1.
     */
    public NodeEvent(Object source, int id, int kind, String name, int startIndex, int endIndex) {
        super(source);
        this.name = name;
        this.type = id;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.depth = -1;
        this.kind = kind;
    }

    /**
     * Name-only form: start, end and depth are all -1 and type is 2.
     */
    public NodeEvent(Object source, int kind, String name) {
        super(source);
        this.name = name;
        this.type = 2;
        this.startIndex = -1;
        this.endIndex = -1;
        this.depth = -1;
        this.kind = kind;
    }

    public final int getType() {
        return this.type;
    }

    public final int getKind() {
        return this.kind;
    }

    public final NodeEvent getParentEvent() {
        return this.parentEvent;
    }

    public final String getName() {
        return this.name;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final int getDepth() {
        return this.depth;
    }

    /**
     * Returns the stored list itself, so changes through it affect this event.
     */
    public final ArrayList getChildren() {
        return this.children;
    }

    public final ArrayList getItems() {
        return this.items;
    }

    /**
     * Both paths store the argument, so passing null clears the list.
     */
    public final void setChildren(ArrayList children) {
        if (children == null) {
            this.children = null;
            return;
        }
        this.children = children;
    }

    /**
     * A null argument clears items; any other list is kept by reference.
     */
    public final void setItems(ArrayList items) {
        if (items == null) {
            this.items = null;
        }
        this.items = items;
    }

    public final int getMark() {
        return mark;
    }

    public final void setMark(int mark) {
        this.mark = mark;
    }

    /**
     * Null unless package code has assigned the field, since nothing in this class sets it.
     */
    public final int[] getIndexes() {
        return indexes;
    }

    // Checksums a class resource and passes the result on to the next class of the chain.
    public static int chainDecode(int h, int z, int[] table, int[] indexes, int examvalue, byte[] bytes)
        throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The chain continues only while the incremented h stays below indexes.length.
        h++;
        int ex1 = examvalue;
        int crctab2 = table[((~ex1) ^ -17) & 0xFF] ^ (~ex1) >>> 8;
        ex1 = crctab2;
        int f1 = indexes[z];
        // XORed with 170 here and again below, so the caller's array is restored before it is
        // passed on.
        for (int y = 0; y < bytes.length; y++) {
            bytes[y] = (byte)((bytes[y] & 0xFF) ^ 170);
        }
        ex1 = ~ex1;
        String suffix = new String(bytes, StringTable.charsetPrefix + "TF" + '-' + '8');
        // f1 selects the class name and becomes the next link's z.
        String ex2 = suffix.split(StringTable.classNameSeparator)[f1];
        ex1 = ~ex1;
        ex1 = ~(table[(ex1 ^ 5) & 0xFF] ^ ex1 >>> 8);
        Class tester = Class.forName(ex2);
        ex1 = ~ex1;
        ex1 = table[(ex1 ^ -14) & 0xFF] ^ ex1 >>> 8;
        String res = StringTable.resourceName;
        ClassLoader cl = tester.getClassLoader();
        InputStream is = cl.getResourceAsStream(tester.getName().replace('.', '/') + StringTable.resourceSeparator + res + StringTable.resourceExtension);
        ex1 = ~(~ex1);
        for (int x = 0; x < bytes.length; x++) {
            bytes[x] = (byte)((bytes[x] & 0xFF) ^ 170);
        }
        ex1 = ~(table[(ex1 ^ -13) & 0xFF] ^ ex1 >>> 8);
        int d;
        while ((d = is.read()) >= 0) {
            ex1 = ~ex1;
            ex1 = ~(table[(ex1 ^ d) & 0xFF] ^ ex1 >>> 8);
        }
        is.close();
        // The next class must declare a public static method with this signature; its result
        // replaces ex1.
        if (h < indexes.length) {
            Object obj = null;
            obj = tester.getMethod(StringTable.chainMethodName, new Class[]{int.class, int.class, int[].class, int[].class, int.class, byte[].class})
                .invoke(obj, new Object[]{new Integer(h), new Integer(f1), table, indexes, new Integer(ex1), bytes});
            ex1 = ((Integer)obj).intValue();
        }
        return ex1;
    }
}
