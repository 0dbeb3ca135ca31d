/*
 * JPanel whose paint override only delegates to the standard JPanel painting.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

final class PlainPanel extends JPanel {
	@Override
	public final void paintComponent(final Graphics g) {
		super.paintComponent(g);
	}
}
