/*
 * Declares access to a named resource at a path, opened for reading, or for writing with optional
 * appending.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//An interface for accessing some back-end resource
public interface Storage {
    InputStream openInputStream()throws IOException;
    String getName()throws IOException;
    String getPath()throws IOException;
    OutputStream openOutputStream(boolean append)throws IOException;
    
}
