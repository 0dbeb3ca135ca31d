/*
 * Queued by ChatPanel2 after a font change; reinserts the document's embedded components inside a
 * beginUpdate/endUpdate pair.
 */
package unnamed;

final class ChatRefresher implements Runnable
{
    private ChatPanel2 chatPanel;

    ChatRefresher(ChatPanel2 panel)
    {
        this.chatPanel = panel;
    }

    public final void run()
    {
        this.chatPanel.document.beginUpdate();
        this.chatPanel.document.reinsertComponents();
        this.chatPanel.document.endUpdate();
    }
}
