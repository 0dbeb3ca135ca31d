/*
 * A JLabel that works as a clickable button. It shows a hand cursor and wraps its text in a fixed
 * prefix and suffix. On each mouse click it notifies its registered ActionListeners with an
 * ActionEvent whose command is the unwrapped text.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public final class ActionButton extends JLabel
{
  private String plainText;
  public ActionButton()
  {
    // 16L is the mouse event mask, so processMouseEvent runs even
    // without mouse listeners.
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    enableEvents(16L);
  }

  @Override
  public final void setText(String text)
  {
    super.setText(Strings.textPrefix + text + Strings.textSuffix);
    // plainText keeps the text without the prefix and suffix, and it becomes the action command on
    // the next click.
    plainText = text;
  }

  @Override
  protected final void processMouseEvent(MouseEvent event)
  {
    super.processMouseEvent(event);

    // Only clicks fire actions. Presses, releases, enter and exit events get just the superclass
    // handling.
    if (event.getID() == MouseEvent.MOUSE_CLICKED)
      fireActionPerformed(new ActionEvent(this, 1001, plainText));
  }

  public final void addListener(ActionListener listener)
  {
    listenerList.add(ActionListener.class, listener);
  }

  public final void removeListener(ActionListener listener)
  {
    listenerList.remove(ActionListener.class, listener);
  }

  public final ActionListener[] getListeners()
  {
    return listenerList.getListeners(ActionListener.class);
  }

  private void fireActionPerformed(ActionEvent event)
  {
    Object[] listeners = listenerList.getListenerList();

    // listenerList stores pairs of class and listener, so the loop steps by two and calls only
    // ActionListener entries, in order of registration.
    for (int i = 0; i < listeners.length; i += 2)
      if (listeners[i] == ActionListener.class)
        ((ActionListener)listeners[(i + 1)]).actionPerformed(event);
  }
}
