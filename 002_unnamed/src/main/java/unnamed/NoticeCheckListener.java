/*
 * Turns clicks on the notice frame's logging checkbox into an event message for the frame's
 * listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoticeCheckListener implements ActionListener
{
    //--------------------------------------------------
    NoticeCheckListener( NoticeFrame original )
    {
        this.owner = original;
    } // constructor()

    //--------------------------------------------------
    public final void actionPerformed(ActionEvent anActionEvent)
    {
        if ( anActionEvent.getSource() == owner.loggingCheckBox ) {
            // Swing toggles the box before firing the event, so this flip restores its prior
            // state. The message carries the negation of that state, which is the value the user
            // clicked toward.
            owner.loggingCheckBox.setSelected( ! owner.loggingCheckBox.isSelected() );
            owner.notifyListeners(
                new Message2(
                    this.owner,
                    StringTable.eventName,
                    new Boolean( ! owner.loggingCheckBox.isSelected() )
                )
            );
        }
    } // actionPerformed()

    private NoticeFrame owner = null;
} // class NoticeCheckListener
