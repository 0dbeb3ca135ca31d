/*
 * Holds the application's shared actions and tracks which registered control they apply to. The
 * actions are static fields, and the single instance built in the static block registers them
 * under names derived from their field names, then disables them. Controls register through
 * addControl. This one instance then listens to their components for mouse, ancestor or focus
 * events depending on priority, and keeps the current priority-1 control in focused. Every change
 * calls scheduleUpdate, which queues at most one ActionStateUpdater on the Swing event thread
 * until consumeUpdateRequest clears the flag. runAction defers an action behind such a pending
 * update.
 */
package b21db;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import unnamed.ActionRunner;
import unnamed.ActionStateUpdater;
import unnamed.ToggleAction;
import unnamed.ActionCommand;
import unnamed.Constants;
import unnamed.SelectionGroup;
import unnamed.ActionSource;
import unnamed.BrowserLauncher;
import unnamed.UiResources;

/**
 * One shared object acts as the listener for every registered component; event handlers find the
 * matching control by searching cals.
 */
public class CommonActions implements FocusListener, MouseListener, AncestorListener {

    // здесь хранятся все действия программы
    public static Map actions = new HashMap();
    // здесь хранятся реверсированые связи "действие->имя"
    public static Map actionNames = new HashMap();
    // единственный экземпляр этого класса
    private static CommonActions me;
    // флаг указывающий на то, что обновление состояний всех
    // действий назначено
    private static boolean updateRequested = false;
    // сомпонет, обладающий фокусом в данный момент
    public static ActionSource focused;
    // здесь хранятся все контролы, которые используют
    // общие действия
    public static ArrayList cals = new ArrayList(50);
    // временное хранилище для перечислений допустимых
    // для действий значений
    private static Map tempHash = new HashMap(50);

    /**
     * The action fields are initialised in declaration order before the static block runs, so they
     * all exist when the constructor reads them reflectively.
     */
    public static ActionCommand cutAction = new ActionCommand(UiResources.getLabel(Constants.CUT_LABEL), UiResources.loadImage(Constants.CUT_IMAGE));

    public static ActionCommand copyAction = new ActionCommand(UiResources.getLabel(Constants.COPY_LABEL), UiResources.loadImage(Constants.COPY_IMAGE));

    public static ActionCommand pasteAction = new ActionCommand(UiResources.getLabel(Constants.PASTE_LABEL), UiResources.loadImage(Constants.PASTE_IMAGE));

    public static ActionCommand deleteAction = new ActionCommand(UiResources.getLabel(Constants.DELETE_LABEL), UiResources.loadImage(Constants.DELETE_IMAGE));

    /**
     * This action has a label but no image.
     */
    public static ActionCommand selectAllAction = new ActionCommand(UiResources.getLabel(Constants.SELECT_ALL_LABEL));

    public static ActionCommand nextAction = new ActionCommand(UiResources.getLabel(Constants.NEXT_LABEL), UiResources.loadImage(Constants.NEXT_IMAGE));

    public static ActionCommand prevAction = new ActionCommand(UiResources.getLabel(Constants.PREV_LABEL), UiResources.loadImage(Constants.PREV_IMAGE));

    public static ActionCommand firstAction = new ActionCommand(UiResources.getLabel(Constants.FIRST_LABEL), UiResources.loadImage(Constants.FIRST_IMAGE));

    public static ActionCommand lastAction = new ActionCommand(UiResources.getLabel(Constants.LAST_LABEL), UiResources.loadImage(Constants.LAST_IMAGE));

    public static ActionCommand nextVariantAction = new ActionCommand(UiResources.getLabel(Constants.NEXT_VARIANT_LABEL), UiResources.loadImage(Constants.NEXT_VARIANT_IMAGE));

    public static ActionCommand prevVariantAction = new ActionCommand(UiResources.getLabel(Constants.PREV_VARIANT_LABEL), UiResources.loadImage(Constants.PREV_VARIANT_IMAGE));

    public static ActionCommand collapseAction = new ActionCommand(UiResources.getLabel(Constants.COLLAPSE_LABEL), UiResources.loadImage(Constants.COLLAPSE_IMAGE));

    public static ActionCommand uncollapseAction = new ActionCommand(UiResources.getLabel(Constants.UNCOLLAPSE_LABEL), UiResources.loadImage(Constants.UNCOLLAPSE_IMAGE));

    public static ActionCommand collapseAllAction = new ActionCommand(UiResources.getLabel(Constants.COLLAPSE_ALL_LABEL), UiResources.loadImage(Constants.COLLAPSE_ALL_IMAGE));

    public static ActionCommand uncollapseAllAction = new ActionCommand(UiResources.getLabel(Constants.UNCOLLAPSE_ALL_LABEL), UiResources.loadImage(Constants.UNCOLLAPSE_ALL_IMAGE));

    public static ActionCommand addDatabaseAction = new ActionCommand(UiResources.getLabel(Constants.ADD_DATABASE_LABEL), UiResources.loadImage(Constants.ADD_DATABASE_IMAGE));

    public static ActionCommand addCurrentDatabaseAction = new ActionCommand(UiResources.getLabel(Constants.ADD_CURRENT_DATABASE_LABEL), UiResources.loadImage(Constants.ADD_CURRENT_DATABASE_IMAGE));

    public static ActionCommand newDatabaseAction = new ActionCommand(UiResources.getLabel(Constants.NEW_DATABASE_LABEL), UiResources.loadImage(Constants.NEW_DATABASE_IMAGE));

    public static ActionCommand removeDatabaseAction = new ActionCommand(UiResources.getLabel(Constants.REMOVE_DATABASE_LABEL), UiResources.loadImage(Constants.REMOVE_DATABASE_IMAGE));

    public static ActionCommand viewDatabaseAction = new ActionCommand(UiResources.getLabel(Constants.VIEW_DATABASE_LABEL), UiResources.loadImage(Constants.VIEW_DATABASE_IMAGE));

    public static ActionCommand openDatabaseAction = new ActionCommand(UiResources.getLabel(Constants.OPEN_DATABASE_LABEL), UiResources.loadImage(Constants.OPEN_DATABASE_IMAGE));

    public static ActionCommand closeDatabaseAction = new ActionCommand(UiResources.getLabel(Constants.CLOSE_DATABASE_LABEL), UiResources.loadImage(Constants.CLOSE_IMAGE));

    public static ActionCommand editDatabasePropertiesAction = new ActionCommand(UiResources.getLabel(Constants.EDIT_DATABASE_PROPERTIES_LABEL), UiResources.loadImage(Constants.EDIT_PROPERTIES_IMAGE));

    public static ActionCommand importPgnAction = new ActionCommand(UiResources.getLabel(Constants.IMPORT_PGN_LABEL), UiResources.loadImage(Constants.IMPORT_PGN_IMAGE));

    public static ActionCommand exportPgnAction = new ActionCommand(UiResources.getLabel(Constants.EXPORT_PGN_LABEL), UiResources.loadImage(Constants.EXPORT_PGN_IMAGE));

    public static ActionCommand editGamePropertiesAction = new ActionCommand(UiResources.getLabel(Constants.EDIT_GAME_PROPERTIES_LABEL), UiResources.loadImage(Constants.EDIT_PROPERTIES_IMAGE));

    public static ActionCommand viewGameAction = new ActionCommand(UiResources.getLabel(Constants.VIEW_GAME_LABEL), UiResources.loadImage(Constants.VIEW_GAME_IMAGE));

    public static ActionCommand printGameAction = new ActionCommand(UiResources.getLabel(Constants.PRINT_GAME_LABEL), UiResources.loadImage(Constants.PRINT_GAME_IMAGE));

    public static ActionCommand closeGameAction = new ActionCommand(UiResources.getLabel(Constants.CLOSE_GAME_LABEL), UiResources.loadImage(Constants.CLOSE_IMAGE));

    public static ActionCommand refreshAction = new ActionCommand(UiResources.getLabel(Constants.REFRESH_LABEL), UiResources.loadImage(Constants.REFRESH_IMAGE));

    public static ActionCommand applyFilterAction = new ActionCommand(UiResources.getLabel(Constants.APPLY_FILTER_LABEL), UiResources.loadImage(Constants.APPLY_FILTER_IMAGE));

    public static ActionCommand editNotaTextAction = new ActionCommand(UiResources.getLabel(Constants.EDIT_NOTA_TEXT_LABEL), UiResources.loadImage(Constants.EDIT_NOTA_TEXT_IMAGE));

    public static ActionCommand insertNotaTextBeforeAction = new ActionCommand(UiResources.getLabel(Constants.INSERT_NOTA_TEXT_BEFORE_LABEL), UiResources.loadImage(Constants.INSERT_NOTA_TEXT_BEFORE_IMAGE));

    public static ActionCommand insertNotaTextAfterAction = new ActionCommand(UiResources.getLabel(Constants.INSERT_NOTA_TEXT_AFTER_LABEL), UiResources.loadImage(Constants.INSERT_NOTA_TEXT_AFTER_IMAGE));

    public static ActionCommand newInitPositionAction = new ActionCommand(UiResources.getLabel(Constants.NEW_INIT_POSITION_LABEL), UiResources.loadImage(Constants.NEW_INIT_POSITION_IMAGE));

    public static ActionCommand annotateNodeAction = new ActionCommand(UiResources.getLabel(Constants.ANNOTATE_NODE_LABEL), UiResources.loadImage(Constants.ANNOTATE_NODE_IMAGE));

    public static ActionCommand copyPgnAction = new ActionCommand(UiResources.getLabel(Constants.COPY_PGN_LABEL), UiResources.loadImage(Constants.COPY_PGN_IMAGE));

    public static ActionCommand newGameAction = new ActionCommand(UiResources.getLabel(Constants.NEW_GAME_LABEL), UiResources.loadImage(Constants.NEW_GAME_IMAGE));

    public static ActionCommand saveGameAction = new ActionCommand(UiResources.getLabel(Constants.SAVE_GAME_LABEL), UiResources.loadImage(Constants.SAVE_GAME_IMAGE));

    public static ActionCommand pasteAsNewGameAction = new ActionCommand(UiResources.getLabel(Constants.PASTE_AS_NEW_GAME_LABEL), UiResources.loadImage(Constants.PASTE_AS_NEW_GAME_IMAGE));

    public static ActionCommand loadEngineAction = new ActionCommand(UiResources.getLabel(Constants.LOAD_ENGINE_LABEL), UiResources.loadImage(Constants.LOAD_ENGINE_IMAGE));

    public static ActionCommand unloadEngineAction = new ActionCommand(UiResources.getLabel(Constants.UNLOAD_ENGINE_LABEL), UiResources.loadImage(Constants.UNLOAD_ENGINE_IMAGE));

    public static ActionCommand engineSetupAction = new ActionCommand(UiResources.getLabel(Constants.ENGINE_SETUP_LABEL), UiResources.loadImage(Constants.ENGINE_IMAGE));

    public static ActionCommand selectEngineAction = new ActionCommand(UiResources.getLabel(Constants.SELECT_ENGINE_LABEL), UiResources.loadImage(Constants.ENGINE_IMAGE));

    public static ActionCommand analyzeAction = new ActionCommand(UiResources.getLabel(Constants.ANALYZE_LABEL), UiResources.loadImage(Constants.ANALYZE_IMAGE));

    public static ActionCommand stopAnalysisAction = new ActionCommand(UiResources.getLabel(Constants.STOP_ANALYSIS_LABEL), UiResources.loadImage(Constants.STOP_ANALYSIS_IMAGE));

    public static ActionCommand playGameAction = new ActionCommand(UiResources.getLabel(Constants.PLAY_GAME_LABEL), UiResources.loadImage(Constants.PLAY_GAME_IMAGE));

    public static ActionCommand cancelGameAction = new ActionCommand(UiResources.getLabel(Constants.CANCEL_GAME_LABEL), UiResources.loadImage(Constants.CANCEL_GAME_IMAGE));

    public static ActionCommand resignGameAction = new ActionCommand(UiResources.getLabel(Constants.RESIGN_GAME_LABEL), UiResources.loadImage(Constants.RESIGN_GAME_IMAGE));

    public static ActionCommand gameDrawAction = new ActionCommand(UiResources.getLabel(Constants.GAME_DRAW_LABEL), UiResources.loadImage(Constants.GAME_DRAW_IMAGE));

    /**
     * Toggle actions are registered by the constructor only if the cast to ActionCommand succeeds
     * for them; a failed cast leaves the field unregistered.
     */
    public static ToggleAction setNavigatorVisibleAction = new ToggleAction(UiResources.getLabel(Constants.NAVIGATOR_VISIBLE_LABEL));

    public static ToggleAction setPaletteComponentVisibleAction = new ToggleAction(UiResources.getLabel(Constants.PALETTE_COMPONENT_VISIBLE_LABEL));

    public static ToggleAction setPhotoPanelVisibleAction = new ToggleAction(UiResources.getLabel(Constants.PHOTO_PANEL_VISIBLE_LABEL));

    public static ActionCommand boardSetupAction = new ActionCommand(UiResources.getLabel(Constants.BOARD_SETUP_LABEL), UiResources.loadImage(Constants.BOARD_SETUP_IMAGE));

    public static ActionCommand soundSetupAction = new ActionCommand(UiResources.getLabel(Constants.SOUND_SETUP_LABEL), UiResources.loadImage(Constants.SOUND_SETUP_IMAGE));

    public static ActionCommand flipBoardAction = new ActionCommand(UiResources.getLabel(Constants.FLIP_BOARD_LABEL), UiResources.loadImage(Constants.FLIP_BOARD_IMAGE));

    /**
     * Both actions below are given the same SelectionGroup instance. The metrics actions further down
     * likewise share their own one.
     */
    private static SelectionGroup notaFigSelector = new SelectionGroup();
    public static ToggleAction setNotaShowFiguresAction = new ToggleAction(UiResources.getLabel(Constants.NOTA_SHOW_FIGURES_LABEL), notaFigSelector);

    public static ToggleAction setNotaShowLettersAction = new ToggleAction(UiResources.getLabel(Constants.NOTA_SHOW_LETTERS_LABEL), notaFigSelector);

    /**
     * This toggle belongs to no selection group.
     */
    public static ToggleAction setNotaAntialiasingAction = new ToggleAction(UiResources.getLabel(Constants.NOTA_ANTIALIASING_LABEL));

    private static SelectionGroup notaMetricsSelector = new SelectionGroup();
    public static ToggleAction setNotaMetricsSmallAction = new ToggleAction(UiResources.getLabel(Constants.NOTA_METRICS_SMALL_LABEL), notaMetricsSelector);

    public static ToggleAction setNotaMetricsNormalAction = new ToggleAction(UiResources.getLabel(Constants.NOTA_METRICS_NORMAL_LABEL), notaMetricsSelector);

    public static ToggleAction setNotaMetricsLargeAction = new ToggleAction(UiResources.getLabel(Constants.NOTA_METRICS_LARGE_LABEL), notaMetricsSelector);

    public static ActionCommand aboutAction = new ActionCommand(UiResources.getLabel(Constants.ABOUT_LABEL), UiResources.loadImage(Constants.ABOUT_IMAGE));

    // экземпляр создаётся после всех действий, так как конструктор
    // регистрирует их через рефлексию
    static {
        me = new CommonActions();
    }

    public CommonActions() {
        // This lists all fields declared here, including maps, flags and selector groups; the name
        // filter below picks the action fields.
        Field[] l_a = CommonActions.class.getDeclaredFields();
        for (int i = 0; i < l_a.length; i++) {
            Field l_f = l_a[i];
            // A field is used only when its name does not start with the skipped prefix and does
            // end with the action suffix.
            if (!l_f.getName().startsWith(Constants.SKIPPED_FIELD_PREFIX)
                    && l_f.getName().endsWith(Constants.ACTION_FIELD_SUFFIX)) {
                try {
                    // The static field is read with a null target. A value that is not an
                    // ActionCommand throws here and the field is skipped.
                    ActionCommand l_action = (ActionCommand) l_f.get(null);
                    // The registered name is built from the field name. The first character is
                    // dropped here and added back in upper case below, and everything from the
                    // first occurrence of the suffix onward is cut off. So a field named "save"
                    // plus the suffix becomes DEFAULT_VALUE + "S" + "ave". A field whose name is
                    // only the suffix makes substring(1, 0) throw, so it is skipped.
                    String l_actionName = l_f.getName().substring(1, l_f.getName().indexOf(Constants.ACTION_FIELD_SUFFIX));
                    registerAction(Constants.DEFAULT_VALUE
                            + Character.toUpperCase(l_f.getName().charAt(0))
                            + l_actionName, l_action);
                } catch (Exception e) {
                    // A field that fails here is skipped without a log entry, for example a value
                    // that is not a ActionCommand.
                    continue;
                }
            }
        }
        // Every action stays disabled until the first state update enables what applies.
        disableAllActions();
    }

    /**
     * Both maps are written, so the name and the action can be looked up from each other.
     * Registering a name that is already used replaces the action in actions, but the old action
     * keeps its entry in actionNames.
     */
    public static void registerAction(String p_name, Action p_action) {
        actions.put(p_name, p_action);
        actionNames.put(p_action, p_name);
        // A newly registered action starts disabled.
        p_action.setEnabled(false);
    }

    /**
     * The priority controls which events are heard. Every control gets the mouse listener.
     * Priority 1 or 2 also gets the ancestor listener. Only priority 1 gets the focus listener and
     * can become focused.
     */
    public static void addControl(ActionSource p_c) {
        // регистрирует контрол - т.е. проверяет его на
        // наличие требуемых наблюдателей событий для
        // правильной обработки
        JComponent l_jc = p_c.getComponent();
        // A control without a component gets no listeners, but it is still added to cals and still
        // triggers an update.
        if (l_jc != null) {
            l_jc.addMouseListener(me);
            if (p_c.getPriority() == 1 || p_c.getPriority() == 2) {
                l_jc.addAncestorListener(me);
            }
            if (p_c.getPriority() == 1) {
                l_jc.addFocusListener(me);
            }
            // focusGained will not fire for focus the component already holds, so a visible,
            // already-focused priority-1 control is taken as focused here.
            if (p_c.getPriority() == 1 && l_jc.hasFocus() && hasVisibleWindowAncestor(l_jc)) {
                focused = p_c;
            }
        }
        // The event handlers search cals under the same lock while iterating.
        synchronized (cals) {
            cals.add(p_c);
        }
        scheduleUpdate();
    }

    /**
     * Each removal step sits in its own try block, so a failure (for example a null component)
     * does not stop the later steps. The control is still dropped from cals and from focused.
     */
    public static void removeControl(ActionSource p_c) {
        // удаляет контрол из списка зарегистрированных
        JComponent l_jc = p_c.getComponent();
        try {
            l_jc.removeFocusListener(me);
        } catch (Exception ex) {
        }
        try {
            l_jc.removeAncestorListener(me);
        } catch (Exception ex) {
        }
        try {
            l_jc.removeMouseListener(me);
        } catch (Exception ex) {
        }
        try {
            synchronized (cals) {
                cals.remove(p_c);
            }
        } catch (Exception ex) {
        }
        // Without this reset, the next state update would still be based on a control that is no
        // longer registered.
        if (focused == p_c) {
            focused = null;
        }
        scheduleUpdate();
    }

    public static void disableAllActions() {
        // отключает все действи¤ зарегистрированные в приложении
        Iterator l_i = actions.values().iterator();
        while (l_i.hasNext()) {
            ((Action) l_i.next()).setEnabled(false);
        }
    }

    /**
     * Requests are coalesced. While one is pending, further calls return at once, and only
     * consumeUpdateRequest lets the next call queue a new ActionStateUpdater.
     */
    public static void scheduleUpdate() {
        // даёт задание на обновление состояний всех действий
        if (updateRequested) {
            return;
        }
        updateRequested = true;
        SwingUtilities.invokeLater(new ActionStateUpdater());
    }

    /**
     * Walks up the parents as long as the current component is visible. The result is true only if
     * the walk ends at a parentless, visible Window. An invisible panel inside a visible frame
     * stops the walk at the panel and gives false, and so does a component whose top ancestor is
     * not a Window.
     */
    private static boolean hasVisibleWindowAncestor(Component c) {
        while (c.getParent() != null && c.isVisible()) {
            c = c.getParent();
        }
        if ((c instanceof Window) && c.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Only a registered priority-1 control counts. Focus gained by any other component changes
     * nothing and schedules no update. The first matching entry in cals wins.
     */
    public void focusGained(FocusEvent e) {
        // контрол с элементом приоритета 1 получил фокус ввода
        // значит стоит и пересчитать состояние действий
        ActionSource l_source = null;
        synchronized (cals) {
            for (Iterator i = cals.iterator(); i.hasNext();) {
                ActionSource l_actionControl = (ActionSource) i.next();
                // если найден ActionSource с
                // component равным переданным в событии
                if (l_actionControl.getPriority() == 1 && l_actionControl.getComponent() == e.getSource()) {
                    l_source = l_actionControl;
                    break;
                }
            }
        }
        if (l_source != null) {
            focused = l_source;
            scheduleUpdate();
        }
    }

    public void focusLost(FocusEvent e) {
        // здесь ничего не делаем
    }

    /**
     * A priority-1 control becomes focused when its ancestry changes, even without input focus.
     * The update is scheduled for every source, including priority 2.
     */
    public void ancestorAdded(AncestorEvent e) {
        // один из элементов был добавлен в цепочку язависимости
        // значит пересчитаем состояние действий (но только
        // для элементов с приоритетом 1 или 2 )
        ActionSource l_source = null;
        synchronized (cals) {
            for (Iterator i = cals.iterator(); i.hasNext();) {
                ActionSource l_actionControl = (ActionSource) i.next();
                // если найден ActionSource с
                // component равным переданным в событии
                if (l_actionControl.getPriority() == 1 && l_actionControl.getComponent() == e.getSource()) {
                    l_source = l_actionControl;
                    break;
                }
            }
        }
        if (l_source != null) {
            focused = l_source;
        }
        scheduleUpdate();
    }

    public void ancestorMoved(AncestorEvent e) {
        // здесь ничего не делаем
    }

    /**
     * When a priority-1 control leaves the hierarchy, focused is cleared whichever control it
     * held. The update is scheduled for priority-2 sources as well.
     */
    public void ancestorRemoved(AncestorEvent e) {
        // один из элементов был удалён из цепочки зависимости
        // значит пересчитаем состояние действий (но только
        // для элементов с приоритетом 1 или 2 )
        ActionSource l_source = null;
        synchronized (cals) {
            for (Iterator i = cals.iterator(); i.hasNext();) {
                ActionSource l_actionControl = (ActionSource) i.next();
                // если найден ActionSource с
                // component равным переданным в событии
                if (l_actionControl.getPriority() == 1 && l_actionControl.getComponent() == e.getSource()) {
                    l_source = l_actionControl;
                    break;
                }
            }
        }
        if (l_source != null) {
            focused = null;
        }
        scheduleUpdate();
    }

    /**
     * A press of the right mouse button shows the popup menu. The source is cast to JComponent because this
     * listener is added only to components of registered controls. Requesting focus first lets the
     * clicked control's focus handling run as well. Any priority matches here.
     */
    public void mousePressed(MouseEvent e) {
        // проверим а не всплывающее ли это меню мы вызываем
        if (SwingUtilities.isRightMouseButton(e)) {
            // определим сомпонет, по которому был клик
            JComponent l_jc = (JComponent) e.getSource();
            // при этом на нём нужно установить фокус ввода,
            // пусть даже и временный
            l_jc.requestFocus();
            // теперь определим ActionSource, который связан
            // с этим компонентом
            ActionSource l_actionControl = null;
            // перебираем все используемые в приложении
            // ActionSource в поисках того, у которого
            // component совпадает с источником события
            synchronized (cals) {
                for (Iterator i = cals.iterator(); i.hasNext();) {
                    ActionSource l_c = (ActionSource) i.next();
                    // если найден ActionSource с
                    // component равным переданным в событии
                    if (l_c.getComponent() == l_jc) {
                        // If the same component was registered more than once, the first entry in
                        // cals supplies the popup menu.
                        l_actionControl = l_c;
                        break;
                    }
                }
            }
            // теперь определим есть ли у этого компонента
            // всплывающее меню...
            if (l_actionControl != null) {
                // если у этого компонента есть всплывающее меню -
                // отобразить его (если это возможно, конечно)
                JPopupMenu l_pop = l_actionControl.getPopupMenu();
                if (l_pop != null) {
                    // The menu is placed at the press point, in the coordinates of the component
                    // that received the event.
                    BrowserLauncher.showPopup(l_pop, e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        // ничего не делаем
    }

    public void mouseClicked(MouseEvent e) {
        // ничего не делаем
    }

    public void mouseEntered(MouseEvent e) {
        // ничего не делаем
    }

    public void mouseExited(MouseEvent e) {
        // ничего не делаем
    }

    /**
     * While an update is pending, the action is queued on the event thread after the
     * already-queued ActionStateUpdater, so it runs against refreshed states. Otherwise it runs at
     * once on the calling thread.
     */
    public static void runAction(Action p_action) {
        if (updateRequested) {
            SwingUtilities.invokeLater(new ActionRunner(p_action));
        } else {
            (new ActionRunner(p_action)).run();
        }
    }


    /**
     * This returns the shared map itself, so callers see and change the same entries that
     * addToTempMap fills.
     */
    public static Map getTempMap() {
        return tempHash;
    }

    public static boolean isInVisibleWindow(Component p_c) {
        return hasVisibleWindowAncestor(p_c);
    }

    /**
     * A null argument and any type other than ArrayList, String[] or Map add nothing. Entries are
     * only added here, never removed, and every key gets DEFAULT_VALUE.
     */
    public static void addToTempMap(Object p_keys) {
        if (p_keys == null) {
            return;
        }
        if (p_keys instanceof ArrayList) {
            ArrayList l_a = (ArrayList) p_keys;
            // перенесём все данные из этого массива в мапу
            for (int i = 0; i < l_a.size(); i++) {
                tempHash.put(l_a.get(i), Constants.DEFAULT_VALUE);
            }
        } else if (p_keys instanceof String[]) {
            String[] l_array = (String[]) p_keys;
            // перенесём все данные из этого массива в мапу
            for (int i = 0; i < l_array.length; i++) {
                tempHash.put(l_array[i], Constants.DEFAULT_VALUE);
            }
        } else if (p_keys instanceof Map) {
            Map l_a = (Map) p_keys;
            String l_context;
            String l_permission;
            for (Iterator i = l_a.keySet().iterator(); i.hasNext();) {
                l_context = (String) i.next();
                l_permission = (String) l_a.get(l_context);
                // From a Map, only keys whose value equals DEFAULT_VALUE or ALTERNATE_VALUE are
                // copied. Keys and values must be Strings, and a null value throws
                // NullPointerException at this comparison.
                if (l_permission.equals(Constants.DEFAULT_VALUE) || l_permission.equals(Constants.ALTERNATE_VALUE)) {
                    tempHash.put(l_context, Constants.DEFAULT_VALUE);
                }
            }
        }
    }

    /**
     * Clears the pending flag so that the next scheduleUpdate queues again. The return value is
     * always false.
     */
    public static boolean consumeUpdateRequest() {
        updateRequested = false;
        return false;
    }

    /**
     * The event uses the action as its source and the action's registered name as its command
     * string. For an action that was never registered, the command is null.
     */
    public static void fireAction(ActionSource p_control, Action p_action) {
        p_control.perform(new ActionEvent(p_action, ActionEvent.ACTION_PERFORMED, (String) actionNames.get(p_action)));
    }
}
