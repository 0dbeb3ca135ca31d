/*
 * A 16x16 board icon for one ChannelInfo entry, whose image is picked from BoardPanel.images by
 * the entry's state and which drives the owner's shared InfoPopup. Entering fills and places that
 * popup and records the icon as owner.hoveredCard. Exit or removal dismisses the popup only while
 * that field still points at this icon, so a late exit from another card leaves the current popup
 * open. A press either posts a select message for the entry through the owner or shows a message.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class CardIcon extends JComponent {

	ChannelInfo entry;
	Point anchor;
	private int imageIndex;
	private BoardPanel owner;

	public CardIcon(BoardPanel boardPanel, ChannelInfo entry) {
		super();
		this.owner = boardPanel;
		this.entry = entry;

		// Precompute the image index from the entry
		imageIndex = BoardPanel.imageIndexFor(entry);

		setOpaque(false);

		anchor = BoardPanel.anchorFor(entry);

		setSize(16, 16);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		// The hand cursor appears only for entries that are neither owned nor named after the
		// logged-in user.
		if (!(entry.owned || entry.name.equalsIgnoreCase(MainClient.loginInfo.name))) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	public final void paintComponent(Graphics g) {
		// Check if this page should be grayed out
		if (entry.grayed) {
			// The last three image rows hold the grayed, highlighted and marked variants. Gray
			// wins over every other state, and highlight or mark apply only to type 0.
			g.drawImage(BoardPanel.images[BoardPanel.images.length - 3][imageIndex], 0, 0, null);
		} else {
			// Check if page is regular (type 0) or special type
			if (entry.typeIndex == 0) {
				// Check if highlighted
				if (entry.highlighted) {
					g.drawImage(BoardPanel.images[BoardPanel.images.length - 2][imageIndex], 0, 0, null);
				}
				// Check if marked
				else if (entry.marked) {
					g.drawImage(BoardPanel.images[BoardPanel.images.length - 1][imageIndex], 0, 0, null);
				} else {
					// Regular page
					if (entry.typeIndex < BoardPanel.images.length) {
						g.drawImage(BoardPanel.images[entry.typeIndex][imageIndex], 0, 0, null);
					}
				}
			} else {
				// Special type page
				if (entry.typeIndex < BoardPanel.images.length) {
					g.drawImage(BoardPanel.images[entry.typeIndex][imageIndex], 0, 0, null);
				}
			}
		}
		// Draw bonus indicator
		if (entry.bonus > 0) {
			// With a bonus, the icon goes at x 9 with an 8x8 outline with clipped corners around
			// it. The outline is drawn shifted right by 8 and then shifted back, so later painting
			// is unaffected.
			g.drawImage(V352A21.clubisRetoIcon, 9, 1, null);
			g.translate(8, 0);
			g.setColor(new Color(0, 0, 0, 150));
			g.drawLine(2, 0, 5, 0);
			g.drawLine(0, 2, 0, 5);
			g.drawLine(2, 7, 5, 7);
			g.drawLine(7, 2, 7, 5);
			g.drawLine(1, 1, 1, 1);
			g.drawLine(1, 6, 1, 6);
			g.drawLine(6, 1, 6, 1);
			g.drawLine(6, 6, 6, 6);
			g.translate(-8, 0);
		}
	}

	public final void processMouseEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_ENTERED) {
			// MOUSE ENTERED - show tooltip
			owner.selectedEntry = entry;
			InfoPopup popup = owner.infoPopup;
			Component parent = getParent();
			// The popup anchor is the icon's center, 8 pixels in from its top-left corner.
			Point point = new Point(getLocation().x + 8, getLocation().y + 8);
			ChannelInfo info = entry;

			// Setup tooltip content
			popup.titleLabel.setText(info.name);
			popup.nameValue.setText(popup.labelTexts[info.typeIndex]);
			popup.pagesValue.setText(Strings.EMPTY + info.pages);

			String modeText;
			if (info.modeCode == 1) {
				modeText = V352A21.s604;
			} else if (info.modeCode == 2) {
				modeText = V352A21.s605;
			} else {
				modeText = V352A21.s322;
			}
			popup.typeValue.setText(Strings.EMPTY + info.width + Strings.SIZE_SEPARATOR + info.height + Strings.MODE_PREFIX + modeText + Strings.MODE_SUFFIX);
			popup.sizeValue.setText(info.rated ? V352A21.s43 : V352A21.s44);
			popup.modeValue.setText(info.registered ? V352A21.s117 : V352A21.s118);
			popup.bitStrip.setBits(info.bits);

			if (info.bonus > 0) {
				popup.bonusLabel.show();
				popup.extraValue.show();
				popup.extraValue.setText(Strings.EMPTY + info.bonus);
			} else {
				popup.bonusLabel.hide();
				popup.extraValue.hide();
			}

			// Calculate position to avoid going outside the parent
			Dimension parentSize = parent.getSize();
			Dimension preferredSize = popup.content.getPreferredSize();
			popup.content.setSize(preferredSize);
			// The extra 20 pixels is the band for the popup's pointer arrow, above or below the
			// content depending on placement.
			popup.setSize(preferredSize.width, preferredSize.height + 20);
			Point popupLocation = new Point(point);

			// If point (300,50) has an 150x80 content in a 400-wide parent, 450 > 400 moves x back
			// to 150, and 50-100 < 0 puts the popup below with placement 3. The content then sits
			// 20 pixels down, under the arrow band.
			if (point.x + preferredSize.width > parentSize.width) {
				// Too far right
				popupLocation.x -= preferredSize.width;
				if (point.y - (preferredSize.height + 20) < 0) {
					popup.placement = 3;
					popup.content.setLocation(0, 20);
				} else {
					popup.placement = 1;
					popup.content.setLocation(0, 0);
					popupLocation.y -= preferredSize.height + 20;
				}
			} else if (point.x + preferredSize.width <= parentSize.width) {
				// Fits horizontally
				if (point.y - (preferredSize.height + 20) >= 0) {
					popup.placement = 0;
					popup.content.setLocation(0, 0);
					popupLocation.y -= preferredSize.height + 20;
				} else {
					popup.placement = 2;
					popup.content.setLocation(0, 20);
				}
			} else {
				popup.placement = 1;
				popup.content.setLocation(0, 0);
				popupLocation.y -= preferredSize.height + 20;
			}

			// Show the tooltip
			popup.layeredPane = SwingUtilities.getRootPane(parent).getLayeredPane();
			// The location is worked out in the parent's coordinates and must be converted to the
			// layered pane's. The drag layer keeps the popup above the other components there.
			popupLocation = SwingUtilities.convertPoint(parent, popupLocation, popup.layeredPane);
			popup.layeredPane.add(popup, JLayeredPane.DRAG_LAYER);
			popup.setLocation(popupLocation);
			popup.setVisible(true);
			owner.hoveredCard = this;

		} else if (event.getID() == MouseEvent.MOUSE_EXITED && owner.hoveredCard == this) {
			// MOUSE EXITED - hide tooltip
			owner.selectedEntry = null;
			owner.infoPopup.dismiss();
			owner.hoveredCard = null;

		} else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
			// MOUSE PRESSED - select page
			if (entry.owned) {
				// Owned entry - show the matching message
				if (MainClient.loginInfo.restricted && entry.restrictedOnly) {
					JOptionPane.showMessageDialog(this, V352A21.s7029);
					return;
				}
				if (!MainClient.loginInfo.premium && entry.needsPremium) {
					JOptionPane.showMessageDialog(this, V352A21.s7043);
					return;
				}
				if (V352A21.isWebLink(MainClient.loginInfo.name) && !entry.verified) {
					JOptionPane.showMessageDialog(this, V352A21.s7093);
					return;
				}
				if (entry.bonus > MainClient.loginInfo.levelLimit) {
					JOptionPane.showMessageDialog(
						this,
						V352A21.s7202.replace(Strings.LIMIT_PLACEHOLDER, Strings.EMPTY + MainClient.loginInfo.levelLimit)
					);
					return;
				}
				if (MainClient.loginInfo.mode == 1 && entry.bonus == 0) {
					MainClient.showHelp();
					return;
				}
				JOptionPane.showMessageDialog(this, V352A21.s67);
			} else {
				// Other page - select it
				if (MainClient.loginInfo.mode == 1 && entry.bonus == 0) {
					MainClient.showHelp();
				} else {
					owner.selectedEntry = entry;
					owner.post(new Message2(owner, Strings.SELECT_COMMAND, entry));
				}
			}
		}
	}

	public final void removeNotify() {
		super.removeNotify();
		// Without this, removing the icon while it is hovered would leave the popup on the layered
		// pane, since dismissal otherwise happens only on a mouse exit.
		if (owner.hoveredCard == this) {
			owner.infoPopup.dismiss();
			owner.hoveredCard = null;
		}
	}
}
