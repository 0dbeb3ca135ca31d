/*
 * Shows an image fetched from a URL, scaled to cover the panel, and cross-fades to each new image.
 * The ImageLoader built here polls the URL set by loadImage on a timer that runs while the panel
 * is shown, and passes each decoded image to crossFade. crossFade draws the old and new images
 * into two off-screen buffers, blends their pixels over 32 frames, and sets image to each frame
 * before repainting. While transitioning is set, paintComponent draws image unscaled and later
 * crossFade calls return at once.
 */
package unnamed;

import b21client.V352A21;
import b21client.util.PanelUI;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.JPanel;

/**
 * This class is the image display panel
 */
public final class ImageFadePanel extends JPanel {
	private ImageLoader loader;
	private String message;
	private Image image;
	private int pixels[];
	private Image fromBuffer, toBuffer;
	private int panelWidth, panelHeight;
	private int contentWidth, contentHeight;
	private int pixelCount;
	private boolean transitioning = false;
	/**
	 * Read by the loader's run method to open the connection on each poll.
	 */
	String url;

	public ImageFadePanel() {
		this.message = V352A21.s112;
		setBackground(Localizer.background);
		setUI(new PanelUI());
		loader = new ImageLoader(this);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}

	/**
	 * The interval is in seconds with a floor of 10; for example 5 becomes 10 and then a 10000 ms
	 * timer delay.
	 */
	public final void loadImage(String url, int interval) {
		if (interval < 10) {
			interval = 10;
		}

		// Passing null clears the current image, so the old picture is gone until the new URL
		// loads.
		crossFade(null);
		message = V352A21.s112;
		this.url = url;
		loader.setInterval(interval * 1000);
	}

	public final synchronized void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Dimension d = getSize();
		final Insets insets = getInsets();
		int width = d.width - insets.left - insets.right;
		int height = d.height - insets.top - insets.bottom;

		if (transitioning) {
			// Fade frames are already built at content size, so they are drawn without scaling.
			g.drawImage(image, insets.left, insets.top, null);
			return;
		}

		// Buffers are rebuilt whenever the content size changes; crossFade sets panelWidth to 0
		// after a fade, which forces this on the next paint.
		if (panelWidth != width || panelHeight != height) {
			fromBuffer = createImage(width, height);
			toBuffer = createImage(width, height);
			panelWidth = width;
			panelHeight = height;
			final Graphics g2 = fromBuffer.getGraphics();
			g2.setColor(getBackground());
			g2.fillRect(insets.left, insets.top, width, height);
		}

		if (image != null) {
			final double ratio = (double) image.getWidth(null) / (double) image.getHeight(null);

			// Scales to cover, not fit: a 400x200 image (ratio 2) in a 300x300 area gives 2 > 1,
			// so width becomes 600 and the image is drawn from x = -150, cropping both sides.
			if (ratio > ((double) width / (double) height)) {
				width = (int) ((double) height * ratio);
			} else {
				height = (int) ((double) width / ratio);
			}

			g.drawImage(image, insets.left + (panelWidth - width) / 2, insets.top + (panelHeight - height) / 2, width, height, null);
		}

		// The status text is drawn over the image at (5, 15).
		if (!message.equals(StringTable.EMPTY)) {
			Resources.drawText(this, g, message, 5, 15);
		}
	}

	public final void stop() {
		try {
			loader.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the current background image with the passed one. Performs a
	 * cross-fade transition while doing so.
	 */
	final void crossFade(final Image newImage) {
		// A fade requested while another runs is dropped, and that new image is not shown.
		if (transitioning) {
			return;
		}

		message = StringTable.EMPTY;

		if (newImage == null) {
			image = null;
			repaint();
			return;
		}

		try {
			// Before the first paint there are no buffers, so the new image is shown without a
			// fade.
			if (toBuffer == null) {
				image = newImage;
				repaint();
			} else {
				final Graphics fromGraphics, toGraphics;
				final int[] r, g, b, r1, g1, b1, r2, g2, b2;
				int x, y, alpha, next_x;
				// Holding the panel lock, which paintComponent also takes, keeps the buffers and
				// sizes stable during setup; the blend loop runs outside it so repaints can draw
				// each frame.
				synchronized (this) {
					transitioning = true;
					final Dimension d = getSize();
					final Insets insets = getInsets();

					contentWidth = d.width - insets.left - insets.right;

					contentHeight = d.height - insets.top - insets.bottom;

					pixelCount = contentWidth * contentHeight;

					// Grab the current image first
					fromGraphics = fromBuffer.getGraphics();
					fromGraphics.setColor(getBackground());
					fromGraphics.fillRect(insets.left, insets.top, contentWidth, contentHeight);

					if (image != null) {
						int imgWidth = contentWidth;
						int imgHeight = contentHeight;

						// Keep aspect ratio
						final double ratio = (double) image.getWidth(null) / (double) image.getHeight(null);

						if (ratio > ((double) imgWidth / (double) imgHeight)) {
							imgWidth = (int) ((double) imgHeight * ratio);
						} else {
							imgHeight = (int) ((double) imgWidth / ratio);
						}

						fromGraphics.drawImage(image, (panelWidth - imgWidth) / 2, (panelHeight - imgHeight) / 2, imgWidth, imgHeight, null);
					}

					// Grab the new image
					final Image fromImage = fromBuffer;
					toGraphics = toBuffer.getGraphics();
					toGraphics.setColor(getBackground());
					toGraphics.fillRect(insets.left, insets.top, contentWidth, contentHeight);
					int imgWidth = contentWidth;
					int imgHeight = contentHeight;

					// Keep aspect ratio
					final double ratio = (double) newImage.getWidth(null) / (double) newImage.getHeight(null);

					if (ratio > ((double) imgWidth / (double) imgHeight)) {
						imgWidth = (int) ((double) imgHeight * ratio);
					} else {
						imgHeight = (int) ((double) imgWidth / ratio);
					}

					toGraphics.drawImage(newImage, (contentWidth - imgWidth) / 2, (contentHeight - imgHeight) / 2, imgWidth, imgHeight, null);
					final Image toImage = toBuffer;

					// Grab pixels from both buffers
					pixels = new int[pixelCount];
					r = new int[pixelCount];
					g = new int[pixelCount];
					b = new int[pixelCount];
					r1 = new int[pixelCount];
					g1 = new int[pixelCount];
					b1 = new int[pixelCount];
					r2 = new int[pixelCount];
					g2 = new int[pixelCount];
					b2 = new int[pixelCount];

					final PixelGrabber grabber1 = new PixelGrabber(fromImage, 0, 0, contentWidth, contentHeight, pixels, 0, contentWidth);

					try {
						grabber1.grabPixels();
					} catch (InterruptedException e) {
						transitioning = false;
						repaint();
						return;
					}

					// Channels are copied out because the same pixels array is refilled by the
					// second grab and later holds the blended frames.
					for (y = 0; y < contentHeight; ++y) {
						for (x = 0; x < contentWidth; ++x) {
							r1[(y * contentWidth) + x] = (pixels[(y * contentWidth) + x] >> 16) & 255;
							g1[(y * contentWidth) + x] = (pixels[(y * contentWidth) + x] >> 8) & 255;
							b1[(y * contentWidth) + x] = pixels[(y * contentWidth) + x] & 255;
						}
					}

					final PixelGrabber grabber2 = new PixelGrabber(toImage, 0, 0, contentWidth, contentHeight, pixels, 0, contentWidth);

					try {
						grabber2.grabPixels();
					} catch (InterruptedException e) {
						transitioning = false;
						repaint();
						return;
					}

					for (y = 0; y < contentHeight; ++y) {
						for (x = 0; x < contentWidth; ++x) {
							r2[(y * contentWidth) + x] = (pixels[(y * contentWidth) + x] >> 16) & 255;
							g2[(y * contentWidth) + x] = (pixels[(y * contentWidth) + x] >> 8) & 255;
							b2[(y * contentWidth) + x] = pixels[(y * contentWidth) + x] & 255;
						}
					}

					alpha = 8;
				}

				// Alpha runs 8, 16, … 256, giving 32 frames at 50 ms, about 1.6 s. With r1 = 200,
				// r2 = 100 and alpha = 64: (200*192>>8) + (100*64>>8) = 150 + 25 = 175. At 256 the
				// frame equals the new image.
				for (alpha = 8; alpha <= 256; alpha = alpha + 8) {
					for (next_x = 0; next_x < pixelCount; ++next_x) {
						r[next_x] = ((r1[next_x] * (256 - alpha)) >> 8) + ((r2[next_x] * alpha) >> 8);
						g[next_x] = ((g1[next_x] * (256 - alpha)) >> 8) + ((g2[next_x] * alpha) >> 8);
						b[next_x] = ((b1[next_x] * (256 - alpha)) >> 8) + ((b2[next_x] * alpha) >> 8);
						// Every blended pixel is forced fully opaque.
						pixels[next_x] = (255 << 24) | (r[next_x] << 16) | (g[next_x] << 8) | b[next_x];
					}

					image = createImage(new MemoryImageSource(contentWidth, contentHeight, pixels, 0, contentWidth));
					repaint();

					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}
				}
				// The real image replaces the last frame so later paints scale it to the panel
				// again.
				image = newImage;
				panelWidth = 0;
				panelHeight = 0;
				transitioning = false;
				repaint();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		repaint();
	}

	/**
	 * The loader calls this to show its failure text when a poll throws.
	 */
	final void setMessage(final String message) {
		this.message = message;
		repaint();
	}

	protected final void processComponentEvent(final ComponentEvent ce) {
		super.processComponentEvent(ce);

		// Showing the panel starts polling at once with zero initial delay; hiding it stops the
		// timer.
		if (ce.getID() == ce.COMPONENT_SHOWN) {
			loader.start2();
		} else if (ce.getID() == ce.COMPONENT_HIDDEN) {
			loader.stop();
		}
	}
}
