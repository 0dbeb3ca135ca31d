/*
 * Builds the client's commands as public static ActionCommand and ToggleAction fields, each made
 * from a V352A21 constant and, for most, a string from Localizer.get. Toggles that belong together
 * share one private SelectionGroup instance per list or setting, while toggles built without a
 * group stand alone. When the class is first initialized, the fields are built in declaration
 * order. The static block then walks the declared fields by reflection, registers each matching
 * one with CommonActions under a name derived from the field name, and finally asks CommonActions
 * to schedule an update. Because the strings are read through Localizer during that
 * initialization, they reflect whatever Localizer holds when the class is first touched.
 */
package b21client;

import b21db.CommonActions;

import java.lang.reflect.Field;

import unnamed.StringTable;
import unnamed.ActionCommand;
import unnamed.ToggleAction;
import unnamed.SelectionGroup;
import unnamed.Localizer;

/**
 * Other code reaches each command through these static fields or through the registry names
 * derived from them, so renaming a field also changes its registered name.
 */
public class ClientActions
{
	/**
	 * The second constructor argument is a localized string, so changing a StringTable key changes
	 * the string passed in without changing the registered name.
	 */
	public static ActionCommand addRetoAction = new ActionCommand( V352A21.sb1, Localizer.get(StringTable.sL));
	public static ActionCommand removeRetoAction = new ActionCommand( V352A21.sb2, Localizer.get(StringTable.v));
	public static ActionCommand mainMenuAction = new ActionCommand( V352A21.sb34, Localizer.get(StringTable.zC));
	public static ActionCommand replayAction = new ActionCommand( V352A21.M3_6, Localizer.get(StringTable.xx));
	public static ActionCommand acceptDrawAction = new ActionCommand( V352A21.s7019, Localizer.get(StringTable.sw));
	public static ActionCommand rejectDrawAction = new ActionCommand( V352A21.s7020, Localizer.get(StringTable.eF));
	public static ActionCommand inviteUserAction = new ActionCommand( V352A21.M10_1_1, Localizer.get(StringTable.vH));
	public static ActionCommand privateChatAction = new ActionCommand( V352A21.M10_1, Localizer.get(StringTable.aR));
	public static ActionCommand userInfoAction = new ActionCommand( V352A21.M10_2, Localizer.get(StringTable.jT));
	public static ActionCommand followUserAction = new ActionCommand( V352A21.M10_3, Localizer.get(StringTable.iA));
	public static ActionCommand addFriendUserAction = new ActionCommand( V352A21.M10_4, Localizer.get(StringTable.oz));
	public static ActionCommand addIgnoreUserAction = new ActionCommand( V352A21.M10_5, Localizer.get(StringTable.lA));
	public static ActionCommand viewUserProfileAction = new ActionCommand( V352A21.M10_6, Localizer.get(StringTable.nQ));
	
	/**
	 * The refresh commands for users, games, tournaments, events and the two lists near the end
	 * are separate instances built from the same two localized strings, so each is registered
	 * under its own field name.
	 */
	public static ActionCommand refreshUserListAction = new ActionCommand(Localizer.get(StringTable.xa), Localizer.get(StringTable.du));
	
	/**
	 * One group instance is shared by all nine user-list filter toggles below; a toggle joins a
	 * group only through the instance it is constructed with.
	 */
	private static SelectionGroup userListFilterSelector = new SelectionGroup();
	public static ToggleAction setMyEloFilterAction = new ToggleAction(V352A21.M10_7_1, userListFilterSelector);
	public static ToggleAction setMyCountryFilterAction = new ToggleAction(V352A21.M10_7_2, userListFilterSelector);
	public static ToggleAction setMyChannelFilterAction = new ToggleAction(V352A21.M10_7_3, userListFilterSelector);
	public static ToggleAction setVipsFilterAction = new ToggleAction(V352A21.M10_7_4, userListFilterSelector);
	public static ToggleAction setAdminsFilterAction = new ToggleAction(V352A21.M10_7_5, userListFilterSelector);
	public static ToggleAction setWebcamsFilterAction = new ToggleAction(V352A21.M10_7_12, userListFilterSelector);
	public static ToggleAction setComputersFilterAction = new ToggleAction(V352A21.M10_7_13, userListFilterSelector);
	public static ToggleAction setTitlesFilterAction = new ToggleAction(V352A21.M10_7_14, userListFilterSelector);
	/**
	 * Uses label M10_7_6, which the user-limit 'all' toggle below also uses, yet the two are in
	 * different groups and are registered separately.
	 */
	public static ToggleAction setAllUsersFilterAction = new ToggleAction(V352A21.M10_7_6, userListFilterSelector);

	/**
	 * Separate group for the user-list result limit, holding six toggles, two more than the games
	 * and tournament limit groups.
	 */
	private static SelectionGroup userFilterLimitSelector = new SelectionGroup();
	public static ToggleAction setUserFilterLimit25Action = new ToggleAction(V352A21.M10_7_7, userFilterLimitSelector);
	public static ToggleAction setUserFilterLimit50Action = new ToggleAction(V352A21.M10_7_8, userFilterLimitSelector);
	public static ToggleAction setUserFilterLimit100Action = new ToggleAction(V352A21.M10_7_9, userFilterLimitSelector);
	public static ToggleAction setUserFilterLimit250Action = new ToggleAction(V352A21.M10_7_10, userFilterLimitSelector);
	public static ToggleAction setUserFilterLimit500Action = new ToggleAction(V352A21.M10_7_11, userFilterLimitSelector);
	public static ToggleAction setUserFilterLimitAllAction = new ToggleAction(V352A21.M10_7_6, userFilterLimitSelector);
	
	/**
	 * Reuses the StringTable.iA string that followUserAction, viewTournamentPlayersAction and
	 * viewEventAction are also given.
	 */
	public static ActionCommand followGameAction = new ActionCommand( V352A21.M11_1, Localizer.get(StringTable.iA));
	public static ActionCommand refreshGamesListAction = new ActionCommand(Localizer.get(StringTable.xa), Localizer.get(StringTable.du));
	
	/**
	 * Game-list filters get their own group instance, kept apart from the user-list filter group
	 * even where labels match.
	 */
	private static SelectionGroup gamesListFilterSelector = new SelectionGroup();
	public static ToggleAction setClassicalGamesFilterAction = new ToggleAction(V352A21.M11_2, gamesListFilterSelector);
	public static ToggleAction setBlindGamesFilterAction = new ToggleAction(V352A21.M11_3, gamesListFilterSelector);
	public static ToggleAction setLooserGamesFilterAction = new ToggleAction(V352A21.M11_4, gamesListFilterSelector);
	public static ToggleAction setRandomGamesFilterAction = new ToggleAction(V352A21.M11_5, gamesListFilterSelector);
	public static ToggleAction setWildGamesFilterAction = new ToggleAction(V352A21.M11_6, gamesListFilterSelector);
	public static ToggleAction setAtomicGamesFilterAction = new ToggleAction(V352A21.s7094, gamesListFilterSelector);
	public static ToggleAction setTournamentGamesFilterAction = new ToggleAction(V352A21.M11_11, gamesListFilterSelector);
	/**
	 * Shares label M10_7_1 with setMyEloFilterAction in the user group; the two are distinct
	 * objects registered under distinct names.
	 */
	public static ToggleAction setMyEloGamesFilterAction = new ToggleAction(V352A21.M10_7_1, gamesListFilterSelector);
	public static ToggleAction setAllGamesFilterAction = new ToggleAction(V352A21.M11_6_1, gamesListFilterSelector);
	
	/**
	 * The games limit group here and the tournament limit group below reuse the M10_7_7 to
	 * M10_7_10 labels of the user limit group but hold their own toggle instances.
	 */
	private static SelectionGroup gamesFilterLimitSelector = new SelectionGroup();
	public static ToggleAction setGamesFilterLimit25Action = new ToggleAction(V352A21.M10_7_7, gamesFilterLimitSelector);
	public static ToggleAction setGamesFilterLimit50Action = new ToggleAction(V352A21.M10_7_8, gamesFilterLimitSelector);
	public static ToggleAction setGamesFilterLimit100Action = new ToggleAction(V352A21.M10_7_9, gamesFilterLimitSelector);
	public static ToggleAction setGamesFilterLimit250Action = new ToggleAction(V352A21.M10_7_10, gamesFilterLimitSelector);
	
	public static ActionCommand viewTournamentResultsAction = new ActionCommand(V352A21.s6104, Localizer.get(StringTable.dh));
	public static ActionCommand subscribeTournamentAction = new ActionCommand(V352A21.s6105, Localizer.get(StringTable.vH));
	public static ActionCommand unsubscribeTournamentAction = new ActionCommand(V352A21.s6106, Localizer.get(StringTable.fJ));
	public static ActionCommand viewTournamentPlayersAction = new ActionCommand(V352A21.s6107, Localizer.get(StringTable.iA));

	public static ActionCommand refreshTournamentListAction = new ActionCommand(Localizer.get(StringTable.xa), Localizer.get(StringTable.du));

	/**
	 * Tournament limits have no 'all' toggle and there is no tournament filter group, unlike users
	 * and games.
	 */
	private static SelectionGroup tournamentsFilterLimitSelector = new SelectionGroup();
	public static ToggleAction setTournamentFilterLimit25Action = new ToggleAction(V352A21.M10_7_7, tournamentsFilterLimitSelector);
	public static ToggleAction setTournamentFilterLimit50Action = new ToggleAction(V352A21.M10_7_8, tournamentsFilterLimitSelector);
	public static ToggleAction setTournamentFilterLimit100Action = new ToggleAction(V352A21.M10_7_9, tournamentsFilterLimitSelector);
	public static ToggleAction setTournamentFilterLimit250Action = new ToggleAction(V352A21.M10_7_10, tournamentsFilterLimitSelector);

	public static ActionCommand viewEventAction = new ActionCommand(V352A21.s7000, Localizer.get(StringTable.iA));
	public static ActionCommand refreshEventListAction = new ActionCommand(Localizer.get(StringTable.xa), Localizer.get(StringTable.du));
	
	/**
	 * Built with only a label and no SelectionGroup, so it shares no group with any other toggle.
	 */
	public static ToggleAction setWebcamActivatedAction = new ToggleAction( V352A21.M2_7_1);
	public static ActionCommand connectWebcamAction = new ActionCommand( V352A21.sb43, Localizer.get(StringTable.tN));
	public static ActionCommand disconnectWebcamAction = new ActionCommand( V352A21.sb43_1, Localizer.get(StringTable.Am));
	public static ActionCommand webcamHelpAction = new ActionCommand( V352A21.M7, Localizer.get(StringTable.dh));

	public static ActionCommand changeChatChannelAction = new ActionCommand( V352A21.M4_1, Localizer.get(StringTable.cq));
	public static ActionCommand saveChatAction = new ActionCommand( V352A21.M4_2, Localizer.get(StringTable.da));
	public static ActionCommand reportUserComplainAction = new ActionCommand( V352A21.M4_5, Localizer.get(StringTable.mm));
	
	/**
	 * The three chat font toggles share chatFontSelector.
	 */
	private static SelectionGroup chatFontSelector = new SelectionGroup();
	public static ToggleAction setSmallChatFontAction = new ToggleAction( V352A21.s6011, chatFontSelector);
	public static ToggleAction setNormalChatFontAction = new ToggleAction( V352A21.s6012, chatFontSelector);
	public static ToggleAction setLargeChatFontAction = new ToggleAction( V352A21.s6013, chatFontSelector);
	
	/**
	 * Standalone toggles, unlike the three font toggles above.
	 */
	public static ToggleAction disableChatAction = new ToggleAction( V352A21.s7016);
	public static ToggleAction disableChatSmilesAction = new ToggleAction( V352A21.s7027);
	public static ActionCommand clearChatAction = new ActionCommand( V352A21.s7028, Localizer.get(StringTable.sT));
	
	/**
	 * Another standalone toggle with no group.
	 */
	public static ToggleAction setGameButtonPanelVisibleAction = new ToggleAction( V352A21.s7004);

	/**
	 * The room-entry commands use M1_1 to M1_6 in order, and exitRoomAction uses M1_7;
	 * reconnectAction sits between them with no V352A21 constant.
	 */
	public static ActionCommand enterKingRoomAction = new ActionCommand( V352A21.M1_1, Localizer.get(StringTable.os));
	public static ActionCommand enterQueenRoomAction = new ActionCommand( V352A21.M1_2, Localizer.get(StringTable.dF));
	public static ActionCommand enterRookRoomAction = new ActionCommand( V352A21.M1_3, Localizer.get(StringTable.gd));
	public static ActionCommand enterBishopRoomAction = new ActionCommand( V352A21.M1_4, Localizer.get(StringTable.lw));
	public static ActionCommand enterKnightRoomAction = new ActionCommand( V352A21.M1_5, Localizer.get(StringTable.hv));
	public static ActionCommand enterPawnRoomAction = new ActionCommand( V352A21.M1_6, Localizer.get(StringTable.ul));
	/**
	 * Built from a localized string alone; closeApplicationAction below is built the same way.
	 */
	public static ActionCommand reconnectAction = new ActionCommand(Localizer.get(StringTable.RECONNECT_LABEL));
	public static ActionCommand exitRoomAction = new ActionCommand( V352A21.M1_7, Localizer.get(StringTable.fH));

	public static ActionCommand closeApplicationAction = new ActionCommand(Localizer.get(StringTable.yz));

	public static ActionCommand addNewUserToListAction = new ActionCommand( V352A21.sb48, Localizer.get(StringTable.wn));
	public static ActionCommand removeUserFromListAction = new ActionCommand( V352A21.sb49, Localizer.get(StringTable.tK));
	
	public static ActionCommand showFriendsListAction = new ActionCommand( V352A21.M9_1, Localizer.get(StringTable.oz));
	/**
	 * Takes V352A21._clubisIcon as its second argument instead of a localized string, as
	 * showClubisAction does; showVIPAction takes _vipIcon.
	 */
	public static ActionCommand showGiftsAction = new ActionCommand( V352A21.s7218, V352A21._clubisIcon);
	public static ActionCommand showAdminWindowAction = new ActionCommand( V352A21.s120, Localizer.get(StringTable.tX));
	
	public static ActionCommand showMyProfileAction = new ActionCommand( V352A21.M9_3, Localizer.get(StringTable.dh));
	public static ActionCommand showMyGamesAction = new ActionCommand( V352A21.M9_5, Localizer.get(StringTable.dh));
	public static ActionCommand showMyTournamentsAction = new ActionCommand( V352A21.M9_6, Localizer.get(StringTable.dh));
	
	public static ActionCommand showGeneralHelpAction = new ActionCommand( V352A21.M7_1, Localizer.get(StringTable.bj));
	public static ActionCommand showClubisAction = new ActionCommand( V352A21.M7_2, V352A21._clubisIcon);
	public static ActionCommand showVIPAction = new ActionCommand( V352A21.M7_3, V352A21._vipIcon);
	/**
	 * Same label and localized string as privateChatAction, but a separate instance registered
	 * under its own name.
	 */
	public static ActionCommand privateChatWindowAction = new ActionCommand( V352A21.M10_1, Localizer.get(StringTable.aR));
	public static ActionCommand showAboutWindowAction = new ActionCommand( V352A21.M7_4, Localizer.get(StringTable.oY));

	public static ActionCommand showEventInfoAction = new ActionCommand( V352A21.s7021, Localizer.get(StringTable.dh));

	public static ActionCommand chatCmdAdminsAction = new ActionCommand( V352A21.M4_4_1, Localizer.get(StringTable.aX));
	public static ActionCommand chatCmdHighestRatingGameAction = new ActionCommand( V352A21.M4_4_2, Localizer.get(StringTable.bH));
	public static ActionCommand chatCmdHighestRatingGameCAction = new ActionCommand( V352A21.M4_4_3, Localizer.get(StringTable.bG));
	/**
	 * From here through chatCmdExpireAction the chat commands take only their V352A21 constant,
	 * while the three above also take a localized string.
	 */
	public static ActionCommand chatCmdInfoAction = new ActionCommand( V352A21.M4_4_4);
	public static ActionCommand chatCmdFollowAction = new ActionCommand( V352A21.M4_4_5);
	public static ActionCommand chatCmdPingAction = new ActionCommand( V352A21.M4_4_6);
	public static ActionCommand chatCmdIgnoreAction = new ActionCommand( V352A21.M4_4_7);
	public static ActionCommand chatCmdShowClubisAction = new ActionCommand( V352A21.M4_4_8);
	public static ActionCommand chatCmdShowGamesAction = new ActionCommand( V352A21.M4_4_9);
	public static ActionCommand chatCmdShowProfileAction = new ActionCommand( V352A21.M4_4_10);
	public static ActionCommand chatCmdShowTournamentsAction = new ActionCommand( V352A21.M4_4_11);
	public static ActionCommand chatCmdIgnoreSystemAction = new ActionCommand( V352A21.M4_4_12);
	public static ActionCommand chatCmdActivateSystemAction = new ActionCommand( V352A21.M4_4_13);
	public static ActionCommand chatCmdExpireAction = new ActionCommand( V352A21.M4_4_14);
	
	public static ActionCommand saveCurrentGameAction = new ActionCommand( V352A21.M3_1, Localizer.get(StringTable.do__2));
	public static ActionCommand saveAllGamesAction = new ActionCommand( V352A21.M3_2, Localizer.get(StringTable.sJ));

	public static ActionCommand eAnalyzeAction = new ActionCommand( V352A21.s7044, Localizer.get(StringTable.kW));
	public static ActionCommand eReleaseAction = new ActionCommand( V352A21.s7045, Localizer.get(StringTable.pJ));

	/**
	 * Apart from the two refresh commands, the event, event game, simul and live commands from
	 * here on are each built from a single V352A21 constant.
	 */
	public static ActionCommand addEventAction = new ActionCommand( V352A21.s7046);
	public static ActionCommand removeEventAction = new ActionCommand( V352A21.s7047);
	public static ActionCommand editEventAction = new ActionCommand( V352A21.s7048);

	/**
	 * Two more refresh commands built from the same two strings, each registered under its own
	 * name.
	 */
	public static ActionCommand refreshActividadListAction = new ActionCommand(Localizer.get(StringTable.xa), Localizer.get(StringTable.du));
	public static ActionCommand refreshClassesListAction = new ActionCommand(Localizer.get(StringTable.xa), Localizer.get(StringTable.du));
	
	public static ActionCommand addEventGameAction = new ActionCommand( V352A21.s7049);
	public static ActionCommand addEventInfoAction = new ActionCommand( V352A21.s7098);
	public static ActionCommand addEventBoardAction = new ActionCommand( V352A21.s7103);

	public static ActionCommand removeEventGameAction = new ActionCommand( V352A21.s7050);
	public static ActionCommand editEventGameAction = new ActionCommand( V352A21.s7051);
	public static ActionCommand uploadEventGamesAction = new ActionCommand( V352A21.s7052);
	public static ActionCommand giveGameControlAction = new ActionCommand( V352A21.s7095);
	public static ActionCommand returnGameControlAction = new ActionCommand( V352A21.s7096);
	
	public static ActionCommand simulStartGameAction = new ActionCommand( V352A21.s7053);
	public static ActionCommand simulStartAllAction = new ActionCommand( V352A21.s7054);
	public static ActionCommand simulSetResultAction = new ActionCommand( V352A21.s7055);
	public static ActionCommand simulSetTimeAction = new ActionCommand( V352A21.s7056);

	public static ActionCommand addEventLiveAction = new ActionCommand( V352A21.s7107);
	public static ActionCommand recreateEventLiveAction = new ActionCommand( V352A21.s7108);
	public static ActionCommand mapEventLiveAction = new ActionCommand( V352A21.s7109);
	public static ActionCommand unmapEventLiveAction = new ActionCommand( V352A21.s7110);

	// Registers every action field of this class with the shared action registry
	static
	{	
		// getDeclaredFields returns the private SelectionGroup fields as well as every public
		// field, in no guaranteed order, so registration order cannot be relied on.
		Field[] flds = ClientActions.class.getDeclaredFields();
		String actionName;
		for( int fidx = 0; fidx < flds.length; fidx ++)
		{
			Field fld = flds[ fidx];
			// Names beginning with the StringTable.ed prefix are skipped before the suffix test.
			if ( fld.getName().startsWith(StringTable.ed)) continue;
			// Only names ending with the StringTable.al suffix are read; any other field, whatever
			// its type, is passed over.
			if ( fld.getName().endsWith(StringTable.al))
			{
				try
				{
					// The field is static, so get(null) reads it without an instance; a value of
					// another type throws ClassCastException here, which the empty catch swallows,
					// leaving that field unregistered.
					ActionCommand ac = (ActionCommand) fld.get( null);
					// Drops the first character and cuts at the first occurrence of the suffix,
					// not the last, so a name that also holds the suffix earlier is truncated
					// there.
					actionName = fld.getName().substring( 1, fld.getName().indexOf(StringTable.al));
					// The key is StringTable.a, then the upper-cased first character, then the cut
					// remainder; if the suffix were Bar, a field fooBar would register as
					// StringTable.a followed by Foo. A failure inside registerAction is also
					// swallowed.
					CommonActions.registerAction( StringTable.a + Character.toUpperCase(fld.getName().charAt(0)) + actionName, ac);
				} catch ( Exception ex) {}
			}
		}
		
		// Runs once after the loop, whether or not any field failed to register.
		CommonActions.scheduleUpdate();
	}
}
