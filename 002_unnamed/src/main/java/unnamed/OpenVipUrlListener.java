/*
 * Action listener that hands V352A21.vipURL to BrowserLauncher.openUrl on every event, ignoring
 * the event; LoadingPanel's link text embeds the same value.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenVipUrlListener implements ActionListener
{
    //--------------------------------------------------
    OpenVipUrlListener( )
    {
    } // constructor()

    //--------------------------------------------------
    public final void actionPerformed( ActionEvent anActionEvent )
    {
        BrowserLauncher.openUrl( V352A21.vipURL );
    } // actionPerformed()

  // class OpenVipUrlListener
}
