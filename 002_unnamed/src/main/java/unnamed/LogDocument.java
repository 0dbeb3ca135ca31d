package unnamed;

import java.awt.Component;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

/**
 * trimOffset is the number of leading characters the last trimToLimit call removed. It is reset to
 * 0 by beginUpdate, so callers can shift saved offsets after an update.
 */
final class LogDocument extends DefaultStyledDocument {

	public int trimOffset = 0;
	
	public final void beginUpdate() {
		trimOffset = 0;
		
		// The overridden insertString, remove and appendText, and trimToLimit, change content
		// without taking the lock themselves, so callers wrap them in beginUpdate and endUpdate.
		writeLock();
	}
	
	public final void endUpdate() {
		writeUnlock();
	}
	
	// Once the text exceeds 20000 characters, drops everything up to the first line break within the last 20000.
	public final void trimToLimit() {
		int len;
		
		if ((len = getLength()) > 20000) {

			try {
				String temp = getText(0, len);
				int offset = -1;
				
				// For example, at length 20500 the scan starts at 500. A break at 530 removes 531
				// characters and keeps 19969. With no break, offset stays -1 and nothing is
				// removed.
				for (int i = len - 20000; i < len; i++) {
					if (temp.charAt(i) == '\n') {
						offset = i;
						break;
					}
				}
				
				// The event is built before the content changes, because removeUpdate must see the
				// text that is about to go.
				DefaultDocumentEvent event = new DefaultDocumentEvent(0, offset + 1, DocumentEvent.EventType.REMOVE);
				
				removeUpdate(event);
				
				getContent().remove(0, offset + 1);
				
				postRemoveUpdate(event);
				fireRemoveUpdate(event);
				
				trimOffset = offset + 1;
			}
			catch (Exception e) {
				ErrorLogger.log(StringTable.trimFailed, e);
			}
			
		}
		else {
			return;
		}
	}
	
	@Override
	public final void remove(int offs, int len) {
		try {

			if (len > 0) {
				// Component cleanup.
				
				DefaultDocumentEvent event = new DefaultDocumentEvent(offs, len, DocumentEvent.EventType.REMOVE);
				
				ElementIterator iterator = new ElementIterator(this);

				AbstractElement element;
				Component component;
				
				// This walks the whole document, not just the removed range, so every embedded
				// component is detached on any removal.
				while ((element = (AbstractElement)iterator.next()) != null) {
					if ((component = (Component)element.getAttribute(StyleConstants.ComponentAttribute)) != null) {
						try {	
							component.getParent().getParent().remove(component.getParent());
							component.getParent().setVisible(false);
	
							element.removeAttribute(StyleConstants.ComponentAttribute);
						}
						catch (Exception e) {
							ErrorLogger.log(StringTable.componentRemoveFailed, e);
						}
					}
				}

				removeUpdate(event);
				
				getContent().remove(offs, len);
				
				postRemoveUpdate(event);
				fireRemoveUpdate(event);
			}
		
		}
		catch (Throwable t) {
			// This rethrows BadLocationException unchecked, since this override declares no
			// exceptions.
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public final void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
		if ( (s == null) || (s.length() == 0) ) {
			return;
		}
		
		// Unlike remove, the content changes first, because insertUpdate needs the new text
		// present.
		getContent().insertString(offset, s);
		
		DefaultDocumentEvent event = new DefaultDocumentEvent(offset, s.length(), DocumentEvent.EventType.INSERT);
		
		insertUpdate(event, a);
		fireInsertUpdate(event);
	}
	
	public final void appendText(String s, AttributeSet a) {
		if ( (s == null) || (s.length() == 0) ) {
			return;
		}
		
		int offset = getLength();
		
		try {
			getContent().insertString(offset, s);
		}
		catch (BadLocationException e) {
			throw sneakyThrow(e);
		}
		
		DefaultDocumentEvent event = new DefaultDocumentEvent(offset, s.length(), DocumentEvent.EventType.INSERT);
		
		try {
			insertUpdate(event, a);
			fireInsertUpdate(event);
		}
		catch (Throwable e) {
			// If the element or listener update fails, the text stays inserted.
			ErrorLogger.log(StringTable.insertUpdateFailed, e);
		}
	}
	
	public final void clear() {
		try {
			writeLock();
			remove(0, getLength());
		}
		catch (Exception e) {
		}
		writeUnlock();
	}

	public final void reinsertComponents() {
		ElementIterator iterator = new ElementIterator(this);

		AbstractElement element;
		Component component;
		
		while ((element = (AbstractElement)iterator.next()) != null) {
			if ((component = (Component)element.getAttribute(StyleConstants.ComponentAttribute)) != null) {
				component.getParent().getParent().remove(component.getParent());
				component.getParent().setVisible(false);
				
				element.removeAttribute(StyleConstants.ComponentAttribute);
				
				// Re-adding the same component and then firing remove and insert over its span
				// makes the views rebuild it.
				element.addAttribute(StyleConstants.ComponentAttribute, component);
				
				fireChangedUpdate(new DefaultDocumentEvent(element.getStartOffset(), element.getEndOffset() - element.getStartOffset(), DocumentEvent.EventType.CHANGE));
				
				fireRemoveUpdate(new DefaultDocumentEvent(element.getStartOffset(), element.getEndOffset() - element.getStartOffset(), DocumentEvent.EventType.REMOVE));
				fireInsertUpdate(new DefaultDocumentEvent(element.getStartOffset(), element.getEndOffset() - element.getStartOffset(), DocumentEvent.EventType.INSERT));
			}
		}
	}
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
