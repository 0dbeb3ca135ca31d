/*
 * Action listener that asks for confirmation before the ready signal goes out. It derives a
 * balance number from the owning player panel's info values with SessionSettings.computeFactor and
 * shows it inside a translated yes/no question. It calls sendReady on the main client's side panel
 * only when the answer is Yes.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ConfirmListener implements ActionListener
{
    //--------------------------------------------------
    ConfirmListener( PlayerInfoPanel original )
    {
        this.outer = original;
    } // constructor()

    //--------------------------------------------------
    public final void actionPerformed(ActionEvent anActionEvent)
    {
        int balance = SessionSettings.computeFactor( this.outer.info.values );
        if ( JOptionPane.showConfirmDialog(
                MainClient.getMainComponent(),
                V352A21.translate(
                    StringTable.confirmQuestion,
                    Integer.valueOf( balance )
                ),
                StringTable.empty, JOptionPane.YES_NO_OPTION
            )
            == JOptionPane.YES_OPTION )
        {
            // Answering No, closing the dialog or any other result leaves the ready signal unsent.
            MainClient.sidePanel.sendReady();
        }
    } // actionPerformed()

    private PlayerInfoPanel outer;
  // class ConfirmListener
}
