package unnamed;

import b21db.CommonActions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ActionCommand extends AbstractAction {
	public ActionCommand() {
	}
	
	public ActionCommand(final String s) {
		super(s);
	}
	
	public ActionCommand(final String s, final Icon icon) {
		super(s, icon);
	}
	
	public ActionCommand(final String s, final String iconName) {
		super(s, UiResources.getIcon(iconName));
	}
	
	public void actionPerformed(final ActionEvent actionEvent) {
		// perform passes a null event, so an override must cope with null.
		CommonActions.runAction(this);
	}
	
	public final void perform() {
		this.actionPerformed(null);
	}
}
