/*
 * A speech-bubble tooltip that CardIcon fills with an entry's details, sizes, positions and adds
 * to a layered pane. paintComponent draws the bubble with a pointer arrow in a 20-pixel band above
 * or below the content. The band side follows placement, which CardIcon sets along with the
 * content's offset. dismiss hides the popup and takes it back out of that pane.
 */
package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

final class InfoPopup extends JComponent {

	JLabel titleLabel;
	JLabel nameValue;
	JLabel pagesValue;
	JLabel typeValue;
	JLabel sizeValue;
	JLabel modeValue;
	JLabel bonusLabel;
	JLabel extraValue;
	BitStrip bitStrip;
	JPanel content;
	/**
	 * 0 and 1 put the bubble above the arrow band, 2 and 3 below it. 0 and 2 put the arrow tip at
	 * the left edge, 1 and 3 at the right edge.
	 */
	int placement;
	/**
	 * Set by the caller when the popup is shown; dismiss needs it to be non-null.
	 */
	JLayeredPane layeredPane;
	private JLabel nameHeading;
	private JLabel pagesHeading;
	private JLabel typeHeading;
	private JLabel sizeHeading;
	private JLabel modeHeading;
	private JLabel dateHeading;
	/**
	 * An entry's typeIndex indexes this to fill nameValue; the six entries cover type indices 0 to
	 * 5.
	 */
	String[] labelTexts = new String[]{
		V352A21.s131,
		V352A21.s132,
		V352A21.s133,
		V352A21.s134,
		V352A21.s5047,
		V352A21.s7094
	};

	public InfoPopup() {
		setOpaque(false);
		// With no layout manager, the caller places the content panel by hand at y 0 or y 20 to
		// leave room for the arrow.
		setLayout(null);
		this.nameHeading = new JLabel(V352A21.s135);
		this.nameHeading.setFont(V352A21.f10);
		this.pagesHeading = new JLabel(V352A21.s105);
		this.pagesHeading.setFont(V352A21.f10);
		this.typeHeading = new JLabel(V352A21.s106);
		this.typeHeading.setFont(V352A21.f10);
		this.sizeHeading = new JLabel(V352A21.s107);
		this.sizeHeading.setFont(V352A21.f10);
		this.modeHeading = new JLabel(V352A21.s116);
		this.modeHeading.setFont(V352A21.f10);
		this.dateHeading = new JLabel(V352A21.s108);
		this.dateHeading.setFont(V352A21.f10);
		this.bonusLabel = new JLabel(V352A21.s7201 + Strings.HEADING_SUFFIX);
		this.bonusLabel.setFont(V352A21.f10);
		this.bonusLabel.setIcon(V352A21._clubisIcon);
		JPanel headingPanel;
		(headingPanel = new JPanel()).setOpaque(false);
		// Headings and values are two vertical columns side by side, so rows pair by order. The
		// sixth heading, dateHeading, sits beside the bit strip, and bonusLabel sits beside
		// extraValue.
		headingPanel.setLayout(new BoxLayout(headingPanel, 1));
		headingPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		headingPanel.add(this.nameHeading);
		headingPanel.add(this.pagesHeading);
		headingPanel.add(this.typeHeading);
		headingPanel.add(this.sizeHeading);
		headingPanel.add(this.modeHeading);
		headingPanel.add(this.dateHeading);
		headingPanel.add(this.bonusLabel);
		this.nameValue = new JLabel();
		this.nameValue.setFont(V352A21.f10);
		this.nameValue.setForeground(V352A21.blackColor);
		this.pagesValue = new JLabel();
		this.pagesValue.setFont(V352A21.f10);
		this.pagesValue.setForeground(V352A21.blackColor);
		this.typeValue = new JLabel();
		this.typeValue.setFont(V352A21.f10);
		this.typeValue.setForeground(V352A21.blackColor);
		this.sizeValue = new JLabel();
		this.sizeValue.setFont(V352A21.f10);
		this.sizeValue.setForeground(V352A21.blackColor);
		this.modeValue = new JLabel();
		this.modeValue.setFont(V352A21.f10);
		this.modeValue.setForeground(V352A21.blackColor);
		this.extraValue = new JLabel();
		this.extraValue.setFont(V352A21.f10);
		this.extraValue.setForeground(V352A21.blackColor);
		this.bitStrip = new BitStrip((byte)0);
		JPanel valuePanel;
		(valuePanel = new JPanel()).setOpaque(false);
		valuePanel.setLayout(new BoxLayout(valuePanel, 1));
		valuePanel.add(this.nameValue);
		valuePanel.add(this.pagesValue);
		valuePanel.add(this.typeValue);
		valuePanel.add(this.sizeValue);
		valuePanel.add(this.modeValue);
		valuePanel.add(this.bitStrip);
		valuePanel.add(this.extraValue);
		this.titleLabel = new JLabel();
		// Turns off HTML rendering so an entry name that starts with an html tag shows as literal
		// text.
		this.titleLabel.putClientProperty("html.disable", Boolean.TRUE);
		this.titleLabel.setFont(V352A21.f8);
		this.content = new JPanel(new BorderLayout());
		this.content.setOpaque(false);
		this.content.add(headingPanel, "West");
		this.content.add(valuePanel, "Center");
		this.content.add(this.titleLabel, "North");
		this.content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		this.add(this.content);
	}

	public final void dismiss() {
		this.setVisible(false);
		this.layeredPane.remove(this);
	}

	public final void paintComponent(Graphics graphics) {
		Dimension size = this.getSize();
		Rectangle bubble;
		// The bubble fills the popup minus the 20-pixel arrow band, starting at y 20 for
		// placements 2 and 3.
		if (this.placement != 0 && this.placement != 1) {
			bubble = new Rectangle(0, 20, size.width, size.height - 20);
		} else {
			bubble = new Rectangle(0, 0, size.width, size.height - 20);
		}

		// Draw the filled rounded rectangle with yellow color
		graphics.setColor(V352A21.yellowColor);
		graphics.fillRoundRect(bubble.x, bubble.y, bubble.width - 1, bubble.height - 1, 10, 10);

		// Determine arrow position based on placement
		int[] arrowX = null;
		// For a 150x100 popup at placement 0, the bubble is 150x80 and the arrow runs (20,79),
		// (0,99), (39,79), with its tip at the bottom-left corner.
		if (this.placement == 0 || this.placement == 2) {
			arrowX = new int[]{20, 0, 39};
		} else if (this.placement == 1 || this.placement == 3) {
			arrowX = new int[]{bubble.width - 39, bubble.width, bubble.width - 20};
		}

		int[] arrowY;
		if (this.placement == 0 || this.placement == 1) {
			arrowY = new int[]{bubble.height - 1, size.height - 1, bubble.height - 1};
		} else {
			arrowY = new int[]{20, 0, 20};
		}

		// Fill the arrow polygon
		graphics.fillPolygon(arrowX, arrowY, 3);
		graphics.setColor(V352A21.blackColor);
		graphics.drawRoundRect(bubble.x, bubble.y, bubble.width - 1, bubble.height - 1, 10, 10);
		graphics.drawLine(arrowX[0], arrowY[0], arrowX[1], arrowY[1]);
		graphics.drawLine(arrowX[1], arrowY[1], arrowX[2], arrowY[2]);
		// Redrawing the base in yellow erases the bubble outline where the arrow joins it, so the
		// two read as one shape.
		graphics.setColor(V352A21.yellowColor);
		graphics.drawLine(arrowX[0] + 1, arrowY[0], arrowX[2] - 1, arrowY[2]);
	}
}
