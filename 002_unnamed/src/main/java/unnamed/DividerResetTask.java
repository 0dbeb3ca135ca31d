/*
 * Deferred task: validates mainPanel, then sets the main divider to mainPanel's preferred width.
 */
package unnamed;

final class DividerResetTask implements Runnable
{
private ClientMainPanel owner;

DividerResetTask(ClientMainPanel panel)
{
owner = panel;
}

public final void run()
{
owner.mainPanel.validate();
owner.mainSplit.setDividerLocation(owner.mainPanel.getPreferredSize().width);
} 
}
