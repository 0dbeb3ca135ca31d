/*
 * Fetches a RecordReader's URL on its own thread and writes the results back into that object's
 * fields. It skips the body when Last-Modified equals the stored timestamp. Otherwise it reads the
 * body, gunzipping it through listener when one is set, decodes it with the Content-Type charset
 * if the platform supports it, and appends each line plus Constants.lineSeparator to content. Any
 * failure sets failed.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

final class UrlFetchThread extends Thread {
  private RecordReader page;

  UrlFetchThread(RecordReader page) {
    super();
    this.page = page;
  }

  @Override
  public final void run() {
    try {
      this.page.connection = this.page.url.openConnection();
      // Connecting and reading each time out after 9000 ms, and with caches disabled no cached
      // copy is used.
      this.page.connection.setConnectTimeout(9000);
      this.page.connection.setReadTimeout(9000);
      this.page.connection.setUseCaches(false);
      this.page.connection.setRequestProperty(Constants.requestPropertyName, Constants.requestPropertyValue);
      long currentLastModified = this.page.connection.getLastModified();
      String charset = GameExporter.charsetOf(this.page.connection.getContentType());
      if (charset == null || !Charset.isSupported(charset)) {
        charset = null;
      }
      // unchanged since the last fetch
      if (this.page.timestamp == currentLastModified) {
        try {
          this.page.connection.getInputStream().close();
        }
        catch (Exception exception) {}
        this.page.complete = true;
        return;
      }
      this.page.timestamp = currentLastModified;
      if (this.page.listener == null) {
        if (charset != null) {
          this.page.reader = new BufferedReader(new InputStreamReader(this.page.connection.getInputStream(), charset));
        }
        else {
          this.page.reader = new BufferedReader(new InputStreamReader(this.page.connection.getInputStream()));
        }
      }
      else {
        // read the whole body and gunzip it before decoding
        int count;
        byte[] compressed;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        InputStream stream = null;
        try {
          stream = this.page.connection.getInputStream();
          while ((count = stream.read(buffer)) >= 0) {
            baos.write(buffer, 0, count);
          }
        }
        finally {
          try {
            stream.close();
          }
          catch (Exception exception) {}
        }
        // listener.gunzip receives the whole body at once, so the reader is built only after the
        // full download.
        compressed = this.page.listener.gunzip(baos.toByteArray());
        if (charset != null) {
          this.page.reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(compressed), charset));
        }
        else {
          this.page.reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(compressed)));
        }
      }
      int count = 0;
      String line;
      while ((line = this.page.reader.readLine()) != null) {
        this.page.content = new StringBuilder().append(this.page.content).append(line).append(Constants.lineSeparator).toString();
        ++count;
      }
      this.page.reader.close();
      // A body with fewer lines than the previous count is flagged: 120 lines last time and 118
      // now sets failed, and retryCount becomes 118.
      if (this.page.retryCount > count) {
        this.page.failed = true;
      }
      this.page.retryCount = count;
    }
    catch (Throwable tw) {
      try {
        // reader may still be null if the failure came before it was set; that exception is caught
        // and failed is set anyway.
        this.page.reader.close();
      }
      catch (Exception exception) {}
      this.page.failed = true;
    }
  }
}
