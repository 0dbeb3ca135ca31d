/*
 * Draws one small colored square per set bit of an int, lowest bit first, each colored by
 * BoardPanel.colors at that bit's position plus one.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

final class BitStrip extends JComponent {

	private int cellSize = 6;
	private int[] bitPositions = new int[8];
	private int bitCount = 0;

	private BitStrip() {
	}

	final void setBits(int bits) {
		int bitIndex = 0;

		// Collect the positions of all set bits
		for (this.bitCount = 0; bits > 0; ++bitIndex) {
			if ((bits & 1) > 0) {
				this.bitPositions[this.bitCount++] = bitIndex;
			}

			bits >>= 1;
		}

		// Width is the cells plus 2-pixel gaps with no trailing gap, so three set bits give 3*8-2
		// = 22. Zero or negative input gives no cells, and max turns the -2 into 0.
		this.setPreferredSize(new Dimension(Math.max(0, this.bitCount * (this.cellSize + 2) - 2), 10));
		this.revalidate();
	}

	public final void paintComponent(Graphics graphics) {
		Dimension size = this.getSize();

		for (int i = 0; i < this.bitCount; ++i) {
			graphics.setColor(BoardPanel.colors[this.bitPositions[i] + 1]);
			graphics.fillRect(i * (this.cellSize + 2), (size.height - this.cellSize) / 2, this.cellSize, this.cellSize);
		}

	}

	BitStrip(byte unused) {
		this();
	}
}
