/*
 * Renders three bold text lines above a ListPanel's list, filled by updateLabels from the list's
 * Properties. Each line joins a name with an optional extra part wrapped in extraPrefix and
 * extraSuffix. That part becomes defaultText when its value is absent or equals missingValue.
 * updateLabels needs owner.list to return a Properties object and sets all three labels only at
 * the end.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class StatusPanel extends JPanel {
    private ListPanel owner;
    private JLabel line1Label;
    private JLabel line2Label;
    private JLabel line3Label;

    /**
     * Shared by all instances and created when the class loads.
     */
    private static Font labelFont = new Font(StringTable.headerFontName, Font.BOLD, 10);

    public StatusPanel(ListPanel owner) {
        this.setBackground(Localizer.headerBackground);
        this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Localizer.barColor));
        // Three rows and one column, so the labels stack in the order they are added.
        this.setLayout(new GridLayout(3, 1));
        line1Label = new JLabel();
        line2Label = new JLabel();
        line3Label = new JLabel();
        line1Label.setForeground(Localizer.lineColor);
        line2Label.setForeground(Localizer.lineColor);
        line3Label.setForeground(Localizer.lineColor);
        line1Label.setFont(labelFont);
        line2Label.setFont(labelFont);
        line3Label.setFont(labelFont);

        this.add(line1Label);
        this.add(line2Label);
        this.add(line3Label);

        this.owner = owner;
        // A zero minimum size lets enclosing layouts shrink the header completely.
        this.setMinimumSize(new Dimension(0, 0));
    }

    public final void updateLabels() {
        Properties p;
        String ws;
        String bl;
        String ew;
        String eb;
        String line1;
        String line2;
        String line3;
        String result;

        // A missing name key makes get return null, and string concatenation then inserts the text
        // "null".
        p = owner.list.getProperties();

        ws = (String)p.get(StringTable.leftExtraKey);
        bl = (String)p.get(StringTable.rightExtraKey);

        if (ws != null && !ws.equals(StringTable.missingValue)) {
            ew = StringTable.extraPrefix + ws + StringTable.extraSuffix;
        } else {
            ew = StringTable.defaultText;
        }
        if (bl != null && !bl.equals(StringTable.missingValue)) {
            eb = StringTable.extraPrefix + bl + StringTable.extraSuffix;
        } else {
            eb = StringTable.defaultText;
        }
        line1 = StringTable.labelPrefix + (String)p.get(StringTable.leftNameKey) + ew + StringTable.fieldSeparator
                + (String)p.get(StringTable.rightNameKey) + eb;

        ws = (String)p.get(StringTable.secondExtraKey);

        if (ws != null && !ws.equals(StringTable.missingValue)) {
            ew = StringTable.extraPrefix + ws + StringTable.extraSuffix;
        } else {
            ew = StringTable.defaultText;
        }
        ws = (String)p.get(StringTable.secondValueKey);
        // secondValueKey is read without a null check. A value containing missingValue is cut to
        // its first four characters; one shorter than four throws StringIndexOutOfBoundsException.
        if (ws.indexOf(StringTable.missingValue) >= 0) {
            ws = ws.substring(0, 4);
        }
        line2 = StringTable.labelPrefix + (String)p.get(StringTable.secondNameKey) + ew + StringTable.fieldSeparator + ws;

        ws = (String)p.get(StringTable.thirdPrefixKey);
        if (ws == null) {
            ws = StringTable.missingValue;
        }

        result = StringTable.defaultText;
        if (!result.equals(StringTable.defaultText)) {
            result = StringTable.extraPrefix + result + StringTable.altExtraSuffix;
        }
        // A present prefix gets thirdSeparator after it; otherwise the prefix becomes defaultText
        // and no separator is added.
        if (!ws.equals(StringTable.missingValue)) {
            result += StringTable.thirdSeparator;
        } else {
            ws = StringTable.defaultText;
        }

        line3 = StringTable.labelPrefix + ws + result + (String)p.get(StringTable.thirdValueKey);

        line1Label.setText(line1);
        line2Label.setText(line2);
        line3Label.setText(line3);
    }
}
