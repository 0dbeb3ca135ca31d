/*
 * Adapts a java.io.File to Storage, opening plain file streams on it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalFile implements Storage
{
    private File file;

    public LocalFile(File file)
        {
            this.file = file;
        }

    public final InputStream openInputStream() throws FileNotFoundException {
        // This throws FileNotFoundException when the file cannot be opened for reading.
        return new FileInputStream( file );
    }

    public final String getName() {
        return file.getName();
    }

    public final String getPath() {
        return file.getPath();
    }

    public final OutputStream openOutputStream(boolean overwrite) throws FileNotFoundException {
        // The flag is inverted into FileOutputStream's append: overwrite true truncates the file
        // and false appends to it, matching JnlpFile.
        return new FileOutputStream( file, !overwrite );
    }
}
