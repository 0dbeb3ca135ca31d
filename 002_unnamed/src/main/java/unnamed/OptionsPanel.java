/*
 * Side panel of two radio groups that write board state directly. Four mode options choose how
 * plain presses on pieces act, and three coloured buttons choose the colour of new marks. Every
 * click reaches actionPerformed, which stores a number in board.mouseMode or
 * board.currentMarkColor; PieceView reads mouseMode on mouse input.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class OptionsPanel extends JPanel implements ActionListener {
    /**
     * The three mark buttons share one label and differ only in foreground colour.
     */
    private JRadioButton redRadio;
    private JRadioButton greenRadio;
    private JRadioButton yellowRadio;
    private BoardPanel3 board;
    private JRadioButton firstOption;
    private JRadioButton secondOption;
    private JRadioButton defaultOption;
    private JRadioButton thirdOption;

    OptionsPanel(BoardPanel3 boardPanel) {
        super();
        this.board = boardPanel;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Messages.panelBackground);
        redRadio = new JRadioButton(Strings.markColorLabel);
        redRadio.setForeground(Color.red);
        greenRadio = new JRadioButton(Strings.markColorLabel);
        greenRadio.setForeground(Color.green);
        yellowRadio = new JRadioButton(Strings.markColorLabel);
        yellowRadio.setForeground(Color.yellow);
        redRadio.addActionListener(this);
        greenRadio.addActionListener(this);
        yellowRadio.addActionListener(this);
        // Each ButtonGroup keeps at most one of its buttons selected, so choosing a colour or mode
        // deselects the previous one.
        ButtonGroup markButtons = new ButtonGroup();
        markButtons.add(redRadio);
        markButtons.add(greenRadio);
        markButtons.add(yellowRadio);
        // Plain 14-point variant of the base font for the mode labels.
        Font font = Messages.baseFont.deriveFont(Font.PLAIN, 14F);
        firstOption = new AntialiasedRadioButton(Strings.firstOptionLabel);
        firstOption.setFont(font);
        secondOption = new AntialiasedRadioButton(Strings.secondOptionLabel);
        secondOption.setFont(font);
        thirdOption = new AntialiasedRadioButton(Strings.thirdOptionLabel);
        thirdOption.setFont(font);
        // The mode options use AntialiasedRadioButton so their larger text is smoothed.
        defaultOption = new AntialiasedRadioButton(Strings.defaultOptionLabel);
        defaultOption.setFont(font);
        firstOption.addActionListener(this);
        secondOption.addActionListener(this);
        thirdOption.addActionListener(this);
        defaultOption.addActionListener(this);
        ButtonGroup modeButtons = new ButtonGroup();
        modeButtons.add(firstOption);
        modeButtons.add(secondOption);
        modeButtons.add(thirdOption);
        modeButtons.add(defaultOption);
        // Mode options sit at the top; the vertical glue pushes the colour buttons to the bottom
        // as the panel grows.
        add(Box.createVerticalStrut(5));
        add(defaultOption);
        add(firstOption);
        add(secondOption);
        add(thirdOption);
        add(Box.createVerticalGlue());
        add(redRadio);
        add(greenRadio);
        add(yellowRadio);
        // setSelected fires no action event, so these defaults do not write to the board; its
        // fields keep their own values until a button is clicked.
        redRadio.setSelected(true);
        defaultOption.setSelected(true);
        setMinimumSize(new Dimension(35, 50));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createLineBorder(Messages.panelBorderColor), BorderFactory
                .createEmptyBorder(0, 5, 0, 0)));
        // Clicking the buttons does not take keyboard focus from whatever component holds it.
        redRadio.setRequestFocusEnabled(false);
        greenRadio.setRequestFocusEnabled(false);
        yellowRadio.setRequestFocusEnabled(false);
        firstOption.setRequestFocusEnabled(false);
        secondOption.setRequestFocusEnabled(false);
        thirdOption.setRequestFocusEnabled(false);
        defaultOption.setRequestFocusEnabled(false);
        // Transparent buttons let the panel background show through.
        redRadio.setOpaque(false);
        greenRadio.setOpaque(false);
        yellowRadio.setOpaque(false);
        firstOption.setOpaque(false);
        secondOption.setOpaque(false);
        thirdOption.setOpaque(false);
        defaultOption.setOpaque(false);
    }

    /**
     * Red, green and yellow store 0, 1 and 2 in currentMarkColor; default, first, second and third
     * store 0, 1, 2 and 3 in mouseMode. In PieceView, mode 1 draws arrows, 2 adds marks and 3
     * clears them on presses made without modifier bits.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == redRadio)
            board.currentMarkColor = 0;
        else if (actionEvent.getSource() == greenRadio)
            board.currentMarkColor = 1;
        else if (actionEvent.getSource() == yellowRadio)
            board.currentMarkColor = 2;
        else if (actionEvent.getSource() == firstOption)
            board.mouseMode = 1;
        else if (actionEvent.getSource() == secondOption)
            board.mouseMode = 2;
        else if (actionEvent.getSource() == thirdOption)
            board.mouseMode = 3;
        else if (actionEvent.getSource() == defaultOption)
            board.mouseMode = 0;
    }
}
