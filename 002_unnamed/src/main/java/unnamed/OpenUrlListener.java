/*
 * Action listener that hands V352A21.U1 to BrowserLauncher.openUrl on every event it receives,
 * without reading the event.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenUrlListener implements ActionListener
{
    //--------------------------------------------------
    OpenUrlListener( )
    {
    } // constructor()

    //--------------------------------------------------
    public final void actionPerformed( ActionEvent anActionEvent )
    {
        BrowserLauncher.openUrl( V352A21.U1 );
    } // actionPerformed()

  // class OpenUrlListener
}
