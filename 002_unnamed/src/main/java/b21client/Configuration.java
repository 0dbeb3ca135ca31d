/*
 * Holds client settings as public mutable fields with starting defaults, extending ConfigBase;
 * Module reads the window size, position and maximized fields when it lays out the main frame.
 */
package b21client;

import unnamed.StringTable;
import unnamed.ConfigBase;

public class Configuration extends ConfigBase
{
	public String nickname = StringTable.a;
	public String pwd = StringTable.a;
	public boolean remember = false;

	/**
	 * Starts at 0, the int default, as no initializer is given.
	 */
	public int portIdx;
	
	/**
	 * No field here is checked, so any value other code writes, including an out-of-range index,
	 * is kept as is.
	 */
	public int userListOrderColumn = 1;
	public int userListFilter = 6;
	public int userListResults = 3;
	public boolean userListOrder = false;

	public int eventUserListOrderColumn = 1;
	public int eventUserListFilter = 6;
	public int eventUserListResults = 3;
	public boolean eventUserListOrder = false;

	public int gamesListOrderColumn = 0;
	public boolean gamesListOrder = true;
	public int gamesListFilter = 6;
	public int gamesListResults = 2;

	public int tournamentListOrderColumn = 0;
	public boolean tournamentListOrder = true;
	public int tournamentListResults = 2;

	public int tournamentList2OrderColumn = 2;
	public boolean tournamentList2Order = true;
	
	public int p0 = 1;
	public int p1 = 5;
	public int p2 = 0;
	public int p3 = 0xFF;
	public int p4 = 0;
	public int p5 = 0;
	public int p6 = 0;
	public int p7 = 0;
	
	public int ranks = 255;
	public int flags = 5;
	
	public int broadcastorder = 1;
	public int broadcastfilter = 6;
	public int blistresults = 3;
	
	public int torneosresults = 2;
	public int torneosorder = 0;
	public boolean torder = true;

	public int torneosresults2 = 2;
	public int torneosorder2 = 0;
	public boolean torder2 = true;
	
	public int playTab = 1;
	public int chatFontSize = 1;
	
	public boolean gameButtonPanelVisible = true;
	
	/**
	 * Module applies the saved size and position only when both winSizeX and winSizeY are above
	 * zero, so these zero defaults make it use its computed default size instead.
	 */
	public int winPosX = 0;
	public int winPosY = 0;
	public int winSizeX = 0;
	public int winSizeY = 0;
	public boolean winMaximized = false;
	
	public int horizontalSliderPos = 250;
	public int verticalSliderPos = 620;
	
	public boolean sound_Invitation = true;
	public boolean sound_Message = true;
	public boolean sound_Popup = true;
	public boolean sound_Observer = true;
	public boolean sound_Welcome = true;

	// ItemTile shows the item numbers less two when set.
	public boolean adjustNumbers = false;
}
