package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

/**
 * A fixed-size label painted as a button. The image is stretched over the whole area with the text
 * centred on it, and an action is fired on every mouse release.
 */
public final class LinkButton extends JLabel implements MouseListener {
	private Image image;
	private int textX;
	private int textY;
	private boolean pressed;
	private Color background;
	private Color foreground;
	private String text;
	private Font font;
	private FontMetrics metrics;
	
	/**
	 * Equal preferred, minimum and maximum sizes keep layouts from resizing it. Any exception
	 * during setup is swallowed, which leaves the button only partly set up.
	 */
	public LinkButton(final String text, final Image image, final Color background, final Color foreground, final Font font, final int width, final int height) {
		try {
			this.pressed = false;
			this.image = image;
			this.text = text;
			this.background = background;
			this.foreground = foreground;
			this.font = font;
			this.metrics = this.getFontMetrics(this.font);
			this.setPreferredSize(new Dimension(width, height));
			this.setMinimumSize(new Dimension(width, height));
			this.setMaximumSize(new Dimension(width, height));
			this.setSize(width, height);
			this.setAlignmentX(0.0f);
			this.setBackground(this.background);
			this.revalidate();
			this.addMouseListener(this);
			this.setRequestFocusEnabled(false);
		}
		catch (final Exception ex) {}
	}
	
	public final void paintComponent(final Graphics graphics) {
		final int width = this.getSize().width;
		final int height = this.getSize().height;
		// For a width of 80 and a text 40 wide, textX is 21. The baseline sits 2 pixels above the
		// bottom of a vertically centred line box.
		this.textX = (width - this.metrics.stringWidth(this.text)) / 2 + 1;
		this.textY = (height - this.metrics.getHeight()) / 2 + this.metrics.getHeight() - 2;
		graphics.setColor(this.background);
		graphics.fillRect(0, 0, width, height);
		// While pressed, the image and text move 1 pixel right and down.
		if (this.pressed) {
			graphics.drawImage(this.image, 1, 1, width, height, null);
			graphics.setColor(this.foreground);
			graphics.setFont(this.font);
			Resources.drawText(this, graphics, this.text, this.textX + 1, this.textY + 1);
		}
		else {
			graphics.drawImage(this.image, 0, 0, width, height, null);
			graphics.setColor(this.foreground);
			graphics.setFont(this.font);
			Resources.drawText(this, graphics, this.text, this.textX, this.textY);
		}
	}
	
	public final void mouseClicked(final MouseEvent mouseEvent) {
	}
	
	public final void mousePressed(final MouseEvent mouseEvent) {
		this.pressed = true;
		this.repaint();
	}
	
	public final void mouseReleased(final MouseEvent mouseEvent) {
		this.pressed = false;
		this.repaint();
		// Both the old-style Event and the ActionEvent use id 1001, the action id in both APIs.
		this.postEvent(new Event(this, 1001, null));
		this.fireActionEvent(new ActionEvent(this, 1001, Strings.defaultText));
	}
	
	public final void mouseEntered(final MouseEvent mouseEvent) {
	}
	
	/**
	 * Leaving while the button is held only drops the pressed look.
	 */
	public final void mouseExited(final MouseEvent mouseEvent) {
		if (this.pressed) {
			this.pressed = false;
			this.repaint();
		}
	}
	
	public final void addActionListener(final ActionListener actionListener) {
		this.listenerList.add(ActionListener.class, actionListener);
	}
	
	private void fireActionEvent(final ActionEvent actionEvent) {
		Object firedEvent = null;
		final Object[] listenerList = this.listenerList.getListenerList();
		// Listener pairs are walked from last to first, so the most recently added listener is
		// notified first. The event is built once, at the first match, and shared; a null command
		// becomes the default text.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == ActionListener.class) {
				if (firedEvent == null) {
					String command;
					if ((command = actionEvent.getActionCommand()) == null) {
						command = Strings.defaultText;
					}
					firedEvent = new ActionEvent(this, 1001, command, actionEvent.getModifiers());
				}
				((ActionListener)listenerList[i + 1]).actionPerformed((ActionEvent)firedEvent);
			}
		}
	}
}
