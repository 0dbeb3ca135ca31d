/*
 * A JButton that mirrors a Swing Action. It takes the action's name and small icon at
 * construction. While displayable it follows the action's name, enabled state and icon changes and
 * forwards clicks to the action.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public final class ToolbarButton extends JButton
  implements PropertyChangeListener
{
  private Action action;

  public ToolbarButton(Action action)
  {
    super((String)action.getValue("Name"), (Icon)action.getValue("SmallIcon"));
    this.action = action;
  }

  @Override
  public final void addNotify()
  {
    // Listeners are attached here and removed in removeNotify, so the action holds on to the
    // button only while it is displayable.
    super.addNotify();
    this.action.addPropertyChangeListener(this);
    // The enabled state is read again because it may have changed while the button was not
    // displayable.
    setEnabled(this.action.isEnabled());
    addActionListener(this.action);
  }

  @Override
  public final void removeNotify()
  {
    super.removeNotify();
    this.action.removePropertyChangeListener(this);
    removeActionListener(this.action);
  }

  public final void propertyChange(PropertyChangeEvent e)
  {
    String p = e.getPropertyName();

    if (e.getPropertyName().equals("Name"))
    {
      setText((String)e.getNewValue());
    }
    else if (p.equals(Strings.enabledProperty))
    {
      setEnabled(((Boolean)e.getNewValue()).booleanValue());
    }
    else if (e.getPropertyName().equals("SmallIcon"))
    {
      setIcon((Icon)e.getNewValue());
    }
  }
}
