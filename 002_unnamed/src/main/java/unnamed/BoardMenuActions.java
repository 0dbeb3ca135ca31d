/*
 * Keeps an enable state for each board and client menu command and carries out a command when one
 * is chosen. The private constructor seeds every entry as ENABLED; getTarget then rewrites the
 * entries that depend on the screen state and hands back the same map. perform compares the
 * event's command with each known constant in turn, runs the matching MainClient, side panel,
 * clock or browser call, and returns. Both methods read MainClient.getScreenState(), so which
 * entries are enabled and what BACK_TO_MAIN does follow the same screen numbers.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public final class BoardMenuActions implements ActionSource
{
  /**
   * Maps each command to ENABLED or DISABLED. getTarget returns this same instance, so entries
   * added later stay visible to whoever holds it.
   */
  private HashMap stateMap = new HashMap();

  /**
   * Seeds the entries that do not depend on the screen. BACK_TO_MAIN and CONFIRM_ACTION, seeded as
   * ALWAYS_ENABLED_1 and _2, and the clock and panel entries seeded here are overwritten on every
   * getTarget call.
   */
  private BoardMenuActions()
  {
    stateMap.put(StringTable.ALWAYS_ENABLED_1, StringTable.ENABLED);
    stateMap.put(StringTable.LINK_U10, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_2, StringTable.ENABLED);
    stateMap.put(StringTable.RECONNECT, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_3, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_4, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_5, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_6, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_7, StringTable.ENABLED);
    stateMap.put(StringTable.DISCONNECT, StringTable.ENABLED);
    stateMap.put(StringTable.SAVE_AND_EXIT, StringTable.ENABLED);
    stateMap.put(StringTable.FRIENDS, StringTable.ENABLED);
    stateMap.put(StringTable.INVITE, StringTable.ENABLED);
    stateMap.put(StringTable.LINK_OPEN_FRIENDS, StringTable.ENABLED);
    stateMap.put(StringTable.REFRESH_CHAT, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_8, StringTable.ENABLED);
    stateMap.put(StringTable.OPTIONS, StringTable.ENABLED);
    stateMap.put(StringTable.SEND_CHAT, StringTable.ENABLED);
    stateMap.put(StringTable.LINK_M9_3, StringTable.ENABLED);
    stateMap.put(StringTable.LINK_M9_5, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_9, StringTable.ENABLED);
    stateMap.put(StringTable.LINK_M7_1, StringTable.ENABLED);
    stateMap.put(StringTable.CLUBIS, StringTable.ENABLED);
    stateMap.put(StringTable.VIP, StringTable.ENABLED);
    stateMap.put(StringTable.ABOUT, StringTable.ENABLED);
    stateMap.put(StringTable.PAUSE_CLOCK, StringTable.ENABLED);
    stateMap.put(StringTable.SHOW_FIRST_PANEL, StringTable.ENABLED);
    stateMap.put(StringTable.SHOW_SECOND_PANEL, StringTable.ENABLED);
    stateMap.put(StringTable.SHOW_THIRD_PANEL, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_4, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_5, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_6, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_7, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_8, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_9, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_10, StringTable.ENABLED);
    stateMap.put(StringTable.ALWAYS_ENABLED_10, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_12, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_13, StringTable.ENABLED);
    stateMap.put(StringTable.MENU_4_4_14, StringTable.ENABLED);
    stateMap.put(StringTable.RESUME_CLOCK, StringTable.ENABLED);
  }

  /**
   * Public entry point; this() runs the seeding, so each new instance starts with its own map of
   * ENABLED entries.
   */
  public BoardMenuActions(byte b)
  {
    this();
  }


  // Updates the enabled state of the screen-dependent entries and returns the whole map
  public final Object getTarget()
  {
    // States 0 and 1 disable BACK_TO_MAIN and enable the second and third panel entries; every
    // other state does the reverse. For example, state 2 gives BACK_TO_MAIN ENABLED, both panels
    // DISABLED and, below, CONFIRM_ACTION ENABLED.
    if(MainClient.getScreenState() == 0 || MainClient.getScreenState() == 1)
    {
      stateMap.put(StringTable.BACK_TO_MAIN, StringTable.DISABLED);
      stateMap.put(StringTable.SHOW_SECOND_PANEL, StringTable.ENABLED);
      stateMap.put(StringTable.SHOW_THIRD_PANEL, StringTable.ENABLED);
    }
    else
    {
      stateMap.put(StringTable.BACK_TO_MAIN, StringTable.ENABLED);
      stateMap.put(StringTable.SHOW_SECOND_PANEL, StringTable.DISABLED);
      stateMap.put(StringTable.SHOW_THIRD_PANEL, StringTable.DISABLED);
    }

    // Only state 2 enables CONFIRM_ACTION; states 0, 1 and 5 all disable it.
    if(MainClient.getScreenState() == 2)
      stateMap.put(StringTable.CONFIRM_ACTION, StringTable.ENABLED);
    else stateMap.put(StringTable.CONFIRM_ACTION, StringTable.DISABLED);

    // Pause and resume share one test, so in state 5 both are ENABLED together and in every other
    // state both are DISABLED.
    stateMap.put(StringTable.PAUSE_CLOCK, MainClient.getScreenState() == 5 ? StringTable.ENABLED : StringTable.DISABLED );
    stateMap.put(StringTable.RESUME_CLOCK, MainClient.getScreenState() == 5 ? StringTable.ENABLED : StringTable.DISABLED );

    // SHOW_FIRST_PANEL and the other seeded entries are not touched above, so they keep the
    // constructor's ENABLED in every state.
    return stateMap;
  }

  public final JComponent getComponent()
  {
    return null;
  }

  /**
   * Returns 0, where GameMenuActions and MainMenuListener return 2; with getComponent and
   * getPopupMenu both null, this source offers no component or popup of its own.
   */
  public final int getPriority()
  {
    return 0;
  }

  public final JPopupMenu getPopupMenu()
  {
    return null;
  }

  /**
   * Compares the command with each constant in turn; the first match runs and returns, and a
   * command matching none does nothing. getActionCommand is called afresh for every test, so a
   * null command throws NullPointerException at the first equals.
   */
  public final void perform(ActionEvent e)
  {
    if (e.getActionCommand().equals(StringTable.BACK_TO_MAIN))
    {
      // States 2, 3 and 5 switch to screen 0, and sendLeave runs only when setScreenState returns
      // true, so a refused switch sends nothing.
      if( MainClient.getScreenState() == 2 || MainClient.getScreenState() == 3 ||
          MainClient.getScreenState() == 5 )
      {
        if( MainClient.setScreenState(0) )
        {
          MainClient.sidePanel.sendLeave();
        }
      }
      else if(MainClient.getScreenState() == 0)
      {
        // Already on screen 0 shows s396; any other state, such as 1 or 4, reaches the s397 status
        // below and the screen does not change.
        MainClient.showStatus(V352A21.s396);
      }
      else
      {
        MainClient.showStatus(V352A21.s397);
      }
      return;
    }

    if (e.getActionCommand().equals(StringTable.LINK_U10))
    {
      BrowserLauncher.openUrl(V352A21.U10);
      return;
    }

    if (e.getActionCommand().equals(StringTable.CONFIRM_ACTION))
    {
      // Parented on the main component and offering Yes and No.
      int resp = JOptionPane.showConfirmDialog(
        MainClient.getMainComponent(),
        V352A21.s22,
        Localizer.get(StringTable.CONFIRM_ACTION_TITLE),
        JOptionPane.YES_NO_OPTION);

      // OK_OPTION and YES_OPTION are both 0 in JOptionPane, so this matches the Yes button; No
      // returns 1 and closing the dialog returns CLOSED_OPTION (-1), and both skip sendToggleA.
      if (resp == JOptionPane.OK_OPTION)
      {
        MainClient.sidePanel.sendToggleA(true);
      }
      return;
    }

    if (e.getActionCommand().equals(StringTable.RECONNECT))
    {
      // disconnect runs before connectToServer, so a reconnect first goes through the same path as
      // DISCONNECT and then opens a new connection.
      MainClient.disconnect();
      MainClient.connectToServer();
      return;
    }

    if (e.getActionCommand().equals(StringTable.DISCONNECT))
    {
      MainClient.disconnect();
      return;
    }

    if (e.getActionCommand().equals(StringTable.SAVE_AND_EXIT))
    {
      MainClient.saveSettingsAndExit();
      return;
    }

    if (e.getActionCommand().equals(StringTable.FRIENDS))
    {
      MainClient.showFriends();
      return;
    }

    if (e.getActionCommand().equals(StringTable.INVITE))
    {
      // This reads MainClient.loginInfo.name at click time. A null loginInfo throws
      // NullPointerException here, and likewise in the link branches below.
      MainClient.showInvite(MainClient.loginInfo.name);
      return;
    }


    if (e.getActionCommand().equals(StringTable.LINK_OPEN_FRIENDS))
    {
      BrowserLauncher.openUrl(V352A21.linkOpenFriends);
      return;
    }

    if (e.getActionCommand().equals(StringTable.REFRESH_CHAT))
    {
      MainClient.refreshChat();
      return;
    }

    if (e.getActionCommand().equals(StringTable.OPTIONS))
    {
      // The options dialog comes from the shared OptionsPanel2 instance and is parented on the
      // main component.
      OptionsPanel2.getInstance().showDialog(MainClient.getMainComponent());
      return;
    }

    if (e.getActionCommand().equals(StringTable.LINK_M9_3))
    {
      // The login name is appended to linkM9_3 as it stands; linkM9_5 and linkM9_6 below follow
      // the same pattern.
      BrowserLauncher.openUrl(V352A21.linkM9_3 + MainClient.loginInfo.name);
      return;
    }

    if (e.getActionCommand().equals(StringTable.LINK_M9_5))
    {
      BrowserLauncher.openUrl(V352A21.linkM9_5 + MainClient.loginInfo.name);
      return;
    }

    if (e.getActionCommand().equals(StringTable.LINK_M9_6))
    {
      BrowserLauncher.openUrl(V352A21.linkM9_6 + MainClient.loginInfo.name);
      return;
    }

    if(e.getActionCommand().equals(StringTable.SEND_CHAT))
    {
      MainClient.sendChat(null);
      return;
    }

    if(e.getActionCommand().equals(StringTable.LINK_M7_1))
    {
      BrowserLauncher.openUrl(V352A21.linkM7_1);
      return;
    }


    if(e.getActionCommand().equals(StringTable.CLUBIS))
    {
      BrowserLauncher.openUrl(V352A21.clubisURL);
      return;
    }

    if(e.getActionCommand().equals(StringTable.VIP))
    {
      BrowserLauncher.openUrl(V352A21.vipURL);
      return;
    }

    if(e.getActionCommand().equals(StringTable.ABOUT))
    {
      // The dialog object is created and not kept; this branch does nothing else with it.
      new AboutDialog(MainClient.getMainComponent());
      return;
    }

    if(e.getActionCommand().equals(StringTable.PAUSE_CLOCK))
    {
      // perform does not recheck the screen state here; the state 5 test lives only in getTarget.
      MainClient.clockController.pauseClock();
      return;
    }

    if(e.getActionCommand().equals(StringTable.SHOW_FIRST_PANEL))
    {
      // FIRST_PANEL has no screen test in getTarget, while SECOND and THIRD are disabled outside
      // states 0 and 1; all three send a name request carrying their StringTable panel constant.
      MainClient.sidePanel.sendNameRequest( StringTable.FIRST_PANEL );
      return;
    }

    if(e.getActionCommand().equals(StringTable.SHOW_SECOND_PANEL))
    {
      MainClient.sidePanel.sendNameRequest( StringTable.SECOND_PANEL );
      return;
    }

    if(e.getActionCommand().equals(StringTable.SHOW_THIRD_PANEL))
    {
      MainClient.sidePanel.sendNameRequest( StringTable.THIRD_PANEL );
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_4))
    {
      // MENU_4_4_4 through MENU_4_4_11 each put their command in the chat input and show a status
      // message from their paired V352A21 fields. MENU_4_4_12 through 14 switch the side panel
      // instead.
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_4);
      MainClient.showStatus(V352A21.Me4_4_4);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_5))
    {
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_5);
      MainClient.showStatus(V352A21.Me4_4_5);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_6))
    {
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_6);
      MainClient.showStatus(V352A21.Me4_4_6);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_7))
    {
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_7);
      MainClient.showStatus(V352A21.Me4_4_7);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_8))
    {
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_8);
      MainClient.showStatus(V352A21.Me4_4_8);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_9))
    {
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_9);
      MainClient.showStatus(V352A21.Me4_4_9);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_10))
    {
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_10);
      MainClient.showStatus(V352A21.Me4_4_10);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_11))
    {
      MainClient.gameScreen.commandBar.getInputField().setText(V352A21.M4_4_11);
      MainClient.showStatus(V352A21.Me4_4_11);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_12))
    {
      MainClient.sidePanel.sendNameRequest(V352A21.M4_4_12);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_13))
    {
      MainClient.sidePanel.sendNameRequest(V352A21.M4_4_13);
      return;
    }

    if (e.getActionCommand().equals(StringTable.MENU_4_4_14))
    {
      MainClient.sidePanel.sendNameRequest(V352A21.M4_4_14);
      return;
    }

    if (e.getActionCommand().equals(StringTable.RESUME_CLOCK))
    {
      // RESUME_CLOCK is the last comparison, so a command that matches nothing above leaves
      // perform here with no effect.
      MainClient.clockController.resumeClock();
      return;
    }
  }
}
