package unnamed;

/**
 * A dialog or window that closes when the connection drops and the client returns to login.
 */
public interface DialogHost {
    void close();
}
