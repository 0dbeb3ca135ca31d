package unnamed;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A GridBagConstraints set in one call, the way ChecksumCipher.gridConstraints sets one; the
 * internal padding stays 0.
 */
public final class GridConstraints extends GridBagConstraints {

	public GridConstraints(int x, int y, int w, int h, double weightX, double weightY, int anchor, int fill, Insets insets) {
		super(x, y, w, h, weightX, weightY, anchor, fill, insets, 0, 0);
	}
}
