/*
 * Opens V352A21.U2 through BrowserLauncher on click count 1, so the second event of a double click
 * opens nothing.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OpenLinkOnClickListener extends MouseAdapter
{
public final void mouseClicked(MouseEvent event)
{
if(event.getClickCount() == 1)
{
BrowserLauncher.openUrl(V352A21.U2);
} 
} 
}
