/*
 * Assembles a scrollable NotaView list with a StatusPanel header above it, a background image
 * behind the viewport when the viewport UI supports one, and a popup on the scroll pane. Paging
 * and Ctrl+Home/End keys are disabled on the scroll pane. The static chainDecode is one link of a
 * checksum chain: it loads a class named in a byte array, folds a resource stored beside that
 * class into a running value, and hands that value on by reflection.
 */
package unnamed;

import b21client.util.BgViewportUI;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public final class ListPanel extends JPanel {
    public NotaView list;
    StatusPanel header;
    JScrollPane scrollPane;

    public ListPanel() {
        // StatusPanel.updateLabels reads owner.list, so list must be assigned before updateLabels
        // is called.
        list = new NotaView(this);
        header = new StatusPanel(this);
        scrollPane = new JScrollPane(list);

        scrollPane.setOpaque(true);
        this.setOpaque(true);
        // The list is transparent so the viewport background, and the image when one is set, shows
        // through.
        list.setOpaque(false);

        scrollPane.addMouseListener(new PopupTriggerListener(this));

        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // The image and background color are installed only when the viewport uses BgViewportUI;
        // with any other UI the viewport keeps its defaults.
        if (scrollPane.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI)scrollPane.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(
                Resources.loadImage(StringTable.listBackgroundImage))));
            scrollPane.getViewport().setBackground(Localizer.panelBackground);
        }
        this.setLayout(new BorderLayout());
        this.add("Center", scrollPane);
        this.add("North", header);
        // Mapping these keys to "none", an action name with no entry in the ActionMap, stops the
        // scroll pane from paging or jumping while a descendant has focus.
        InputMap keys = scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "none");
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "none");
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK), "none");
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK), "none");
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK), "none");
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK), "none");
    }

    @Override
    @SuppressWarnings("deprecation")
    protected final void finalize() throws Throwable {
        super.finalize();
        System.out.println(StringTable.finalizeMessage);
    }

    public final NotaView getList() {
        return list;
    }

    // Checksums a class resource and passes the result on to the next class of the chain.
    public static int chainDecode(int h, int z, int[] table, int[] indexes, int examvalue, byte[] bytes)
        throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // h counts the links walked so far; the chain continues only while the incremented h is
        // below indexes.length, which bounds the number of reflective calls.
        h++;
        int ex1 = examvalue;
        // Each table step indexes by the low byte of the value XOR an input, then XORs in the
        // value shifted right by 8.
        int crctab3 = table[((~ex1) ^ 98) & 0xFF] ^ (~ex1) >>> 8;
        ex1 = crctab3;
        int f1 = indexes[z];
        // The array is XORed with 170 here to read the names and XORed with 170 again below, so it
        // is back in its input state when the next link receives it.
        for (int y = 0; y < bytes.length; y++) {
            bytes[y] = (byte)((bytes[y] & 0xFF) ^ 170);
        }
        ex1 = ~ex1;
        String suffix = new String(bytes, StringTable.charsetPrefix + "TF" + '-' + '8');
        // f1 picks the separator-delimited class name to load; it is also passed on as z, so the
        // next link reads indexes at this position.
        String ex2 = suffix.split(StringTable.classNameSeparator)[f1];
        ex1 = ~ex1;
        ex1 = ~(table[(ex1 ^ 10) & 0xFF] ^ ex1 >>> 8);
        Class tester = Class.forName(ex2);
        ex1 = ~ex1;
        ex1 = table[(ex1 ^ -47) & 0xFF] ^ ex1 >>> 8;
        String res = StringTable.resourceName;
        ClassLoader cl = tester.getClassLoader();
        InputStream is = cl.getResourceAsStream(tester.getName().replace('.', '/') + StringTable.resourceSeparator + res + StringTable.resourceExtension);
        ex1 = ~(~ex1);
        for (int x = 0; x < bytes.length; x++) {
            bytes[x] = (byte)((bytes[x] & 0xFF) ^ 170);
        }
        ex1 = ~(table[(ex1 ^ 110) & 0xFF] ^ ex1 >>> 8);
        int d;
        // Each byte of the resource is folded in, so the result depends on the resource's full
        // content.
        while ((d = is.read()) >= 0) {
            ex1 = ~ex1;
            ex1 = ~(table[(ex1 ^ d) & 0xFF] ^ ex1 >>> 8);
        }
        is.close();
        if (h < indexes.length) {
            Object obj = null;
            // The named class must declare a public static method with this name and signature,
            // since it is invoked on null; its Integer result replaces ex1, so the last link's
            // value travels back to the first caller.
            obj = tester.getMethod(StringTable.chainMethodName, new Class[]{int.class, int.class, int[].class, int[].class, int.class, byte[].class})
                .invoke(obj, new Object[]{new Integer(h), new Integer(f1), table, indexes, new Integer(ex1), bytes});
            ex1 = ((Integer)obj).intValue();
        }
        return ex1;
    }
}
