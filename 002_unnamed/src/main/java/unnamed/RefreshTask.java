/*
 * Runnable that calls relayout on the NotaView given at construction each time it runs.
 */
package unnamed;

final class RefreshTask implements Runnable
{
    private NotaView editor;

    RefreshTask(NotaView editor)
    {
        this.editor = editor;
    }

    public final void run()
    {
        this.editor.relayout();
    }
}
