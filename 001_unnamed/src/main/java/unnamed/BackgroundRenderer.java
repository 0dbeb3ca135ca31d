package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 *	The BackgroundRenderer class paints a wrapped <code>Icon</code> at the bottom
 *	right of a <code>JComponent</code>'s area inside its insets, clipped
 *	to that area.
 *
 *	@see Icon
 */
public final class BackgroundRenderer implements Icon {

	private Icon wrapped;

	public BackgroundRenderer () {
		super ();
	}

	public BackgroundRenderer (Icon wrapped) {
		this ();
		this.wrapped = wrapped;
	}

	/**
	 *	Paints the icon in the bottom right corner of the visible portion
	 *	of a component.  The <code>x</code> and <code>y</code> parameters
	 *	are ignored.
	 */
	public final void paintIcon (Component c, Graphics g, int x, int y) {
		// c must be a JComponent, or the cast throws.
		Insets in = ((JComponent) c).getInsets ();
		Dimension d = c.getSize ();
		x = in.left;
		y = in.top;
		int w = d.width - in.left - in.right;
		int h = d.height - in.top - in.bottom;
		Shape saved = g.getClip ();
		g.setClip (x, y, w, h);
		// The wrapped icon sits flush right and 2 pixels lower than the inner bottom, so the clip
		// cuts its bottom rows.
		if (wrapped != null)
			wrapped.paintIcon (c, g, w - wrapped.getIconWidth (),
				h - wrapped.getIconHeight () + 2);
		// Restoring the clip keeps later painting with the same Graphics unaffected.
		g.setClip (saved);
	}

	/**
	 *	Arbitrarily returns <code>1</code>.
	 */
	public final int getIconHeight () {
		return 1;
	}

	/**
	 *	Arbitrarily returns <code>1</code>.
	 */
	public final int getIconWidth () {
		return 1;
	}

}
