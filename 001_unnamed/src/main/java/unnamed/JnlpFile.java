/*
 * Adapts a Web Start FileContents to Storage, as the counterpart of LocalFile.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jnlp.FileContents;

public final class JnlpFile implements Storage
{
    private FileContents contents;

    public JnlpFile(FileContents ct)
        {
            contents = ct;
        }

    public final InputStream openInputStream() throws IOException {
        return contents.getInputStream();
    }

    public final String getName() throws IOException {
        return contents.getName();
    }

    /**
     * FileContents offers only a name, so the path is the name as well.
     */
    public final String getPath() throws IOException {
        return contents.getName();
    }

    /**
     * true asks FileContents to discard the existing content, and false keeps it.
     */
    public final OutputStream openOutputStream(boolean overwrite) throws IOException {
        return contents.getOutputStream( overwrite );
    }
}
