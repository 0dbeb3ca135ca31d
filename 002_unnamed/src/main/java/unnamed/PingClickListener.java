/*
 * Forwards a click on the ping panel's clock button to the panel's own listeners. It builds a new
 * ACTION_PERFORMED event whose source is the PingPanel and whose command is empty, then passes it
 * to fireActionPerformed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PingClickListener implements ActionListener
{
    //--------------------------------------------------
    PingClickListener( PingPanel newOwner )
    {
        this.owner = newOwner;
    } // constructor()

    //--------------------------------------------------
    public final void actionPerformed(ActionEvent anActionEvent)
    {
        this.owner.fireActionPerformed(
            new ActionEvent( this.owner, ActionEvent.ACTION_PERFORMED, StringTable.empty )
        );
    } // actionPerformed()

    private PingPanel owner;
  // class PingClickListener
}
