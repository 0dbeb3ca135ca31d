/*
 * Supplies the commands behind the game screen's retoButton and carries them out. getTarget
 * chooses which of SEEK_CHALLENGE and CLEAR_PENDING to offer from MainClient's opponentReady flag
 * and pending seek count, and perform runs the chosen command.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public final class GameMenuActions implements ActionSource
{
  private GameMenuActions()
  {
  }

  public GameMenuActions(byte b)
  {
    this();
  }

  public final Object getTarget()
  {
    String[] seekChallenge    = { StringTable.SEEK_CHALLENGE };
    String[] clearPending     = { StringTable.CLEAR_PENDING };
    String[] p3               = { StringTable.SEEK_CHALLENGE, StringTable.CLEAR_PENDING };

    // opponentReady gives null. Otherwise a count of 1 or 2 offers both commands, 0 offers seek
    // only, and 3 or more offers CLEAR_PENDING only; count 3 gives clearPending.
    if (MainClient.opponentReady)
    {
      return null;
    }
    else if (MainClient.challengePending && MainClient.opponentReady)
    {
      return null;
    }
    else if (MainClient.getPendingSeekCount() < 3)
    {
      if (MainClient.getPendingSeekCount() > 0)
      {
        return p3;
      }
      else
      {
        return seekChallenge;
      }
    }
    else
    {
      return clearPending;
    }
  }

  public final JComponent getComponent()
  {
    return MainClient.gameScreen.retoButton;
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
    if (e.getActionCommand().equals(StringTable.SEEK_CHALLENGE))
    {
      // A pending challenge with a ready opponent shows s706 instead of adding a player.
      if (MainClient.challengePending && MainClient.opponentReady)
      {
        MainClient.showStatus(V352A21.s706);
        return;
      }
      MainClient.addPlayer(null);
    }
    else if (e.getActionCommand().equals(StringTable.CLEAR_PENDING))
    {
      MainClient.clearPending();
    }
  }
}
