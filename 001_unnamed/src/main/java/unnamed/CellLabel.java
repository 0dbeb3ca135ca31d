package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

/**
 *	A CellLabel holds a text with a color and an icon,
 *	plus an optional secondary icon and font.
 */
public class CellLabel {

	public String text;
	public Icon icon;
	public Color color;
	public Icon secondaryIcon = null;
	public Font font;

	/**
	 * secondaryIcon and font stay null until assigned directly.
	 */
	public CellLabel (String text, Color color, Icon icon) {
		this.text = text;
		this.color = color;
		this.icon = icon;
	}

}
