package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

//An interface for accessing some back-end resource
public interface Storage {
    InputStream openInputStream()throws FileNotFoundException;
    String getName();
    String getPath();
    /**
     * The flag selects between adding to and replacing existing content.
     */
    OutputStream openOutputStream(boolean append)throws FileNotFoundException;
    
}
