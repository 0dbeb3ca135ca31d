/*
 * Builds a shop window with a clickable points balance at the top, a scrollable five-column grid
 * of ItemTile components filled from a list of string pairs, and recipient and message fields
 * below. The buy button's PurchaseActionListener calls submit, which reads the public price and
 * selectedItem fields and the two text fields, checks them in a fixed order, sends the purchase
 * through MainClient.connection and hides the frame. Nothing in this file changes price or
 * selectedItem after the constructor, so other code must store the chosen tile's values there.
 * Closing only hides the frame, so showForPlayer can bring it back with its state intact.
 */
package unnamed;

import b21client.V352A21;
import b21client.util.BgViewportUI;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PurchaseFrame extends BaseFrame
implements ActionListener, MouseListener, ChangeListener, MessageHandler  {
	public static final String FRAME_ID = StringTable.AE;

	/**
	 * Outermost panel placed in the content pane; it holds contentPanel and gives the window its
	 * gray background.
	 */
	private JPanel rootPanel;
	/**
	 * Wraps itemsPanel and scrolls only vertically, so the tile grid is always fitted to the
	 * viewport width.
	 */
	private JScrollPane scrollPane;
	/**
	 * Grid of ItemTile components, one per items row in list order; deselectOthers walks its
	 * children.
	 */
	private JPanel itemsPanel;

  /**
   * Recipient input. As a DecodingTextField its getText already trims and may strip markup, and
   * showForPlayer fills it.
   */
  private JTextField playerField;
  /**
   * Message input, read by submit and limited there to 255 characters after decoding.
   */
  private JTextField messageField;

  /**
   * Kept as text and turned into an int with Integer.parseInt in submit, so it must hold a decimal
   * integer or submit throws NumberFormatException before any check runs.
   */
  public String price;
  /**
   * Item key sent with the purchase. submit refuses to send while it still equals StringTable.a,
   * its starting value.
   */
  public String selectedItem;

  /**
   * Its text is built once in the constructor from the points at that moment and is not refreshed
   * here, while submit rereads the live points.
   */
  public JLabel balanceLabel;

  /**
   * Builds the header, tile grid, input fields and button, nests them into titled and bordered
   * panels, then packs, centres and registers the frame.
   */
  public PurchaseFrame() {
		super();
    setLocale(V352A21.locale);

    // Starting values. With selectedItem left at StringTable.a, submit rejects every purchase
    // until another value is stored.
    price = StringTable.H;
    selectedItem = StringTable.a;

    // Read-only, word-wrapped text with the default background, so it reads as a label above the
    // balance.
    JTextArea descriptionArea = new JTextArea();
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    descriptionArea.setBackground(Localizer.defaultBackground);
    descriptionArea.setText(V352A21.s7208);
    descriptionArea.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    descriptionArea.setEditable(false);

    balanceLabel = new JLabel();
    // StringTable.a + points turns the int balance into a String so it can replace the
    // StringTable.sW placeholder in the s7209 template.
    balanceLabel.setText(V352A21.s7209.replace(
      StringTable.sW,
      StringTable.a+
      MainClient.loginInfo.points));
    balanceLabel.setForeground(V352A21.linkColor);
    // A single click opens V352A21.clubisURL through LinkClickAdapter, and the link colour and
    // hand cursor show that the label can be clicked.
    balanceLabel.addMouseListener(new LinkClickAdapter());
    balanceLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    // Stacks the description over the balance label; this becomes the North part of the centre
    // panel.
    final JPanel headerPanel = new JPanel(new BorderLayout());
    headerPanel.add(descriptionArea,"North");
    headerPanel.add(balanceLabel,"Center");

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBackground(V352A21.grayColor);
    buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
    // The same StringTable.sW placeholder used in the balance text is filled here from
    // StringTable.H, which is also the starting price.
    buyButton = new JButton(V352A21.s7206.replace(
      StringTable.sW,
      StringTable.H));
    // The buy button reaches submit through PurchaseActionListener; this frame's own
    // actionPerformed is empty.
    buyButton.addActionListener(new PurchaseActionListener(this));

    // In December and January the seasonal items are listed first.
    Date now = new Date();
    // Date.getMonth counts from zero, so a January date gives 0 and a December date gives 11. The
    // month is read only once, so the list order stays fixed for as long as this frame exists.
    int month = now.getMonth();
    // Each row is a pair: element 0 becomes the first ItemTile constructor argument and element 1
    // the second.
    String[][] items;
    if (month == 0 || month == 11) {
		  // This list is ten extra rows followed by exactly the rows of the other branch, in the
		  // same order, so any change to the common items has to be made in both lists.
		  items = new String[][]{
			  new String[]{StringTable.D, StringTable.re},
        new String[]{StringTable.D, StringTable.er},
        new String[]{StringTable.D, StringTable.xi},
        new String[]{StringTable.L, StringTable.kM},
        new String[]{StringTable.ll, StringTable.co},
        new String[]{StringTable.ll, StringTable.fu},
        new String[]{StringTable.ll, StringTable.nG},
        new String[]{StringTable.ll, StringTable.xV},
        new String[]{StringTable.kT, StringTable.on},
        new String[]{StringTable.kO, StringTable.zw},

        new String[]{StringTable.D, StringTable.qG},
        new String[]{StringTable.D, StringTable.tc},
        new String[]{StringTable.D, StringTable.ag},
        new String[]{StringTable.D, StringTable.zY},
        new String[]{StringTable.D, StringTable.sY},
        new String[]{StringTable.D, StringTable.by},
        new String[]{StringTable.D, StringTable.eg},
        new String[]{StringTable.L, StringTable.fY},
        new String[]{StringTable.I, StringTable.pR},
        new String[]{StringTable.I, StringTable.gA},
        new String[]{StringTable.D, StringTable.py},
        new String[]{StringTable.L, StringTable.oN},
        new String[]{StringTable.ll, StringTable.tG},
			  new String[]{StringTable.L, StringTable.zH},
        new String[]{StringTable.L, StringTable.uK},
        new String[]{StringTable.L, StringTable.lD},
        new String[]{StringTable.L, StringTable.ue},
        new String[]{StringTable.I, StringTable.lL},
        new String[]{StringTable.ll, StringTable.gN},
        new String[]{StringTable.kO, StringTable.rx},
        new String[]{StringTable.kO, StringTable.zj},
        new String[]{StringTable.D, StringTable.fn},
        new String[]{StringTable.D, StringTable.oW},
        new String[]{StringTable.L, StringTable.yY},
        new String[]{StringTable.L, StringTable.An},
        new String[]{StringTable.L, StringTable.rs},
        new String[]{StringTable.I, StringTable.ju},
        new String[]{StringTable.I, StringTable.bO},
        new String[]{StringTable.D, StringTable.qK},
        new String[]{StringTable.L, StringTable.lC},
        new String[]{StringTable.L, StringTable.rF},
        new String[]{StringTable.I, StringTable.fD},
        new String[]{StringTable.D, StringTable.tW},
        new String[]{StringTable.L, StringTable.wk},
        new String[]{StringTable.L, StringTable.hO},
        new String[]{StringTable.I, StringTable.wm},
        new String[]{StringTable.I, StringTable.tQ},
        new String[]{StringTable.ll, StringTable.db},
        new String[]{StringTable.ll, StringTable.gy},
        new String[]{StringTable.I, StringTable.uL},
        new String[]{StringTable.L, StringTable.rK},
        new String[]{StringTable.L, StringTable.ym},
        new String[]{StringTable.ll, StringTable.yW},
        new String[]{StringTable.L, StringTable.gi},
        new String[]{StringTable.I, StringTable.mn},
        new String[]{StringTable.L, StringTable.cB},
        new String[]{StringTable.L, StringTable.pi},
        new String[]{StringTable.L, StringTable.es},
        new String[]{StringTable.L, StringTable.yl},
        new String[]{StringTable.L, StringTable.yL},
        new String[]{StringTable.L, StringTable.vO},
        new String[]{StringTable.D, StringTable.ok},
        new String[]{StringTable.D, StringTable.sh},
        new String[]{StringTable.D, StringTable.nA},
        new String[]{StringTable.D, StringTable.ct},
        new String[]{StringTable.D, StringTable.fQ},
        new String[]{StringTable.D, StringTable.eB},
        new String[]{StringTable.D, StringTable.zk},
        new String[]{StringTable.D, StringTable.tf},
        new String[]{StringTable.D, StringTable.fR},
        new String[]{StringTable.D, StringTable.ob},
        new String[]{StringTable.D, StringTable.iT},
        new String[]{StringTable.L, StringTable.nF},
        new String[]{StringTable.L, StringTable.qe},
        new String[]{StringTable.L, StringTable.is},
        new String[]{StringTable.L, StringTable.lp},
        new String[]{StringTable.L, StringTable.mt},
        new String[]{StringTable.L, StringTable.jf},
        new String[]{StringTable.L, StringTable.bx},
        new String[]{StringTable.L, StringTable.pm},
        new String[]{StringTable.L, StringTable.gE},
        new String[]{StringTable.L, StringTable.zZ},
        new String[]{StringTable.L, StringTable.xX},
        new String[]{StringTable.L, StringTable.tY},
        new String[]{StringTable.L, StringTable.eZ},
        new String[]{StringTable.L, StringTable.cd},
        new String[]{StringTable.L, StringTable.cS},
        new String[]{StringTable.L, StringTable.gD},
        new String[]{StringTable.L, StringTable.qt},
        new String[]{StringTable.L, StringTable.nN},
        new String[]{StringTable.L, StringTable.ch},
        new String[]{StringTable.L, StringTable.jr},
        new String[]{StringTable.L, StringTable.ay},
        new String[]{StringTable.L, StringTable.vl},
        new String[]{StringTable.I, StringTable.fk},
        new String[]{StringTable.I, StringTable.cl},
        new String[]{StringTable.I, StringTable.wY},
        new String[]{StringTable.I, StringTable.pL},
        new String[]{StringTable.I, StringTable.rS},
        new String[]{StringTable.I, StringTable.AQ},
        new String[]{StringTable.I, StringTable.ho},
        new String[]{StringTable.I, StringTable.bh},
        new String[]{StringTable.D, StringTable.cG},
        new String[]{StringTable.D, StringTable.rz},
        new String[]{StringTable.L, StringTable.lQ},
        new String[]{StringTable.ll, StringTable.gX},
        new String[]{StringTable.I, StringTable.cb},
        new String[]{StringTable.I, StringTable.lU},
        new String[]{StringTable.ll, StringTable.ff},
        new String[]{StringTable.kO, StringTable.xZ},
        new String[]{StringTable.kV, StringTable.iB},
        new String[]{StringTable.ku, StringTable.rB},
        new String[]{StringTable.D, StringTable.em},
        new String[]{StringTable.I, StringTable.pl},
        new String[]{StringTable.L, StringTable.wa},
        new String[]{StringTable.L, StringTable.cg},
			  new String[]{StringTable.L, StringTable.hc},
        new String[]{StringTable.I, StringTable.ib},
        new String[]{StringTable.I, StringTable.e},
        new String[]{StringTable.I, StringTable.kC},
        new String[]{StringTable.ll, StringTable.ki},
        new String[]{StringTable.ll, StringTable.uc},
        new String[]{StringTable.ll, StringTable.zy},
        new String[]{StringTable.ll, StringTable.zR},
        new String[]{StringTable.ll, StringTable.ev},
        new String[]{StringTable.ll, StringTable.uQ},
        new String[]{StringTable.D, StringTable.qs},
			  new String[]{StringTable.I, StringTable.mz},
        new String[]{StringTable.ll, StringTable.yf},
        new String[]{StringTable.kO, StringTable.mx},
        new String[]{StringTable.kV, StringTable.gQ},
        new String[]{StringTable.kV, StringTable.vU},
        new String[]{StringTable.kV, StringTable.hq},
        new String[]{StringTable.kV, StringTable.cj},
        new String[]{StringTable.kV, StringTable.if_},
        new String[]{StringTable.ku, StringTable.oi},
        new String[]{StringTable.ku, StringTable.hW},
        new String[]{StringTable.ku, StringTable.ns}
      };
    }else{
      // Used in the other ten months; it matches the tail of the seasonal list row for row.
      items = new String[][]{
        new String[]{StringTable.D, StringTable.qG},
        new String[]{StringTable.D, StringTable.tc},
        new String[]{StringTable.D, StringTable.ag},
        new String[]{StringTable.D, StringTable.zY},
        new String[]{StringTable.D, StringTable.sY},
        new String[]{StringTable.D, StringTable.by},
        new String[]{StringTable.D, StringTable.eg},
        new String[]{StringTable.L, StringTable.fY},
        new String[]{StringTable.I, StringTable.pR},
        new String[]{StringTable.I, StringTable.gA},
        new String[]{StringTable.D, StringTable.py},
        new String[]{StringTable.L, StringTable.oN},
        new String[]{StringTable.ll, StringTable.tG},
			  new String[]{StringTable.L, StringTable.zH},
        new String[]{StringTable.L, StringTable.uK},
        new String[]{StringTable.L, StringTable.lD},
        new String[]{StringTable.L, StringTable.ue},
        new String[]{StringTable.I, StringTable.lL},
        new String[]{StringTable.ll, StringTable.gN},
        new String[]{StringTable.kO, StringTable.rx},
        new String[]{StringTable.kO, StringTable.zj},
        new String[]{StringTable.D, StringTable.fn},
        new String[]{StringTable.D, StringTable.oW},
        new String[]{StringTable.L, StringTable.yY},
        new String[]{StringTable.L, StringTable.An},
        new String[]{StringTable.L, StringTable.rs},
        new String[]{StringTable.I, StringTable.ju},
        new String[]{StringTable.I, StringTable.bO},
        new String[]{StringTable.D, StringTable.qK},
        new String[]{StringTable.L, StringTable.lC},
        new String[]{StringTable.L, StringTable.rF},
        new String[]{StringTable.I, StringTable.fD},
        new String[]{StringTable.D, StringTable.tW},
        new String[]{StringTable.L, StringTable.wk},
        new String[]{StringTable.L, StringTable.hO},
        new String[]{StringTable.I, StringTable.wm},
        new String[]{StringTable.I, StringTable.tQ},
        new String[]{StringTable.ll, StringTable.db},
        new String[]{StringTable.ll, StringTable.gy},
        new String[]{StringTable.I, StringTable.uL},
        new String[]{StringTable.L, StringTable.rK},
        new String[]{StringTable.L, StringTable.ym},
        new String[]{StringTable.ll, StringTable.yW},
        new String[]{StringTable.L, StringTable.gi},
        new String[]{StringTable.I, StringTable.mn},
        new String[]{StringTable.L, StringTable.cB},
        new String[]{StringTable.L, StringTable.pi},
        new String[]{StringTable.L, StringTable.es},
        new String[]{StringTable.L, StringTable.yl},
        new String[]{StringTable.L, StringTable.yL},
        new String[]{StringTable.L, StringTable.vO},
        new String[]{StringTable.D, StringTable.ok},
        new String[]{StringTable.D, StringTable.sh},
        new String[]{StringTable.D, StringTable.nA},
        new String[]{StringTable.D, StringTable.ct},
        new String[]{StringTable.D, StringTable.fQ},
        new String[]{StringTable.D, StringTable.eB},
        new String[]{StringTable.D, StringTable.zk},
        new String[]{StringTable.D, StringTable.tf},
        new String[]{StringTable.D, StringTable.fR},
        new String[]{StringTable.D, StringTable.ob},
        new String[]{StringTable.D, StringTable.iT},
        new String[]{StringTable.L, StringTable.nF},
        new String[]{StringTable.L, StringTable.qe},
        new String[]{StringTable.L, StringTable.is},
        new String[]{StringTable.L, StringTable.lp},
        new String[]{StringTable.L, StringTable.mt},
        new String[]{StringTable.L, StringTable.jf},
        new String[]{StringTable.L, StringTable.bx},
        new String[]{StringTable.L, StringTable.pm},
        new String[]{StringTable.L, StringTable.gE},
        new String[]{StringTable.L, StringTable.zZ},
        new String[]{StringTable.L, StringTable.xX},
        new String[]{StringTable.L, StringTable.tY},
        new String[]{StringTable.L, StringTable.eZ},
        new String[]{StringTable.L, StringTable.cd},
        new String[]{StringTable.L, StringTable.cS},
        new String[]{StringTable.L, StringTable.gD},
        new String[]{StringTable.L, StringTable.qt},
        new String[]{StringTable.L, StringTable.nN},
        new String[]{StringTable.L, StringTable.ch},
        new String[]{StringTable.L, StringTable.jr},
        new String[]{StringTable.L, StringTable.ay},
        new String[]{StringTable.L, StringTable.vl},
        new String[]{StringTable.I, StringTable.fk},
        new String[]{StringTable.I, StringTable.cl},
        new String[]{StringTable.I, StringTable.wY},
        new String[]{StringTable.I, StringTable.pL},
        new String[]{StringTable.I, StringTable.rS},
        new String[]{StringTable.I, StringTable.AQ},
        new String[]{StringTable.I, StringTable.ho},
        new String[]{StringTable.I, StringTable.bh},
        new String[]{StringTable.D, StringTable.cG},
        new String[]{StringTable.D, StringTable.rz},
        new String[]{StringTable.L, StringTable.lQ},
        new String[]{StringTable.ll, StringTable.gX},
        new String[]{StringTable.I, StringTable.cb},
        new String[]{StringTable.I, StringTable.lU},
        new String[]{StringTable.ll, StringTable.ff},
        new String[]{StringTable.kO, StringTable.xZ},
        new String[]{StringTable.kV, StringTable.iB},
        new String[]{StringTable.ku, StringTable.rB},
        new String[]{StringTable.D, StringTable.em},
        new String[]{StringTable.I, StringTable.pl},
        new String[]{StringTable.L, StringTable.wa},
        new String[]{StringTable.L, StringTable.cg},
			  new String[]{StringTable.L, StringTable.hc},
        new String[]{StringTable.I, StringTable.ib},
        new String[]{StringTable.I, StringTable.e},
        new String[]{StringTable.I, StringTable.kC},
        new String[]{StringTable.ll, StringTable.ki},
        new String[]{StringTable.ll, StringTable.uc},
        new String[]{StringTable.ll, StringTable.zy},
        new String[]{StringTable.ll, StringTable.zR},
        new String[]{StringTable.ll, StringTable.ev},
        new String[]{StringTable.ll, StringTable.uQ},
        new String[]{StringTable.D, StringTable.qs},
			  new String[]{StringTable.I, StringTable.mz},
        new String[]{StringTable.ll, StringTable.yf},
        new String[]{StringTable.kO, StringTable.mx},
        new String[]{StringTable.kV, StringTable.gQ},
        new String[]{StringTable.kV, StringTable.vU},
        new String[]{StringTable.kV, StringTable.hq},
        new String[]{StringTable.kV, StringTable.cj},
        new String[]{StringTable.kV, StringTable.if_},
        new String[]{StringTable.ku, StringTable.oi},
        new String[]{StringTable.ku, StringTable.hW},
        new String[]{StringTable.ku, StringTable.ns}
			};
    }
    // Zero rows lets GridLayout add rows as needed for five columns, every cell the same size. For
    // example, 12 tiles make three rows of 5, 5 and 2.
    itemsPanel  = new JPanel(new GridLayout(0,5));
    scrollPane = new JScrollPane(itemsPanel);
    scrollPane.setBorder(BorderFactory.createLineBorder(V352A21.blueColor,1));
    // A permanent vertical bar keeps the viewport width constant, and with no horizontal bar the
    // five columns are squeezed into that width instead of scrolling sideways.
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBackground(Localizer.defaultBackground);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    // Each setBorder replaces the one before it, so this empty border with 5 pixels top and bottom
    // is the one that stays.
    scrollPane.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));

		// Tiles are added in list order, filling each row left to right before the next row
		// starts.
		for (int i = 0;i < items.length; i++) {
      final ItemTile tile =
              new ItemTile(
      items[i][0],
      items[i][1]);
      itemsPanel.add(tile);
    }
		// The background image is installed only when the viewport's UI delegate is a
		// BgViewportUI; with any other UI the viewport keeps its ordinary background.
		if (scrollPane.getViewport().getUI() instanceof BgViewportUI) {
			BgViewportUI viewportUI= (BgViewportUI)(scrollPane.getViewport().getUI());
      final BackgroundRenderer renderer=new BackgroundRenderer(new ImageIcon(Resources.getImage(StringTable.rg)));
			viewportUI.setBackgroundRenderer(renderer);
			scrollPane.getViewport().setBackground(Localizer.viewportBackground);
		}

    // Both field types trim the text and, unless loginInfo.plainText is set, strip markup on every
    // getText call, so submit receives the decoded values.
    playerField    = new DecodingTextField();
    messageField    = new DecodingInputField();
		// Two rows with a computed column count put the player row above the message row.
		JPanel inputPanel=new JPanel(new GridLayout(2,0));


			final JPanel playerPanel = new JPanel(new BorderLayout());

				// Each row uses BorderLayout: the label keeps its preferred width on the West and
				// the field stretches over the rest.
				JLabel playerLabel = new JLabel(V352A21.s7212,JLabel.LEFT);
        playerLabel.revalidate();
				playerPanel.add(playerLabel,"West");

			playerField.setHorizontalAlignment(JTextField.LEFT);
				playerPanel.add(playerField,"Center");


			final JPanel messagePanel=new JPanel(new BorderLayout());

				JLabel messageLabel = new JLabel(V352A21.s7213,JLabel.LEFT);
        messageLabel.revalidate();
				messagePanel.add(messageLabel,"West");


			messageField.setHorizontalAlignment(JTextField.LEFT);
				messagePanel.add(messageField,"Center");
			messagePanel.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));

		inputPanel.add(playerPanel);
		inputPanel.add(messagePanel);
		inputPanel.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));

		// Glue before the button pushes it to the right edge of the horizontal BoxLayout.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(buyButton);
    buyButton.setOpaque(false);
    BrowserLauncher.applyButtonTheme(buyButton);

		final JPanel contentPanel = new JPanel(new BorderLayout());
		JPanel centerPanel=new JPanel(new BorderLayout(3,3));

			// In the Center the scroll pane gets all the height left over after the header and the
			// input rows.
			centerPanel.add(scrollPane,"Center");

      centerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			centerPanel.add(headerPanel,"North");
			centerPanel.add(inputPanel,"South");

			contentPanel.add(ComponentFactory.createTitledPanel(V352A21.s7205, centerPanel),"Center");

		// A fixed preferred size makes pack give the content area 650 by 591 pixels no matter how
		// many tiles there are; the scroll pane absorbs the difference.
		contentPanel.setPreferredSize(new Dimension(650,591));


		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		contentPanel.add(buttonPanel,"South");
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		contentPanel.setBackground(V352A21.grayColor);

    rootPanel = new JPanel(new BorderLayout());
    rootPanel.setBackground(V352A21.grayColor);
		rootPanel.add(contentPanel);
    getContentPane().add(rootPanel);
    // pack sizes the frame from the preferred sizes of everything added above, so it has to come
    // after the last add, and centring after it uses the final size.
    pack();

    BrowserLauncher.center(this);
    V352A21.registerWindow(this);
    setTitle(V352A21.s7205);
		// Turning on window events lets processWindowEvent below receive WINDOW_CLOSING even when
		// no window listener is attached.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    setIconImage(V352A21.clubisIcon);
  }

  /**
   * Empty bodies that satisfy MouseListener and ChangeListener; these callbacks have no effect on
   * the frame.
   */
  public final void mouseEntered(final MouseEvent event) {}
  public final void mouseExited(final MouseEvent event) {}
  public final void mousePressed(final MouseEvent event) {}
  public final void mouseReleased(final MouseEvent event) {}
  public final void mouseClicked(final MouseEvent event) {}
  public final void stateChanged(final ChangeEvent changeEvent) {}

  /**
   * Shows the frame only if it is hidden, asks CommonActions to schedule an update, puts the given
   * name into the recipient field and raises the window. Calling it again while the frame is open
   * only replaces the name and brings the frame forward; the selection and message are left as
   * they were.
   */
  public final void showForPlayer(final String player) {
		if (!isVisible())
			setVisible(true);
    CommonActions.scheduleUpdate();
    playerField.setText(player);
    toFront();
  }

	/**
	 * super runs first so normal window handling and any listeners still see the event. Closing
	 * then only hides the frame, keeping its fields for the next showForPlayer.
	 */
	@Override
	public final void processWindowEvent(final WindowEvent windowEvent) {
		super.processWindowEvent(windowEvent);
    if (windowEvent.getID() == WindowEvent.WINDOW_CLOSING) {
			setVisible(false);
    }
  }

  /**
   * Nothing is done when the frame is opened.
   */
  public final void onOpen() {}

  /**
   * Runs the checks in a fixed order: enough points, then a recipient, then a selected item, then
   * the message length. The first failure shows one message dialog and returns without sending.
   * Only when all checks pass is the purchase sent and the frame hidden.
   */
  public final void submit() {
    // Parsing happens before any check, so a non-numeric price throws NumberFormatException out of
    // the button handler instead of showing a dialog.
    final int price=Integer.parseInt(this.price);

    final String playerText=playerField.getText();

    String player;
    String message;
    // A null from getText falls back to StringTable.a, the same value the recipient check below
    // tests against.
    if (playerText !=null)
      player = playerText.trim();
    else
      player = StringTable.a;
    final String messageText = messageField.getText();
    if (messageText !=null)
      message = messageText.trim();
    else
      message = StringTable.a;

    // Example: with 40 points and a price of 50, the s7214 template gets 50 in place of
    // StringTable.sW and 40 in place of StringTable.sx, and nothing is sent. A balance equal to
    // the price passes.
    if (MainClient.loginInfo.points < price) {
      JOptionPane.showMessageDialog(this,
                                    V352A21.s7214.replace(
              StringTable.sW,
              StringTable.a+
              price).replace(
              StringTable.sx,
              StringTable.a+
              MainClient.loginInfo.points));

      return;
    }

    // The trimmed recipient must differ from StringTable.a for the purchase to go ahead.
    if (player.equals(StringTable.a)) {
			JOptionPane.showMessageDialog(this,V352A21.s7215);
			return;
		}

    if (selectedItem.equals(StringTable.a)) {
      JOptionPane.showMessageDialog(this,V352A21.s7216);
      return;
    }

		// The limit counts characters after decoding and trimming, so 255 passes and 256 is
		// refused.
		if (message.length()>255) {
      JOptionPane.showMessageDialog(this,V352A21.s7217);
			return;
		}

    // Sends the price parsed again from this.price, the trimmed recipient and message, and the
    // current selectedItem. The local points and the balance label are not changed here.
    MainClient.connection.sendPurchase(Integer.parseInt(this.price),player,selectedItem,message);

    // The frame hides right after sending without waiting for a reply, and handle below ignores
    // incoming messages.
    setVisible(false);
  }

  /**
   * Ignores every Message it is given.
   */
  public final void handle(final Message message) {
  }

  /**
   * Empty, since the buy button reports to PurchaseActionListener instead.
   */
  public final void actionPerformed(final ActionEvent actionEvent) {
	}

  /**
   * Resets each selected ItemTile whose imageKey differs from itemName to the default background
   * with no border, then repaints it. Example: with tiles A and B both selected, deselectOthers
   * with B's key clears A and leaves B as it is. Components that are not ItemTile are skipped, and
   * selectedItem is not changed here.
   */
  public final void deselectOthers(final String itemName) {
		final Component[] components=itemsPanel.getComponents();

		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof ItemTile) {
				final ItemTile tile =
					          (ItemTile)components[i];

				if (tile.selected && !tile.imageKey.equals(itemName)) {
			  	tile.selected=false;
          tile.setBackground(Localizer.defaultBackground);
			  	tile.setBorder(null);
			  	tile.repaint();
				}
			}
		}
	}

  /**
   * Created in the constructor, with StringTable.H filled into the s7206 template for its label.
   */
  public JButton buyButton;
}
