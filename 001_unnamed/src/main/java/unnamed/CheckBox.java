package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public final class CheckBox extends JCheckBox {
	public CheckBox() {
		// Clicking it leaves keyboard focus where it was.
		this.setRequestFocusEnabled(false);
	}
	
	protected final void fireActionPerformed(final ActionEvent actionEvent) {
		super.fireActionPerformed(actionEvent);
	}
}
