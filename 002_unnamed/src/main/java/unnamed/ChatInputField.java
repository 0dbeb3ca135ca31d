/*
 * Text field whose getText returns the input trimmed, with markup removed by ChatPanel.stripMarkup
 * unless the login info allows markup.
 */
package unnamed;

import javax.swing.JTextField;

final class ChatInputField extends JTextField {
  ChatInputField() {
    super(20);
  }

  @Override
  public final String getText() {
    String s = super.getText().trim();
    if (!MainClient.loginInfo.markupAllowed) {
      s = ChatPanel.stripMarkup(s);
    }
    return s;
  }
}
