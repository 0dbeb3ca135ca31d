package unnamed;

import b21client.util.PanelUI;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public final class BoardPanel2
extends JPanel {
	BoardPanel3 board;
	/**
	 * Indexed directly by slot number 1 to 12, so element 0 is never read by the slots.
	 */
	int[] counts = new int[13];
	private static PanelUI ui;
	private SlotPanel[][] slots;
	/**
	 * Slot number picked in click-and-click mode; 0 means nothing is selected.
	 */
	int selected;

	/**
	 * Slots are numbered row * 6 + column + 1, so the top row holds 1 to 6 and the bottom row 7 to
	 * 12; slot 9 sits in row 1, column 2.
	 */
	public BoardPanel2(BoardPanel3 board) {
		this.slots = new SlotPanel[2][6];
		this.setLayout(new GridBagLayout());
		this.board = board;
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 6; ++j) {
				this.slots[i][j] = new SlotPanel(this, i * 6 + j + 1);
				this.add(this.slots[i][j], new GridConstraints(i, j, 1, 1, 0.0, 1.0, 10, 0, new Insets(2, 2, 2, 2)));
			}
		}
		this.setOpaque(true);
		Border border = UIManager.getBorder(StringTable.borderKey);
		if (border == null) {
			border = BorderFactory.createLineBorder(Localizer.borderColor);
		}
		this.setBorder(border);
		this.setUI(ui);
		this.setBackground(Localizer.background);
	}

	final void refreshSlots() {
		for (int i = 1; i <= 12; ++i) {
			int n = i <= 6 ? 0 : 1;
			// Inverse of the constructor's numbering: slot 9 gives row 1, column 9 - 7 = 2.
			int n3 = n == 0 ? i - 1 : i - 6 - 1;
			this.slots[n][n3].updateDisplay();
		}
	}

	public final int getSelected() {
		return this.selected;
	}

	public final void clearSelection() {
		this.selected = 0;
		this.repaint();
	}

	static {
		ui = new PanelUI();
	}
}
