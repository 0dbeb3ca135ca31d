/*
 * SecondaryMenuActions handles only the six display-option commands, for the editor's owner
 * component, at priority 2 and with no popup. Unlike MainMenuActions, it does not check whether
 * the editor is enabled. getTarget builds a new array of those commands on each call.
 */
package unnamed;

import b21db.CommonActions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class SecondaryMenuActions implements ActionSource
{
    private NotaView editor;
    SecondaryMenuActions(NotaView editor)
    {
        this.editor = editor;
    }

    public final void perform(ActionEvent e)
    {
        String cmd = e.getActionCommand();

        if (cmd.equals(Strings.cmdNotaAntialiasing) || cmd.equals(Strings.cmdNotaShowFigures) || cmd.equals(Strings.cmdNotaMetricsSmall)
                || cmd.equals(Strings.cmdNotaMetricsNormal) || cmd.equals(Strings.cmdNotaMetricsLarge) || cmd.equals(Strings.cmdNotaDisplayOptions))
        {
            boolean xAntiAliased = CommonActions.setNotaAntialiasingAction.isSelected();
            boolean xShowFigures = CommonActions.setNotaShowFiguresAction.isSelected();

            // Mode 0 when neither normal nor large is selected, 1 for normal, 2 for large.
            int mode = 0;
            if (CommonActions.setNotaMetricsNormalAction.isSelected())
                mode = 1;
            else if (CommonActions.setNotaMetricsLargeAction.isSelected())
                mode = 2;

            NotaView.applyDisplaySettings(xAntiAliased, xShowFigures, mode);
        }
    }

    public final JComponent getComponent()
    {
        return this.editor.owner;
    }
    public final int getPriority()
    {
        return 2;
    }
    public final JPopupMenu getPopupMenu()
    {
        return null;
    }

    public final Object getTarget()
    {
        return new String[]{Strings.cmdNotaAntialiasing, Strings.cmdNotaShowFigures, Strings.cmdNotaMetricsSmall,
                Strings.cmdNotaMetricsNormal, Strings.cmdNotaMetricsLarge, Strings.cmdNotaDisplayOptions};
    }
}
