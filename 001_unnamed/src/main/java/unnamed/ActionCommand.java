package unnamed;

import b21db.CommonActions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class CommonAction extends AbstractAction {
	public CommonAction() {
	}
	
	public CommonAction(final String s) {
		super(s);
	}
	
	public CommonAction(final String s, final Icon icon) {
		super(s, icon);
	}
	
	public void actionPerformed(final ActionEvent actionEvent) {
		// performAction passes a null event, so an override must cope with null.
		CommonActions.runAction(this);
	}
	
	public final void performAction() {
		this.actionPerformed(null);
	}
}
