/*
 * Swing file filter that shows directories and any file whose extension is in a fixed set.
 */
package unnamed;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public final class FileExtensionFilter extends FileFilter
{
    private Set extensions = new HashSet();
    private String description;

    public FileExtensionFilter(String[] extensions, String description)
        {
            for(int i=0; i<extensions.length; i++) {
                this.extensions.add( extensions[i] );
            }

            this.description = description;
        }

    public final boolean accept(File file) {
        String extension;

        if( file.isDirectory() ) {
            return true;
        }

        extension = Strings.emptyString;
        String filename = file.getName();
        int idx = filename.lastIndexOf('.');

        // There must be a dot past the first character and before the last. "Game.PGN" gives
        // "pgn", while ".profile" and "x." have no extension. Names are lowercased here but the
        // set is stored as given, so it must hold lowercase text without dots.
        if( idx > 0 && idx < filename.length() - 1 ) {
            extension = filename.substring( idx + 1 ).toLowerCase();
        }

        return extensions.contains( extension );
    }

    public final String getDescription() {
        return description;
    }
}
