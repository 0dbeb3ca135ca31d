package unnamed;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The applet's view while the client loads: the splash image with the title centred below it.
 */
public final class ImageCanvas extends Canvas {
	private String title;
	private Image logo;

	public ImageCanvas(String title) {
		this.title = title;
		this.logo = Resources.getImage(StringTable.splashImagePath);
	}

	public final void paint(Graphics g) {
		int y = getHeight() / 2;
		if (logo != null) {
			g.drawImage(logo, (getWidth() - logo.getWidth(this)) / 2, y - logo.getHeight(this) / 2, this);
			y += logo.getHeight(this) / 2;
		}
		FontMetrics metrics = g.getFontMetrics();
		g.drawString(title, (getWidth() - metrics.stringWidth(title)) / 2, y + metrics.getHeight());
	}
}
