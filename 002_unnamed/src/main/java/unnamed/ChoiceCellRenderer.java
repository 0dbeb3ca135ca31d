package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Renders a single numbered choice option.
 */
public final class ChoiceCellRenderer extends JPanel implements ListCellRenderer {

    /**
     * Constructor.
     */
    public ChoiceCellRenderer() {

        // A vertical gap of 0 lets the row height follow the 14-pixel labels.
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        nameLabel = new JLabel();
        valueLabel = new JLabel();

        valueLabel.setFont(Localizer.font.deriveFont(Font.PLAIN, 12f));
        valueLabel.setForeground(Localizer.textColor);
        // The fixed 30-pixel width keeps the names aligned in one column. The 1-pixel right matte
        // border separates that column from the names.
        valueLabel.setMinimumSize(new Dimension(30, 14));
        valueLabel.setPreferredSize(new Dimension(30, 14));
        valueLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Localizer.borderColor));

        this.add(valueLabel);
        // With 5-pixel gaps, 5 + 30 + 5 + 260 + 5 = 305 pixels, about the 300-pixel combo width.
        nameLabel.setPreferredSize(new Dimension(260, 14));
        this.add(nameLabel);
    }

    /**
     * Configures this renderer with the proper value and returns itself.
     *
     * @param list The choices list control.
     * @param value The current cell value (choice index).
     * @param index The index of the list of choices.
     * @param isSelected Indicates cell selection.
     * @param cellHasFocus Indicates cell focus (not used).
     *
     * @return The configured cell renderer.
     */
    public final Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {

        setBackground(isSelected ? (Color) UIManager.get(StringTable.selectedBackgroundKey) : (Color) UIManager.get(StringTable.backgroundKey));
        nameLabel.setForeground(isSelected ? (Color) UIManager.get(StringTable.selectedForegroundKey) : (Color) UIManager.get(StringTable.foregroundKey));
        valueLabel.setForeground(isSelected ? (Color) UIManager.get(StringTable.selectedForegroundKey) : Localizer.textColor);

        // The value is null when nothing is selected. A value of 0 is the "no value" entry added
        // first to every combo box.
        if ((value == null) || (((Integer) value).intValue() == 0)) {
            valueLabel.setText(StringTable.emptyText);
            nameLabel.setText(Localizer.get(StringTable.noValueLabel));
        } else {
            // The name key is built from the index, so value 7 looks up levelPrefix followed by
            // "7".
            valueLabel.setText((String) Localizer.choiceNames.get(value));
            nameLabel.setText(Localizer.get(StringTable.levelPrefix +
                            String.valueOf(((Integer) value).intValue())));
        }

        // One component is reused for every cell, so every label and colour is set on each call.
        return this;
    }

    /**
     * Paints the child components with antialiasing enabled.
     *
     * @param g The Graphics context for painting this component.
     */
    public final void paintChildren(Graphics g) {
        Graphics2D g2;
        RenderingHints hints;

        g2 = (Graphics2D) g;
        // The old hints are restored afterwards so the antialiasing hint does not carry over into
        // later painting with the same Graphics.
        hints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintChildren(g2);
        g2.setRenderingHints(hints);
    }

    /** The choice value label */
    private JLabel valueLabel;

    /** The choice name label */
    private JLabel nameLabel;
}
