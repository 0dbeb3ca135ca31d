/*
 * Builds shared Swing context menus once, in the class's static initializer, from actions held in
 * CommonActions: one popup for the notation view, one for the game list and one for the board. The
 * finished menus are exposed through public static fields, so every caller shows the same
 * JPopupMenu instances. Loading this class calls UiResources.getLabel, so UiResources.init should
 * already have run; otherwise getLabel catches the failure and returns null, leaving the view
 * submenu untitled.
 */
package unnamed;

import b21db.CommonActions;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public final class MenuFactory {
  /**
   * Context menu for the notation view, with insert, edit, clipboard, collapse and view-settings
   * entries.
   */
  public static JPopupMenu notationPopup;
  /**
   * Context menu for the game list, with clipboard, select-all, print and PGN import and export
   * entries.
   */
  public static JPopupMenu listPopup;
  /**
   * Context menu for the board, with flip and setup entries.
   */
  public static JPopupMenu boardPopup;

  static {
    JMenu viewMenu;
    JPopupMenu notaCmp;
    JPopupMenu bsMenu;
    // Radio items for figure versus letter display and for three text sizes come ready-made from
    // their actions and are grouped in a submenu below.
    JRadioButtonMenuItem figuresItem = CommonActions.setNotaShowFiguresAction.getMenuItem();
    JRadioButtonMenuItem lettersItem = CommonActions.setNotaShowLettersAction.getMenuItem();
    JRadioButtonMenuItem smallItem = CommonActions.setNotaMetricsSmallAction.getMenuItem();
    JRadioButtonMenuItem normalItem = CommonActions.setNotaMetricsNormalAction.getMenuItem();
    JRadioButtonMenuItem largeItem = CommonActions.setNotaMetricsLargeAction.getMenuItem();
    viewMenu = new JMenu(UiResources.getLabel(Constants.notationViewMenuKey));
    viewMenu.setIcon(UiResources.loadImage(Constants.notationViewIconKey));
    viewMenu.add(figuresItem);
    viewMenu.add(lettersItem);
    viewMenu.addSeparator();
    viewMenu.add(smallItem);
    viewMenu.add(normalItem);
    viewMenu.add(largeItem);
    notaCmp = new JPopupMenu();
    // JPopupMenu.add(Action) returns the JMenuItem it creates, so the accelerator is set on that
    // item; an action added to several popups gets a separate item in each, all following the
    // action's enabled state.
    notaCmp.add(CommonActions.insertNotaTextBeforeAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    notaCmp.add(CommonActions.insertNotaTextAfterAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.editNotaTextAction);
    notaCmp.add(CommonActions.annotateNodeAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
    notaCmp.add(CommonActions.newInitPositionAction);
    notaCmp.addSeparator();
    notaCmp.add(CommonActions.copyAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.pasteAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.deleteAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    notaCmp.add(CommonActions.copyPgnAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    notaCmp.add(CommonActions.pasteAsNewGameAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    notaCmp.addSeparator();
    // The keypad minus and plus keys (VK_SUBTRACT, VK_ADD) with Ctrl are bound to collapse-all and
    // uncollapse-all.
    notaCmp.add(CommonActions.collapseAllAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.uncollapseAllAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_MASK));
    notaCmp.addSeparator();
    notaCmp.add(viewMenu);
    notaCmp.addSeparator();
    notaCmp.add(CommonActions.editGamePropertiesAction);
    notationPopup = notaCmp;
    bsMenu = new JPopupMenu();
    bsMenu.add(CommonActions.newDatabaseAction);
    bsMenu.add(CommonActions.addDatabaseAction);
    bsMenu.add(CommonActions.removeDatabaseAction);
    bsMenu.addSeparator();
    bsMenu.add(CommonActions.viewDatabaseAction);
    bsMenu.addSeparator();
    bsMenu.add(CommonActions.editDatabasePropertiesAction);
    // Reassigning the local notaCmp does not touch the popup already stored in notationPopup; the
    // new object becomes the list popup.
    notaCmp = new JPopupMenu();
    notaCmp.add(CommonActions.cutAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.copyAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.pasteAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.deleteAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    notaCmp.addSeparator();
    notaCmp.add(CommonActions.selectAllAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
    notaCmp.addSeparator();
    notaCmp.add(CommonActions.printGameAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
    notaCmp.add(CommonActions.importPgnAction);
    notaCmp.add(CommonActions.exportPgnAction);
    notaCmp.addSeparator();
    notaCmp.add(CommonActions.editGamePropertiesAction);
    listPopup = notaCmp;
    bsMenu = new JPopupMenu();
    bsMenu.add(CommonActions.flipBoardAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_MASK));
    bsMenu.addSeparator();
    bsMenu.add(CommonActions.boardSetupAction);
    boardPopup = bsMenu;
    notaCmp = new JPopupMenu();
    notaCmp.add(CommonActions.copyAction);
  }
}
