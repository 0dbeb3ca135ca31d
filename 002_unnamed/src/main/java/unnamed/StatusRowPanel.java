package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The status cell of a row in the channel's event list: the white name on the left, the result in
 * the centre and the black name on the right, or one text in the centre. ColoredTextRenderer draws
 * it and sets its border and background.
 */
public final class StatusRowPanel extends JPanel {

    private JLabel leftLabel = new JLabel();
    private JLabel centerLabel = new JLabel();
    private JLabel rightLabel = new JLabel();

    public StatusRowPanel(String white, String black, String result) {
        this(result, false);
        leftLabel.setText(white);
        rightLabel.setText(black);
    }

    /**
     * A text entry's row is drawn in the plain font, as its name cell is.
     */
    public StatusRowPanel(String text, boolean isTextEntry) {
        super(new BorderLayout());
        Font font = isTextEntry ? V352A21.f8.deriveFont(Font.PLAIN) : V352A21.f8;
        leftLabel.setFont(font);
        centerLabel.setFont(font);
        rightLabel.setFont(font);
        centerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        centerLabel.setText(text);
        add(leftLabel, BorderLayout.WEST);
        add(centerLabel, BorderLayout.CENTER);
        add(rightLabel, BorderLayout.EAST);
    }

    public final void setCenterText(String text) {
        centerLabel.setText(text);
    }

    public final void setTextColor(Color color) {
        leftLabel.setForeground(color);
        centerLabel.setForeground(color);
        rightLabel.setForeground(color);
    }
}
