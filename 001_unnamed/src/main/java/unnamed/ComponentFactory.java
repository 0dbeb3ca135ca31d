package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *	The ComponentFactory class presents a simple encryption interface
 *	based on a <i>java.security.MessageDigest</i> class.  Each byte is
 *	combined by <i>xor</i> (exclusive or) with the next byte of a digest
 *	block, and the result is fed back into the digest.  The block is
 *	refilled from the digest when it is used up.<p>
 *
 *	The class also holds a few layout helpers.
 */
public final class ComponentFactory {

	MessageDigest digest;
	byte block [];
	int position;

	/**
	 * The first block is the digest of whatever d has already been fed, and position starts at 0.
	 */
	public ComponentFactory (MessageDigest d) {
		digest = d;
		block = digest.digest ();
	}

	/**
	 * digest() resets the digest. Feeding the new block back makes each following block depend on
	 * the whole chain.
	 */
	final void refill () {
		block = digest.digest ();
		digest.update (block);
		position = 0;
	}

	/**
	 * Uses the low 8 bits of data and returns 0 to 255. The result, not the input, is fed back
	 * into the digest.
	 */
	public final int encrypt (int data) {
		int i;
		if (position >= block.length)
			refill ();
		i = (byte) block [position++] & 0xff;
		data = (data ^ i) & 0xff;
		digest.update ((byte) data);
		return data;
	}
	
	/**
	 *	Runs a CRC-32 over a few fixed bytes and over a resource of the class
	 *	named at <code>indices [file]</code> in the masked list
	 *	<code>res1</code>, then hands the result on to the same method of
	 *	that class while steps remain.
	 */
	public static int __ (int dir, int file, int crctab [], int indices [], int crc1, byte res1 []) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		int i;
		dir++;
		// ~crc1 reopens a finished CRC, so chained calls run as one CRC over all their bytes.
		int crc = ~crc1;
		// Each step is the table update crc = tab[(crc ^ b) & 0xff] ^ (crc >>> 8).
		crc = crctab [(crc ^ 0xd2) & 0xff] ^ (crc >>> 8);
		int index = indices [file];
		// Unmask the class name list
		for (i = 0; i < res1.length; i++)
			res1 [i] = (byte) (res1 [i] & 0xff ^ 0xaa);
		// Xor with 0xaa is its own inverse. An exception before the second loop leaves res1
		// unmasked for the caller.
		String user = new String (res1, Strings.ENCODING_PREFIX + 'T' + 'F' + '-' + '8');
		String user1 = user.split (Strings.CLASS_NAME_SEPARATOR) [index];
		crc = crctab [(crc ^ 0x29) & 0xff] ^ (crc >>> 8);
		Class c = Class.forName (user1);
		crc = crctab [(crc ^ 0x67) & 0xff] ^ (crc >>> 8);
		String classNameWithExtension = Strings.RESOURCE_NAME;
		// The resource must exist; a null stream fails in the read loop.
		InputStream in = c.getClassLoader ().getResourceAsStream (c.getName ().replace ('.', '/') + Strings.RESOURCE_PATH_SEPARATOR + classNameWithExtension + Strings.RESOURCE_SUFFIX);
		// Mask the list again before passing it on
		for (i = 0; i < res1.length; i++)
			res1 [i] = (byte) (res1 [i] & 0xff ^ 0xaa);
		crc = crctab [(crc ^ 0xcb) & 0xff] ^ (crc >>> 8);
		int read;
		while ( (read = in.read ()) >= 0)
			crc = crctab [(crc ^ read) & 0xff] ^ (crc >>> 8);
		in.close ();
		crc1 = ~crc;
		if (dir < indices.length) {
			// The next call gets this class's index as file, and indices[index] picks its class.
			// The chain stops when dir reaches indices.length.
			crc1 = ((Integer) c.getMethod (Strings.CHECK_METHOD_NAME, new Class [] {
				int.class, int.class, int [].class, int [].class, int.class, byte[].class }).invoke (
					null, new Object [] {
						new Integer (dir), new Integer (index), crctab, indices, new Integer (crc1), res1
					}
				)
			).intValue ();
		}
		return crc1;
	}
	
	public static GridBagConstraints a (int x, int y, int w, int h, double weightX, double weightY, int anchor, int fill, Insets insets) {
		GridBagConstraints c = new GridBagConstraints ();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = w;
		c.gridheight = h;
		c.weightx = weightX;
		c.weighty = weightY;
		c.anchor = anchor;
		c.fill = fill;
		c.insets = insets;
		return c;
	}
	
	public static JPanel createTitledPanel (String title, JComponent panel) {
		JPanel outerPanel = new JPanel (new BorderLayout ());
		JPanel titlePanel;
    
		// Title strip's matte border omits the bottom edge, so it joins the outer line border
		// without doubling the line.
		panel.setBorder (BorderFactory.createEmptyBorder (7,7,7,7));
		outerPanel.setOpaque (false);
		outerPanel.setBorder (BorderFactory.createLineBorder (UiResources.black));
		outerPanel.add (panel, BorderLayout.CENTER);
		titlePanel = new JPanel (new FlowLayout (FlowLayout.LEFT, 3, 3));
		titlePanel.setBorder (BorderFactory.createMatteBorder (1, 1, 0, 1, UiResources.black));
		titlePanel.setBackground (UiResources.titleBackground);
		JPanel outer = new JPanel (new BorderLayout ());
		JLabel label = new JLabel (title);
		label.setForeground (UiResources.blue);
		label.setFont (UiResources.bold12AltFont);
		titlePanel.add (label);
		outer.add (titlePanel, BorderLayout.NORTH);
		outer.add (outerPanel, BorderLayout.CENTER);
		return outer;
	}
	
	public static JButton createButton () {
		JButton button = new JButton ();
		button.setPreferredSize (new Dimension (85, 26));
		button.setMinimumSize (new Dimension (85, 26));
		button.setOpaque (false);
		return button;
	}
	
}
