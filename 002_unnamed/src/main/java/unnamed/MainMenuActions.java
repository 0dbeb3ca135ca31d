/*
 * MainMenuActions routes action commands from the notation editor's menus to NotaView methods, and
 * ignores every command while the editor is disabled. perform matches the command string against a
 * fixed set and calls one editor method. Paste-document loads a document from the clipboard, and
 * the display commands read the shared CommonActions toggles and pass them to
 * NotaView.applyDisplaySettings. getTarget reports which commands the editor's enabledActions map
 * currently allows, and the popup menu and priority 1 describe this source to its caller.
 */
package unnamed;

import b21db.CommonActions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class MainMenuActions implements ActionSource
{
    private NotaView editor;
    MainMenuActions(NotaView editor)
    {
        this.editor = editor;
    }

    public final void perform(ActionEvent e)
    {
        // This check also blocks the display commands here, whereas SecondaryMenuActions applies
        // them without it.
        if (!this.editor.isEnabled())
            return;

        String cmd = e.getActionCommand();

        if (cmd.equals(Strings.cmdEditNote)) this.editor.editNote();
        else if (cmd.equals(Strings.cmdInsertNoteBefore)) this.editor.insertNoteBefore();
        else if (cmd.equals(Strings.cmdInsertNoteAfter)) this.editor.insertNoteAfter();
        else if (cmd.equals(Strings.cmdDeleteSelected)) this.editor.deleteSelected();
        else if (cmd.equals(Strings.cmdAnnotateCard)) this.editor.annotateCard();
        else if (cmd.equals(Strings.cmdCopyText)) this.editor.copyText();
        else if (cmd.equals(Strings.cmdPasteFromClipboard)) this.editor.pasteFromClipboard();
        else if (cmd.equals(Strings.cmdCopyState)) this.editor.copyState();
        else if (cmd.equals(Strings.cmdCollapseOne)) this.editor.collapseOne();
        else if (cmd.equals(Strings.cmdUncollapseOne)) this.editor.uncollapseOne();
        else if (cmd.equals(Strings.cmdCollapseAll)) this.editor.collapseAll();
        else if (cmd.equals(Strings.cmdUncollapseAll)) this.editor.uncollapseAll();
        else if (cmd.equals(Strings.cmdExportHtml)) this.editor.exportHtml();
        else if (cmd.equals(Strings.cmdEditFormat)) this.editor.editFormat();
        else if (cmd.equals(Strings.cmdImportDialog)) this.editor.importDialog();
        else if (cmd.equals(Strings.cmdNewInitPosition)) this.editor.newInitPosition();
        else if (cmd.equals(Strings.cmdPasteDocument) && this.editor.useLetters)
        {
            // Reached only when useLetters is true. Otherwise paste-document matches no branch and
            // nothing happens.
            try
            {
                Transferable data = Resources.getClipboard(null);

                ByteStream doc = null;
                // The object flavor is preferred. Plain text is parsed by MediaTagParser, and with
                // neither flavor doc stays null and the method returns without changes.
                if (data.isDataFlavorSupported(ClipboardUtil.objectFlavor))
                    doc = (ByteStream)data.getTransferData(ClipboardUtil.objectFlavor);
                else if (data.isDataFlavorSupported(DataFlavor.stringFlavor))
                    doc = MediaTagParser.parseText((String)data.getTransferData(DataFlavor.stringFlavor));

                if (doc == null) return;

                // The document is replaced first and then flagged as modified.
                this.editor.setDocument(doc);
                this.editor.setModified(true);
            }
            catch(Exception exc)
            {
                // unreadable clipboard content is ignored
            }
        }
        else if (cmd.equals(Strings.cmdNotaAntialiasing) || cmd.equals(Strings.cmdNotaShowFigures) || cmd.equals(Strings.cmdNotaMetricsSmall)
                || cmd.equals(Strings.cmdNotaMetricsNormal) || cmd.equals(Strings.cmdNotaMetricsLarge) || cmd.equals(Strings.cmdNotaDisplayOptions))
        {
            boolean xAntiAliased = CommonActions.setNotaAntialiasingAction.isSelected();
            boolean xShowFigures = CommonActions.setNotaShowFiguresAction.isSelected();

            // Mode 0 is the default when neither normal nor large is selected. Normal gives 1 and
            // is tested before large, which gives 2.
            int mode = 0;
            if (CommonActions.setNotaMetricsNormalAction.isSelected())
                mode = 1;
            else if (CommonActions.setNotaMetricsLargeAction.isSelected())
                mode = 2;

            // Called on the class rather than on this editor.
            NotaView.applyDisplaySettings(xAntiAliased, xShowFigures, mode);
        }
    }

    public final JComponent getComponent()
    {
        return this.editor;
    }
    public final int getPriority()
    {
        return 1;
    }
    public final JPopupMenu getPopupMenu()
    {
        return MenuFactory.notationPopup;
    }

    public final Object getTarget()
    {
        // The editor's list is cleared and refilled on every call. Callers always get the same
        // list object, and earlier results change with it.
        this.editor.unusedList.clear();
        Set set = this.editor.enabledActions.entrySet();
        Map.Entry ee;
        String cmd;
        for (Iterator i = set.iterator(); i.hasNext(); )
        {
            ee = (Map.Entry)i.next();
            cmd = (String)ee.getKey();
            // Only commands whose map value is true are added, in the iteration order of the map's
            // entry set.
            if ((Boolean)ee.getValue())
                this.editor.unusedList.add(cmd);
        }

        return this.editor.unusedList;
    }
}
