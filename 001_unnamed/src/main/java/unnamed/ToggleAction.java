package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * An action shown as any number of check box or radio menu items, all kept in step with one
 * selected flag. Within a group, selecting one clears the others.
 */
public final class ToggleAction extends ActionCommand implements PropertyChangeListener {
	private ArrayList menuItems;
	private boolean selected;
	private SelectionGroup group;

	public ToggleAction() {
		this.menuItems = new ArrayList();
		this.selected = false;
	}

	public ToggleAction(final String s) {
		super(s);
		this.menuItems = new ArrayList();
		this.selected = false;
	}

	public ToggleAction(String name, SelectionGroup group) {
		this(name);
		this.group = group;
		// Joining adds this action to the group's list. setSelected casts every member to
		// ToggleAction.
		group.items.add(this);
	}

	public final JRadioButtonMenuItem getMenuItem() {
		final JRadioButtonMenuItem e = new JRadioButtonMenuItem((String)this.getValue("Name"));
		this.bindItem(e);
		this.menuItems.add(e);
		e.setSelected(this.selected);
		return e;
	}

	public final JCheckBoxMenuItem getAction() {
		final JCheckBoxMenuItem e = new JCheckBoxMenuItem((String)this.getValue("Name"));
		this.bindItem(e);
		this.menuItems.add(e);
		e.setSelected(this.selected);
		return e;
	}

	private void bindItem(final JMenuItem menuItem) {
		menuItem.addActionListener(this);
		// Listening to its own property changes passes name, enabled state and icon on to every
		// menu item.
		this.addPropertyChangeListener(this);
		menuItem.setEnabled(this.isEnabled());
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final void actionPerformed(final ActionEvent actionEvent) {
		// The source must be a check box or radio menu item; any other source throws
		// ClassCastException.
		this.setSelected((actionEvent.getSource() instanceof JCheckBoxMenuItem)
				? ((JCheckBoxMenuItem)actionEvent.getSource()).isSelected()
				: ((JRadioButtonMenuItem)actionEvent.getSource()).isSelected());
		super.actionPerformed(actionEvent);
	}

	/**
	 * Without a group the argument is applied as given. Inside a group the argument is ignored:
	 * this action always becomes selected and every other member is cleared, so clicking a checked
	 * item cannot uncheck it.
	 */
	public final void setSelected(final boolean selected) {
		if (this.group == null) {
			this.updateItems(selected);
			return;
		}
		final SelectionGroup listHolder = this.group;
		final ToggleAction checkableAction = this;
		for (int i = 0; i < listHolder.items.size(); ++i) {
			if (checkableAction == listHolder.items.get(i)) {
				((ToggleAction)listHolder.items.get(i)).updateItems(true);
			}
			else {
				((ToggleAction)listHolder.items.get(i)).updateItems(false);
			}
		}
	}

	private void updateItems(final boolean selected) {
		this.selected = selected;
		for (int i = 0; i < this.menuItems.size(); ++i) {
			final JMenuItem menuItem;
			// Any item that is not a radio item is assumed to be a JCheckBoxMenuItem.
			if ((menuItem = (JMenuItem)this.menuItems.get(i)) instanceof JRadioButtonMenuItem) {
				((JRadioButtonMenuItem)menuItem).setSelected(selected);
			}
			else {
				((JCheckBoxMenuItem)menuItem).setSelected(selected);
			}
		}
	}

	public final void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
		final String propertyName = propertyChangeEvent.getPropertyName();
		// "Name" and "SmallIcon" are the Action.NAME and Action.SMALL_ICON keys.
		if (propertyChangeEvent.getPropertyName().equals("Name")) {
			final String s = (String)propertyChangeEvent.getNewValue();
			for (int i = 0; i < this.menuItems.size(); ++i) {
				final JMenuItem menuItem;
				(menuItem = (JMenuItem)this.menuItems.get(i)).setText(s);
				menuItem.repaint();
			}
		}
		else if (propertyName.equals(Strings.enabledProperty)) {
			final Boolean enabled = (Boolean)propertyChangeEvent.getNewValue();
			for (int j = 0; j < this.menuItems.size(); ++j) {
				final JMenuItem menuItem2;
				(menuItem2 = (JMenuItem)this.menuItems.get(j)).setEnabled(enabled);
				menuItem2.repaint();
			}
		}
		else if (propertyChangeEvent.getPropertyName().equals("SmallIcon")) {
			final Icon icon = (Icon)propertyChangeEvent.getNewValue();
			for (int k = 0; k < this.menuItems.size(); ++k) {
				final JMenuItem menuItem3;
				(menuItem3 = (JMenuItem)this.menuItems.get(k)).setIcon(icon);
				// A new icon can change the item's size, so it is invalidated before the repaint.
				menuItem3.invalidate();
				menuItem3.repaint();
			}
		}
	}
}
