/*
 * Runs the client as an applet. init() collects the page's <param> values, builds the startup
 * canvas and lays it out on the event dispatch thread. It then turns those values into Properties,
 * hands them to load() and starts a worker thread. load() writes the server host, ports, web host,
 * code base and locale into static fields of V352A21 and Resources, initialises the resource and
 * localisation classes and creates the shared client. start() queues an update task; stop() and
 * destroy() interrupt the worker, and destroy() also saves settings through MainClient.
 */
package b21client;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JComponent;

import unnamed.AppletLayoutTask;
import unnamed.AppletStartThread;
import unnamed.AppletUpdateTask;
import unnamed.ErrorLogger;
import unnamed.ImageCanvas;
import unnamed.Localizer;
import unnamed.MainClient;
import unnamed.PlatformCode;
import unnamed.Resources;
import unnamed.StringTable;
import unnamed.UiResources;

/**
 * Implements the applet.
 */
public class ModuleApplet extends JApplet
{
/**
 * Set by load() to the client it creates; stays null until load() has run.
 */
public static V352A21 client;
/**
 * Set to the running instance at the start of init(); setTitle() passes it to the method it looks
 * up by reflection.
 */
public static JApplet applet;

/**
 * Filled by init() from the parameter keyed StringTable.uR; stays null if the page leaves it out.
 */
public static String userParam = null;
/**
 * Filled by init() from the parameter keyed StringTable.tT; stays null if the page leaves it out.
 */
public static String modeParam = null;

private static Properties settings = null;
public Thread worker;

public Component mainView;

private static String appTitle = StringTable.fw;

// These are the parameters passed to the applet in the html page (<param> tag)
private String[] params;

/**
 * Only these nine names are read from the page, in this order, so params lists its entries in the
 * same order; any other <param> is ignored.
 */
private static final String[] paramKeys =
{
	StringTable.hS, StringTable.aH, StringTable.rr, StringTable.nY, StringTable.uR, StringTable.tT, StringTable.qO, StringTable.gg, StringTable.qF
};

/**
 * Volatile, so stop() and destroy() see its latest value whichever thread wrote it.
 */
public volatile boolean stopped;

/**
 * Retrieves applet's parameters.
 */
public void init()
{
	MainClient.appletMode = true; System.out.println(StringTable.vr);

	applet = this;

	List list = new ArrayList();

	// Each key present on the page becomes one entry made of the key, StringTable.T and the value.
	// Absent keys add nothing, so params may hold fewer than nine entries or none.
	for(int j = 0; j < paramKeys.length; j++)
	{
		String key = paramKeys[j];
		String value;
		if ((value = getParameter(key)) != null)
		{
			list.add(key + StringTable.T + value);
			// The value under StringTable.tT is stored like the others but kept out of the console
			// echo.
			if (!StringTable.tT.equals(key))
			{
				System.out.println(StringTable.iu + key + StringTable.T + value);
			}
		}
	}
	params = new String[list.size()];
	for(int q = 0; q < params.length; q++)
	{
		params[q] = (String) list.get(q);
	}

	mainView = new ImageCanvas(appTitle);

	try
	{
		ErrorLogger.setOutput(new OutputStreamWriter(System.out));
	}
	catch(Exception e)
	{
		ErrorLogger.log(StringTable.wN, e);
	}

	try
	{
		// init() blocks here until the layout task has run on the event dispatch thread; a host
		// that calls init() on that thread runs it there at once. A failure is only printed, and
		// init() goes on.
		if (EventQueue.isDispatchThread())
			new AppletLayoutTask(this).run();
		else
			EventQueue.invokeAndWait(new AppletLayoutTask(this));
	}
	catch(Exception e) { e.printStackTrace(); }

	settings = new Properties();

	// Each entry is split at its first '='. Entries with no '=' are skipped, and a value keeps any
	// later '=' characters: an entry k=a=b stores key k with value a=b.
	for(int i = 0; i < params.length; i++)
	{
		String x = params[i];
		if (x.indexOf('=') >= 0)
		{
			String param = x.substring(0, x.indexOf('='));
	      String value = x.substring(x.indexOf('=') + 1);
			settings.put(param, value);

			if (param.equals(StringTable.uR))
				userParam = value;
			else
			if (param.equals(StringTable.tT))
				modeParam = value;
	   }
	}

	// load() runs before the worker starts, so client and the static settings are already in place
	// when the thread begins.
	load(settings);

	worker = new AppletStartThread(this);
	worker.start();
}

/**
 * Schedules an update on the event dispatch thread.
 */
public void start()
{
	System.out.println(StringTable.AG);
	try
	{
		// Queues the update and returns at once, unlike the blocking layout step in init().
		EventQueue.invokeLater(new AppletUpdateTask(this));
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Stops the worker thread without saving settings.
 */
public synchronized void stop()
{
	System.out.println(StringTable.ps);
	// Interrupting only sets the thread's interrupt status or wakes a blocking call; it does not
	// wait for the worker to end, and the stopped flag is left unchanged.
	if (!stopped && worker != null)
		worker.interrupt();
}

/**
 * Stops the worker thread and saves settings.
 */
public synchronized void destroy()
{
	System.out.println(StringTable.zL);
	if (!stopped && worker != null)
		worker.interrupt();
	try
	{
		// Runs after the interrupt; any exception from saving is swallowed, so destroy() returns
		// normally.
		MainClient.saveSettingsAndExit();
	}
	catch(Exception e)
	{
	}
}

/**
 * Loads client resources.
 */
public static void load(Properties parameters)
{
	try
	{
		// Server to connect to:
		String params;
		// Each lookup below is optional; a missing key keeps whatever value the V352A21 field
		// already holds.
		if ((params = parameters.getProperty(StringTable.hS)) != null)
		{
			V352A21.serverHost = params;
		}

		// The default web host is built from the server host after that host's optional override,
		// and is itself replaced when StringTable.rr is given.
		V352A21.webHost = StringTable.mY + V352A21.serverHost + StringTable.y;

		// Ports to use:
		if ((params = parameters.getProperty(StringTable.aH)) != null)
		{
			String[] ports;
			// The port list is split on StringTable.z and each piece is parsed as an int. A
			// non-numeric piece throws, and the catch below then skips the rest of this block,
			// including code base, locale and Resources.init(); the steps after the catch still
			// run.
			V352A21.ports = new int[(ports = params.split(StringTable.z)).length];
			for(int i = 0; i < ports.length; i++)
				V352A21.ports[i] = Integer.parseInt(ports[i]);
		}

		// Web server URL:
		if ((params = parameters.getProperty(StringTable.rr)) != null)
		{
			V352A21.webHost = params;
		}

		// Code base:
		if ((params = parameters.getProperty(StringTable.nY)) != null)
			Resources.codeBase = params;
		else
			Resources.codeBase = V352A21.webHost;

		// The code base was copied from webHost before this step, so it may lack the suffix that
		// webHost gets here.
		if (!V352A21.webHost.endsWith(StringTable.y))
			V352A21.webHost += StringTable.y;

			if ((params = parameters.getProperty(StringTable.qO)) != null)
		{
			String[] tokens;
			// One, two or three tokens give language, country and variant; any other count leaves
			// V352A21.locale unchanged.
			if ((tokens = params.split(StringTable.ae)).length == 1)
				V352A21.locale = new Locale(tokens[0]);
			else
			if (tokens.length == 2)
				V352A21.locale = new Locale(tokens[0], tokens[1]);
			else
			if (tokens.length == 3)
				V352A21.locale = new Locale(tokens[0], tokens[1], tokens[2]);
		}

		// A failure here is ignored; the locale chosen above stays in V352A21.locale.
		try { JComponent.setDefaultLocale(V352A21.locale); } catch(Exception e) { }

		Resources.init();
	}
	catch(Throwable x)
	{
		x.printStackTrace();
	}

	// Stored even when the block above failed, so later code sees the raw parameters in any case.
	V352A21.properties = parameters;

	PlatformCode.init();
	UiResources.init();

	Localizer.init();

	try
	{
		// A failed load is only logged; the client is still created below.
		Localizer.load();
	}
	catch(Exception e)
	{
		ErrorLogger.log(StringTable.nW, e);
	}

	client = new V352A21();
	ErrorLogger.info(StringTable.gf + V352A21.version);
}

/**
 * Sets the title through methods looked up by reflection.
 */
public static void setTitle(String title)
{
	// The title is wrapped between StringTable.ad and StringTable.n before it is passed on.
	title = StringTable.ad + title + StringTable.n;

	String text = null;
	try
	{
		Method gApp = null;
		Method sTitle = null;
		Method aMethods[] = Class.forName(StringTable.uT).getMethods();
		// Scans every public method of the class named by StringTable.uT; with overloads, the last
		// match under each name wins. If a name is not found, its variable stays null, the invoke
		// below throws, and the generic catch turns that into the printed text.
		for(int q = 0; q < aMethods.length; q++)
		{
			if (aMethods[q].getName().compareTo(StringTable.iW) == 0)
				gApp = aMethods[q];
			else if (aMethods[q].getName().compareTo(StringTable.ko) == 0)
				sTitle = aMethods[q];
		}
		// The first method is called statically with the applet; its result is the target of the
		// second call, whose return value is printed.
		Object ap = gApp.invoke(null, applet);

		Object obj = sTitle.invoke(ap, title);
		if (obj instanceof String)
			text = (String) obj;
		else
			text = obj.toString();
	}
	catch(InvocationTargetException x)
	{
		// For a failure inside the invoked method, the wrapped cause is reported rather than the
		// reflection wrapper.
		text = StringTable.a + x.getTargetException();
		x.printStackTrace();
	}
	catch(Exception x)
	{
		text = StringTable.a + x;
		x.printStackTrace();
	}

	System.out.println(text);
}

/**
 * When component gains focus.
 */
public void focusGained(FocusEvent e)
{
	System.out.println(StringTable.rp);
}

/**
 * When component loses focus.
 */
public void focusLost(FocusEvent e)
{
	System.out.println(StringTable.rC);
}

/**
 * Invoked when window is activated.
 */
public void windowGainedFocus(WindowEvent event)
{
}

/**
 * Invoked when window is deactivated.
 */
public void windowLostFocus(WindowEvent event)
{
}

}
