package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * An image panel that passes its url to BrowserLauncher.openUrl on a single click and shows a hand
 * cursor while hovered.
 */
public final class ImageLinkPanel extends JPanel implements MouseListener {
	private Image image;
	private String url;
	
	public ImageLinkPanel(final Image image, final String url) {
		this.image = image;
		this.url = url;
		this.addMouseListener(this);
		this.setRequestFocusEnabled(false);
	}
	
	public final void paintComponent(final Graphics graphics) {
		graphics.drawImage(this.image, 0, 0, this);
	}
	
	public final void mouseClicked(final MouseEvent mouseEvent) {
		// Only a click count of 1 acts, so the second click of a double click is ignored.
		if (mouseEvent.getClickCount() == 1) {
			BrowserLauncher.openUrl(this.url);
		}
	}
	
	public final void mousePressed(final MouseEvent mouseEvent) {
	}
	
	public final void mouseReleased(final MouseEvent mouseEvent) {
	}
	
	public final void mouseEntered(final MouseEvent mouseEvent) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	public final void mouseExited(final MouseEvent mouseEvent) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
