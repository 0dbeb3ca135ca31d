/*
 * Moves the main split divider by the piece layer's preferred width when the watched component
 * joins or leaves the tree, but only in board mode 4. A remove followed by an add shifts the
 * divider back to where it started.
 */
package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class AncestorDividerListener implements AncestorListener
{
private ClientMainPanel owner;

AncestorDividerListener(ClientMainPanel panel)
{
owner = panel;
}

public final void ancestorRemoved(AncestorEvent event)
{
if(MainClient.boardController.getMode() == 4)
{
owner.mainSplit.setDividerLocation(owner.mainSplit.getDividerLocation() - owner.chatService.getPieceLayer().getPreferredSize().width);
} 
} 

public final void ancestorAdded(AncestorEvent event)
{
if(MainClient.boardController.getMode() == 4)
{
owner.mainSplit.setDividerLocation(owner.mainSplit.getDividerLocation() + owner.chatService.getPieceLayer().getPreferredSize().width);
} 
} 

public final void ancestorMoved(AncestorEvent event)
{
}
}
