/*
 * A clickable item thumbnail for MainClient.inviteDialog. It shows an image looked up by id and a
 * caption built from a number, and it highlights on hover. On click it writes its number and key
 * into the dialog as the price and selected item.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public final class ItemTile extends JLabel
  implements MouseListener
{
  private String number;
  public String imageKey;
  public boolean selected;
  private static Color borderColor;
  

  public ItemTile(String thumbName, String id)
  {
    super(new ImageIcon(Resources.getImage(ImagePaths.basePath + id + Strings.imageSuffix)), 0);
    String label = thumbName + Strings.separator + V352A21.s7201;

    // With adjustNumbers on, the number shown is the given one minus 2, and a result of 1 becomes
    // "0" plus suffix with singleCaption. Example: "5" shows 3, while "3" shows singleCaption. A
    // non-numeric thumbName throws.
    if (V352A21.cfg.adjustNumbers) {
      int n = Integer.parseInt(thumbName) - 2;

      if ((n) == 1) {
        label = V352A21.singleCaption;
        thumbName = new StringBuilder("0").append(Strings.suffix).toString();
      } else {
        thumbName = new StringBuilder().append(n).append(Strings.suffix).toString();
        label = thumbName + Strings.separator + V352A21.s7201;
      }
    }

    setText(label);
    number = thumbName;
    imageKey = id;
    selected = false;

    // A fixed 70 by 96 size, with text centred below the icon (3 is BOTTOM and 0 is CENTER).
    setPreferredSize(new Dimension(70, 96));
    setVerticalTextPosition(3);
    setHorizontalTextPosition(0);
    // Opaque so that the background set on hover is painted.
    setOpaque(true);
    addMouseListener(this);
  }

  public final void mouseClicked(MouseEvent e) {
    // Records this label's number and key as the selection of the purchase window and shows the
    // number on its buy button.
    MainClient.inviteDialog.deselectOthers(imageKey);
    selected = true;
    setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, borderColor));
    MainClient.inviteDialog.price = number;
    MainClient.inviteDialog.selectedItem = imageKey;
    MainClient.inviteDialog.buyButton.setText(V352A21.s7206.replace(StringTable.sW, number));
  }

  public final void mousePressed(MouseEvent e) {}

  public final void mouseReleased(MouseEvent e)
  {
  }

  public final void mouseEntered(MouseEvent e) {
    setBackground(V352A21.selectColor);

    repaint();
  }

  public final void mouseExited(MouseEvent e) {
    // A selected tile keeps the hover background after the mouse leaves.
    if (!selected) {
      setBackground(UiResources.beige);
      repaint();
    }
  }

  static {
    borderColor = new Color(129, 61, 5);
  }
}
