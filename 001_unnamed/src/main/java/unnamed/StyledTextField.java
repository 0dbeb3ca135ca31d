package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

public final class StyledTextField extends JLabel {
	public StyledTextField(final String text, final Font font, final Color background, final Color lineColor, final Color foreground) {
		this(text, font, background, lineColor, foreground, true);
	}
	
	public StyledTextField(final String s, final Font font, final Color background, final Color lineColor, final Color foreground, final boolean allSides) {
		super(s);
		Border createLineBorder;
		if (allSides) {
			createLineBorder = BorderFactory.createLineBorder(lineColor, 1);
		}
		else {
			// Without allSides the bottom line is left out.
			createLineBorder = BorderFactory.createMatteBorder(1, 1, 0, 1, lineColor);
		}
		// Style 1 is Font.BOLD. A bold 16-point font gets 2 pixels of top padding and no side
		// padding; any other font gets 5 pixels on the left and right.
		if (font.getStyle() == 1 && font.getSize() == 16) {
			this.setBorder(BorderFactory.createCompoundBorder(createLineBorder, 
					BorderFactory.createEmptyBorder(2, 0, 0, 0)));
		}
		else {
			this.setBorder(BorderFactory.createCompoundBorder(createLineBorder, 
					BorderFactory.createEmptyBorder(0, 5, 0, 5)));
		}
		this.setBackground(background);
		this.setFont(font);
		this.setForeground(foreground);
		this.setOpaque(true);
		this.setHorizontalAlignment(LEFT);
		this.setRequestFocusEnabled(false);
	}
	
	public final void setTitle(final String text) {
		this.setText(text);
	}
}
