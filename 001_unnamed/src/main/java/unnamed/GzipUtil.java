/*
 * Decompresses a complete gzip byte array into a new array, reading through a 2048-byte buffer
 * until the stream reports end of data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class GzipUtil {

  public static byte[] gunzip(byte[] compressed) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try (InputStream is = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
        byte[] buffer = new byte[2048];
        int count;
        while ((count = is.read(buffer)) >= 0) {
          baos.write(buffer, 0, count);
        }
      }
      return baos.toByteArray();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
}
