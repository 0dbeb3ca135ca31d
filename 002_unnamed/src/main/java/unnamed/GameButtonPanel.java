package unnamed;

import b21client.ClientActions;
import b21client.V352A21;

import b21db.CommonActions;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Panel with the game command buttons of the game menu, under the navigator. Each button follows
 * its action while the panel is displayable.
 */
public final class GameButtonPanel extends JPanel {

    /**
     * Every panel that is currently displayable, so setGameButtonPanelVisible can apply the flag
     * to each one. addNotify adds a panel and removeNotify removes it.
     */
    private static ArrayList instances = new ArrayList();

    static {
        // Runs once at class load, so the toggle action's selected state matches the stored
        // configuration before any panel exists.
        setGameButtonPanelVisible(V352A21.cfg.gameButtonPanelVisible);
    }

    private static Action[] actions = {
        CommonActions.gameDrawAction,
        CommonActions.resignGameAction,
        CommonActions.cancelGameAction,
        ClientActions.replayAction,
        ClientActions.acceptDrawAction,
        ClientActions.rejectDrawAction
    };

    /**
     * Stores the flag in the configuration and shows or hides every live panel, keeping the
     * toggle action in step.
     */
    public static void setGameButtonPanelVisible(boolean state) {
        V352A21.cfg.gameButtonPanelVisible = state;
        for (int i = 0; i < instances.size(); i++) {
            ((GameButtonPanel)instances.get(i)).setVisible(state);
            ((GameButtonPanel)instances.get(i)).revalidate();
        }
        ClientActions.setGameButtonPanelVisibleAction.setSelected(state);
    }

    public GameButtonPanel() {
        this.setLayout(new GridLayout(1, actions.length, 5, 0));
        setOpaque(true);
        this.setBackground(Localizer.barColor);
        for (int i = 0; i < actions.length; i++) {
            ToolbarButton button = new ToolbarButton(actions[i]);
            button.setOpaque(false);
            // Clicking a game button leaves keyboard focus where it was.
            button.setRequestFocusEnabled(false);
            this.add(button);
        }
    }

    @Override
    public final void addNotify() {
        super.addNotify();
        instances.add(this);
        // A new panel takes its visibility from the toggle action, so it matches the panels
        // already shown.
        this.setVisible(ClientActions.setGameButtonPanelVisibleAction.isSelected());
    }

    @Override
    public final void removeNotify() {
        super.removeNotify();
        instances.remove(this);
    }
}
