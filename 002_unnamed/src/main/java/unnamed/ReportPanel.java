/*
 * Shows a two-section HTML report built from a ReportData and opens clicked links. showReport
 * assembles the markup from Strings fragments, escaping each text field with escapeHtml. The
 * pane's hyperlink events go to hyperlinkUpdate, which hands the URL to BrowserLauncher.
 */
package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class ReportPanel extends JPanel implements HyperlinkListener {

	private JTextPane textPane;

	public ReportPanel() {
		this.textPane = new JTextPane();
		// Swing delivers hyperlink events only while the pane is not editable.
		this.textPane.setEditable(false);
		this.textPane.setFont(V352A21.f10);
		this.textPane.setOpaque(false);
		this.textPane.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		this.textPane.setPreferredSize(new Dimension(100, 120));
		this.textPane.setContentType(Strings.CONTENT_TYPE);
		this.textPane.setDoubleBuffered(true);
		this.setLayout(new BorderLayout());
		JLabel title;
		(title = new JLabel(V352A21.s8004)).setOpaque(true);
		title.setBackground(V352A21.titleBgColor);
		title.setForeground(V352A21.whiteColor);
		title.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, V352A21.blackColor),
				BorderFactory.createEmptyBorder(1, 2, 1, 2)));
		title.setMinimumSize(new Dimension(0, 20));
		JPanel body;
		(body = new JPanel()).setBackground(V352A21.blueColor);
		this.setBorder(BorderFactory.createLineBorder(V352A21.blackColor));
		body.setLayout(new BorderLayout());
		body.add(this.textPane, "Center");
		this.add(title, "North");
		this.add(body, "Center");
		// Keeps the report area at least 120 pixels tall when the layout shrinks it.
		this.textPane.setMinimumSize(new Dimension(1, 120));
		this.textPane.addHyperlinkListener(this);
	}

	public final void showReport(ReportData data) {
		String primaryLink = Strings.EMPTY;
		String secondaryLink = Strings.EMPTY;
		// A link is built only when the extra text is non-null and non-empty. Otherwise the id is
		// shown without one.
		if (data.primaryExtra != null && !Strings.EMPTY.equals(data.primaryExtra)) {
			primaryLink = BrowserLauncher.linkFor(data.primaryId) + Strings.LINK_MIDDLE + escapeHtml(data.primaryExtra) + Strings.LINK_END;
		}

		if (data.secondaryExtra != null && !Strings.EMPTY.equals(data.secondaryExtra)) {
			secondaryLink = BrowserLauncher.linkFor(data.secondaryId) + Strings.LINK_MIDDLE + escapeHtml(data.secondaryExtra) + Strings.LINK_END;
		}

		// The markup is REPORT_START, an optional primary section, SECTION_BREAK, an optional
		// secondary section and REPORT_END, in that order.
		String html = Strings.REPORT_START;
		String part;
		// An id of 0 leaves its whole section out, while the section break between the two is
		// always emitted.
		if (data.primaryId != 0) {
			part = html + Strings.PRIMARY_HEAD_START + escapeHtml(data.primaryDetail) + Strings.PRIMARY_HEAD_MIDDLE + escapeHtml(data.primaryNote) + Strings.PRIMARY_HEAD_END;
			if (data.primaryExtra != null && !Strings.EMPTY.equals(data.primaryExtra)) {
				part = part + Strings.ID_START + data.primaryId + Strings.ID_LINK_START + primaryLink + Strings.ID_LINK_END;
			} else {
				part = part + Strings.ID_START + data.primaryId + Strings.ID_END;
			}

			// Names and suffixes are escaped, but the id is an int and goes in directly.
			html = part + Strings.ROW_START + data.primaryId + Strings.ROW_NAME + escapeHtml(data.primaryName) + Strings.ROW_SUFFIX + escapeHtml(data.primarySuffix) + Strings.PRIMARY_END;
		}

		html = html + Strings.SECTION_BREAK;
		if (data.secondaryId != 0) {
			part = html + Strings.SECONDARY_HEAD_START + escapeHtml(data.secondaryDetail) + Strings.SECONDARY_HEAD_MIDDLE + escapeHtml(data.secondaryNote) + Strings.SECONDARY_HEAD_END;
			if (data.secondaryExtra != null && !Strings.EMPTY.equals(data.secondaryExtra)) {
				part = part + Strings.ID_START + data.secondaryId + Strings.ID_LINK_START + secondaryLink + Strings.ID_LINK_END;
			} else {
				part = part + Strings.ID_START + data.secondaryId + Strings.ID_END;
			}

			html = part + Strings.ROW_START + data.secondaryId + Strings.ROW_NAME + escapeHtml(data.secondaryName) + Strings.ROW_SUFFIX + escapeHtml(data.secondarySuffix) + Strings.SECONDARY_END;
		}

		// Only replace the text when it changed
		if (!(part = html + Strings.REPORT_END).equals(this.textPane.getText())) {
			this.textPane.setText(part);
		}
	}

	/**
	 * Escapes the five HTML-significant characters, so a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. Null input returns null.
	 */
	static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// Sized to the input length, since escaping can only make the text longer.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public final void hyperlinkUpdate(HyperlinkEvent event) {
		// Only clicks act; hover entered and exited events are ignored.
		if (event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			String url = event.getURL().toString();
			BrowserLauncher.openUrl(url);
		}
	}
}
