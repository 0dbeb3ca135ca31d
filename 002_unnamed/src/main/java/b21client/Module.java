/*
 * Starts the client and lays out its main window. main echoes a fixed list of system properties,
 * shows a splash and queues ShowMainWindowTask, waits for the splash to paint, then turns
 * name=value arguments into Properties. applyProperties uses them to set V352A21's host, ports and
 * locale, initialize the resource, platform and localization helpers, and create the client
 * instance. main then builds the main frame and queues login and logout tasks on the event thread.
 * showMainWindow relies on clientInstance and mainFrame, which only applyProperties and main set,
 * so both must have run first.
 */
package b21client;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import unnamed.ErrorLogger;
import unnamed.Resources;
import unnamed.MainClient;
import unnamed.StringTable;
import unnamed.ShowMainWindowTask;
import unnamed.MainWindow;
import unnamed.LoginTask;
import unnamed.LogoutTask;
import unnamed.SplashWindow;
import unnamed.BaseFrame;
import unnamed.PlatformCode;
import unnamed.Localizer;
import unnamed.BrowserLauncher;
import unnamed.UiResources;

public class Module
{
	private static V352A21 clientInstance;
	
	private static String[] propertyKeys = new String[]
	{
		StringTable.yH, StringTable.fK, StringTable.me, StringTable.gv, StringTable.ee, StringTable.px,
		StringTable.jY, StringTable.eY, StringTable.uv, StringTable.eE, StringTable.tJ,
		StringTable.Ae, StringTable.wu, StringTable.cs, StringTable.fh, StringTable.Ad
	};
	
	private static SplashWindow splash;
	public static BaseFrame mainFrame;

	private static void applyProperties( Properties props)
	{		
		Properties cmdArgs = props;
		
		try
		{
			String tmp;
			String[] tmpTokens;
			
			// serverHost keeps its existing value when the key is absent, and webHost is always
			// rebuilt from it here, before any explicit web-host value below replaces it whole.
			if ( (tmp = cmdArgs.getProperty( StringTable.hS)) != null)
				V352A21.serverHost = tmp;
			V352A21.webHost = StringTable.mY + V352A21.serverHost + StringTable.y;

			if ( (tmp = cmdArgs.getProperty( StringTable.aH)) != null)
			{
				tmpTokens = tmp.split( StringTable.z);
				
				// The array is replaced before parsing, so with three tokens whose second is not a
				// number, ports holds the first value followed by two zeros and the exception
				// reaches the outer catch.
				V352A21.ports = new int[ tmpTokens.length];
				
				for ( int ipIdx = 0; ipIdx < tmpTokens.length; ipIdx ++)
				{
					V352A21.ports[ ipIdx] = Integer.parseInt( tmpTokens[ ipIdx]);
				}
			}
	
			if ( (tmp = cmdArgs.getProperty( StringTable.rr)) != null)
				V352A21.webHost = tmp;
			
			// codeBase copies webHost before the trailing separator is appended.
			if ( (tmp = cmdArgs.getProperty( StringTable.nY)) != null)
				Resources.codeBase = tmp;
			else
				Resources.codeBase = V352A21.webHost;
			
			if ( !V352A21.webHost.endsWith( StringTable.y))
			{
				V352A21.webHost += StringTable.y;
			}

			if ( (tmp = cmdArgs.getProperty( StringTable.qO)) != null)
			{
				tmpTokens = tmp.split( StringTable.ae);
				// Token counts other than one to three leave V352A21.locale unchanged.
				if ( tmpTokens.length == 1)
				{
					V352A21.locale = new Locale( tmpTokens[ 0]);
				}
				else if ( tmpTokens.length == 2)
				{
					V352A21.locale = new Locale( tmpTokens[ 0], tmpTokens[ 1]);
				}
				else if ( tmpTokens.length == 3)
				{
					V352A21.locale = new Locale( tmpTokens[ 0], tmpTokens[ 1], tmpTokens[ 2]);
				}
			}
			
			// Kept in its own try so that a locale failure does not skip Resources.init.
			try
			{
				JComponent.setDefaultLocale( V352A21.locale);
			} catch ( Exception ex) {}
			
			Resources.init();
		}
		catch ( Throwable th)
		{
			// A failure anywhere above skips the rest of that block, but every step after this
			// catch still runs.
			th.printStackTrace();
		}
		
		// Stored even after a failed parse, and it holds every argument that was parsed.
		V352A21.properties = cmdArgs;
		
		PlatformCode.init();
		UiResources.init();
		Localizer.init();

		try
		{
			// A load failure is only logged, so the client instance below is still created.
			Localizer.load();
		} catch ( Exception ex)
		{
			ErrorLogger.log( StringTable.nW, ex);
		}

		clientInstance = new V352A21();

		ErrorLogger.info( StringTable.gf + V352A21.version);
	}

	public static void showMainWindow( String nickname, String password)
	{
		// initialize runs before buildUi, which receives the credentials passed in here.
		V352A21.initialize();
		clientInstance.buildUi( nickname, password);

		mainFrame.setIconImage( V352A21.icon);
		mainFrame.setTitle( V352A21.s3);
		mainFrame.setJMenuBar( V352A21.menuBar);
		mainFrame.pack();
		BrowserLauncher.center( mainFrame);
		
		// A saved 1200 by 800 restores that size at winPosX, winPosY; a saved width or height of 0
		// falls through to the computed size.
		if ( V352A21.cfg.winSizeX > 0 && V352A21.cfg.winSizeY > 0)
		{
			mainFrame.setSize( V352A21.cfg.winSizeX, V352A21.cfg.winSizeY);
			mainFrame.setLocation( V352A21.cfg.winPosX, V352A21.cfg.winPosY);
		}
		else
		{
			if ( mainFrame.getLocation().x < 5)
			{
				mainFrame.setLocation( -mainFrame.getInsets().left, -3);
			}

			Insets insets = mainFrame.getInsets();
			// With insets of 8 left, 8 right, 30 top and 8 bottom this gives 1040 by 712: the
			// width grows by the side insets and the height shrinks by the top and bottom ones.
			mainFrame.setSize( 1024 + insets.left + insets.right, 750 - insets.top - insets.bottom);
			BrowserLauncher.center( mainFrame);
		}
		
		// Runs after either branch, so any x below 5, even a saved one such as 2, moves the frame
		// left by its own left inset and to y -3.
		if ( mainFrame.getLocation().x < 5)
		{
			mainFrame.setLocation( -mainFrame.getInsets().left, -3);
		}

		
		if ( V352A21.cfg.winMaximized)
		{
			mainFrame.setExtendedState( Frame.MAXIMIZED_BOTH);
		}
					
		mainFrame.add( MainClient.gameScreen, BorderLayout.CENTER);
	}

	public static void collectGarbage()
	{
		// Finalization runs before gc, and V352A21.ensureLoggedIn is called afterwards.
		System.runFinalization();
		System.gc();
		V352A21.ensureLoggedIn();
	}

	/**
	 * Set by main from arguments whose names match StringTable.uR or StringTable.tT; they stay
	 * null otherwise.
	 */
	public static String launchNickname = null;
	public static String launchPassword = null;
	public static Properties commandLineProps = null;
	
	public static void main(String args[])
	{
		for ( int pki = 0; pki < propertyKeys.length; pki ++)
		{
			try
			{
				// Each lookup has its own catch, so a property that cannot be read does not stop
				// the others.
				System.out.println( propertyKeys[ pki] + StringTable.T + System.getProperty( propertyKeys[ pki]));
			} catch( Exception ex) {}
		}

		try
		{
			splash = new SplashWindow();
			
			EventQueue.invokeLater( new ShowMainWindowTask());
			
			// There is no time limit: the loop repaints every 100 ms until paintCount reaches 3.
			while ( splash.paintCount < 3)
			{
				splash.repaint();

				try
				{
					Thread.sleep( 100);
				} catch ( Exception ex) {}
			}
		} catch ( Exception ex)
		{
			ex.printStackTrace();
		}
		
		try
		{
			// ErrorLogger is pointed at stdout only after the splash wait.
			ErrorLogger.setOutput( new OutputStreamWriter(System.out));
		} catch ( Exception ex)
		{
			ErrorLogger.log( StringTable.wN, ex);
		}

		commandLineProps = new Properties();

		String argName, argValue;
		for ( int ai = 0; ai < args.length; ai ++)
		{
			// Arguments without '=' are ignored; each is split at its first '=', so a=b=c gives
			// name a and value b=c, and a repeated name keeps its last value.
			if ( args[ ai].indexOf( '=') >= 0)
			{
				argName = args[ ai].substring( 0, args[ ai].indexOf( '='));
				argValue = args[ ai].substring( args[ ai].indexOf( '=') + 1);
				commandLineProps.put( argName, argValue);
				
				if ( argName.equals( StringTable.uR))
				{
					launchNickname = argValue;
				}
				else if ( argName.equals( StringTable.tT))
				{
					launchPassword = argValue;
				}
			}
		}
		
		applyProperties( commandLineProps);
		
		// Created after applyProperties so that setLocale receives the locale parsed from the
		// arguments.
		mainFrame = new MainWindow();
		mainFrame.setLocale( V352A21.locale);
		V352A21.registerWindow( mainFrame);
		
		// Both tasks join the event queue in this order, behind the ShowMainWindowTask queued
		// earlier.
		SwingUtilities.invokeLater( new LoginTask());
		SwingUtilities.invokeLater( new LogoutTask());
	}
	
	static
	{
		// The instance is created and dropped; only its construction has any effect.
		new Module();
	}

	public static SplashWindow getSplash()
	{
		return splash;
	}
	
	public static SplashWindow clearSplash()
	{
		// Returns null after clearing the field, not the old splash.
		return splash = null;
	}
}
