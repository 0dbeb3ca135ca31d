/*
 * Builds an editor panel where a position is set up on a board view and exchanged as text through
 * the clipboard. A ChessBoard model holds the position. Mouse presses on the board write the piece
 * chosen in a single-selection toggle group into the model, and each change is drawn by passing
 * model.toFen() to the board view through showCode. The side radios, four flag boxes and three
 * text fields are not bound live: buildCode copies them into the model when copying, and
 * refreshControls copies the model back after reset or paste. Most BoardListener callbacks are
 * empty because the panel only edits and never plays.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.MouseInputListener;

/**
 * Acts as its own board listener, button listener and mouse listener, so input from the board view
 * and the four buttons all arrives at this one object.
 */
public final class BoardEditorPanel extends JPanel
	implements BoardListener, ActionListener, MouseInputListener
{

	private JPanel fieldsPanel = new JPanel();

	/**
	 * The board view. Its overlay component is what gets added to the layout, while the mouse
	 * listeners and the move handler are attached to the view itself.
	 */
	private BoardPanel3 boardView = new BoardPanel3();

	private GridBagLayout mainLayout = new GridBagLayout();

	private JPanel centerPanel = new JPanel();

	private BorderLayout centerLayout = new BorderLayout();

	private JPanel togglePanel = new JPanel();

	private JPanel optionsPanel = new JPanel();

	private GridLayout toggleLayout = new GridLayout();

	private JToggleButton emptyToggle = new JToggleButton();

	private JToggleButton otherToggle = new JToggleButton();

	private JToggleButton pieceToggle11 = new JToggleButton();

	private JToggleButton pieceToggle10 = new JToggleButton();

	private JToggleButton pieceToggle9 = new JToggleButton();

	private JToggleButton pieceToggle8 = new JToggleButton();

	private JToggleButton pieceToggle7 = new JToggleButton();

	private JToggleButton pieceToggle6 = new JToggleButton();

	private JToggleButton pieceToggle5 = new JToggleButton();

	private JToggleButton pieceToggle4 = new JToggleButton();

	private JToggleButton pieceToggle3 = new JToggleButton();

	private JToggleButton pieceToggle2 = new JToggleButton();

	private JToggleButton pieceToggle1 = new JToggleButton();

	private GridBagLayout optionsLayout = new GridBagLayout();

	private JPanel checkPanel = new JPanel();

	private JPanel radioPanel = new JPanel();
	
	/**
	 * Holds the board overlay in the center and the button panel below it, with a vertical gap of
	 * 5 pixels.
	 */
	private JPanel boardContainer = new JPanel(new BorderLayout(0, 5));

	private GridLayout checkLayout = new GridLayout();

	private JCheckBox flagBox1 = new JCheckBox();

	private JCheckBox flagBox4 = new JCheckBox();

	private JCheckBox flagBox3 = new JCheckBox();

	private JCheckBox flagBox2 = new JCheckBox();

	private JRadioButton falseRadio = new JRadioButton();

	private JRadioButton trueRadio = new JRadioButton();

	private GridLayout radioLayout = new GridLayout();

	private JLabel valueLabel = new JLabel();

	private JTextField valueField = new JTextField();

	private JLabel symbolLabel = new JLabel();

	private JTextField symbolField = new JTextField();

	private JLabel extraLabel = new JLabel();

	private JTextField extraField = new JTextField();

	private JButton copyButton = new JButton();

	private JButton pasteButton = new JButton();

	private JButton resetButton = new JButton();

	private JButton clearButton = new JButton();

	/**
	 * Keeps exactly one of the thirteen piece toggles selected. The selected toggle's action
	 * command is parsed as the piece code written into squares. Because otherToggle is selected in
	 * jbInit and a ButtonGroup cannot be cleared by clicking, getSelection() is non-null from then
	 * on.
	 */
	private ButtonGroup pieceGroup = new ButtonGroup();

	private ButtonGroup radioGroup = new ButtonGroup();

	/**
	 * The position being edited. Every redraw and every clipboard copy is produced from it through
	 * toFen().
	 */
	private ChessBoard model = new ChessBoard();

	/**
	 * Letters whose index plus one is the value stored by setEnPassantFile, so index 0 maps to 1
	 * and 0 is left to mean none.
	 */
	private static final String symbols = StringTable.PIECE_SYMBOLS;

	public BoardEditorPanel()
	{
		try {
			// Any exception thrown while building the components is only printed, so the panel can
			// come up partly built.
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		JComponent docker;
		JPanel buttonPanel;
		this.setLayout(mainLayout);
			
		// The overlay is the part that is shown and sized to 245 by 245 pixels. The view itself
		// gets the listeners further down.
		docker = (JComponent)boardView.getOverlay();
		docker.setOpaque(true);
		docker.setPreferredSize(new Dimension(245, 245));
		docker.setBorder(null);
			
		centerPanel.setLayout(centerLayout);
		togglePanel.setLayout(toggleLayout);
		// Two columns by six rows give twelve cells, matching the empty toggle plus the eleven
		// piece toggles added below. otherToggle goes into the button panel instead.
		toggleLayout.setColumns(2);
		toggleLayout.setHgap(5);
		toggleLayout.setRows(6);
		toggleLayout.setVgap(5);
        this.fieldsPanel.setOpaque(false);
		this.fieldsPanel.setMinimumSize(new Dimension(0,0));
		centerPanel.setOpaque(false);
		togglePanel.setOpaque(false);
		optionsPanel.setOpaque(false);
		optionsPanel.setLayout(optionsLayout);
		checkPanel.setLayout(checkLayout);
		radioPanel.setLayout(radioLayout);
		checkLayout.setColumns(1);
		checkLayout.setRows(4);
		flagBox4.setText(UiResources.getLabel(StringTable.FLAG4_TEXT));
		flagBox1.setText(UiResources.getLabel(StringTable.FLAG1_TEXT));
		flagBox2.setText(UiResources.getLabel(StringTable.FLAG2_TEXT));
		flagBox3.setText(UiResources.getLabel(StringTable.FLAG3_TEXT));
		radioLayout.setColumns(1);
		radioLayout.setRows(2);
		trueRadio.setText(UiResources.getLabel(StringTable.TRUE_RADIO_TEXT));
		falseRadio.setText(UiResources.getLabel(StringTable.FALSE_RADIO_TEXT));
		valueLabel.setText(UiResources.getLabel(StringTable.VALUE_LABEL_TEXT));
		valueField.setPreferredSize(new Dimension(30, 21));
		symbolLabel.setText(UiResources.getLabel(StringTable.SYMBOL_LABEL_TEXT));
		symbolField.setPreferredSize(new Dimension(30, 21));
		extraLabel.setText(UiResources.getLabel(StringTable.EXTRA_LABEL_TEXT));
		extraField.setPreferredSize(new Dimension(30, 21));
		copyButton.setText(UiResources.getLabel(StringTable.COPY_TEXT));
		pasteButton.setText(UiResources.getLabel(StringTable.PASTE_TEXT));
		resetButton.setText(UiResources.getLabel(StringTable.RESET_TEXT));
		clearButton.setText(UiResources.getLabel(StringTable.CLEAR_TEXT));
		centerLayout.setHgap(5);
		this.add(this.fieldsPanel, new GridConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0)));
		this.add(boardContainer, new GridConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0)));
		this.add(centerPanel, new GridConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0)));
		this.setBackground(UiResources.lightGray);
		centerPanel.add(togglePanel, BorderLayout.WEST);
		centerPanel.add(optionsPanel, BorderLayout.CENTER);
		togglePanel.add(emptyToggle, null);
		togglePanel.add(pieceToggle1, null);
		togglePanel.add(pieceToggle2, null);
		togglePanel.add(pieceToggle3, null);
		togglePanel.add(pieceToggle4, null);
		togglePanel.add(pieceToggle5, null);
		togglePanel.add(pieceToggle6, null);
		togglePanel.add(pieceToggle7, null);
		togglePanel.add(pieceToggle8, null);
		togglePanel.add(pieceToggle9, null);
		togglePanel.add(pieceToggle10, null);
		togglePanel.add(pieceToggle11, null);
		emptyToggle.setIcon(UiResources.getIcon(StringTable.EMPTY_ICON));
        pieceToggle1.setIcon(UiResources.getIcon(StringTable.PIECE1_ICON));
        pieceToggle2.setIcon(UiResources.getIcon(StringTable.PIECE2_ICON));
        pieceToggle3.setIcon(UiResources.getIcon(StringTable.PIECE3_ICON));
        pieceToggle4.setIcon(UiResources.getIcon(StringTable.PIECE4_ICON));
        pieceToggle5.setIcon(UiResources.getIcon(StringTable.PIECE5_ICON));
        pieceToggle6.setIcon(UiResources.getIcon(StringTable.PIECE6_ICON));
        pieceToggle7.setIcon(UiResources.getIcon(StringTable.PIECE7_ICON));
        pieceToggle8.setIcon(UiResources.getIcon(StringTable.PIECE8_ICON));
        pieceToggle9.setIcon(UiResources.getIcon(StringTable.PIECE9_ICON));
        pieceToggle10.setIcon(UiResources.getIcon(StringTable.PIECE10_ICON));
        pieceToggle11.setIcon(UiResources.getIcon(StringTable.PIECE11_ICON));
        otherToggle.setIcon(UiResources.getIcon(StringTable.OTHER_ICON));
		Dimension dim = new Dimension(30, 30);
		// Zero margins let the icons fill the small toggle buttons.
		Insets inst = new Insets(0, 0, 0, 0);
		emptyToggle.setMargin(inst);
		pieceToggle1.setMargin(inst);
		pieceToggle2.setMargin(inst);
		pieceToggle3.setMargin(inst);
		pieceToggle4.setMargin(inst);
		pieceToggle5.setMargin(inst);
		pieceToggle6.setMargin(inst);
		pieceToggle7.setMargin(inst);
		pieceToggle8.setMargin(inst);
		pieceToggle9.setMargin(inst);
		pieceToggle10.setMargin(inst);
        pieceToggle11.setMargin(inst);
        otherToggle.setMargin(inst);
		// All thirteen toggles share one group, including otherToggle in the button panel, so
		// choosing it deselects any toggle in the grid.
		pieceGroup.add(emptyToggle);
		pieceGroup.add(pieceToggle1);
		pieceGroup.add(pieceToggle2);
		pieceGroup.add(pieceToggle3);
		pieceGroup.add(pieceToggle4);
		pieceGroup.add(pieceToggle5);
		pieceGroup.add(pieceToggle6);
		pieceGroup.add(pieceToggle7);
		pieceGroup.add(pieceToggle8);
		pieceGroup.add(pieceToggle9);
		pieceGroup.add(pieceToggle10);
		pieceGroup.add(pieceToggle11);
		pieceGroup.add(otherToggle);
		// These command strings are read back in mousePressed with Integer.parseInt, so each must
		// hold a whole number.
		emptyToggle.setActionCommand(StringTable.EMPTY_COMMAND);
		pieceToggle2.setActionCommand(StringTable.PIECE2_COMMAND);
		pieceToggle4.setActionCommand(StringTable.PIECE4_COMMAND);
		pieceToggle6.setActionCommand(StringTable.PIECE6_COMMAND);
		pieceToggle8.setActionCommand(StringTable.PIECE8_COMMAND);
		pieceToggle10.setActionCommand(StringTable.PIECE10_COMMAND);
		pieceToggle1.setActionCommand(StringTable.PIECE1_COMMAND);
		pieceToggle3.setActionCommand(StringTable.PIECE3_COMMAND);
		pieceToggle5.setActionCommand(StringTable.PIECE5_COMMAND);
		pieceToggle7.setActionCommand(StringTable.PIECE7_COMMAND);
		pieceToggle9.setActionCommand(StringTable.PIECE9_COMMAND);
		pieceToggle11.setActionCommand(StringTable.PIECE11_COMMAND);
		otherToggle.setActionCommand(StringTable.OTHER_COMMAND);
		optionsPanel.add(ComponentFactory.createTitledPanel(UiResources.getLabel(StringTable.FLAGS_TITLE), checkPanel), new GridConstraints(0, 0, 2, 1, 1.0, 4.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)));
		checkPanel.add(flagBox1, null);
		checkPanel.add(flagBox2, null);
		checkPanel.add(flagBox3, null);
		checkPanel.add(flagBox4, null);
		optionsPanel.add(ComponentFactory.createTitledPanel(UiResources.getLabel(StringTable.RADIO_TITLE), radioPanel), new GridConstraints(0, 1, 2, 1, 1.0, 2.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0)));
		radioPanel.add(trueRadio, null);
		radioPanel.add(falseRadio, null);
		valueField.setMinimumSize(new Dimension(30, 21));
		symbolField.setMinimumSize(new Dimension(30, 21));
		extraField.setMinimumSize(new Dimension(30, 21));
		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setOpaque(false);
		boardContainer.setOpaque(false);
        boardContainer.add(docker, BorderLayout.CENTER);
        boardContainer.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(copyButton, new GridConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
		buttonPanel.add(pasteButton, new GridConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
		buttonPanel.add(resetButton, new GridConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0)));
		buttonPanel.add(clearButton, new GridConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0)));
        // otherToggle spans both columns under the four buttons, apart from the rest of its group
        // in the toggle grid.
        buttonPanel.add(otherToggle, new GridConstraints(2, 0, 1, 2, 4.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0)));
		this.fieldsPanel.setLayout(new GridBagLayout());
		this.fieldsPanel.add(valueLabel, new GridConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0)));
		this.fieldsPanel.add(valueField, new GridConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0)));
		this.fieldsPanel.add(symbolLabel, new GridConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0)));
		this.fieldsPanel.add(symbolField, new GridConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0)));
		this.fieldsPanel.add(extraLabel, new GridConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0)));
		this.fieldsPanel.add(extraField, new GridConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0)));
		this.setOpaque(false);
		radioGroup.add(trueRadio);
		radioGroup.add(falseRadio);
		// The panel registers as move handler so the view's move requests reach move(), and as
		// mouse listener so presses edit squares.
		boardView.setMoveHandler(this);
		boardView.addMouseListener(this);
		boardView.addMouseMotionListener(this);
		boardContainer.setOpaque(false);
		boardView.setBorder(BorderFactory.createLineBorder(UiResources.black));
		// Draws the model's initial contents before any control is set.
		showCode(model.toFen());
        // Selecting otherToggle here gives the piece group a selection before the first mouse
        // press, which mousePressed relies on.
        otherToggle.setSelected(true);
		trueRadio.setSelected(true);
		flagBox2.setSelected(true);
		flagBox1.setSelected(true);
		flagBox4.setSelected(true);
		flagBox3.setSelected(true);
		// These defaults only fill the controls. The model does not take them until buildCode runs
		// on copy.
		valueField.setText(StringTable.EMPTY_COMMAND);
		symbolField.setText(StringTable.TEXT_BASE);
		extraField.setText(StringTable.OTHER_COMMAND);
		// Listeners are attached last, after the controls already hold their defaults.
		resetButton.addActionListener(this);
		copyButton.addActionListener(this);
		pasteButton.addActionListener(this);
		clearButton.addActionListener(this);
	}
	 
	public final String describeCell(Cell cell, int x, int y, int button)
	{ return null; }

	/**
	 * Moves whatever sits at index hand to index target and empties hand, writing through the
	 * array from model.getBoard(), then returns the new text. For example, hand 12 and target 28
	 * copy the value at 12 into 28 and set 12 to 0. Indices are not checked here, and cell and
	 * type are ignored.
	 */
	public final String move(Cell cell, int hand, int target, int type)
	{
		int[] cells = model.getBoard();
		cells[target] = cells[hand];
		cells[hand] = 0;
		return model.toFen();
	}

	/**
	 * The remaining game callbacks do nothing or return fixed values, because the editor runs no
	 * game: it keeps no clock, players, undo or listeners.
	 */
	public final void requestAbort(Cell cell) {}
	public final void requestUndo(Cell cell) {}
	public final void requestResign(Cell cell) {}
	public final boolean updateAnnotations(Cell cell, int tool, ArrayList value)
	{ return false; }
	public final void setClock(boolean first, long countdown) {}
	public final void setPlayers(Cell cell1, Cell cell2) {}
	public final void setBoard(Cell cell, boolean nextDir) {}
	public final void reset() {}
	public final void setState(ByteStream input) {}
	public final void setResult(int first, int last, int flags) {}
	public final void setMode(int moveNumber) {}
	public final void addActionHandler(ActionListener2 listener) {}
	public final void refresh() {}
	public final boolean isSideRestricted()
	{ return false; }
	public final Cell getBoard()
	{ return null; }
	public final boolean isFirstToMove()
	{ return true; }
	public final void showCountdown() {}
	public final void hideCountdown() {}
	public final void removeActionHandler(ActionListener2 listener) {}
	public final void setClockPanel(ClockPanel panel) {}
	public final void loadGame(String path, byte[] dest) {}
	
	public final void setTimes(long now, long max) {}
	
	public final void addNodeListener(NodeListener event) {}
	
	public final void removeNodeListener(NodeListener event)
	{ }
	
	private void showCode(String code)
	{
		// Redraws the board by handing the text to the view inside a NodeEvent of type 0, with
		// this panel as the source.
		boardView.handleEvent(new NodeEvent(this, 0, code));
	}
	
	public final void mouseEntered(MouseEvent event) {}
	public final void mouseExited(MouseEvent event) {}
	public final void mouseClicked(MouseEvent event) {}
	public final void mouseReleased(MouseEvent event) {}
	
	/**
	 * A press inside the board toggles the square. If the square already holds the selected piece
	 * code it is emptied; otherwise it is set to that code, replacing what was there. For example,
	 * with code p selected, pressing an empty square stores p, and pressing it again stores 0.
	 */
	public final void mousePressed(MouseEvent event)
	{
		int x = event.getX(), y = event.getY();
		int cell;
		// pointToSquare returns a negative value off the board, and only indices 0 to 63 are
		// edited.
		if ((cell = boardView.pointToSquare(x, y)) >= 0 && cell <= 63)
		{
			int p = Integer.parseInt(pieceGroup.getSelection().getActionCommand());
			if (model.getBoard()[cell] == p)
			{ model.getBoard()[cell] = 0; }
			else
			{ model.getBoard()[cell] = p; }
			// The controls are not refreshed, because a square edit changes none of the values
			// they show.
			showCode(model.toFen());
		}
	}

	public final void mouseMoved(MouseEvent event) {}
	public final void mouseDragged(MouseEvent event) {}
	
	
	/**
	 * Dispatches on which of the four buttons fired by comparing the event source by identity.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == clearButton)
		{
			// All 64 squares are zeroed. Side, flags and counters in both the model and the
			// controls are left as they are.
			int[] cells = model.getBoard();
			for (int i = 0; i < 64; i++)
			{ cells[i] = 0; }
			showCode(model.toFen());
		}
		else if (event.getSource() == resetButton)
		{
			// Reset reloads the start position, then redraws and pulls the model state back into
			// the controls.
			model.setVariant(0);
			showCode(model.toFen());
			refreshControls();
		}
		else if (event.getSource() == copyButton)
		{
			// buildCode first pushes the current control values into the model, so the copied text
			// and the model both match what the controls show.
			ClipboardUtil.setClipboard(
				new StringSelection(buildCode()));
		}
		else if (event.getSource() == pasteButton)
		{
			try
			{
				// Text from any program is read. Any exception
				// here ends the paste silently, before the redraw and the control refresh.
				String code = (String)(
					Resources.getClipboard(this))
					.getTransferData(DataFlavor.stringFlavor);
				// Paste replaces the model's state from the text, so refreshControls is needed to
				// bring the side, flag and counter controls into line with it.
				model.loadFen(code);
				showCode(model.toFen());
				refreshControls();
			}
			catch (Exception ex) { }
		}
	}

	/**
	 * Builds the final code.
	 */
	
	public final String buildCode()
	{
		// The side is stored first because the symbol check below reads model.isWhiteToMove().
		model.setWhiteToMove(trueRadio.isSelected());
		// Packs the four boxes into bits 0 to 3, with flagBox1 lowest. With boxes 1 and 3 checked
		// the value is 1 | 4 = 5. The shift binds tighter than |, so each bit lands where
		// intended.
		model.setCastlingRights(
			(flagBox1.isSelected() ? 1 : 0) |
			(flagBox2.isSelected() ? 1 : 0) << 1 |
			(flagBox3.isSelected() ? 1 : 0) << 2 |
			(flagBox4.isSelected() ? 1 : 0) << 3
		);
		try
		{
			// Text that does not parse as an integer leaves the model's previous halfmove value in
			// place. The fullmove field below behaves the same way.
			model.setHalfmoveClock(Integer.parseInt(valueField.getText()));
		}
		catch (Exception e) {}
		try
		{
			model.setFullmoveNumber(Integer.parseInt(extraField.getText()));
		}
		catch (Exception e) {}
		try
		{
			// The symbol must be exactly two characters. The first, lowercased, is looked up in
			// symbols. The second must be the marker for the current side. An empty field clears
			// the piece, and a wrong length, wrong marker or unknown letter leaves the piece
			// unchanged.
			String s = symbolField.getText().toLowerCase();
			if (s.length() == 0)
			{ model.setEnPassantFile(0); }
			int p = (s.length() == 0) ? -1 : symbols.indexOf(s.charAt(0));
			// The stored value is the letter's index plus one, so a first letter found at index 2
			// of symbols stores 3.
			if (s.length() == 2 &&
				(s.charAt(1) == '6' && model.isWhiteToMove() ||
				 s.charAt(1) == '3' && !model.isWhiteToMove()) &&
				p >= 0)
			{ model.setEnPassantFile(p + 1); }
		}
		catch (Exception ex) {}
		// Returns the model's text after all the control values have been applied.
		return model.toFen();
	}
	
	/**
	 * Works as the reverse of buildCode. The side picks a radio, castling bits 1, 2, 4 and 8 set
	 * flagBox1 to flagBox4, and the counters are written back as text. A value of 5, for example,
	 * checks boxes 1 and 3 and clears 2 and 4.
	 */
	private void refreshControls()
	{
		if (model.isWhiteToMove())
		{
			trueRadio.setSelected(true);
		}
		else
		{
			falseRadio.setSelected(true);
		}
		int flags = model.getCastlingRights();
		flagBox1.setSelected((flags & 1) != 0);
		flagBox2.setSelected((flags & 2) != 0);
		flagBox3.setSelected((flags & 4) != 0);
		flagBox4.setSelected((flags & 8) != 0);
		// Prefixing TEXT_BASE makes the concatenation produce a String from the int.
		valueField.setText(StringTable.TEXT_BASE + model.getHalfmoveClock());
		extraField.setText(StringTable.TEXT_BASE + model.getFullmoveNumber());
		// A stored value p above zero names the letter at index p - 1 in symbols. The suffix
		// appended after it depends on the side to move and comes from a command constant. Zero
		// fills the field with TEXT_BASE.
		int p = model.getEnPassantFile();
		if (p > 0)
		{
			if (model.isWhiteToMove())
			{ symbolField.setText(symbols.charAt(p - 1) + StringTable.PIECE10_COMMAND); }
			else
			{ symbolField.setText(symbols.charAt(p - 1) + StringTable.PIECE4_COMMAND); }
		}
		else
		{ symbolField.setText(StringTable.TEXT_BASE); }
	}
	
	/**
	 * The editor never reports a game in progress.
	 */
	public final boolean isPlaying()
	{ return false; }
	
}
