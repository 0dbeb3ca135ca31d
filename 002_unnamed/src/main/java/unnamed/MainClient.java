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

public final class MainClient implements ActionListener, ActionTarget
{
	public static MainClient instance = new MainClient();

	private static String username;
	private static String password;

	public static ServerConnection connection;
	public static PacketHandler mainWindow;
	public static PacketSender sidePanel;
	private static int portIndex = 0;

	public static SessionState loginInfo;
	public static String statusText;
	
	public static boolean challengePending = false;
	public static boolean opponentReady = false;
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

	public static boolean appletMode = false;

	// -1 until logged in; afterwards the view chosen through setScreenState.
	private static int screenState = -1;

	// Number of requests sent by addPlayer since the last reset, at most three.
	private static int pendingSeekCount = 0;

	public static void start(String user, String pw)
	{
		username = user;
		password = pw;

		ErrorLogger.info(StringTable.logStartHeader);
		ErrorLogger.info(StringTable.logStartInfo);
		ErrorLogger.info(StringTable.logStartDetails);

		loginInfo = new SessionState();
		loginScreen = new LoginFrame();

		gameScreen = new ClientMainPanel();
		gameScreen.infoPanel.addListener(instance);
		mainWindow = new PacketHandler();
		sidePanel = new PacketSender();
		connection = new ServerConnection(mainWindow, sidePanel);
		connection.addListener(instance);

		mainWindow.addListener(instance);
		mainWindow.addListener(gameScreen.infoPanel);
		mainWindow.addListener(gameScreen.chatPanel);
		mainWindow.addListener(gameScreen.gameInfoPanel);
		mainWindow.addListener(gameScreen.rightPanel);

		playerLookup = new ConfigDialog();

		CommonActions.register(new BoardMenuActions((byte) 0));
		CommonActions.register(new GameMenuActions((byte) 0));
		CommonActions.register(new MainMenuListener((byte) 0));
		CommonActions.updateAll();

		boardController = new TableController(gameScreen.tablePanel,
			gameScreen.gameSession, mainWindow, sidePanel);
		boardController.init();

		clockController = new SessionPanel();

		offerHandler = new NoticeFrame();
		offerHandler.addListener(instance);
		friendsWindow = new FriendsWindow();
		mainWindow.addListener(friendsWindow);
		inviteDialog = null;
		aboutDialog = null;

		chatPanel = new UserListFrame();
		mainWindow.addListener(chatPanel);

		EventBus.getInstance().addListener(instance);

		ErrorLogger.info(StringTable.logSoundSetup);
		SoundRegistry soundRegistry = SoundRegistry.getInstance();
		soundRegistry.setEventName(StringTable.soundEvent);
		OptionsPanel2 optionsPanel = OptionsPanel2.getInstance();
		
		String key = StringTable.soundKeyGameWin;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameWin);
		soundRegistry.addSound(key, Config.Sound_Game_Win);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameWin));
		
		key = StringTable.soundKeyGameCapture;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameCapture);
		soundRegistry.addSound(key, Config.Sound_Game_Capture);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCapture));
		
		key = StringTable.soundKeyGameCastling;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameCastling);
		soundRegistry.addSound(key, Config.Sound_Game_Castling);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCastling));
		
		key = StringTable.soundKeyGameMove;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameMove);
		soundRegistry.addSound(key, Config.Sound_Game_Move);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameMove));
		
		key = StringTable.soundKeyGameCheck;
		SoundCaptions.getInstance().setCaption(key, Localizer.get(StringTable.soundCaptionGameCheck));
		soundRegistry.addSound(key, Config.Sound_Game_Check);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCheck));
		
		key = StringTable.soundKeyGameCheckMate;
		SoundCaptions.getInstance().setCaption(key, Localizer.get(StringTable.soundCaptionGameCheckMate));
		soundRegistry.addSound(key, Config.Sound_Game_CheckMate);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameCheckMate));
		
		key = StringTable.soundKeyGamePromotion;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGamePromotion);
		soundRegistry.addSound(key, Config.Sound_Game_Promotion);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGamePromotion));
		
		key = StringTable.soundKeyGameStart;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameStart);
		soundRegistry.addSound(key, Config.Sound_Game_Start);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameStart));
		
		key = StringTable.soundKeyGameWildMove;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionGameWildMove);
		soundRegistry.addSound(key, Config.Sound_Game_WildMove);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelGameWildMove));
		
		key = StringTable.soundKeyBoardFlip;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionBoardFlip);
		soundRegistry.addSound(key, Config.Sound_Board_Flip);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelBoardFlip));
		
		key = StringTable.soundKeyBoardWrongMove;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionBoardWrongMove);
		soundRegistry.addSound(key, Config.Sound_Board_WrongMove);
		optionsPanel.addOption(key, Localizer.get(StringTable.soundLabelBoardWrongMove));
		
		EventBus.getInstance().addListener(soundRegistry);
		optionsPanel.addHandler(new GameSoundConfigurer());
		OptionsPanel2 optionsPanel2 = OptionsPanel2.getInstance();
		
		key = StringTable.soundKeyInvitation;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionInvitation);
		soundRegistry.addSound(key, V352A21.cfg.sound_Invitation);
		optionsPanel2.addOption(key, V352A21.s7010);
		
		key = StringTable.soundKeyMessage;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionMessage);
		soundRegistry.addSound(key, V352A21.cfg.sound_Message);
		optionsPanel2.addOption(key, V352A21.s7011);
		
		key = StringTable.soundKeyPopup;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionPopup);
		soundRegistry.addSound(key, V352A21.cfg.sound_Popup);
		optionsPanel2.addOption(key, V352A21.s7012);
		
		key = StringTable.soundKeyObserver;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionObserver);
		soundRegistry.addSound(key, V352A21.cfg.sound_Observer);
		optionsPanel2.addOption(key, V352A21.s7013);
		
		key = StringTable.soundKeyWelcome;
		SoundCaptions.getInstance().setCaption(key, StringTable.soundCaptionWelcome);
		soundRegistry.addSound(key, V352A21.cfg.sound_Welcome);
		optionsPanel2.addOption(key, V352A21.s7014);
		
		optionsPanel2.addHandler(new UiSoundConfigurer());
		ErrorLogger.info(StringTable.logStartDone);
	}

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

		gameScreen.sidePanel.getContent().validate();
		getMainWindow().validate();

		if (username != null)
		{
			MainClient.loginScreen.usernameField.setText(username);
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
			MainClient.loginScreen.passwordField.setText(PasswordCodec.decode(
				V352A21.cfg.pwd));
		}

		MainClient.loginScreen.setVisible(true);
		CommonActions.updateAll();

		if (username != null)
		{
			MainClient.loginScreen.okButton.doClick();
		}
	}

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

	public static void saveSettingsAndExit()
	{
		ErrorLogger.info(StringTable.logShutdown);

		try
		{
		Dimension size = getMainWindow().getSize();
		V352A21.cfg.winSizeX = size.width;
		V352A21.cfg.winSizeY = size.height;
		V352A21.cfg.winMaximized = false;
		Point pos = getMainWindow().getLocation();
		V352A21.cfg.winPosX = pos.x;
		V352A21.cfg.winPosY = pos.y;

		V352A21.cfg.horizontalSliderPos = MainClient.gameScreen.topSplit.getDividerLocation();

		if (screenState > 0 && screenState < 5
			&& boardController.getViewMode() == 4)
		{	// In view mode 4 the side panel's width is not part of the stored position.
			V352A21.cfg.verticalSliderPos = MainClient.gameScreen.mainSplit.getDividerLocation()
				- MainClient.gameScreen.sidePanel.getAuxPanel().getPreferredSize().width;
		}
		else
		{
			V352A21.cfg.verticalSliderPos = MainClient.gameScreen.mainSplit.getDividerLocation();
		}

		V352A21.cfg.save(V352A21.cfgPath);

		Config.save();
		}
		catch (Throwable e)
		{
			ErrorLogger.error(e);
		}

		ErrorLogger.info(StringTable.logSettingsSaved);
		ErrorLogger.info(StringTable.logExit);

		if (!appletMode)
		{
			System.exit(0);
		}
	}

	public final void onEvent(Message2 event)
	{
		if (event.getSource() == connection)
		{	// Network communication status.
			if (event.getCommand().equals(ServerConnection.statusConnecting))
			{
				loginScreen.disableLoginInputs();
				loginScreen.statusLabel.setMessage(V352A21.s13 +
					StringTable.separator + V352A21.getLoginRoom() + StringTable.connectingSuffix);
				ErrorLogger.debug(StringTable.logConnecting);
			}
			else if (event.getCommand().equals(ServerConnection.statusFailed))
			{
				if ((portIndex + 1) % V352A21.ports.length != V352A21.cfg.portIdx)
				{	// Try next port in sequence.
					portIndex = (portIndex + 1) % V352A21.ports.length;
					connection.connect(V352A21.serverHost, V352A21.ports[portIndex]);
				}
				else
				{
					loginScreen.enableLoginInputs();
					loginScreen.statusLabel.setMessage(V352A21.s76);
					// Reset to default index.
					portIndex = 0;
					V352A21.cfg.portIdx = 0;
				}

				ErrorLogger.debug(StringTable.logConnectFailed);
			}
			else if (event.getCommand().equals(ServerConnection.statusLost))
			{
				resetToLogin();
				loginScreen.enableLoginInputs();
				loginScreen.statusLabel.setMessage(V352A21.s7022);
			}
			else if (event.getCommand().equals(ServerConnection.statusDisconnected))
			{
				resetToLogin();
				loginScreen.enableLoginInputs();
			}
			else if (event.getCommand().equals(ServerConnection.statusLatency))
			{
				gameScreen.toolbar.setLatency(((Integer) event.getData()).intValue());
			}
			else if (event.getCommand().equals(ServerConnection.statusText))
			{
				showStatus(V352A21.s612 +
					StringTable.separator + (String) event.getData());
			}
			else if (event.getCommand().equals(ServerConnection.statusConnected))
			{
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

				loginScreen.statusLabel.setMessage(V352A21.s10);
				V352A21.cfg.portIdx = portIndex;
			}
			else if(event.getCommand().equals(ServerConnection.statusData))
			{
				ErrorLogger.debug(StringTable.logLoggedIn);

				gameScreen.titleView.setReport(null);

				loginScreen.setVisible(false);
				getMainWindow().setVisible(true);
				gameScreen.showLoginView();
				gameScreen.commandBar.requestFocus();

				screenState = -1;
				setScreenState(0);

				loginScreen.passwordField.getText();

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
						StringTable.titleSeparator + loginInfo.userName);
					Module.mainFrame.setVisible(true);
				}
				else
				{
					ModuleApplet.setTitle(V352A21.s3 +
						StringTable.titleSeparator + V352A21.getLoginRoom() +
						StringTable.titleSeparator + loginInfo.userName);
				}

				EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyWelcome));
				showStatus(V352A21.s62 + StringTable.headerSeparator +
					V352A21.s63 + StringTable.valueSeparator + loginInfo.value63 + StringTable.entrySeparator +
					V352A21.s64 + StringTable.valueSeparator + loginInfo.value64 + StringTable.entrySeparator +
					V352A21.s65 + StringTable.valueSeparator + loginInfo.value65 + StringTable.entrySeparator +
					V352A21.s66 + StringTable.valueSeparator + loginInfo.value66 + StringTable.entrySeparator +
					V352A21.s63_1 + StringTable.valueSeparator + loginInfo.value631 + StringTable.entrySeparator +
					V352A21.s63_2 + StringTable.valueSeparator + loginInfo.value632 + StringTable.entrySeparator +
					V352A21.s63_3 + StringTable.valueSeparator + loginInfo.value633 + StringTable.entrySeparator +
					V352A21.s63_4 + StringTable.valueSeparator + loginInfo.value634 + StringTable.entrySeparator +
					V352A21.s63_5 + StringTable.valueSeparator + loginInfo.value635 + StringTable.entrySeparator +
					V352A21.s7201 + StringTable.valueSeparator + loginInfo.value7201);

				gameScreen.chatPanel.reset();

				if (loginInfo.helpFlag == 1)
				{
					showHelp();
				}
			}
			else if (event.getCommand().equals(ServerConnection.statusRejected))
			{
				Object[] data = (Object[]) event.getData();
				int code = ((Integer) data[0]).intValue();
				String message = (String) data[1];
				
				loginScreen.enableLoginInputs();
				if (message == null)
				{
					switch (code)
					{
						case 1:
							loginScreen.statusLabel.setMessage(V352A21.s5);
							break;

						case 2:
							loginScreen.statusLabel.setMessage(V352A21.s6);
							break;

						case 4:
							loginScreen.statusLabel.setMessage(V352A21.s76);
							break;

						case 5:
							loginScreen.statusLabel.setMessage(V352A21.s_5);
							break;
							
						case 6:
							loginScreen.statusLabel.setMessage(V352A21.s__5);
							break;
							
						case 7:
							loginScreen.statusLabel.setMessage(V352A21.s_6);
							break;
					}
				}
				else
				{
					loginScreen.statusLabel.setMessage(message);
				}
			}

			return;
		}
		else if (event.getSource() == mainWindow)
		{
			if (event.getCommand().equals(PacketHandler.cmdSetDisplay))
			{
				showStatus(((Integer) event.getData()).intValue() == 0 ?
					V352A21.s11 : V352A21.s12);
				clearPending();
			}
			else if (event.getCommand().equals(PacketHandler.cmdError))
			{
				Object[] data = (Object[]) event.getData();
				int iLevel = ((Integer) data[0]).intValue();
				String message = (String) data[1];
				String extra = (String) data[2];

				if (iLevel == 6 || iLevel == 9 || iLevel == 10)
				{
					return;
				}
				else if (iLevel == 11)
				{
					gameScreen.rightPanel.messagePane.getMessageArea().addMessage(
						message, extra, iLevel);
				}
				else
				{
					gameScreen.commandBar.getMessageArea().addMessage(
						message, extra, iLevel);

					if (iLevel == 5)
					{
						EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyMessage));

						if (!message.toLowerCase().equals(loginInfo.userName.toLowerCase()))
						{
							lastPartner = message;
						}
					}
				}
			}
			else if (event.getCommand().equals(PacketHandler.cmdTimetable))
			{
				challengePending = false;
				opponentReady = false;
				offerHandler.hideOffer();

				SessionConfig gameObj = (SessionConfig) event.getData();

				if (!setScreenState(1))
				{
					return;
				}

				boardController.loadSession(gameObj);
				pendingSeekCount = 0;
				CommonActions.updateAll();
				gameScreen.retoButton.setText(V352A21.sb1);

				boardController.refresh();
				gameScreen.titleLabel.setText(
					TableController.getTitle(gameObj));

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
			else if (event.getCommand().equals(PacketHandler.cmdSync))
			{
				SessionConfig gameObj = (SessionConfig)event.getData();

				if (!setScreenState(3))
				{
					return;
				}

				boardController.loadObservedSession(gameObj);
				pendingSeekCount = 0;
				CommonActions.updateAll();
				gameScreen.retoButton.setText(V352A21.sb1);

				boardController.refresh();
				gameScreen.titleLabel.setText(
					TableController.getTitle(gameObj));

				EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyObserver));
			}
			else if (event.getCommand().equals(PacketHandler.cmdStatus))
			{
				SessionConfig gameObj = (SessionConfig) event.getData();

				if (!setScreenState(1))
				{
					return;
				}

				boardController.loadSession(gameObj);
				pendingSeekCount = 0;
				CommonActions.updateAll();
				gameScreen.retoButton.setText(V352A21.sb1);

				boardController.refresh();
				gameScreen.titleLabel.setText(
					TableController.getTitle(gameObj));
			}
			else if (event.getCommand().equals(PacketHandler.cmdConfig))
			{
				if (screenState == 2)
				{
					int result = JOptionPane.showConfirmDialog(getMainWindow(),
						V352A21.s22, Localizer.get(StringTable.confirmTitle),
						JOptionPane.YES_NO_OPTION);
					if (result == 0)
					{
						sidePanel.sendConfirm(true);
					}
					else
					{
						sidePanel.sendConfirm(false);
					}
				}
			}
			else if (event.getCommand().equals(PacketHandler.cmdAudit))
			{
				SessionRecord object = (SessionRecord) event.getData();
				clockController.setRequest(object);

				if (!setScreenState(5))
				{
					return;
				}

				gameScreen.titleLabel.setText(object.title);
				pendingSeekCount = 0;
				CommonActions.updateAll();
			}
			else if (event.getCommand().equals(PacketHandler.cmdItemUpdate))
			{
				Object[] data = (Object[]) event.getData();
				String type = (String) data[0];
				String nope = (String) data[1];
				String label = (String) data[2];
				String details = (String) data[3];
				int tick = ((Integer) data[4]).intValue();

				if (!challengePending)
				{
					challengePending = true;
					offerHandler.showOffer(type, nope, label, details, tick);
					EventBus.getInstance().post(new Message2(this, StringTable.soundEvent, StringTable.soundKeyPopup));
				}
			}
			else if (event.getCommand().equals(PacketHandler.cmdFlag))
			{
				int iFlag = ((Integer) event.getData()).intValue();

				if (challengePending)
				{	// Close the open offer.
					challengePending = false;
					offerHandler.hideOffer();
				}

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
			else if (event.getCommand().equals(PacketHandler.cmdNamedItem))
			{
				BrowserLauncher.openUrl((String) event.getData());
			}
			else if (event.getCommand().equals(PacketHandler.cmdToggle))
			{
				Boolean[] flags = (Boolean[]) event.getData();
				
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
			else if (event.getCommand().equals(PacketHandler.cmdStatusCode))
			{
				if (((Integer)event.getData()).intValue() == 1)
				{
					MainClient.showStatus(V352A21.s1005);
				}
				else
				{
					MainClient.showStatus(V352A21.s1006);
				}
			}
			else if (event.getCommand().equals(PacketHandler.cmdBlob))
			{
				MainClient.gameScreen.titleView.setReport((ReportData) event.getData());
			}
			else if (event.getCommand().equals(PacketHandler.cmdSettings))
			{
				MainClient.gameScreen.scrollController.setRecords((RecordList) event.getData());
			}
			else if (event.getCommand().equals(PacketHandler.cmdSnapshot))
			{
				SessionSettings data = (SessionSettings) event.getData();
				
				MainClient.gameScreen.chatPanel.channelList.update(data);
			}
			else if (event.getCommand().equals(PacketHandler.cmdPingReply))
			{
				JOptionPane.showMessageDialog(getMainWindow(),
					V352A21.translate(StringTable.pingReplyMessage), V352A21.translate(StringTable.replyTitle),
					JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(Resources.getImage(StringTable.pingReplyIcon)));
			}
			else if (event.getCommand().equals(PacketHandler.cmdAckReply))
			{
				JOptionPane.showMessageDialog(getMainWindow(),
					V352A21.translate(StringTable.ackReplyMessage), V352A21.translate(StringTable.replyTitle),
					JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(Resources.getImage(StringTable.ackReplyIcon)));
			}

			return;
		}
		else if (event.getSource() == gameScreen.infoPanel)
		{
			ChannelInfo entry = (ChannelInfo) event.getData();

			if (challengePending && opponentReady)
			{
				showStatus(V352A21.s707);
			}
			else if (!entry.name.equalsIgnoreCase(loginInfo.userName))
			{	// Not yourself.
				sidePanel.sendChallenge(entry);
			}

			return;
		}
		else if (event.getSource() == offerHandler)
		{
			boolean ready = ((Boolean) event.getData()).booleanValue();

			if (ready)
			{
				if (screenState == 0)
				{
					clearPending();

					offerHandler.setAccepted(ready);
					opponentReady = true;
					sidePanel.sendReady(true);
					CommonActions.updateAll();
				}
				else
				{
					showStatus(V352A21.s708);
				}
			}
			else
			{
				offerHandler.setAccepted(
					ready);
				opponentReady = false;
				sidePanel.sendReady(false);
			}
		}
		else
		{
			return;
		}

		CommonActions.updateAll();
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
		CommonActions.updateAll();
		gameScreen.retoButton.setText(V352A21.sb1);

		boardController.clear();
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
		if (gameScreen != null)
		{
			gameScreen.commandBar.getMessageArea().addMessage(
				V352A21.s77, s, 2);
		}
	}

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

		if (MainClient.screenState == 5 && state != 5)
		{
			clockController.unregister();
		}

		// Group 0 is state 0, group 1 states 1 to 4, group 2 all others.
		int iArea1 = (MainClient.screenState == 0) ? 0 :
			((MainClient.screenState > 0) && (MainClient.screenState <= 4)) ? 1 : 2;
		int iArea2 = (state == 0) ? 0 : ((state > 0) && (state <= 4)) ? 1 : 2;
		
		if (iArea1 != iArea2)
		{
			MainClient.gameScreen.commandBar.getMessageArea().clear();
			MainClient.gameScreen.rightPanel.messagePane.getMessageArea();
		}
		
		MainClient.screenState = state;
		
		switch (state)
		{
		case 0:
			MainClient.gameScreen.showLoginView();

			try
			{
				mainWindow.removeListener(MainClient.gameScreen.gameInfoPanel);
				boardController.clear();
			}
			catch (Exception e)
			{}

			System.gc();
			break;
			
		case 1:
		case 2:
		case 3:
			MainClient.gameScreen.showTableView();
			mainWindow.addListener(MainClient.gameScreen.gameInfoPanel);
			break;
		
		case 4:
		case 6:
			break;
			
		case 5:
			MainClient.gameScreen.showLobbyView();
			clockController.register();
			break;
		}

		CommonActions.updateAll();
		return true;
	}

	public static int getScreenState()
	{
		return screenState;
	}

	public static void addPlayer(String player)
	{
		if (screenState != 0)
		{
			return;
		}

		if (pendingSeekCount < 3)
		{
			MainClient.gameScreen.retoButton.repaint();

			ChannelInfo entry = playerLookup.find(player);
			if (entry != null)
			{
				sidePanel.sendSeek(entry);
				pendingSeekCount++;
				CommonActions.updateAll();
				gameScreen.retoButton.setText(V352A21.sb2);
			}
		}
	}

	public static void clearPending()
	{
		if (pendingSeekCount > 0)
		{
			sidePanel.cancelSeeks();
			pendingSeekCount = 0;
			CommonActions.updateAll();
			gameScreen.retoButton.setText(V352A21.sb1);
		}
	}

	public static int getPendingSeekCount()
	{
		return pendingSeekCount;
	}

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

	public static void applySettings()
	{
		if (settingsDialog == null)
		{
			settingsDialog = new OptionDialog();
		}

		int iLevel = 0;
		if ((iLevel = settingsDialog.showDialog()) != 0)
		{
			loginInfo.index = iLevel;
			sidePanel.sendLevel(iLevel);
		}
	}

	public static void showFriends()
	{
		friendsWindow.display();
	}

	public static void showHelp()
	{
		if (helpDialog == null)
		{
			helpDialog = new InfoFrame();
		}
		
		helpDialog.display();
	}

	public static void selectFriend(String player, int bookmark)
	{
		sidePanel.sendBookmark(player, bookmark);
		friendsWindow.tabs.setSelectedIndex(bookmark);
		friendsWindow.refresh();
		friendsWindow.display();
	}

	public static void showInvite(String player)
	{
		if (inviteDialog == null)
		{
			inviteDialog = new PurchaseFrame();
		}

		inviteDialog.infoLabel.setText(V352A21.s7209
			.replace(StringTable.valuePlaceholder,
				StringTable.empty + loginInfo.value7201));
		inviteDialog.open(player);
	}

	public static void showAbout()
	{
		if (aboutDialog == null)
		{
			aboutDialog = new ChatInputFrame();
		}

		aboutDialog.display();
	}

	public static void refreshChat()
	{
		chatPanel.display();
	}

	public static void sendText(String text)
	{
		if (text.length() > 4096)
		{
			showStatus(V352A21.s7017);
			return;
		}

		sidePanel.sendText(text);
	}

	public static SessionRecord lookupRecord(
		SessionRecord object, boolean adjust)
	{
		if (profileDialog == null)
		{
			profileDialog = new ScheduleEditDialog();
		}

		return profileDialog.edit(object, adjust);
	}

	public static ServerConfig lookupEntry(
		int entry, String addr)
	{
		if (historyDialog == null)
		{
			historyDialog = new PairEntryDialog();
		}

		return historyDialog.edit(entry, addr);
	}

	public static ServerConfig lookupSlot(int entry, ServerConfig slot)
	{
		if (searchDialog == null)
		{
			searchDialog = new NoteEditDialog();
		}

		return searchDialog.edit(entry, slot);
	}

	public static ServerConfig lookupOtherSlot(int entry, ServerConfig slot)
	{
		if (ratingDialog == null)
		{
			ratingDialog = new PairEditDialog();
		}

		return ratingDialog.edit(entry, slot);
	}

	public final void actionPerformed(ActionEvent event)
	{	// Handler for links.
		BrowserLauncher.openUrl((String) V352A21.links.get(event.getActionCommand()));
	}
	
	public static Component getMainWindow()
	{
		return appletMode ? (Component) ModuleApplet.applet : (Component) Module.mainFrame;
	}
	
	public static int computeResourceCrc(int index, int key,
			int[] crcTable, int[] indexes, int crc, byte[] data)
	{	// Checksums a resource of the listed class and hands the result on to that class.
		try
		{
			index++;
			crc = ~crc;
			crc = crcTable[(crc ^ 0x24) & 255] ^ (crc >>> 8);
			int argIdx = indexes[key];
			
			for (int i = 0; i < data.length; i++)
			{
				data[i] = (byte)((data[i] & 255) ^ 170);
			}
			
			crc = ~crc;
			String text = new String(data,
				StringTable.charsetPrefix + 'T' + 'F' + '-' + '8');
			crc = ~crc;
			text = text.split(StringTable.classListSeparator)[argIdx];
			crc = ~(crcTable[(crc ^ 0xFFFFFF81) & 255] ^ (crc >>> 8));
			Class clazz = Class.forName(text);
			
			crc = ~crc;
			crc = crcTable[(crc ^ 0x28) & 255] ^ (crc >>> 8);
			
			String suffix = StringTable.resourceName;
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
			while ((i = in.read()) >= 0)
			{
				crc = ~crc;
				crc = ~(crcTable[(crc ^ i) & 255] ^ (crc >>> 8));
			}
			
			in.close();
			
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
