/*
 * Handles the two view toggles tied to the game screen's center panel. getTarget names
 * TOGGLE_NAVIGATOR and TOGGLE_GAME_BUTTON_PANEL, and perform sets each panel's visibility from the
 * selected state of its toggle action.
 */
package unnamed;

import b21client.ClientActions;

import b21db.CommonActions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public final class MainMenuListener implements ActionSource
{
  private MainMenuListener()
  {
  }

  public MainMenuListener(byte b)
  {
    this();
  }


  public final Object getTarget()
  {
    return new String[]{StringTable.TOGGLE_NAVIGATOR, StringTable.TOGGLE_GAME_BUTTON_PANEL };
  }


  public final JComponent getComponent()
  {
    return MainClient.gameScreen.centerPanel;
  }


  public final int getPriority()
  {
    return 2;
  }


  public final JPopupMenu getPopupMenu()
  {
    return null;
  }


  public final void perform(ActionEvent e)
  {
    String string;
    // Visibility follows isSelected at click time, read from ClientActions for the button panel
    // and from CommonActions for the navigator.
    if( (string = e.getActionCommand()).equals( StringTable.TOGGLE_GAME_BUTTON_PANEL ) )
      GameButtonPanel.setGameButtonPanelVisible( ClientActions.setGameButtonPanelVisibleAction.isSelected() );
    else if( string.equals( StringTable.TOGGLE_NAVIGATOR ) )
      NavigatorPanel.setNavigatorVisible( CommonActions.setNavigatorVisibleAction.isSelected() );

  }
}
