/*
 * Routes clipboard, file, persistence and URL-opening access either through JNLP services or
 * through plain AWT, file and Runtime calls, chosen by the webStart flag that init sets. Call init
 * first: webStart stays false until then, and drawText's reflected method stays null. Images load
 * through a shared MediaTracker and reference cache. Strings convert to and from backslash-u
 * escapes and hash to lowercase hex. Resources are found through this class's loader, or the
 * system loader when it has none. Most methods swallow failures and return null or false.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

import javax.jnlp.BasicService;
import javax.jnlp.ClipboardService;
import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.swing.JComponent;

/**
 *	Encapsulates access to AWT, security, IO and clipboard services
 *	whose API depends on whether or not the application is running
 *	as a JNLP application. 
 */
public class Resources {
	public static String nullLocaleToken = Strings.NULL_LOCALE_TOKEN;
	/**
	 * Shared by getImage and loadImage, which each add their image under ID 0, wait, check ID 0
	 * for errors and remove the image again; it is created lazily unless setTracker supplied one.
	 */
	private static MediaTracker tracker;
	/**
	 * getImage keys entries by URL and loadImage by Strings.BUFFERED_IMAGE_KEY_PREFIX plus the
	 * file name, so the two never return each other's entries.
	 */
	private static ReferenceCache imageCache = new ReferenceCache();
	/**
	 * Selects the JNLP branch in openUrl, openInput, openOutput, setClipboard and getClipboard.
	 */
	public static boolean webStart = false;
	/**
	 * Prepended by openInput and openOutput to form persistence URLs under Web Start; if it is not
	 * a valid URL, those calls log and return null.
	 */
	public static String codeBase;
	// Start directory of the file choosers; null starts them in the user's default directory.
	public static String defaultDirectory;
	private static ClipboardAccess clipboardAccess;
	private static final char [] hexDigits = new char [] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * While null, drawText falls back to Graphics.drawString.
	 */
	private static Method paintMethod = null;
	
	/**
	 * Decides webStart. It becomes true when the JNLP services answer, as they do for code a
	 * Web Start host runs (on Java 17 only code granted all permissions can reach them), and
	 * stays false when the lookup throws. Any failure in the outer block is swallowed and leaves
	 * webStart at its last value.
	 */
	public static void init () {
		try {
			clipboardAccess = new ClipboardAccess ((byte) 0);
			try {
				ServiceManager.lookup (Strings.BASIC_SERVICE);
				webStart = true;
				ErrorLogger.debug (Strings.RESTRICTED_PERMISSIONS_MESSAGE);
			}
			catch (Throwable t) {
				webStart = false;
				ErrorLogger.debug (Strings.ALL_PERMISSIONS_MESSAGE);
			}
		}
		catch (Throwable t2) {}
		//  Look up an optional text-drawing method by reflection and switch on its flags
		try {
			// The primary class is tried first, and the fallback class only if the primary class
			// or its method is missing; if both fail, paintMethod stays null. paintMethod is
			// stored before the flags are set, so a failure to set the flags still keeps the
			// method.
			Class drawingClass = Class.forName (Strings.TEXT_DRAWING_CLASS);
			Method method = drawingClass.getMethod (Strings.DRAW_STRING_METHOD, new Class [] { JComponent.class, Graphics.class, String.class, int.class, int.class });
			paintMethod = method;
			try {
				Field field = drawingClass.getDeclaredField (Strings.DRAWING_FLAG_FIELD);
				field.setAccessible (true);
			    field.set (null, Boolean.TRUE);
				field = drawingClass.getDeclaredField (Strings.SECOND_DRAWING_FLAG_FIELD);
				field.setAccessible (true);
			    field.set (null, Boolean.TRUE);
			}
			catch (Exception ex2) {}
		}
		catch (Exception ex) {
			try {
				Class drawingClass = Class.forName (Strings.FALLBACK_TEXT_DRAWING_CLASS);
				Method method = drawingClass.getMethod (Strings.DRAW_STRING_METHOD, new Class [] { JComponent.class, Graphics.class, String.class, int.class, int.class });
				paintMethod = method;
			}
			catch (Exception ex2) {}
		}
	}
	
	public static void setTracker (MediaTracker tr) {
		tracker = tr;
	}
	
	/**
	 * Reverses encode: a doubled backslash becomes one backslash, and backslash-u followed by hex
	 * digits becomes the char with that code. Hex digits are read greedily, so backslash-u0041
	 * followed by B yields char 0x41B, not "AB". A backslash before any other char returns null,
	 * and so does backslash-u with no digits, because parseInt of an empty string throws.
	 */
	public final static String normalizeEntry (String str) {
	    CharArrayReader reader = new CharArrayReader (str.toCharArray ());
	    CharArrayWriter writer = new CharArrayWriter ();
	    char b;
	    try {
	    	// read() returns -1 at the end of input, which casts to U+FFFF, so that char ends the
	    	// loop.
	    	b = (char) reader.read ();
	    	while (b != '\uffff') {
	    		char ch = b;
	    		if (ch == '\\') {
	    			ch = (char) reader.read ();
	    			if (ch == '\\') {
	    				writer.write (ch);
	    				b = (char) reader.read ();
	    			}
	    			else if (ch == 'u') {
	    				b = (char) reader.read ();
	    				StringBuffer st = new StringBuffer ();
	    				while ( (b >= '0' && b <= '9') || (b >= 'A' && b <= 'F') || (b >= 'a' && b <= 'f')) {
	    					st.append (b);
	    					b = (char) reader.read ();
	    				}
	    				// b already holds the first non-hex char, so the outer loop handles it
	    				// next without another read.
	    				writer.write (Integer.parseInt (st.toString (), 16));
	    			}
	    			else
	    				return null;
	    		}
	    		else {
	    			writer.write (ch);
	    			b = (char) reader.read ();
	    		}
	    	}
	    	return writer.toString ();
	    }
	    catch (Exception e) {
	    	return null;
	    }
	}
	
	/**
	 * Chars up to 127 pass through, except that a backslash becomes Strings.ESCAPED_BACKSLASH.
	 * Other chars become Strings.UNICODE_ESCAPE_PREFIX plus hex, padded by the constant chosen by
	 * digit count. For example, 0xe9 gives "e9", which is two digits, so HEX_PAD_FOR_TWO_DIGITS is
	 * prepended.
	 */
	public final static String encode (String s) {  
		try {
		    StringBuffer sb = new StringBuffer ();  
		    char c;  
		    for (int i = 0; i < s.length (); i++) {  
		      c = s.charAt (i);  
		      if (c == '\\')   
		          sb.append (Strings.ESCAPED_BACKSLASH);  
		      else if (c <= 127)  
		        sb.append (c);  
		      else {  
		        String t = Integer.toHexString (c);
		        if (t.length () == 1)
		        	t = Strings.HEX_PAD_FOR_ONE_DIGIT + t;
		        else if (t.length () == 2)
		        	t = Strings.HEX_PAD_FOR_TWO_DIGITS + t;
		        else if (t.length () == 3)
		        	t = Strings.HEX_PAD_FOR_THREE_DIGITS + t;
		        sb.append (Strings.UNICODE_ESCAPE_PREFIX + t);  
		      }  
		    }  
		    return sb.toString ();
		}
		catch (Exception e) {  
			return null;
		}
	}
	
	/**
	 * Runtime.exec(String) splits the command at whitespace. JNLP failures are dropped silently,
	 * while failures of the exec branch are logged.
	 */
	public static void openUrl (String url) {
        try {
	        if (webStart) {
	        	if (url.indexOf (Strings.URL_SCHEME_MARKER) == -1)
	        		url = Strings.DEFAULT_URL_SCHEME + url;
	        	try {
	        		BasicService bs = (BasicService) ServiceManager.lookup (Strings.BASIC_SERVICE);
	        		bs.showDocument (new URL (url));
	        	}
	        	catch (Exception e) {}
	        }
	        else
	        	Runtime.getRuntime ().exec (Strings.OPEN_URL_COMMAND + url);
        }
        catch (Exception ioe) {
        	ErrorLogger.log (ioe);
        }
    }
	
	/**
	 * id must contain '_' and is split at its first occurrence, so "de_AT" gives language "de" and
	 * country "AT"; an id with no '_' makes substring throw.
	 */
	public final static Locale parseLocale (String id) {
		if (id == null || id.equals (Strings.DEFAULT_LOCALE_ID))
			return Locale.getDefault ();
		String language = id.substring (0, id.indexOf ('_'));
		String country = id.substring (id.indexOf ('_') + 1);
		return new Locale (language, country);
	}
	
	public final static Image getImage (String file) {
		try {
			URL imageUrl = Resources.class.getClassLoader ().getResource (file);
			if (imageUrl != null)
				return loadImageFromUrl (imageUrl);
			return null;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Synchronized so that calls through this path never share ID 0 of the tracker. A cached image
	 * returns at once. Otherwise waitForAll blocks until loading ends, and only an image without
	 * errors is cached and returned; an image with errors gives null.
	 */
	private static synchronized Image loadImageFromUrl (URL imageUrl) {
		try {
			if (tracker == null) {
				tracker = new MediaTracker (new Panel ());
				imageCache = ReferenceCache.getInstance ();
			}

			Image image = (Image) imageCache.get (imageUrl);
			if (image != null)
				return image;
		    image = Toolkit.getDefaultToolkit ().createImage (imageUrl);
		    tracker.addImage (image, 0);
		    tracker.waitForAll ();
			boolean imageError = tracker.isErrorID (0);
			tracker.removeImage (image);
		    if (image != null && !imageError)
		    	imageCache.put (imageUrl, image);
		    return imageError ? null : image;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Like loadImageFromUrl, but it copies the loaded image into a TYPE_INT_ARGB BufferedImage of
	 * the same size and caches that copy.
	 */
	public final static BufferedImage loadImage (String file) {
		BufferedImage bufferedImage = null;
		try {
			if (tracker == null)
				tracker = new MediaTracker (new Panel ());
			if (imageCache == null)
				imageCache = ReferenceCache.getInstance ();
			BufferedImage image = (BufferedImage) imageCache.get (Strings.BUFFERED_IMAGE_KEY_PREFIX + file);
			if (image != null)
	    		return image;
	    	ClassLoader l = Resources.class.getClassLoader ();
			URL imageUrl;
			if (l == null)
				imageUrl = ClassLoader.getSystemResource (file);
			else
				imageUrl = l.getResource (file);
			if (imageUrl == null)
				return null;
		    Image result = Toolkit.getDefaultToolkit ().getImage (imageUrl);
		    tracker.addImage (result, 0);
		    tracker.waitForAll ();
		    boolean imageError = tracker.isErrorID (0);
		    tracker.removeImage (result);
		    if (result != null && !imageError) {
			    bufferedImage = new BufferedImage (result.getWidth (null), result.getHeight (null), BufferedImage.TYPE_INT_ARGB);
			    Graphics2D biContext = bufferedImage.createGraphics ();
			    biContext.drawImage (result, 0, 0, null);
			    biContext.dispose ();
		        imageCache.put (Strings.BUFFERED_IMAGE_KEY_PREFIX + file, bufferedImage);
		    }
		    return imageError ? null : bufferedImage;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public final static boolean resourceExists (String resource) {
		try {
			ClassLoader l = Resources.class.getClassLoader ();
			InputStream is;
			if (l == null)
				is = ClassLoader.getSystemResourceAsStream (resource);
			else
				is = l.getResourceAsStream (resource);
			// A missing resource yields a null stream, so close throws NullPointerException and
			// the catch returns false.
			is.close ();
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public final static URL find (String resource) {
		try {
			ClassLoader l = Resources.class.getClassLoader ();
			if (l == null)
				return ClassLoader.getSystemResource (resource);
			else
				return l.getResource (resource);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null for a missing resource; the caller must close the stream.
	 */
	public final static InputStream openResource (String resource) {
		try {
			ClassLoader l = Resources.class.getClassLoader ();
			InputStream is;
			if (l == null)
				is = ClassLoader.getSystemResourceAsStream (resource);
			else
				is = l.getResourceAsStream (resource);
			return is;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Under Web Start, a missing persistence entry is created with a 100000-byte maximum and then
	 * fetched; otherwise resource is a local file path. Failures are logged and return null.
	 */
	public static InputStream openInput (String resource) {
		if (webStart) {
			try {
				PersistenceService ps = (PersistenceService) ServiceManager.lookup (Strings.PERSISTENCE_SERVICE);
				URL resourceUrl = new URL (new URL (codeBase).toExternalForm () + resource);
				FileContents fc;
				try {
					fc = ps.get (resourceUrl);
				}
				catch (FileNotFoundException fnf) {
					ps.create (resourceUrl, 100000L);
					fc = ps.get (resourceUrl);
				}
				return fc.getInputStream ();
			}
			catch (Throwable t) {
				ErrorLogger.log (Strings.OPEN_INPUT_FAILED_MESSAGE, t);
				return null;
			}
		}
		else {
			try {
				return new FileInputStream (resource);
			}
			catch (Exception e) {
				ErrorLogger.log (Strings.OPEN_INPUT_FAILED_MESSAGE, e);
				return null;
			}
		}
	}
	
	public static OutputStream openOutput (String resource) {
		if (webStart) {
			try {
				PersistenceService ps = (PersistenceService) ServiceManager.lookup (Strings.PERSISTENCE_SERVICE);
				URL resourceUrl = new URL (new URL (codeBase).toExternalForm () + resource);
				FileContents fc;
				try {
					fc = ps.get (resourceUrl);
				}
				catch (FileNotFoundException fnf) {
					ps.create (resourceUrl, 100000L);
					fc = ps.get (resourceUrl);
				}
				// true asks the persistence service to overwrite the existing contents, just as
				// FileOutputStream truncates a local file.
				return fc.getOutputStream (true);
			}
			catch (Throwable t) {
				ErrorLogger.log (Strings.OPEN_OUTPUT_FAILED_MESSAGE, t);
				return null;
			}
		}
		else {
			try {
				return new FileOutputStream (resource);
			}
			catch (Throwable t) {
				ErrorLogger.log (Strings.OPEN_OUTPUT_FAILED_MESSAGE, t);
				return null;
			}
		}
	}
	
	/**
	 * Returns null for an unknown algorithm, which makes hash fail into its own catch.
	 */
	private static byte[] digest2 (byte[] data, String algorithm) {
		try {
			MessageDigest digester = MessageDigest.getInstance (algorithm);
			return digester.digest (data);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public final static String hash (String data, String algor) {
		try {
			byte resultBytes[] = digest2 (data.getBytes (Strings.ENCODING), algor);
			StringBuffer result = new StringBuffer (resultBytes.length << 1);
			for (int i = 0; i < resultBytes.length; i++) {
				// Masking before the shift keeps negative bytes in range, so byte 0xa7 gives 'a'
				// and then '7'.
				result.append (hexDigits [ (resultBytes [i] & 0xf0) >>> 4]);
				result.append (hexDigits [ resultBytes [i] & 0x0f]);
			}
	    	return result.toString ();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public static void setClipboard (Transferable t) {
        if (webStart) {
        	try {
        		ClipboardService cs = (ClipboardService) ServiceManager.lookup (Strings.CLIPBOARD_SERVICE);
        		cs.setContents (t);
        	}
        	catch (Exception e) {}
        }
        else
        	Toolkit.getDefaultToolkit ().getSystemClipboard ().setContents (t, null);
    }
	
    /**
     * Only the system clipboard receives requestor; the Web Start path ignores it and may return
     * null.
     */
    public static Transferable getClipboard (Object requestor) {
        if (webStart)
        	return ClipboardAccess.getContents2 ();
        else
        	return Toolkit.getDefaultToolkit ().getSystemClipboard ().getContents (requestor);
    }

	public static void drawText (JComponent component, Graphics g, String text, int x, int y) {
		if (paintMethod != null) {
			try {
				// paintMethod is static, so it is invoked with a null target; if the call throws,
				// nothing is drawn and drawString is not tried.
				paintMethod.invoke (null, new Object [] { component, g, text, new Integer (x), new Integer (y) });
			}
			catch (Exception e) {}
		}
		else
			g.drawString (text, x, y);
	}
	
}
