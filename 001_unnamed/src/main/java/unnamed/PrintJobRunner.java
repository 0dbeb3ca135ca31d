/*
 * Prints a PageSource on a background thread through the AWT print job API, laying content out in
 * two columns. Each new page gets a header with a title label, page number and rule. run drives
 * the source with one paintPage call per fixed-height slot and switches column or page when the
 * next slot would pass the column bottom.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;

/**
 * Prints a PageSource in two columns per page, with a header on every page.
 * It can run in the background via a thread.
 */
public final class PrintJobRunner implements Runnable {

    private PrintJob job;
    private PageSource pager;
    private String title;
    private Thread thread;

    public PrintJobRunner(String name, PageSource pager) {
        title = name;
        this.pager = pager;
    }

    public final void start() {
        // Each call starts another thread on the same runner, sharing job and pager.
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        try {
            // Any exception, including one caused by a cancelled print dialog returning null, is
            // swallowed by the final catch, and printing stops without notice.
            job = Toolkit.getDefaultToolkit().getPrintJob(null, title, null);
            Dimension paperSize = job.getPageDimension();

            pager.start();
            boolean leftcolumn = false;
            int columnWidth = 0;
            int maxrows = 0;
            int row = 0;
            Graphics g = null;
            int page = 0;
            // Interrupting the thread stops printing before the next slot.
            while (!Thread.interrupted() && !pager.isDone()) {
                // Because row and maxrows both start at 0, the first pass always opens a page.
                if (row > maxrows - UiResources.defaultGapSmall) {
                    if (leftcolumn) {
                        // continue in the right column
                        row = UiResources.defaultGapWide2;
                        leftcolumn = false;
                    } else {
                        // start a new page
                        columnWidth = paperSize.width / 2 - UiResources.defaultGapTiny2 - UiResources.defaultGapLarge;
                        maxrows = paperSize.height - UiResources.defaultGapMedium - UiResources.defaultGapWide;
                        leftcolumn = true;

                        if (g != null) {
                            g.dispose();
                        }

                        g = job.getGraphics();
                        page++;

                        g.setColor(Color.black);

                        // Vertical divider between the two columns, from under the header down to
                        // the bottom of the column area.
                        g.drawLine(paperSize.width / 2, UiResources.defaultGapMedium + UiResources.defaultGapWide2, paperSize.width / 2, maxrows);

                        g.setFont(UiResources.bold10AltFont);
                        g.drawString(UiResources.getLabel(Strings.printHeaderLabel), UiResources.defaultGapLarge, UiResources.defaultGapMedium + g.getFontMetrics().getAscent());
                        g.drawString(Strings.empty + page, paperSize.width - UiResources.defaultGapLarge - g.getFontMetrics().stringWidth(Strings.empty + page), UiResources.defaultGapMedium + g.getFontMetrics().getAscent());
                        g.drawLine(UiResources.defaultGapLarge, UiResources.defaultGapMedium + g.getFontMetrics().getHeight() + 3, paperSize.width - UiResources.defaultGapLarge, UiResources.defaultGapMedium + g.getFontMetrics().getHeight() + 3);

                        row = UiResources.defaultGapWide2; //gap for the header
                    }
                }

                if (leftcolumn) {
                    // The left column starts at the left margin, and the right one starts just
                    // past the page's middle.
                    pager.paintPage(g, UiResources.defaultGapLarge, row + UiResources.defaultGapMedium, columnWidth);
                } else {
                    pager.paintPage(g, UiResources.defaultGapTiny2 + paperSize.width / 2, row + UiResources.defaultGapMedium, columnWidth);
                }

                row += UiResources.defaultGapSmall;
            }

            if (g != null && pager.isDone()) {
                g.dispose();
            }

            // Closes the print job.
            job.end();
        } catch (Exception e) {
        }
    }
}
