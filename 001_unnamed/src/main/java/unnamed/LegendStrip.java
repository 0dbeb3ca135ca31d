/*
 * A panel set up in one of three ways, chosen by constructor. The first is a blue framed box
 * around one component. The second is a fixed 109 by 200 column that puts a component above a
 * vertical box stored in a LegendPanel. The third is a MigLayout grid that setProgress refills
 * with numbered stage labels coloured by progress. setProgress uses MigLayout constraints, so only
 * the no-argument form is laid out for it.
 */
package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class LegendStrip extends JPanel
{
  private LegendStrip(Component content)
  {
    CompoundBorder panelBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(UiResources.black),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
    );

    setLayout(new BorderLayout());
    setBackground(UiResources.blue);
    setBorder(panelBorder);

    add(content);
  }

  /**
   * The byte argument is not used and only sets this public entry apart from the private one.
   */
  public LegendStrip(Component content, byte ignored)
  {
    this(content);
  }

  /**
   * A new content panel is stored into parent before use, so parent's content becomes the vertical
   * box placed under the component.
   */
  public LegendStrip(LegendPanel parent, Component content)
  {
    setOpaque(false);
    setLayout(new BorderLayout());

    Dimension panelSize = new Dimension(109, 200);
    setPreferredSize(panelSize);
    setMinimumSize(panelSize);
    setMaximumSize(panelSize);

    // The empty header reserves 74 pixels at the top, with lines on its bottom and right edges.
    JPanel header = new JPanel();
    header.setOpaque(false);
    header.setPreferredSize(new Dimension(107, 74));
    header.setBorder(new MatteBorder(0, 0, 1, 1, V352A21.blackColor));

    JPanel body = new JPanel();
    body.setLayout(new BorderLayout());
    body.setBorder(new CompoundBorder(
            new MatteBorder(0, 1, 1, 0, V352A21.blackColor),
            new EmptyBorder(5, 5, 5, 0)
    ));
    body.add(content, BorderLayout.NORTH);

    LegendPanel.setContent(parent, new JPanel());
    LegendPanel.getContent(parent).setLayout(new BoxLayout(LegendPanel.getContent(parent), BoxLayout.Y_AXIS));
    LegendPanel.getContent(parent).setOpaque(false);
    LegendPanel.getContent(parent).setBorder(new EmptyBorder(0, 0, 0, 2));

    body.add(LegendPanel.getContent(parent), BorderLayout.CENTER);

    add(header, BorderLayout.NORTH);
    add(body, BorderLayout.CENTER);
  }

  public LegendStrip()
  {
    LC layoutConstraints = new LC()
            .fill()
            .insets(Strings.gap)
            .gridGap(Strings.gap, Strings.gap);

    setLayout(new MigLayout(layoutConstraints));
    setBorder(new LineBorder(Color.gray));
  }

  /**
   * Rebuilds the strip from scratch, with one label per stage from 0 to totalStages - 1.
   */
  public final void setProgress(int currentStage, int totalStages, String[] descriptions)
  {
    removeAll();

    for (int i = 0; i < totalStages; i++) {
      // Labels are numbered from 1. Stages past the end of descriptions show only the number.
      String label = Integer.toString(i + 1) + Strings.numberSuffix;

      if (i < descriptions.length) {
        String stageName = descriptions[i];

        // A translation is looked up by prefixed key, and when it returns null the raw description
        // is shown.
        String localized = V352A21.translate(Strings.labelKeyPrefix + descriptions[i], new Object[0]);

        if (localized != null) {
          stageName = localized;
        }

        label = label + Strings.separator + stageName;
      }

      JLabel stageLabel = new JLabel(label);
      stageLabel.setHorizontalAlignment(SwingConstants.CENTER);

      // Example: with currentStage 2, stages 0 and 1 are green, stage 2 is yellow and later stages
      // stay transparent.
      if (i <= currentStage) {
        stageLabel.setOpaque(true);
        stageLabel.setBackground(i < currentStage ? new Color(0, 150, 0) : new Color(200, 190, 0));
      }

      // Every label but the last gets a right separator line.
      if (i < totalStages - 1) {
        stageLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.darkGray));
      }

      add(stageLabel, new CC().grow());
    }
  }
}
