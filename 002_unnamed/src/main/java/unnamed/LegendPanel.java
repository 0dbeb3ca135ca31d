/*
 * Lays out the board area and builds a legend of icon-and-text labels once BoardPanel.images is
 * loaded. The constructor stacks the loading panel over the board and surrounds it with a north
 * row, a LegendStrip on the west and a south row. paintComponent then fills the panel held in
 * content, which must be assigned through setContent before the images arrive.
 */
package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public final class LegendPanel extends JPanel {

	private static String[] upperLabels = new String[]{
		V352A21.s131,
		V352A21.s132,
		V352A21.s133,
		V352A21.s134,
		V352A21.s5047,
		V352A21.s7094,
		V352A21.s7010,
		V352A21.s7024,
		V352A21.M10_7_14,
		V352A21.s7201
	};
	private static String[] lowerLabels = new String[]{
		V352A21.s7025,
		V352A21.s7030,
		V352A21.s200,
		V352A21.s201,
		V352A21.s202,
		V352A21.s203,
		V352A21.s204,
		V352A21.s205,
		V352A21.s7031
	};
	/**
	 * True once the legend labels have been added, so they are built only once.
	 */
	private boolean built;
	private JPanel content;

	public LegendPanel(BoardPanel boardPanel, LoadingPanel loadingPanel, Component southComponent, Component northComponent, Component stripComponent) {
		this.built = false;
		this.setLayout(new BorderLayout(0, 0));
		this.setOpaque(false);
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(new CompoundBorder(new MatteBorder(1, 0, 1, 1, V352A21.blackColor), new EmptyBorder(5, 5, 5, 5)));
		JPanel panel;
		(panel = new JPanel()).setLayout(new OverlayLayout(panel));
		panel.add(loadingPanel);
		panel.add(boardPanel);
		centerPanel.add(panel, "Center");
		Border border;
		// Falls back to a plain black line border when the look and feel defines none under this
		// key.
		if ((border = UIManager.getBorder(Strings.BORDER_KEY)) == null) {
			border = new LineBorder(V352A21.blackColor);
		}

		boardPanel.setBorder(border);
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout());
		JPanel spacer;
		(spacer = new JPanel()).setOpaque(false);
		// The 108-pixel spacer pushes the north component to the right.
		spacer.setPreferredSize(new Dimension(108, 10));
		panel.add(spacer, "West");
		panel.add(northComponent, "Center");
		JPanel southPanel;
		(southPanel = new JPanel()).setLayout(new BorderLayout());
		southPanel.add(southComponent, "Center");
		southPanel.add(Box.createVerticalStrut(5), "North");
		southPanel.setOpaque(false);
		LegendStrip strip = new LegendStrip(this, stripComponent);
		this.add(panel, "North");
		this.add(strip, "West");
		this.add(centerPanel, "Center");
		this.add(southPanel, "South");
	}

	public final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		if (!this.built) {
			// Build the legend once the board images are loaded
			if (BoardPanel.images != null) {
				this.built = true;
				this.content.add(Box.createVerticalStrut(8));
				Font font = new Font(Strings.LEGEND_FONT, 0, 12);

				int i;
				// Lower labels are added in reverse order, each with the type-0 image of the same
				// index. The last label, index 8, comes first with images[0][8].
				for (i = 0; i < lowerLabels.length; ++i) {
					String text = lowerLabels[lowerLabels.length - i - 1];

					JLabel label;
					(label = new JLabel(new ImageIcon(BoardPanel.images[0][lowerLabels.length - i - 1]))).setText(text);
					// The constants 2, 1 and 4 put the text to the left of the icon, at its top,
					// and right-align the label.
					label.setHorizontalTextPosition(2);
					label.setVerticalTextPosition(1);
					label.setHorizontalAlignment(4);
					label.setAlignmentX(1.0F);
					label.setFont(font);
					this.content.add(label);
				}

				this.content.add(Box.createVerticalGlue());

				for (i = 0; i < upperLabels.length; ++i) {
					// With ten upper labels, the separator goes before index 7 and sets off the
					// last three entries.
					if (i == upperLabels.length - 3) {
						JPanel separator;
						(separator = new JPanel()).setPreferredSize(new Dimension(95, 1));
						separator.setMaximumSize(new Dimension(95, 1));
						separator.setMinimumSize(new Dimension(95, 1));
						separator.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
						separator.setAlignmentX(1.0F);
						this.content.add(Box.createVerticalStrut(5));
						this.content.add(separator);
						this.content.add(Box.createVerticalStrut(5));
					}

					String text = upperLabels[i];
					// Index 9 uses V352A21.clubisIcon instead of a board image. The rest use
					// column 8 of image row i.
					Image icon = i == 9 ? V352A21.clubisIcon : BoardPanel.images[i][8];
					JLabel label;
					(label = new JLabel(new ImageIcon(icon))).setText(text);
					label.setHorizontalTextPosition(2);
					label.setVerticalTextPosition(1);
					label.setHorizontalAlignment(4);
					label.setAlignmentX(1.0F);
					label.setFont(font);
					this.content.add(label);
				}

				this.revalidate();
			} else {
				this.repaint();
			}
		}
	}

	/**
	 * Returns the panel it stores so the call can be chained.
	 */
	public static JPanel setContent(LegendPanel legendPanel, JPanel content) {
		legendPanel.content = content;
		return content;
	}

	public static JPanel getContent(LegendPanel legendPanel) {
		return legendPanel.content;
	}
}
