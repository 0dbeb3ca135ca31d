/*
 * Hyperlink listener that opens a link's URL through BrowserLauncher only on activation, ignoring
 * hover enter and exit events.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener implements HyperlinkListener
{
	public final void hyperlinkUpdate(HyperlinkEvent evt)
	{
		if (evt.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)
			BrowserLauncher.openUrl(evt.getURL().toString());
	}

	HyperlinkOpener()
	{
	}
}
