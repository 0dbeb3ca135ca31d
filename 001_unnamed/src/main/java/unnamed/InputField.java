package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Paints its own text at a precomputed position inside a box 20 pixels high and of the given
 * width.
 */
public final class InputField extends JLabel {
	private String text;
	private Font font;
	private FontMetrics metrics;
	private int width;
	private int height;
	private int textX;
	private int textY;
	private Color color;
	
	public InputField(final int width, final Color color, final String text, final Font font) {
		this.textX = 0;
		this.textY = 0;
		this.width = width;
		this.height = 20;
		this.color = color;
		this.text = text;
		this.font = font;
		this.metrics = this.getFontMetrics(this.font);
		this.textX = (this.width - this.metrics.stringWidth(this.text)) / 2;
		// The baseline sits at the bottom of the centred line box: with height 20 and font height
		// 14, textY is 17.
		this.textY = (this.height - this.metrics.getHeight()) / 2 + this.metrics.getHeight();
		this.resize(this.width, this.height);
		this.validate();
		this.setRequestFocusEnabled(false);
	}
	
	public final void paintComponent(final Graphics graphics) {
		graphics.setColor(this.color);
		graphics.setFont(this.font);
		Resources.drawText(this, graphics, this.text, this.textX, this.textY);
	}
	
	public final void setTextCentered(final String text) {
		this.text = text;
		this.textX = (this.width - this.metrics.stringWidth(this.text)) / 2;
		this.textY = (this.height - this.metrics.getHeight()) / 2 + this.metrics.getHeight();
		this.repaint();
	}
	
	public final void showMessage(final String text) {
		this.text = text;
		this.textX = 1;
		this.textY = (this.height - this.metrics.getHeight()) / 2 + this.metrics.getHeight();
		this.repaint();
	}
	
	/**
	 * This only moves x; it shows at the next repaint, and setTextCentered overwrites it.
	 */
	public final void prepare() {
		this.textX = 1;
	}
}
