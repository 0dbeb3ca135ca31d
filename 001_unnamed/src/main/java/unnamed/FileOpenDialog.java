/*
 * Returns a Storage for a file the user picks, or null on cancel or any error. A Web Start
 * FileContents is wrapped as a JnlpFile, and a java.io.File as a LocalFile.
 */
package unnamed;

import java.awt.Component;

import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.jnlp.ServiceManager;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Opens a file through Web Start's FileOpenService when Resources.webStart is set. Otherwise it uses
 * a Swing chooser filtered by extension.
 */
public final class FileOpenDialog
{
    private Object service;
    private JFileChooser chooser;
    private String[] filters;
    private Component parent;

    public FileOpenDialog(Component parent, String[] filters, String description)
        {
            this.parent = parent;

            if( Resources.webStart ) {
                try {
                    // A failed lookup leaves service null, and open then fails on it and returns
                    // null through its catch.
                    service = (FileOpenService)ServiceManager.lookup( Strings.fileOpenServiceName );
                } catch(Throwable e) {
                    service = null;
                }

                this.filters = filters;
            }
            else {
                // A null directory makes the chooser start in the user's default directory.
                chooser = new JFileChooser((String)null);
                chooser.setFileFilter( new FileExtensionFilter(filters, description) );
            }
        }

    public final Storage open() {
        try {
            // Resources.webStart must hold the same value it had at construction, since only that
            // branch's object was built.
            if( Resources.webStart ) {
                FileContents ct = ((FileOpenService)service).openFileDialog(null, filters);

                if( ct == null ) {
                    return null;
                }

                return new JnlpFile(ct);
            } else {
                chooser.setMultiSelectionEnabled( false );

                // The dialog is shown over the parent's top-level window.
                Component win = SwingUtilities.getRoot( parent );

                if( chooser.showOpenDialog( win ) != JFileChooser.APPROVE_OPTION ) {
                    return null;
                }

                return new LocalFile( chooser.getSelectedFile() );
            }
        } catch(Exception e) {
            return null;
        }
    }
}
