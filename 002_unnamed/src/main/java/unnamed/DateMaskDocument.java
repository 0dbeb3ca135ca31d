/*
 * Masks a text component so that typed digits overwrite a template in place, with separators held
 * at positions 4 and 7. Deleting puts "?" in place of characters instead of shortening the text,
 * unless the whole text is removed at once.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public final class DateMaskDocument extends PlainDocument {
  
  // Text component whose caret is moved along with the mask
  private JTextComponent editor;
  
  public DateMaskDocument(JTextComponent comp) {
    editor = comp;
    editor.setCaretPosition(0);
  }

  public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    String old = getText(0, getLength());
    if (getLength() == 0) {
      super.insertString(offs, StringTable.dl, a);
      editor.setCaretPosition(0);
    }
    for (int i = 0; i < str.length(); i++) {
      if (!Character.isDigit(str.charAt(i))) {
        break;
      } else if (offs + i == 3 || offs + i == 6) {
        super.remove(offs + i, 2);
        super.insertString(offs + i, String.valueOf(str.charAt(i)) + StringTable.w, a);
        // A separator that follows in the text is taken as the mask's own; else the digits go on
        // after it.
        if (i + 1 < str.length() && str.charAt(i + 1) == StringTable.w.charAt(0)) {
          i++;
        } else {
          offs++;
        }
      } else {
        super.remove(offs + i, 1);
        super.insertString(offs + i, String.valueOf(str.charAt(i)), a);
      }
    }
  }

  public final void remove(int offs, int len) throws BadLocationException {
    if (offs == 0 && len == getLength()) {
      super.remove(offs, len);
    } 
    else {
      // Works from the last selected position back to offs, and a separator position 4 or 7
      // redirects to the one before it so separators stay; backspace at 4 clears position 3 and
      // leaves the caret at 3.
      len--;
      while (len >= 0) {
        if (offs + len != 4 && offs + len != 7) {
          super.remove(offs + len, 1);
          super.insertString(offs + len, "?", null);
        } 
        else {
          super.remove(offs + len - 1, 1);
          super.insertString(offs + len - 1, "?", null);
        }
        len--;
      }
      if (offs == 4 || offs == 7) {
        editor.setCaretPosition(offs - 1);
      } 
      else {
        editor.setCaretPosition(offs);
      }
    }
  }
}
