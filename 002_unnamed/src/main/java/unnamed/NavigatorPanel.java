/*
 * Shows a row of first, previous, next and last buttons, each driven by a shared action in
 * CommonActions. Actions are bound in addNotify and released in removeNotify. listenerMap pairs
 * each button with its property listener and each listener with its action, so unbinding can undo
 * both registrations. A static list of attached panels lets setNavigatorVisible show or hide every
 * live panel at once and record the choice in Config. The panel also registers itself with
 * CommonActions as an ActionSource whose target is a fixed key array.
 */
package unnamed;

import b21db.CommonActions;
import b21db.Config;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Panel with navigator buttons.
 */
public final class NavigatorPanel extends JPanel implements ActionSource {
    private JButton nextButton;
    private JButton prevButton;
    private JButton nextVariantButton;
    private JButton prevVariantButton;
    private JButton firstButton;
    private JButton lastButton;

    /**
     * Holds two kinds of entries in one map, button to ButtonPropertyListener and listener to
     * Action; it is created on the first bind.
     */
    private HashMap listenerMap;

    /**
     * Panels currently between addNotify and removeNotify, shared across all instances.
     */
    private static ArrayList instances = new ArrayList();

    static {
        // Runs at class load while instances is still empty, so its effect is to set the toggle
        // action's selected state from the stored Config value.
        setNavigatorVisible(Config.Navigator_Visible);
    }

    /**
     * Updates Config, every attached panel and the toggle action; addNotify reads the action's
     * selected state, so panels attached later get the same visibility.
     */
    public static void setNavigatorVisible(boolean state) {
        Config.Navigator_Visible = state;
        for (int i = 0; i < instances.size(); i++) {
            ((NavigatorPanel)instances.get(i)).setVisible(state);
            ((NavigatorPanel)instances.get(i)).revalidate();
        }
        CommonActions.setNavigatorVisibleAction.setSelected(state);
    }

    /**
     * Built after the static block, which does not use it; getTarget returns this same array.
     */
    private static String[] keys = {
        StringTable.navigatorKey1,
        StringTable.navigatorKey2,
        StringTable.navigatorKey3,
        StringTable.navigatorKey4,
        StringTable.navigatorKey5,
        StringTable.navigatorKey6
    };

    public NavigatorPanel() {
        // With the row count fixed at 1, GridLayout derives the columns from the number of added
        // components, so the four buttons below share the width equally with 5-pixel gaps.
        this.setLayout(new GridLayout(1, 6, 5, 0));
        setOpaque(true);
        this.setBackground(Localizer.barColor);

        nextButton = new JButton();
        nextButton.setOpaque(false);
        prevButton = new JButton();
        prevButton.setOpaque(false);
        nextVariantButton = new JButton();
        nextVariantButton.setOpaque(false);
        prevVariantButton = new JButton();
        prevVariantButton.setOpaque(false);
        firstButton = new JButton();
        firstButton.setOpaque(false);
        lastButton = new JButton();
        lastButton.setOpaque(false);

        // Left-to-right order of the visible controls.
        this.add(firstButton);
        this.add(prevButton);
        this.add(nextButton);
        this.add(lastButton);

        firstButton.setToolTipText(Localizer.get(StringTable.firstTooltip));
        lastButton.setToolTipText(Localizer.get(StringTable.lastTooltip));
        nextButton.setToolTipText(Localizer.get(StringTable.nextTooltip));
        prevButton.setToolTipText(Localizer.get(StringTable.prevTooltip));
        nextVariantButton.setToolTipText(Localizer.get(StringTable.nextVariantTooltip));
        prevVariantButton.setToolTipText(Localizer.get(StringTable.prevVariantTooltip));

        // Clicking these buttons leaves keyboard focus on the component that had it.
        nextButton.setRequestFocusEnabled(false);
        prevButton.setRequestFocusEnabled(false);
        nextVariantButton.setRequestFocusEnabled(false);
        prevVariantButton.setRequestFocusEnabled(false);
        firstButton.setRequestFocusEnabled(false);
        lastButton.setRequestFocusEnabled(false);
    }

    @Override
    public final void addNotify() {
        super.addNotify();
        bindAction(nextButton, CommonActions.nextAction);
        bindAction(prevButton, CommonActions.prevAction);
        bindAction(nextVariantButton, CommonActions.nextVariantAction);
        bindAction(prevVariantButton, CommonActions.prevVariantAction);
        bindAction(firstButton, CommonActions.firstAction);
        bindAction(lastButton, CommonActions.lastAction);
        instances.add(this);
        // Visibility comes from the shared toggle action, which setNavigatorVisible keeps in step
        // with Config.
        this.setVisible(CommonActions.setNavigatorVisibleAction.isSelected());
        CommonActions.addControl(this);
    }

    @Override
    public final void removeNotify() {
        // Without unbinding, the long-lived shared actions would keep referencing and updating
        // this detached panel's buttons.
        super.removeNotify();
        unbindAction(nextButton);
        unbindAction(prevButton);
        unbindAction(nextVariantButton);
        unbindAction(prevVariantButton);
        unbindAction(firstButton);
        unbindAction(lastButton);
        instances.remove(this);
        CommonActions.removeControl(this);
    }

    private void bindAction(JButton button, Action action) {
        // Clicks go straight to the action; only the icon is copied now, and later NAME, enabled
        // or icon changes arrive through the property listener.
        button.addActionListener(action);
        button.setIcon((Icon)action.getValue(Action.SMALL_ICON));
        ButtonPropertyListener listener = new ButtonPropertyListener(button);
        if (listenerMap == null) {
            listenerMap = new HashMap();
        }
        // Both entries are needed: the button key finds the listener, and the listener key finds
        // the action to detach from.
        listenerMap.put(button, listener);
        listenerMap.put(listener, action);
        action.addPropertyChangeListener(listener);
    }

    /**
     * Does nothing for a button with no map entry; otherwise removes both entries and both
     * registrations, then clears the listener's button reference.
     */
    private void unbindAction(JButton button) {
        ButtonPropertyListener listener;
        if (listenerMap != null) {
            listener = (ButtonPropertyListener)listenerMap.remove(button);
            if (listener != null) {
                Action action;
                if ((action = (Action)listenerMap.remove(listener)) != null) {
                    button.removeActionListener(action);
                    action.removePropertyChangeListener(listener);
                }
                listener.unbind();
            }
        }
    }

    // ******************** implements ActionSource ********************

    public final Object getTarget() {
        // Returns the shared static array itself, so changing an element affects every panel.
        return keys;
    }

    public final JComponent getComponent() {
        return this;
    }

    public final int getPriority() {
        return 2;
    }

    /**
     * This source adds no popup menu. perform does nothing because the buttons call their
     * actions themselves.
     */
    public final JPopupMenu getPopupMenu() {
        return null;
    }

    public final void perform(ActionEvent event) {
    }
}
