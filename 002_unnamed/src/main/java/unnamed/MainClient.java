/*
 * Holds the client's shared state in static fields, builds and wires the login frame, main panel,
 * packet handler, packet sender and server connection in start, and reacts to their events in
 * onEvent. onEvent drives the login flow, the port fallback on failed connects, the offer notice,
 * and the screen state, which setScreenState changes by switching views and attaching or detaching
 * listeners. addPlayer and clearPending keep a small count of outgoing requests that is reset
 * whenever a view or game starts. The remaining statics open dialogs on first use and forward user
 * requests through sidePanel. start must run first, because every other method dereferences the
 * objects it creates.
 */
package unnamed;

import b21client.Module;
import b21client.ModuleApplet;
import b21client.V352A21;
import b21client.frames.FriendsWindow;

import b21db.CommonActions;
import b21db.Config;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Receives link actions and bus messages; the shared instance below is the one registered
 * everywhere, while all state stays static.
 */
public final class MainClient implements ActionListener, ActionTarget
{
	/**
	 * Registered as listener in start, so onEvent and actionPerformed run on this object.
	 */
	public static MainClient instance = new MainClient();

	/**
	 * Set by start; when username is non-null, showLoginScreen fills it in and clicks OK itself.
	 */
	private static String username;
	/**
	 * Used for autoLogin only when the typed name still equals username.
	 */
	private static String password;

	public static ServerConnection connection;
	public static PacketHandler mainWindow;
	public static PacketSender sidePanel;
	/**
	 * Index into V352A21.ports of the port being tried; starts at cfg.portIdx and advances on each
	 * failed connect.
	 */
	private static int portIndex = 0;

	public static LoginInfo loginInfo;
	public static String statusText;
	
	/**
	 * True while an offer notice is shown; set on cmdItemUpdate and cleared on cmdTimetable,
	 * cmdFlag and resetToLogin.
	 */
	public static boolean challengePending = false;
	/**
	 * True after the user accepted an offer in state 0; together with challengePending it blocks
	 * leaving state 0 and sending user entries.
	 */
	public static boolean opponentReady = false;
	/**
	 * Sender of the last level-5 message that was not the user's own name; sendChat(null) opens or
	 * closes its log.
	 */
	private static String lastPartner = null;

	private static UserListFrame chatPanel;
	private static ScheduleEditDialog profileDialog;
	private static PairEntryDialog historyDialog;
	private static NoteEditDialog searchDialog;
	private static PairEditDialog ratingDialog;

	public static ClientMainPanel gameScreen;
	public static LoginFrame loginScreen;
	private static ConfigDialog playerLookup;
	private static OptionDialog settingsDialog;
	private static NoticeFrame offerHandler;
	private static FriendsWindow friendsWindow;
	public static PurchaseFrame inviteDialog;
	private static InfoFrame helpDialog;
	private static ChatInputFrame aboutDialog;
	public static TableController boardController;
	public static SessionPanel clockController;

	/**
	 * Chooses ModuleApplet or Module.mainFrame as main component and keeps saveSettingsAndExit
	 * from calling System.exit.
	 */
	public static boolean appletMode = false;

	// -1 until logged in; afterwards the view chosen through setScreenState.
	private static int screenState = -1;

	// Number of requests sent by addPlayer since the last reset, at most three.
	private static int pendingSeekCount = 0;

	/**
	 * Creates every shared object in an order the constructors need: mainWindow and sidePanel
	 * exist before the connection and the board controller that take them.
	 */
	public static void start(String user, String pw)
	{
		username = user;
		password = pw;

		ErrorLogger.info(StringTable.logStartHeader);
		ErrorLogger.info(StringTable.logStartInfo);
		ErrorLogger.info(StringTable.logStartDetails);

		loginInfo = new LoginInfo();
		loginScreen = new LoginFrame();

		gameScreen = new ClientMainPanel();
		// The shared instance listens to the info panel and the connection, which is how onEvent
		// receives their messages.
		gameScreen.infoPanel.addListener(instance);
		mainWindow = new PacketHandler();
		sidePanel = new PacketSender();
		connection = new ServerConnection(mainWindow, sidePanel);
		connection.addListener(instance);

		// The main window's packets go to this client and to each panel of the game screen.
		mainWindow.addListener(instance);
		mainWindow.addListener(gameScreen.infoPanel);
		mainWindow.addListener(gameScreen.chatPanel);
		mainWindow.addListener(gameScreen.sidePanel);
		mainWindow.addListener(gameScreen.rightPanel);

		playerLookup = new ConfigDialog();

		// Menu action sets are registered before the first scheduleUpdate so it covers them.
		CommonActions.addControl(new BoardMenuActions((byte) 0));
		CommonActions.addControl(new GameMenuActions((byte) 0));
		CommonActions.addControl(new MainMenuListener((byte) 0));
		CommonActions.scheduleUpdate();

		boardController = new TableController(gameScreen.tablePanel,
			gameScreen.gameSession, mainWindow, sidePanel);
		boardController.activate();

		clockController = new SessionPanel();

		offerHandler = new NoticeFrame();
		offerHandler.addListener(instance);
		friendsWindow = new FriendsWindow();
		mainWindow.addListener(friendsWindow);
		// These two dialogs are created on first use by showInvite and showAbout.
		inviteDialog = null;
		aboutDialog = null;

		chatPanel = new UserListFrame();
		mainWindow.addListener(chatPanel);

		EventBus.getInstance().addListener(instance);

		ErrorLogger.info(StringTable.logSoundSetup);
		SoundSettings soundRegistry = SoundSettings.getInstance();
		soundRegistry.watch(StringTable.soundEvent);
		OptionsPanel2 optionsPanel = OptionsPanel2.getInstance();
		
		// Each sound block repeats one pattern: set the caption for the key, store the configured
		// sound under it, and add an option row with a localized label.
		String key = StringTable.soundKeyGameWin;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameWin);
		soundRegistry.store(key, Config.Sound_Game_Win);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameWin));
		
		key = StringTable.soundKeyGameCapture;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameCapture);
		soundRegistry.store(key, Config.Sound_Game_Capture);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCapture));
		
		key = StringTable.soundKeyGameCastling;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameCastling);
		soundRegistry.store(key, Config.Sound_Game_Castling);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCastling));
		
		key = StringTable.soundKeyGameMove;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameMove);
		soundRegistry.store(key, Config.Sound_Game_Move);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameMove));
		
		key = StringTable.soundKeyGameCheck;
		// Check and check-mate captions go through Localizer.get, unlike the other captions in
		// this group.
		SoundCaptions.getInstance().setCaption(key, Localizer.get(StringTable.soundCaptionGameCheck));
		soundRegistry.store(key, Config.Sound_Game_Check);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCheck));
		
		key = StringTable.soundKeyGameCheckMate;
		SoundCaptions.getInstance().setCaption(key, Localizer.get(StringTable.soundCaptionGameCheckMate));
		soundRegistry.store(key, Config.Sound_Game_CheckMate);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCheckMate));
		
		key = StringTable.soundKeyGamePromotion;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGamePromotion);
		soundRegistry.store(key, Config.Sound_Game_Promotion);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGamePromotion));
		
		key = StringTable.soundKeyGameStart;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameStart);
		soundRegistry.store(key, Config.Sound_Game_Start);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameStart));
		
		key = StringTable.soundKeyGameWildMove;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameWildMove);
		soundRegistry.store(key, Config.Sound_Game_WildMove);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameWildMove));
		
		key = StringTable.soundKeyBoardFlip;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionBoardFlip);
		soundRegistry.store(key, Config.Sound_Board_Flip);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelBoardFlip));
		
		key = StringTable.soundKeyBoardWrongMove;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionBoardWrongMove);
		soundRegistry.store(key, Config.Sound_Board_WrongMove);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelBoardWrongMove));
		
		// The registry listens on the bus, so the Message2 posts with StringTable.soundEvent made
		// in onEvent reach it with the sound key as value.
		EventBus.getInstance().addListener(soundRegistry);
		optionsPanel.addListener(new GameSoundConfigurer());
		OptionsPanel2 optionsPanel2 = OptionsPanel2.getInstance();
		
		// The second group takes its sounds from V352A21.cfg and its labels from V352A21 strings,
		// and gets its own UiSoundConfigurer listener.
		key = StringTable.soundKeyInvitation;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionInvitation);
		soundRegistry.store(key, V352A21.cfg.sound_Invitation);
		optionsPanel2.addOption(key, V352A21.s7010);
		
		key = StringTable.soundKeyMessage;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionMessage);
		soundRegistry.store(key, V352A21.cfg.sound_Message);
		optionsPanel2.addOption(key, V352A21.s7011);
		
		key = StringTable.soundKeyPopup;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionPopup);
		soundRegistry.store(key, V352A21.cfg.sound_Popup);
		optionsPanel2.addOption(key, V352A21.s7012);
		
		key = StringTable.soundKeyObserver;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionObserver);
		soundRegistry.store(key, V352A21.cfg.sound_Observer);
		optionsPanel2.addOption(key, V352A21.s7013);
		
		key = StringTable.soundKeyWelcome;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionWelcome);
		soundRegistry.store(key, V352A21.cfg.sound_Welcome);
		optionsPanel2.addOption(key, V352A21.s7014);
		
		optionsPanel2.addListener(new UiSoundConfigurer());
		ErrorLogger.info(StringTable.logStartDone);
	}

	/**
	 * Shows the login frame, prefilled either from the name given to start or from remembered
	 * config data.
	 */
	public static void showLoginScreen()
	{
		ErrorLogger.info(StringTable.logShowLogin);

		if (MainClient.appletMode)
		{
			gameScreen.showLoginView();
		}
		else
		{
			gameScreen.showTableView();
		}

		gameScreen.chatService.getOverlay().validate();
		getMainComponent().validate();

		// The password field gets only a placeholder; the real password from start is sent later
		// by autoLogin in onEvent.
		if (username != null)
		{
			MainClient.loginScreen.usernameField.setText(username);
			// An empty user name gets no placeholder.
			if (!username.equals(StringTable.empty))
			{
				MainClient.loginScreen.passwordField.setText(StringTable.passwordPlaceholder);
			}
		}
		else if (V352A21.cfg.remember)
		{
			MainClient.loginScreen.rememberCheckBox.setSelected(true);
			MainClient.loginScreen.usernameField.setText(V352A21.cfg
				.nickname);
			// The stored password is kept encoded in config and decoded only for display here.
			MainClient.loginScreen.passwordField.setText(PasswordCodec.decode(
				V352A21.cfg.pwd));
		}

		MainClient.loginScreen.setVisible(true);
		CommonActions.scheduleUpdate();

		// Clicking OK after the frame is visible starts the login without user input.
		if (username != null)
		{
			MainClient.loginScreen.okButton.doClick();
		}
	}

	/**
	 * Clears remembered credentials when the box is unchecked, then connects on the saved port,
	 * falling back to index 0 when it is out of range, e.g. portIdx 5 with three ports.
	 */
	public static void connectToServer()
	{
		// Update remember data.
		if (!MainClient.loginScreen.rememberCheckBox.isSelected())
		{
			V352A21.cfg.remember = false;
			V352A21.cfg.nickname = StringTable.empty;
			V352A21.cfg.pwd = StringTable.empty;
		}

		// Reapply port index.
		portIndex = V352A21.cfg.portIdx;
		if (portIndex >= V352A21.ports.length)
		{
			portIndex = 0;
			V352A21.cfg.portIdx = 0;
		}
		connection.connect(V352A21.serverHost, V352A21.ports[portIndex]);
	}

	public static void disconnect()
	{
		connection.disconnect();
	}

	/**
	 * Stores window geometry and divider positions, saves config and properties, then exits
	 * outside applet mode.
	 */
	public static void saveSettingsAndExit()
	{
		ErrorLogger.info(StringTable.logShutdown);

		try
		{
		// winMaximized is always stored as false.
		Dimension size = getMainComponent().getSize();
		V352A21.cfg.winSizeX = size.width;
		V352A21.cfg.winSizeY = size.height;
		V352A21.cfg.winMaximized = false;
		Point pos = getMainComponent().getLocation();
		V352A21.cfg.winPosX = pos.x;
		V352A21.cfg.winPosY = pos.y;

		V352A21.cfg.horizontalSliderPos = MainClient.gameScreen.topSplit.getDividerLocation();

		// Example: divider at 700 and piece layer width 200 stores 500; in any other state the raw
		// divider position is stored.
		if (screenState > 0 && screenState < 5
			&& boardController.getMode() == 4)
		{	// In view mode 4 the side panel's width is not part of the stored position.
			V352A21.cfg.verticalSliderPos = MainClient.gameScreen.mainSplit.getDividerLocation()
				- MainClient.gameScreen.chatService.getPieceLayer().getPreferredSize().width;
		}
		else
		{
			V352A21.cfg.verticalSliderPos = MainClient.gameScreen.mainSplit.getDividerLocation();
		}

		V352A21.cfg.save(V352A21.cfgPath);

		Config.saveProperties();
		}
		catch (Throwable e)
		{
			ErrorLogger.log(e);
		}

		ErrorLogger.info(StringTable.logSettingsSaved);
		ErrorLogger.info(StringTable.logExit);

		// In applet mode the host keeps running, so no exit.
		if (!appletMode)
		{
			System.exit(0);
		}
	}

	/**
	 * Dispatches by event source; the connection, main window and info panel branches return
	 * early, so only the offer-notice branch reaches the final scheduleUpdate.
	 */
	public final void onEvent(Message2 event)
	{
		if (event.getSource() == connection)
		{	// Network communication status.
			if (event.getName().equals(ServerConnection.statusConnecting))
			{
				loginScreen.disableLoginInputs();
				loginScreen.statusLabel.setText(V352A21.s13 +
					StringTable.separator + V352A21.getLoginRoom() + StringTable.connectingSuffix);
				ErrorLogger.debug(StringTable.logConnecting);
			}
			else if (event.getName().equals(ServerConnection.statusFailed))
			{
				// Tries each port once per attempt: with three ports and cfg.portIdx 1, failures
				// try 2, then 0, then (0+1)%3 equals 1 and the loop stops with the inputs enabled
				// again.
				if ((portIndex + 1) % V352A21.ports.length != V352A21.cfg.portIdx)
				{	// Try next port in sequence.
					portIndex = (portIndex + 1) % V352A21.ports.length;
					connection.connect(V352A21.serverHost, V352A21.ports[portIndex]);
				}
				else
				{
					loginScreen.enableLoginInputs();
					loginScreen.statusLabel.setText(V352A21.s76);
					// Reset to default index.
					portIndex = 0;
					V352A21.cfg.portIdx = 0;
				}

				ErrorLogger.debug(StringTable.logConnectFailed);
			}
			else if (event.getName().equals(ServerConnection.statusLost))
			{
				// Lost and disconnected both reset the client; only a lost connection also shows a
				// message.
				resetToLogin();
				loginScreen.enableLoginInputs();
				loginScreen.statusLabel.setText(V352A21.s7022);
			}
			else if (event.getName().equals(ServerConnection.statusDisconnected))
			{
				resetToLogin();
				loginScreen.enableLoginInputs();
			}
			else if (event.getName().equals(ServerConnection.statusLatency))
			{
				gameScreen.toolbar.setLatency(((Integer) event.getValue()).intValue());
			}
			else if (event.getName().equals(ServerConnection.statusText))
			{
				showStatus(V352A21.s612 +
					StringTable.separator + (String) event.getValue());
			}
			else if (event.getName().equals(ServerConnection.statusConnected))
			{
				// The name is trimmed; the typed password is sent unless start supplied a password
				// and the name is unchanged.
				String name = loginScreen.usernameField.getText().trim();
				ErrorLogger.debug(StringTable.logLoginPrefix +
					name + StringTable.logLoginSuffix);

				if ((password == null) || !name.equals(username))
				{
					connection.login(name,
						loginScreen.passwordField.getText());
				}
				else
				{
					connection.autoLogin(name, password);
				}

				loginScreen.statusLabel.setText(V352A21.s10);
				// The working port is saved so the next connectToServer starts there.
				V352A21.cfg.portIdx = portIndex;
			}
			else if(event.getName().equals(ServerConnection.statusData))
			{
				ErrorLogger.debug(StringTable.logLoggedIn);

				gameScreen.titleView.showReport(new ReportData());

				loginScreen.setVisible(false);
				getMainComponent().setVisible(true);
				gameScreen.showLoginView();
				gameScreen.commandBar.requestFocus();

				// Forcing -1 first keeps setScreenState(0) from returning early, so the state-0
				// view setup always runs after login.
				screenState = -1;
				setScreenState(0);

				loginScreen.passwordField.getText();

				// Credentials are remembered only after a successful login, with the password
				// encoded by PasswordCodec.
				if (loginScreen.rememberCheckBox.isSelected())
				{	// Update remember information.
					V352A21.cfg.nickname = loginScreen.usernameField.getText().trim();
					V352A21.cfg.pwd = PasswordCodec.encode(loginScreen.passwordField.getText());
					V352A21.cfg.remember = true;
				}
				else
				{
					V352A21.cfg.remember = false;
					V352A21.cfg.nickname = StringTable.empty;
					V352A21.cfg.pwd = StringTable.empty;
				}

				if (!MainClient.appletMode)
				{
					Module.mainFrame.setTitle(V352A21.s3 +
						StringTable.titleSeparator + V352A21.getLoginRoom() +
						StringTable.titleSeparator + loginInfo.name);
					Module.mainFrame.setVisible(true);
				}
				else
				{
					ModuleApplet.setTitle(V352A21.s3 +
						StringTable.titleSeparator + V352A21.getLoginRoom() +
						StringTable.titleSeparator + loginInfo.name);
				}

				EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyWelcome));
				showStatus(V352A21.s62 + StringTable.headerSeparator +
					V352A21.s63 + StringTable.valueSeparator + loginInfo.rating + StringTable.entrySeparator +
					V352A21.s64 + StringTable.valueSeparator + loginInfo.wins + StringTable.entrySeparator +
					V352A21.s65 + StringTable.valueSeparator + loginInfo.losses + StringTable.entrySeparator +
					V352A21.s66 + StringTable.valueSeparator + loginInfo.draws + StringTable.entrySeparator +
					V352A21.s63_1 + StringTable.valueSeparator + loginInfo.secondRating + StringTable.entrySeparator +
					V352A21.s63_2 + StringTable.valueSeparator + loginInfo.thirdRating + StringTable.entrySeparator +
					V352A21.s63_3 + StringTable.valueSeparator + loginInfo.fourthRating + StringTable.entrySeparator +
					V352A21.s63_4 + StringTable.valueSeparator + loginInfo.fifthRating + StringTable.entrySeparator +
					V352A21.s63_5 + StringTable.valueSeparator + loginInfo.sixthRating + StringTable.entrySeparator +
					V352A21.s7201 + StringTable.valueSeparator + loginInfo.points);

				gameScreen.chatPanel.clearLists();

				// State 1 of the login info opens the help window.
				if (loginInfo.state == 1)
				{
					showHelp();
				}
			}
			else if (event.getName().equals(ServerConnection.statusRejected))
			{
				// A server-sent message wins over the code; codes other than 1, 2, 4, 5, 6 and 7
				// leave the label unchanged.
				Object[] data = (Object[]) event.getValue();
				int code = ((Integer) data[0]).intValue();
				String message = (String) data[1];
				
				loginScreen.enableLoginInputs();
				if (message == null)
				{
					switch (code)
					{
						case 1:
							loginScreen.statusLabel.setText(V352A21.s5);
							break;

						case 2:
							loginScreen.statusLabel.setText(V352A21.s6);
							break;

						case 4:
							loginScreen.statusLabel.setText(V352A21.s76);
							break;

						case 5:
							loginScreen.statusLabel.setText(V352A21.s_5);
							break;
							
						case 6:
							loginScreen.statusLabel.setText(V352A21.s__5);
							break;
							
						case 7:
							loginScreen.statusLabel.setText(V352A21.s_6);
							break;
					}
				}
				else
				{
					loginScreen.statusLabel.setText(message);
				}
			}

			return;
		}
		else if (event.getSource() == mainWindow)
		{
			if (event.getName().equals(PacketHandler.cmdSetDisplay))
			{
				// Value 0 shows s11, any other s12; pending requests are withdrawn either way.
				showStatus(((Integer) event.getValue()).intValue() == 0 ?
					V352A21.s11 : V352A21.s12);
				clearPending();
			}
			else if (event.getName().equals(PacketHandler.cmdError))
			{
				Object[] data = (Object[]) event.getValue();
				int iLevel = ((Integer) data[0]).intValue();
				String message = (String) data[1];
				String extra = (String) data[2];

				// Levels 6, 9 and 10 are dropped, 11 goes to the right panel's chat, all others to
				// the command bar.
				if (iLevel == 6 || iLevel == 9 || iLevel == 10)
				{
					return;
				}
				else if (iLevel == 11)
				{
					gameScreen.rightPanel.inputPanel.getChatArea().appendMessage(
						message, extra, iLevel);
				}
				else
				{
					gameScreen.commandBar.getChatArea().appendMessage(
						message, extra, iLevel);

					if (iLevel == 5)
					{
						EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyMessage));

						// The comparison ignores case, so the user's own messages never become
						// lastPartner.
						if (!message.toLowerCase().equals(loginInfo.name.toLowerCase()))
						{
							lastPartner = message;
						}
					}
				}
			}
			else if (event.getName().equals(PacketHandler.cmdTimetable))
			{
				// The offer flags are cleared first, so setScreenState cannot refuse this change
				// for an open offer.
				challengePending = false;
				opponentReady = false;
				offerHandler.hideNotice();

				SessionConfig gameObj = (SessionConfig) event.getValue();

				if (!setScreenState(1))
				{
					return;
				}

				boardController.startGame(gameObj);
				// Starting a game drops the request count and restores the button text without
				// sending a request list, unlike clearPending.
				pendingSeekCount = 0;
				CommonActions.scheduleUpdate();
				gameScreen.retoButton.setText(V352A21.sb1);

				boardController.refreshView();
				gameScreen.titleLabel.setText(
					TableController.describe(gameObj));

				if (gameObj.visible)
					showStatus(V352A21.s712);

				if (gameObj.noticeCount > 0)
				{
					showStatus(V352A21.s7203
						.replace(StringTable.valuePlaceholder,
							StringTable.empty
							+ gameObj.noticeCount));
				}

				if (gameObj.active)
					showStatus(V352A21.s501);
			}
			else if (event.getName().equals(PacketHandler.cmdSync))
			{
				SessionConfig gameObj = (SessionConfig)event.getValue();

				// State 3 watches a game; unlike cmdTimetable, this and cmdStatus keep the offer
				// flags, so setScreenState may refuse.
				if (!setScreenState(3))
				{
					return;
				}

				boardController.observeGame(gameObj);
				pendingSeekCount = 0;
				CommonActions.scheduleUpdate();
				gameScreen.retoButton.setText(V352A21.sb1);

				boardController.refreshView();
				gameScreen.titleLabel.setText(
					TableController.describe(gameObj));

				EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyObserver));
			}
			else if (event.getName().equals(PacketHandler.cmdStatus))
			{
				SessionConfig gameObj = (SessionConfig) event.getValue();

				if (!setScreenState(1))
				{
					return;
				}

				boardController.startGame(gameObj);
				pendingSeekCount = 0;
				CommonActions.scheduleUpdate();
				gameScreen.retoButton.setText(V352A21.sb1);

				boardController.refreshView();
				gameScreen.titleLabel.setText(
					TableController.describe(gameObj));
			}
			else if (event.getName().equals(PacketHandler.cmdConfig))
			{
				// Only asked in state 2; YES (0) sends true, any other answer, closing included,
				// sends false.
				if (screenState == 2)
				{
					int result = JOptionPane.showConfirmDialog(getMainComponent(),
						V352A21.s22, Localizer.get(StringTable.confirmTitle),
						JOptionPane.YES_NO_OPTION);
					if (result == 0)
					{
						sidePanel.sendToggleA(true);
					}
					else
					{
						sidePanel.sendToggleA(false);
					}
				}
			}
			else if (event.getName().equals(PacketHandler.cmdAudit))
			{
				SessionRecord object = (SessionRecord) event.getValue();
				// The request is stored even when the state change below is refused.
				clockController.setRequest(object);

				if (!setScreenState(5))
				{
					return;
				}

				gameScreen.titleLabel.setText(object.name);
				pendingSeekCount = 0;
				CommonActions.scheduleUpdate();
			}
			else if (event.getName().equals(PacketHandler.cmdItemUpdate))
			{
				Object[] data = (Object[]) event.getValue();
				String type = (String) data[0];
				String nope = (String) data[1];
				String label = (String) data[2];
				String details = (String) data[3];
				int tick = ((Integer) data[4]).intValue();

				// Only one notice is shown at a time; offers arriving while one is open are
				// ignored.
				if (!challengePending)
				{
					challengePending = true;
					offerHandler.showMessage(type, nope, label, details, tick);
					EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyPopup));
				}
			}
			else if (event.getName().equals(PacketHandler.cmdFlag))
			{
				int iFlag = ((Integer) event.getValue()).intValue();

				if (challengePending)
				{	// Close the open offer.
					challengePending = false;
					offerHandler.hideNotice();
				}

				// Flag 1 shows s714, 2 shows s715, any other value s716.
				opponentReady = false;

				switch (iFlag)
				{
				case 1:
					showStatus(V352A21.s714);
					break;

				case 2:
					showStatus(V352A21.s715);
					break;

				default:
					showStatus(V352A21.s716);
					break;
				}
			}
			else if (event.getName().equals(PacketHandler.cmdNamedItem))
			{
				BrowserLauncher.openUrl((String) event.getValue());
			}
			else if (event.getName().equals(PacketHandler.cmdToggle))
			{
				Boolean[] flags = (Boolean[]) event.getValue();
				
				// flags[0] chooses between showing text and restoring the old texts; flags[1] is
				// passed on only when showing.
				if (flags[0].booleanValue())
				{
					MainClient.gameScreen.tablePanel.setDisplayText(
							flags[1].booleanValue(), StringTable.separator + V352A21.s399);
				}
				else
				{
					MainClient.gameScreen.tablePanel.restoreTexts();
				}
			}
			else if (event.getName().equals(PacketHandler.cmdStatusCode))
			{
				if (((Integer)event.getValue()).intValue() == 1)
				{
					MainClient.showStatus(V352A21.s1005);
				}
				else
				{
					MainClient.showStatus(V352A21.s1006);
				}
			}
			else if (event.getName().equals(PacketHandler.cmdBlob))
			{
				MainClient.gameScreen.titleView.showReport((ReportData) event.getValue());
			}
			else if (event.getName().equals(PacketHandler.cmdSettings))
			{
				MainClient.gameScreen.scrollController.setTipSource((RecordList) event.getValue());
			}
			else if (event.getName().equals(PacketHandler.cmdSnapshot))
			{
				SessionSettings data = (SessionSettings) event.getValue();
				
				MainClient.gameScreen.chatPanel.mainPanel.showInfo(data);
			}
			else if (event.getName().equals(PacketHandler.cmdPingReply))
			{
				JOptionPane.showMessageDialog(getMainComponent(),
					V352A21.translate(StringTable.pingReplyMessage), V352A21.translate(StringTable.replyTitle),
					JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(Resources.getImage(StringTable.pingReplyIcon)));
			}
			else if (event.getName().equals(PacketHandler.cmdAckReply))
			{
				JOptionPane.showMessageDialog(getMainComponent(),
					V352A21.translate(StringTable.ackReplyMessage), V352A21.translate(StringTable.replyTitle),
					JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(Resources.getImage(StringTable.ackReplyIcon)));
			}

			return;
		}
		else if (event.getSource() == gameScreen.infoPanel)
		{
			// A picked channel entry is sent unless an accepted offer is pending or the entry is
			// the user's own name, compared ignoring case.
			ChannelInfo entry = (ChannelInfo) event.getValue();

			if (challengePending && opponentReady)
			{
				showStatus(V352A21.s707);
			}
			else if (!entry.name.equalsIgnoreCase(loginInfo.name))
			{	// Not yourself.
				sidePanel.sendUserEntry(entry);
			}

			return;
		}
		else if (event.getSource() == offerHandler)
		{
			boolean ready = ((Boolean) event.getValue()).booleanValue();

			// Accepting works only in state 0 and first withdraws requests made by addPlayer;
			// elsewhere s708 is shown and nothing changes. Declining always sends false.
			if (ready)
			{
				if (screenState == 0)
				{
					clearPending();

					offerHandler.setLoggingEnabled(ready);
					opponentReady = true;
					sidePanel.sendToggleB(true);
					CommonActions.scheduleUpdate();
				}
				else
				{
					showStatus(V352A21.s708);
				}
			}
			else
			{
				offerHandler.setLoggingEnabled(
					ready);
				opponentReady = false;
				sidePanel.sendToggleB(false);
			}
		}
		else
		{
			return;
		}

		CommonActions.scheduleUpdate();
	}

	// Resets the client state after the connection has ended.
	private static void resetToLogin()
	{
		V352A21.refreshWindows();
		gameScreen.showLoginView();
		loginScreen.show();
		pendingSeekCount = 0;
		screenState = -1;

		challengePending = false;
		opponentReady = false;
		CommonActions.scheduleUpdate();
		gameScreen.retoButton.setText(V352A21.sb1);

		boardController.leaveTable();
		try
		{
			clockController.unregister();
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	// Show generic status message.
	public static void showStatus(String s)
	{
		// The null check lets status lines be posted before start has built the game screen.
		if (gameScreen != null)
		{
			gameScreen.commandBar.getChatArea().appendMessage(
				V352A21.s77, s, 2);
		}
	}

	/**
	 * Returns true without side effects when the state is unchanged, and false only when leaving
	 * state 0 with an accepted offer pending.
	 */
	public static boolean setScreenState(int state)
	{
		if (MainClient.screenState == state)
		{
			return true;
		}

		if ((MainClient.screenState == 0) && (state != 0)
				&& challengePending && opponentReady)
		{
			showStatus(V352A21.s707);
			return false;
		}

		// Leaving state 5 unregisters the session panel that case 5 registered.
		if (MainClient.screenState == 5 && state != 5)
		{
			clockController.unregister();
		}

		// Group 0 is state 0, group 1 states 1 to 4, group 2 all others.
		int iArea1 = (MainClient.screenState == 0) ? 0 :
			((MainClient.screenState > 0) && (MainClient.screenState <= 4)) ? 1 : 2;
		int iArea2 = (state == 0) ? 0 : ((state > 0) && (state <= 4)) ? 1 : 2;
		
		// Example: 1 to 3 keeps both chats, 0 to 1 clears them, and -1 to 0 after login also
		// clears since -1 counts in group 2.
		if (iArea1 != iArea2)
		{
			MainClient.gameScreen.commandBar.getChatArea().clearChat();
			MainClient.gameScreen.rightPanel.inputPanel.getChatArea().clearChat();
		}
		
		MainClient.screenState = state;
		
		switch (state)
		{
		case 0:
			MainClient.gameScreen.showLoginView();

			try
			{
				// State 0 detaches the side panel from packet events and leaves the table;
				// failures here are ignored so the switch completes.
				mainWindow.removeListener(MainClient.gameScreen.sidePanel);
				boardController.leaveTable();
			}
			catch (Exception e)
			{}

			System.gc();
			break;
			
		case 1:
		case 2:
		case 3:
			MainClient.gameScreen.showTableView();
			// The side panel is attached again for table views.
			mainWindow.addListener(MainClient.gameScreen.sidePanel);
			break;
		
		// States 4 and 6 change only the stored value; -1 and other values match no case either.
		case 4:
		case 6:
			break;
			
		case 5:
			MainClient.gameScreen.showLobbyView();
			clockController.register();
			break;
		}

		CommonActions.scheduleUpdate();
		return true;
	}

	public static int getScreenState()
	{
		return screenState;
	}

	/**
	 * Only in state 0, and at most three requests until a reset; a null result from the dialog
	 * sends nothing.
	 */
	public static void addPlayer(String player)
	{
		if (screenState != 0)
		{
			return;
		}

		if (pendingSeekCount < 3)
		{
			MainClient.gameScreen.retoButton.repaint();

			ChannelInfo entry = playerLookup.showDialog(player);
			if (entry != null)
			{
				sidePanel.sendUserDetails(entry);
				pendingSeekCount++;
				CommonActions.scheduleUpdate();
				gameScreen.retoButton.setText(V352A21.sb2);
			}
		}
	}

	/**
	 * Only when requests are pending: asks for the list again, zeroes the count and restores the
	 * button text.
	 */
	public static void clearPending()
	{
		if (pendingSeekCount > 0)
		{
			sidePanel.sendRequestList();
			pendingSeekCount = 0;
			CommonActions.scheduleUpdate();
			gameScreen.retoButton.setText(V352A21.sb1);
		}
	}

	public static int getPendingSeekCount()
	{
		return pendingSeekCount;
	}

	/**
	 * A null text toggles the log for lastPartner: open(null) if it is open, otherwise
	 * open(lastPartner).
	 */
	public static void sendChat(String text)
	{
		if (text == null)
		{
			if (ChatLog.isOpen(lastPartner))
			{
				ChatLog.open(null);
			}
			else
			{
				ChatLog.open(lastPartner);
			}
		}
		else
		{
			ChatLog.open(text);
		}
	}

	/**
	 * The dialog is built once and reused; a result of 0 sends nothing, any other value is stored
	 * and sent.
	 */
	public static void applySettings()
	{
		if (settingsDialog == null)
		{
			settingsDialog = new OptionDialog();
		}

		int iLevel = 0;
		if ((iLevel = settingsDialog.showDialog()) != 0)
		{
			loginInfo.selectedOption = iLevel;
			sidePanel.sendSetMode(iLevel);
		}
	}

	public static void showFriends()
	{
		friendsWindow.showWindow();
	}

	public static void showHelp()
	{
		if (helpDialog == null)
		{
			helpDialog = new InfoFrame();
		}
		
		helpDialog.showWindow();
	}

	/**
	 * Sends the flag first, then selects tab bookmark, refreshes and shows the window.
	 */
	public static void selectFriend(String player, int bookmark)
	{
		sidePanel.sendFlag(player, bookmark);
		friendsWindow.tabs.setSelectedIndex(bookmark);
		friendsWindow.refreshTab();
		friendsWindow.showWindow();
	}

	public static void showInvite(String player)
	{
		if (inviteDialog == null)
		{
			inviteDialog = new PurchaseFrame();
		}

		// Fills the balance text by replacing the placeholder with the user's points.
		inviteDialog.balanceLabel.setText(V352A21.s7209
			.replace(StringTable.valuePlaceholder,
				StringTable.empty + loginInfo.points));
		inviteDialog.showForPlayer(player);
	}

	public static void showAbout()
	{
		if (aboutDialog == null)
		{
			aboutDialog = new ChatInputFrame();
		}

		aboutDialog.bringToFront();
	}

	public static void refreshChat()
	{
		chatPanel.bringToFront();
	}

	public static void sendText(String text)
	{
		// Texts longer than 4096 characters are refused with a status line; exactly 4096 are sent.
		if (text.length() > 4096)
		{
			showStatus(V352A21.s7017);
			return;
		}

		sidePanel.sendInfoRequest(text);
	}

	/**
	 * Each lookup method builds its dialog once and returns that dialog's result.
	 */
	public static SessionRecord lookupRecord(
		SessionRecord object, boolean adjust)
	{
		if (profileDialog == null)
		{
			profileDialog = new ScheduleEditDialog();
		}

		return profileDialog.editEntry(object, adjust);
	}

	public static ServerConfig lookupEntry(
		int entry, String addr)
	{
		if (historyDialog == null)
		{
			historyDialog = new PairEntryDialog();
		}

		return historyDialog.showNewEntry(entry, addr);
	}

	public static ServerConfig lookupSlot(int entry, ServerConfig slot)
	{
		if (searchDialog == null)
		{
			searchDialog = new NoteEditDialog();
		}

		return searchDialog.showNoteEntry(entry, slot);
	}

	public static ServerConfig lookupOtherSlot(int entry, ServerConfig slot)
	{
		if (ratingDialog == null)
		{
			ratingDialog = new PairEditDialog();
		}

		return ratingDialog.showPairEntry(entry, slot);
	}

	public final void actionPerformed(ActionEvent event)
	{	// Handler for links.
		// The action command is the key into V352A21.links.
		BrowserLauncher.openUrl((String) V352A21.links.get(event.getActionCommand()));
	}
	
	public static Component getMainComponent()
	{
		return appletMode ? (Component) ModuleApplet.applet : (Component) Module.mainFrame;
	}
	
	public static int computeResourceCrc(int index, int key,
			int[] crcTable, int[] indexes, int crc, byte[] data)
	{	// Checksums a resource of the listed class and hands the result on to that class.
		try
		{
			// index counts calls in the chain; the chain stops once it reaches indexes.length.
			index++;
			crc = ~crc;
			// crcTable needs at least 256 entries, since every lookup masks with 255.
			crc = crcTable[(crc ^ 0x24) & 255] ^ (crc >>> 8);
			int argIdx = indexes[key];
			
			// XOR with 170 is its own inverse; the second pass below undoes this one, but data
			// stays altered if loading fails in between.
			for (int i = 0; i < data.length; i++)
			{
				data[i] = (byte)((data[i] & 255) ^ 170);
			}
			
			crc = ~crc;
			String text = new String(data,
				StringTable.charsetPrefix + 'T' + 'F' + '-' + '8');
			crc = ~crc;
			// The argIdx-th separated entry of the decoded text names the class to load.
			text = text.split(StringTable.classListSeparator)[argIdx];
			crc = ~(crcTable[(crc ^ 0xFFFFFF81) & 255] ^ (crc >>> 8));
			Class clazz = Class.forName(text);
			
			crc = ~crc;
			crc = crcTable[(crc ^ 0x28) & 255] ^ (crc >>> 8);
			
			String suffix = StringTable.resourceName;
			// The resource sits beside the class file, its path built from the class name with
			// dots turned into slashes.
			InputStream in = clazz.getClassLoader()
				.getResourceAsStream(clazz.getName().replace('.', '/')
					+ StringTable.resourceInfix + suffix + StringTable.resourceExtension);
			
			crc = ~~crc;
			for (int i = 0; i < data.length; i++)
			{
				data[i] = (byte)((data[i] & 255) ^ 170);
			}
			
			crc = ~(crcTable[(crc ^ 0x40) & 255] ^ (crc >>> 8));
			
			int i = 0;
			// Each resource byte is folded into the running value through crcTable.
			while ((i = in.read()) >= 0)
			{
				crc = ~crc;
				crc = ~(crcTable[(crc ^ i) & 255] ^ (crc >>> 8));
			}
			
			in.close();
			
			// Calls the same-named static method on the loaded class with argIdx as its key, so
			// the next class reads indexes[argIdx] and the final value comes from the end of the
			// chain.
			if (index < indexes.length)
			{
				crc = ((Integer)clazz.getMethod(StringTable.checksumMethodName, new Class[] {
					Integer.TYPE, Integer.TYPE, int[].class, int[].class,
						Integer.TYPE, byte[].class }).invoke(null,
							new Object[] {new Integer(index), new Integer(argIdx),
								crcTable, indexes, new Integer(crc), data})).intValue();
			}

			return crc;
		}
		catch (Throwable thrown)
		{
			// Any failure leaves as an unchecked throw, so callers need no throws clause.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
