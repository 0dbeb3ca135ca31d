/*
 * Reads the launch nickname and password from Module, opens the main window with them, then calls
 * Module.collectGarbage.
 */
package unnamed;

import b21client.Module;

import java.util.Properties;

/**
 * Shows the main window with the launch credentials.
 */
public final class LoginTask implements Runnable {
    public final void run() {
        String userName     = Module.launchNickname;
        String userPassword = Module.launchPassword;
        Properties commandline = Module.commandLineProps;
        Module.showMainWindow(userName, userPassword);
        Module.collectGarbage();
    }
}
