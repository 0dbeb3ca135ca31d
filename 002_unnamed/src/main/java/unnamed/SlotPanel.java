package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Acts as its own layout manager, stacking two tiles at (2, 2) inside a 2-pixel margin.
 */
final class SlotPanel
extends JPanel
implements LayoutManager {
	private DragTile primaryTile;
	private DragTile secondaryTile;
	String countText;
	private BoardPanel2 owner;
	private int slotIndex;

	public SlotPanel(BoardPanel2 owner, int slot) {
		this.owner = owner;
		this.setPreferredSize(new Dimension(44, 44));
		this.setMinimumSize(new Dimension(22, 22));
		this.setLayout(this);
		this.slotIndex = slot;
		this.primaryTile = new DragTile(owner, this.slotIndex);
		this.add(this.primaryTile);
		this.primaryTile.setLocation(2, 2);
		this.secondaryTile = new DragTile(owner, this.slotIndex);
		this.add(this.secondaryTile);
		this.secondaryTile.setLocation(2, 2);
		this.updateDisplay();
		this.setOpaque(false);
	}

	@Override
	public final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
	}

	@Override
	public final void paintChildren(Graphics graphics) {
		// A selected slot draws its contents one pixel down and right; the translation is undone
		// afterwards so the caller's graphics state is left unchanged.
		if (this.owner.selected == this.slotIndex) {
			graphics.translate(1, 1);
		}
		super.paintChildren(graphics);
		if (this.countText != null && !this.countText.equals(StringTable.emptyText)) {
			graphics.setFont(Localizer.font);
			graphics.setColor(Localizer.textColor);
			// Four copies at diagonal offsets in the text colour, then one centred copy in the
			// border colour, give the count an outline.
			Resources.drawText(this, graphics, this.countText, 3, 10);
			Resources.drawText(this, graphics, this.countText, 5, 10);
			Resources.drawText(this, graphics, this.countText, 3, 12);
			Resources.drawText(this, graphics, this.countText, 5, 12);
			graphics.setColor(Localizer.borderColor);
			Resources.drawText(this, graphics, this.countText, 4, 11);
		}
		if (this.owner.selected == this.slotIndex) {
			graphics.translate(-1, -1);
		}
	}

	public final void updateDisplay() {
		// Counts are indexed by slot number 1 to 12. A count of 1 shows one tile, 2 or more shows
		// both, and 0 or less shows none and clears the text.
		if (this.owner.counts[this.slotIndex] > 0) {
			this.countText = StringTable.countPrefix + this.owner.counts[this.slotIndex];
			if (this.owner.counts[this.slotIndex] == 1) {
				this.primaryTile.setVisible(true);
				this.secondaryTile.setVisible(false);
			} else {
				this.primaryTile.setVisible(true);
				this.secondaryTile.setVisible(true);
			}
		} else {
			this.countText = null;
			this.primaryTile.setVisible(false);
			this.secondaryTile.setVisible(false);
		}
	}

	public final void addLayoutComponent(String string, Component component) {
	}

	public final void removeLayoutComponent(Component component) {
	}

	public final Dimension preferredLayoutSize(Container container) {
		return this.getPreferredSize();
	}

	public final Dimension minimumLayoutSize(Container container) {
		return this.getMinimumSize();
	}

	public final void layoutContainer(Container container) {
		Dimension dimension = new Dimension(container.getSize());
		dimension.width -= 4;
		dimension.height -= 4;
		// Tiles being dragged have enabled false and keep the drag size instead of being fitted to
		// the slot.
		if (this.primaryTile.enabled) {
			this.primaryTile.setSize(dimension);
		}
		if (this.secondaryTile.enabled) {
			this.secondaryTile.setSize(dimension);
		}
	}
}
