/*
 * Turns a single click into a hyperlink event on the owning chat pane, carrying
 * StringTable.linkUrl and the description given at construction.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

 final class LinkClickListener extends MouseAdapter
 {
   private String description;
  private ChatPanel2 pane;

  public LinkClickListener(ChatPanel2 owner, String description)
   {
	  super();
	  pane = owner;
	    this.description = description;
    }

     // al ser clickeado
  public final void mouseClicked(MouseEvent event)
   {
    super.mouseClicked(event);
     if ((event.getClickCount() == 1) )
      {
        // A left click yields ACTIVATED and any other button yields ENTERED. A bad URL or a
        // failing listener is swallowed, so the click does nothing.
        try
                  {
          URL url = new URL(StringTable.linkUrl);
          pane.fireHyperlinkUpdate(new HyperlinkEvent
				   (this,
				    SwingUtilities.isLeftMouseButton(event) ?
				    HyperlinkEvent.EventType.ACTIVATED :
				    HyperlinkEvent.EventType.ENTERED,
				    url, description));
        }
         catch (Exception e) { }
      }
    }
};
