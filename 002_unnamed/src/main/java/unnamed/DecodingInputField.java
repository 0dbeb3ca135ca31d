/*
 * Text field whose getText trims the input and, unless the login is in plain-text mode, strips
 * markup through ChatPanel.
 */
package unnamed;

import javax.swing.JTextField;

final class DecodingInputField extends JTextField {
	DecodingInputField() {
		super(20);
	}

	@Override
	public final String getText() {
		String text;
		text=super.getText().trim();

		if (!MainClient.loginInfo.plainText) {
			text=ChatPanel.stripMarkup(text);
		}
		return text;
	}
}
