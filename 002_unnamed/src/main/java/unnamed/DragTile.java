package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

final class DragTile
extends JComponent {
	private boolean top;
	private int index;
	private boolean dragging = false;
	private int offsetX;
	private int offsetY;
	private Point originalLocation;
	private Container originalParent;
	private Point dragStart;
	private BoardPanel2 owner;
	public boolean enabled = true;
	private int baseSize = 40;
	private BufferedImage image;

	private DragTile(BoardPanel2 owner) {
		this.owner = owner;
		this.top = false;
		this.index = 0;
		this.setOpaque(false);
		// 48 is MOUSE_EVENT_MASK (16) plus MOUSE_MOTION_EVENT_MASK (32), so the process methods
		// below receive events without any listener.
		this.enableEvents(48L);
	}

	public DragTile(BoardPanel2 owner, int slot) {
		this(owner);
		this.top = slot <= 6;
		// Index is the column within the row: slot 3 gives 2, slot 9 gives 9 - 7 = 2.
		this.index = this.top ? --slot : (slot -= 6 + 1);
		this.image = null;
		this.repaint();
		this.setPreferredSize(new Dimension(40, 40));
	}

	@Override
	public final boolean isFocusTraversable() {
		return false;
	}

	/**
	 * Inverse of the index mapping in the constructor; handleDrop and selection rely on the two
	 * agreeing.
	 */
	private int getSlotNumber() {
		if (this.top) {
			return this.index + 1;
		}
		return this.index + 6 + 1;
	}

	@Override
	public final void paintComponent(Graphics graphics) {
		Dimension dimension = this.getSize();
		this.image = BoardPanel3.pieceImage(this.top, this.index, dimension.width);
		if (this.image != null) {
			graphics.drawImage(this.image, 0, 0, null);
		}
	}

	@Override
	public final void processMouseEvent(MouseEvent event) {
		DragTile dragTile;
		MouseEvent mouseEvent;
		JLayeredPane layeredPane;
		int n;
		int n2;
		if (!BoardPanel3.clickAndClick) {
			// The tile moves to the drag layer of the layered pane so it is
			// drawn above every other component while dragged.
			if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				mouseEvent = event;
				dragTile = this;
				if (mouseEvent != null && !dragTile.dragging) {
					dragTile.baseSize = dragTile.getSize().width;
					dragTile.originalParent = (JPanel)dragTile.getParent();
					layeredPane = SwingUtilities.getRootPane(dragTile).getLayeredPane();
					dragTile.dragStart = mouseEvent.getPoint();
					dragTile.originalLocation = dragTile.getLocation();
					dragTile.offsetX = - dragTile.dragStart.x;
					dragTile.offsetY = - dragTile.dragStart.y;
					dragTile.dragging = true;
					SwingUtilities.convertPoint(dragTile, dragTile.dragStart, layeredPane);
					Point point = SwingUtilities.convertPoint(dragTile.originalParent, dragTile.originalLocation.x, dragTile.originalLocation.y, layeredPane);
					dragTile.setVisible(false);
					dragTile.originalParent.remove(dragTile);
					layeredPane.add(dragTile, JLayeredPane.DRAG_LAYER);
					dragTile.setLocation(point);
					n2 = (int)dragTile.owner.board.cellSize;
					dragTile.setSize(n2, n2);
					// The tile grows to the board's cell size and is recentred: base 40 and cell
					// 60 give n = 20, shifting it 10 up and left. The offsets shift too, so
					// location minus offset stays at the pointer.
					n = n2 - dragTile.baseSize;
					dragTile.setLocation(point.x - n / 2, point.y - n / 2);
					dragTile.offsetX -= n / 2;
					dragTile.offsetY -= n / 2;
					// Stops SlotPanel's layout from resizing the tile while it floats.
					dragTile.enabled = false;
					dragTile.setVisible(true);
				}
				return;
			}
			// Location minus offset gives the pointer in layered-pane
			// coordinates, which is mapped onto the board to find the target square.
			if (event.getID() == MouseEvent.MOUSE_RELEASED) {
				mouseEvent = event;
				dragTile = this;
				if (this.dragging) {
					dragTile.dragging = false;
					layeredPane = SwingUtilities.getRootPane(dragTile).getLayeredPane();
					if (mouseEvent != null) {
						Point point = dragTile.getLocation();
						Point point2 = SwingUtilities.convertPoint(layeredPane, point.x - dragTile.offsetX, point.y - dragTile.offsetY, dragTile.owner.board);
						if ((n2 = dragTile.owner.board.pointToSquare(point2.x, point2.y)) >= 0) {
							dragTile.setVisible(false);
							layeredPane.remove(dragTile);
							// The tile goes back into its slot before handleDrop, whether or not
							// the drop lands on a square.
							dragTile.originalParent.add(dragTile, 1);
							dragTile.setLocation(dragTile.originalLocation);
							dragTile.setVisible(true);
							dragTile.owner.board.handleDrop(dragTile.getSlotNumber(), n2);
							dragTile.setSize(dragTile.baseSize, dragTile.baseSize);
							dragTile.enabled = true;
							return;
						}
					}
					// Dropped off the board: the tile returns unchanged and the slot refreshes the
					// visibility of its tiles from the counts.
					dragTile.setVisible(false);
					layeredPane.remove(dragTile);
					dragTile.originalParent.add(dragTile, 1);
					dragTile.setLocation(dragTile.originalLocation);
					dragTile.setVisible(true);
					dragTile.setSize(dragTile.baseSize, dragTile.baseSize);
					dragTile.enabled = true;
					((SlotPanel)dragTile.originalParent).updateDisplay();
				}
				return;
			}
		} else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
			// Pressing the already selected slot deselects it.
			if (this.owner.selected == this.getSlotNumber()) {
				this.owner.selected = 0;
			} else {
				// A slot with no count text has a count of 0 or less and cannot be selected.
				if (((SlotPanel)this.getParent()).countText == null) {
					return;
				}
				this.owner.selected = this.getSlotNumber();
				if (this.owner.board.draggedPiece != null) {
					this.owner.board.draggedPiece.handleEvent(null);
				}
			}
			this.owner.repaint();
		}
	}

	@Override
	public final void processMouseMotionEvent(MouseEvent event) {
		if (!BoardPanel3.clickAndClick) {
			DragTile dragTile = this;
			// Any mouse motion in drag mode clears a click-and-click selection.
			this.owner.selected = 0;
			// The event point is relative to the tile, so the tile's own
			// location is added back.
			if (event.getID() == MouseEvent.MOUSE_DRAGGED && dragTile.dragging) {
				Point point = this.getLocation();
				this.setLocation(event.getPoint().x + point.x + dragTile.offsetX, event.getPoint().y + point.y + dragTile.offsetY);
			}
		}
	}
}
