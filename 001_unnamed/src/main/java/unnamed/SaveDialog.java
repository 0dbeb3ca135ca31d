/*
 * Asks the user where to save and returns a Storage for that place, or null on cancel or error. It
 * works through Web Start's FileSaveService or a Swing chooser filtered by extension. Lookup and
 * save failures are logged through ErrorLogger.
 */
package unnamed;

import java.awt.Component;
import java.io.StringBufferInputStream;

import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.jnlp.ServiceManager;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public final class SaveDialog
{
    private Object service;
    private JFileChooser chooser;
    private String[] filters;
    private Component parent;
    private String fileName;

    public SaveDialog(Component parent, String[] filters, String description, String fileName)
        {
            this.parent = parent;
            this.fileName = fileName;

            if( Resources.webStart ) {
                try {
                    // A failed lookup is logged and leaves service null, so save later fails and
                    // returns null.
                    service = ServiceManager.lookup( Strings.fileSaveServiceName );
                } catch(Throwable e) {
                    ErrorLogger.log( Strings.messageSaveLookupFailed, e );
                    service = null;
                }

                this.filters = filters;
            } else {
                chooser = new JFileChooser((String)null);
                chooser.setFileFilter( new FileExtensionFilter(filters, description) );
            }
        }

    public final Storage save() {
        FileContents ct;

        try {
            if( Resources.webStart ) {
                // The dialog gets an empty initial stream and fileName as the suggested name, and
                // the chosen file comes back as FileContents.
                ct = ((FileSaveService)service).saveFileDialog(null, filters,
                        new StringBufferInputStream(Strings.emptyString), fileName);

                if( ct == null ) {
                    return null;
                }

                // Limits the saved file to 256000 bytes.
                ct.setMaxLength( 256 * 1000L );

                return new JnlpFile(ct);
            }
            else {
                chooser.setMultiSelectionEnabled(false);
                Component win = SwingUtilities.getRoot( parent );

                if( chooser.showSaveDialog(win) != JFileChooser.APPROVE_OPTION ) {
                    return null;
                }

                // The chosen file need not exist yet, because FileOutputStream creates it when
                // LocalFile opens an output stream.
                return new LocalFile( chooser.getSelectedFile() );
            }
        } catch(Exception e) {
            ErrorLogger.log( Strings.messageSaveFailed, e );
            return null;
        }
    }
}
