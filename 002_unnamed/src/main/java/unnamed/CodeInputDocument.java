/*
 * Masks a text component to a fixed-position code: position 0 takes a letter A to E, positions 1,
 * 2, 4 and 5 take digits, and position 3 a slash. Input is upper-cased and overwrites a template
 * in place, and removal only succeeds when it clears the whole text.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public final class CodeInputDocument extends PlainDocument {
 
  // Text component whose caret is moved along with the mask
  private JTextComponent editor;
  
  public CodeInputDocument(JTextComponent comp) {
    editor = comp;
  }

  public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    
    str = str.toUpperCase();
    String oldText = getText(0, getLength());
    String firstHalf = oldText.substring(0, offs);
    String secondHalf = oldText.substring(offs, oldText.length());
    String newText = firstHalf + str + secondHalf;
    
    // An empty document first gets the StringTable.lr template, so the loop below has characters
    // to overwrite.
    if (getLength() == 0) {
      super.insertString(offs, StringTable.lr, a);
      editor.setCaretPosition(0);
    }
    
    for (int i = 0; i < str.length(); i++) {
      // The first rejected character ends the whole insert; for example "b12x" at offset 0 writes
      // B, 1 and 2, then stops at x.
      if ((offs == 0 && (str.charAt(i) < 'A' || str.charAt(i) > 'E'))                                
          || (((offs == 1 || offs == 2 || offs == 4 || offs == 5) && (!Character.isDigit(str.charAt(i)))))
          || (offs == 3 && str.charAt(i) != '/')
          || offs > 5) {
        break;
      } else {
        super.remove(offs, 1);
        super.insertString(offs, StringTable.a + (str.charAt(i)), a);
        offs++;
      }
    }
  }

  
  
  
  /**
   * Partial deletes leave the text as it is and only move the caret to offs; insertString bypasses
   * this by calling super.remove.
   */
  public final void remove(int offs, int len) throws BadLocationException {
    
    if (offs == 0 && len == getLength()) {
      super.remove(offs, len);
    } 
    else {
      editor.setCaretPosition(offs);
    }
  }
}
