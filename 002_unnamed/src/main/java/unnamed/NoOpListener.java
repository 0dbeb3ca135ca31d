/*
 * Action listener whose actionPerformed has an empty body, so any control it is attached to fires
 * without effect.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpListener implements ActionListener
{
    //--------------------------------------------------
    NoOpListener( )
    {
    } // constructor()

    //--------------------------------------------------
    public final void actionPerformed(ActionEvent anActionEvent)
    {
    } // actionPerformed()

  // class NoOpListener
}
