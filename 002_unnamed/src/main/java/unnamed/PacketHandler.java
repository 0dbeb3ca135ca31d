/*
 * Decodes server packets: handleMessage stores the packet's opcode and a DataReader over its
 * bytes, then calls run, which switches on the opcode, reads the payload field by field in wire
 * order and either posts the result as a Message2 under one of the command keys below, through
 * ClientBase's fireLater or fireAndWait, or writes it into shared client state such as
 * MainClient.loginInfo and V352A21.cfg. A few fields carry state from one packet to the next:
 * opcodes 17, 82 and 95 replace session, which opcodes 62, 101 and 102 then use; opcodes 17 and 42
 * set sourceName and targetName for opcode 19; opcodes 82 and 95 set serverName for opcode 85. An
 * exception while decoding one packet is logged with its opcode and ends that packet's handling
 * only. A static checksum routine at the end hashes class resources in a chain of reflective
 * calls.
 */
package unnamed;

import b21client.Configuration;
import b21client.V352A21;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class PacketHandler extends ClientBase implements Runnable {

    /**
     * Keys that posted messages carry; listeners match a message by comparing its key with one of
     * these, so each value must stay equal to the StringTable entry it copies.
     */
    public static final String cmdLogin = StringTable.LOGIN;
    public static final String cmdPageList = StringTable.PAGE_LIST;
    public static final String cmdSchedule = StringTable.SCHEDULE;
    public static final String cmdSetDisplay = StringTable.SET_DISPLAY;
    public static final String cmdError = StringTable.ERROR;
    public static final String cmdSessionList = StringTable.SESSION_LIST;
    public static final String cmdUserList = StringTable.USER_LIST;
    public static final String cmdMode = StringTable.MODE;
    public static final String cmdItemList = StringTable.ITEM_LIST;
    public static final String cmdRecordList = StringTable.RECORD_LIST;
    public static final String cmdReset = StringTable.RESET;
    public static final String cmdLoginResult = StringTable.LOGIN_RESULT;
    public static final String cmdCommand = StringTable.COMMAND;
    public static final String cmdOpen = StringTable.OPEN;
    public static final String cmdText = StringTable.TEXT;
    public static final String cmdTimetable = StringTable.TIMETABLE;
    public static final String cmdSync = StringTable.SYNC;
    public static final String cmdStatus = StringTable.STATUS;
    public static final String cmdRequest = StringTable.REQUEST;
    public static final String cmdLabeled = StringTable.LABELED;
    public static final String cmdTimes = StringTable.TIMES;
    public static final String cmdMedia = StringTable.MEDIA;
    public static final String cmdVersion = StringTable.VERSION;
    public static final String cmdConfig = StringTable.CONFIG;
    public static final String cmdPing = StringTable.PING;
    public static final String cmdAck = StringTable.ACK;
    public static final String cmdAudit = StringTable.AUDIT;
    public static final String cmdStatusCode = StringTable.STATUS_CODE;
    public static final String cmdCount = StringTable.COUNT;
    public static final String cmdSessionInfo = StringTable.SESSION_INFO;
    public static final String cmdDeviceInfo = StringTable.DEVICE_INFO;
    public static final String cmdEnvelope = StringTable.ENVELOPE;
    public static final String cmdItemReply = StringTable.ITEM_REPLY;
    public static final String cmdItemUpdate = StringTable.ITEM_UPDATE;
    public static final String cmdFlag = StringTable.FLAG;
    public static final String cmdAuditList = StringTable.AUDIT_LIST;
    public static final String cmdTransaction = StringTable.TRANSACTION;
    public static final String cmdUserInfo = StringTable.USER_INFO;
    public static final String cmdNotice = StringTable.NOTICE;
    public static final String cmdNamedItem = StringTable.NAMED_ITEM;
    public static final String cmdToggle = StringTable.TOGGLE;
    public static final String cmdPair = StringTable.PAIR;

    /**
     * Key used only by opcode 89, which posts it with a null payload; unlike the cmd keys it is
     * private and not final.
     */
    private static String keyStorage = StringTable.STORAGE;
    /**
     * Key for raw byte payloads: forwardBytes posts it directly for opcode 230 and sendRawData
     * wraps it in an envelope for opcode 240.
     */
    public static final String cmdRaw = StringTable.RAW;
    public static final String cmdTextRecord = StringTable.TEXT_RECORD;
    public static final String cmdEmpty = StringTable.EMPTY_EVENT;
    public static final String cmdNamedText = StringTable.NAMED_TEXT;
    public static final String cmdText2 = StringTable.TEXT2;
    public static final String cmdDefault = StringTable.DEFAULT;

    /**
     * Key used only by readMedia, for a RecordList whose kind short is 0; any other kind goes out
     * under cmdSettings.
     */
    private static String keyAccount = StringTable.ACCOUNT;
    public static final String cmdBlob = StringTable.BLOB;
    public static final String cmdSettings = StringTable.SETTINGS;
    public static final String cmdSnapshot = StringTable.SNAPSHOT;
    /**
     * The ping and ack reply keys are posted with a null payload by sendPing and sendAck for
     * opcodes 104 and 105.
     */
    public static final String cmdPingReply = StringTable.PING_REPLY;
    public static final String cmdAckReply = StringTable.ACK_REPLY;

    /**
     * The names the listeners compare with, each equal to the key its opcode is posted under.
     */
    public static final String cmdUserName = cmdTextRecord;
    /**
     * Like cmdUserName, this has cmdTextRecord's value, so it matches opcode 231's direct message
     * and the message opcode 243 wraps in an envelope.
     */
    public static final String cmdEnvelope2 = cmdTextRecord;
    /**
     * Matches the list posted by readAuditList for opcode 36, not opcode 12, whose list goes out
     * under cmdItemList.
     */
    public static final String USER_LIST = cmdAuditList;
    /**
     * Matches what sendStatus posts for every code except 6 and 9, and every sendSetting message,
     * each an array of code, title and text.
     */
    public static final String STATUS_TEXT = cmdError;
    /**
     * Matches opcode 100's array of name, text, user id and code.
     */
    public static final String userJoinedEvent = cmdCommand;
    /**
     * Matches opcode 18's array, laid out as name, text, user id and code.
     */
    public static final String userListedEvent = cmdLoginResult;
    /**
     * Matches the single string opcode 33 posts.
     */
    public static final String userLeftEvent = cmdOpen;
    /**
     * Matches the single string opcode 45 posts.
     */
    public static final String statusMessageEvent = cmdSchedule;
    /**
     * Matches opcode 46's array of text followed by two integers.
     */
    public static final String ratingChangedEvent = cmdAck;
    /**
     * Matches the single string opcode 48 posts.
     */
    public static final String consumedEvent = cmdPair;

    /**
     * Set by handleMessage before each run; run reads it to pick the case, and the error log
     * reports it.
     */
    private int opcode;
    /**
     * Reader over the current packet only; every read advances it, so a case must read fields in
     * exactly the order the packet holds them.
     */
    private DataReader reader;
    /**
     * Session built by opcodes 17, 82 or 95 and kept across packets; opcodes 62, 101 and 102 use
     * whichever was built last, and read a null field if none was.
     */
    private SessionConfig session;
    /**
     * sourceName and targetName come from the last opcode 17 or 42 and are read by opcode 19;
     * serverName comes from the last opcode 82 or 95 and is read by sendTimetable.
     */
    private String sourceName, targetName, serverName;

    /**
     * Decodes the packet held in opcode and reader; handleMessage sets both first, so calling run
     * on its own repeats with whatever the last packet left there.
     */
    public void run() {
        try {
            // Opcodes with no case fall to default and their bytes are left unread.
            switch(opcode) {
                case 3:
                    {
                        // Fills the shared login record in place, so other code holding
                        // MainClient.loginInfo sees the new values.
                        LoginInfo info = MainClient.loginInfo;
                        LoginFrame loginPanel = MainClient.loginScreen;
                        // The name is taken from the login screen's username field, not from the
                        // packet.
                        info.name = loginPanel.usernameField.getText();
                        info.rating = reader.readInt();
                        info.wins = reader.readInt();
                        info.losses = reader.readInt();
                        info.draws = reader.readInt();
                        info.secondRating = reader.readInt();
                        info.thirdRating = reader.readInt();
                        info.fourthRating = reader.readInt();
                        // The discarded booleans and bytes keep the later fields aligned and must
                        // stay in place.
                        // The first says whether the player may edit events.
                        info.canEdit = !reader.readBoolean();
                        // Six more booleans are read and dropped so that the guest flag and level
                        // land on the right bytes.
                        reader.readBoolean();
                        reader.readBoolean();
                        reader.readBoolean();
                        reader.readBoolean();
                        reader.readBoolean();
                        reader.readBoolean();
                        // Stored inverted, as canEdit is: a false on the wire marks a guest.
                        info.guest = !reader.readBoolean();
                        // One byte gives the level; the next two are read and dropped.
                        info.level = reader.read();
                        reader.read();
                        reader.read();
                        info.extraInfo = reader.readString();
                        // A guest's name gets GUEST_SUFFIX appended, once per login packet, to the
                        // name taken from the username field.
                        if(info.guest)
                            info.name = info.name + StringTable.GUEST_SUFFIX;
                        MainClient.statusText = reader.readString();
                        // The fields from here on are optional; any exception among these reads is
                        // swallowed, so fields read before it keep their new values and later ones
                        // keep whatever they held before.
                        try {
                            info.fifthRating = reader.readInt();
                            info.optionEnabled = !reader.readBoolean();
                            info.secondOptionEnabled = !reader.readBoolean();
                            reader.readBoolean();
                            info.sixthRating = reader.readInt();
                            info.points = reader.readInt();
                            info.state = reader.readShort();
                        } catch(Exception exception) { }
                    }
                return;

                case 9:
                    {
                        // Only extraInfo and name come from this packet; every rating and count
                        // below is a fixed default.
                        LoginInfo info = MainClient.loginInfo;
                        info.extraInfo = reader.readString();
                        info.name = reader.readString();
                        // Ratings start at 1000 and win, loss and draw counts at 0.
                        info.rating = 1000;
                        info.wins = 0;
                        info.losses = 0;
                        info.draws = 0;
                        info.secondRating = 1000;
                        info.thirdRating = 1000;
                        info.fourthRating = 1000;
                        info.sixthRating = 1000;
                        // Writes fixed values into the shared V352A21.cfg object, which affects
                        // every reader of that configuration.
                        Configuration cfg = V352A21.cfg;
                        cfg.p0 = 1;
                        cfg.p1 = 5;
                        cfg.p2 = 0;
                        cfg.p3 = 255;
                        cfg.ranks = 255;
                        cfg.p4 = 0;
                        cfg.p5 = 0;
                        cfg.p6 = 0;
                        // guest is set to false just before the test, so the suffix is not
                        // appended and the name stays as read.
                        info.guest = false;
                        if(info.guest)
                            info.name = info.name + StringTable.GUEST_SUFFIX;
                        // The status line gets a fixed GUEST_STATUS text instead of one from the
                        // packet.
                        MainClient.statusText = StringTable.GUEST_STATUS;
                        try {
                            info.fifthRating = 1000;
                            info.optionEnabled = false;
                            info.secondOptionEnabled = false;
                            cfg.flags = 5;
                        } catch(Exception exception) { }
                    }
                return;

                case 11:
                    readItemList();
                    return;

                case 12:
                    readUserList();
                    return;

                case 13:
                    // Opcodes 13, 16, 20, 43, 47, 63, 64 and 78 read nothing from their payload;
                    // each posts a fixed V352A21 text through sendSetting.
                    sendSetting(V352A21.s61);
                    return;

                case 14:
                    readCustomerList();
                    return;

                case 15:
                    readAccountList();
                    return;

                case 16:
                    sendSetting(V352A21.s52);
                    return;

                case 17:
                    {
                        // Replaces the shared session; a component that kept the previous
                        // SessionConfig keeps the old object.
                        session = new SessionConfig();
                        UserProfile firstUser = new UserProfile();
                        UserProfile secondUser = new UserProfile();
                        firstUser.name = reader.readString();
                        secondUser.name = reader.readString();
                        sourceName = firstUser.name;
                        targetName = secondUser.name;
                        // The two time values are compact ints here, whereas opcodes 42, 82 and 95
                        // read them as shorts.
                        session.x = reader.readCompactInt();
                        session.y = reader.readCompactInt();
                        // The ready flag later decides which of the two users becomes primary.
                        session.ready = reader.readShort() != 0;
                        // Most of the per-user fields below arrive in pairs, first user's value
                        // then second user's.
                        firstUser.accountId = reader.readInt();
                        secondUser.accountId = reader.readInt();
                        firstUser.level = reader.readInt();
                        secondUser.level = reader.readInt();
                        firstUser.website = reader.readString();
                        secondUser.website = reader.readString();
                        firstUser.email = reader.readString();
                        secondUser.email = reader.readString();
                        firstUser.title = reader.readString();
                        secondUser.title = reader.readString();
                        firstUser.description = reader.readString();
                        secondUser.description = reader.readString();
                        firstUser.city = reader.readString();
                        secondUser.city = reader.readString();
                        // A label is built only when both parts are non-empty; a trailing string
                        // read further down, when present, replaces it.
                        String label = null;
                        String labelInner = reader.readString();
                        String labelOuter = reader.readString();
                        if(!labelInner.equals(StringTable.EMPTY) && !labelOuter.equals(StringTable.EMPTY))
                            label = labelOuter + StringTable.LABEL_SEPARATOR + labelInner + StringTable.LABEL_END;
                        // The choice code only feeds the KEY_CHOICE map entry; this case stores
                        // nothing in session.retries.
                        int choice = reader.readShort();
                        session.locked = reader.readShort() != 0;
                        session.z = reader.readInt();
                        int ownScore = reader.readShort();
                        int otherScore = reader.readShort();
                        // The two scores are given from the logged-in player's side: if the first
                        // user is that player (ignoring case) they get ownScore, otherwise the
                        // values swap, so with ownScore 2 and otherScore 5 a first user who is
                        // someone else gets 5.
                        if(firstUser.name.equalsIgnoreCase(MainClient.loginInfo.name)) {
                            firstUser.score = ownScore;
                            secondUser.score = otherScore;
                        } else {
                            firstUser.score = otherScore;
                            secondUser.score = ownScore;
                        }
                        // With ready set, the first user is primary; otherwise the second is.
                        if(session.ready) {
                            session.primary = firstUser;
                            session.secondary = secondUser;
                        } else {
                            session.primary = secondUser;
                            session.secondary = firstUser;
                        }
                        // Any bytes still left hold a label that overrides the one built from the
                        // two parts, even when that overriding string is empty.
                        if(reader.available() > 0)
                            label = reader.readString();
                        // The map collects names, ids, choice text, time control and fixed source
                        // values for the session's frame.
                        ByteStream stringmap = new ByteStream();
                        stringmap.put(StringTable.KEY_PRIMARY_NAME, session.primary.name);
                        stringmap.put(StringTable.KEY_SECONDARY_NAME, session.secondary.name);
                        stringmap.put(StringTable.KEY_PRIMARY_ID, StringTable.EMPTY + session.primary.accountId);
                        stringmap.put(StringTable.KEY_SECONDARY_ID, StringTable.EMPTY + session.secondary.accountId);
                        stringmap.put(StringTable.KEY_CHOICE, ChoiceCodes.toText(choice));
                        // Multiplication binds before string concatenation, so x=5 and y=3 put
                        // 300, TIME_SEPARATOR and 3 after StringTable.EMPTY.
                        stringmap.put(StringTable.KEY_TIME, StringTable.EMPTY + session.x * 60 + StringTable.TIME_SEPARATOR + session.y);
                        stringmap.put(StringTable.KEY_EVENT, V352A21.s7001);
                        stringmap.put(StringTable.KEY_SOURCE, V352A21.s7018);
                        stringmap.put(StringTable.KEY_INFO, BrowserLauncher.describe());
                        // A label equal to ChessBoard.startFen is left out, as is a null one.
                        if(label != null && !label.equals(ChessBoard.startFen)) {
                            stringmap.put(StringTable.KEY_LABEL, label);
                            stringmap.put(StringTable.KEY_LABEL_MARK, StringTable.LABEL_MARK);
                        }
                        // No message is posted; the session only becomes visible when opcode 62,
                        // 101 or 102 uses it.
                        session.frame = stringmap;
                    }
                return;

                case 18:
                    {
                        // Same layout and array as opcode 100, but posted under cmdLoginResult.
                        int userId = reader.readInt();
                        String name = reader.readString();
                        String text = reader.readString();
                        int code = reader.readShort();
                        fireLater(new Message2(this, PacketHandler.cmdLoginResult, new Object[] {
                            name, text, new Integer(userId), new Integer(code)
                        }));
                    }
                return;

                case 19:
                    // Passes targetName first and sourceName second, both from the last opcode 17
                    // or 42, or null if neither has arrived.
                    MainClient.sidePanel.sendCredentials(targetName, sourceName);
                    return;

                case 20:
                    sendSetting(V352A21.s61_1);
                    return;

                case 21:
                    // Java evaluates arguments left to right, so the code short is read first,
                    // then the title, then the text, matching the packet.
                    sendStatus(reader.readShort(), reader.readString(), reader.readString());
                    return;

                case 22:
                    readSessionList();
                    return;

                case 23:
                    // Same as opcode 21 except the text is read with readText instead of
                    // readString.
                    sendStatus(reader.readShort(), reader.readString(), reader.readText());
                    return;

                case 24:
                    // Here title and text are both read with readText.
                    sendStatus(reader.readShort(), reader.readText(), reader.readText());
                    return;

                case 28:
                    readUserRecords(true);
                    return;

                case 29:
                    readUserRecords(false);
                    return;

                case 31:
                    {
                        String unusedFirst = StringTable.EMPTY;
                        String unusedSecond = StringTable.EMPTY;
                        // Two shorts in this layout are read and dropped to keep the later fields
                        // aligned.
                        int channelId = reader.readInt();
                        reader.readShort();
                        int privateFlag = reader.readShort();
                        int minValue = reader.readShort();
                        int maxValue = reader.readShort();
                        reader.readShort();
                        int joinedFlag = reader.readShort();
                        int lowLimit = reader.readShort();
                        int highLimit = reader.readShort();
                        int ownerId = reader.readInt();
                        String channelName = reader.readString();
                        int kind = reader.readShort();
                        int options = reader.readShort();
                        // Options bits map to separate flags: 0x1, 0x2, 0x4, 0x8 and 0x10; options
                        // 5, for example, sets the 0x1 and 0x4 flags and clears the rest.
                        fireLater(new Message2(this, cmdLogin, new ChannelInfo(channelName, channelId, minValue, maxValue, lowLimit, highLimit, ownerId, privateFlag != 0, (options & 2) != 0, kind, (options & 1) != 0, joinedFlag != 0, (options & 4) != 0, (options & 8) != 0, (options & 0x10) != 0)));
                    }
                return;

                case 33:
                    {
                        String text = reader.readString();
                        fireLater(new Message2(this, cmdOpen, text));
                    }
                return;

                case 34:
                    readTransaction();
                    return;

                case 35:
                    {
                        String text = reader.readString();
                        fireLater(new Message2(this, cmdUserInfo, text));
                    }
                return;

                case 36:
                    readAuditList();
                    return;

                case 37:
                    // Marks the login state as 1 before opening help; the payload is not read.
                    MainClient.loginInfo.state = 1;
                    MainClient.showHelp();
                    return;

                case 41:
                    readCardList();
                    return;

                case 42:
                    {
                        // Built in a local object, not in the session field, so this packet leaves
                        // opcodes 62, 101 and 102 untouched.
                        SessionConfig table = new SessionConfig();
                        UserProfile ownUser = new UserProfile();
                        UserProfile otherUser = new UserProfile();
                        table.x = reader.readShort();
                        table.y = reader.readShort();
                        // Start and end are both x minutes plus y seconds in milliseconds; x=5,
                        // y=3 gives 5*60000 + 3000 = 303000.
                        table.startTime = table.x * 60L * 1000L + table.y * 1000L;
                        table.endTime = table.x * 60L * 1000L + table.y * 1000L;
                        table.ready = reader.readShort() != 0;
                        table.visible = reader.readShort() != 0;
                        // The own user's name comes from the login record; only the other user's
                        // name is in the packet.
                        ownUser.name = MainClient.loginInfo.name;
                        otherUser.name = reader.readString();
                        sourceName = ownUser.name;
                        targetName = otherUser.name;
                        ownUser.accountId = reader.readInt();
                        otherUser.accountId = reader.readInt();
                        ownUser.level = reader.readInt();
                        otherUser.level = reader.readInt();
                        // Websites arrive other user first, unlike the own-first order of the
                        // neighboring pairs.
                        otherUser.website = reader.readString();
                        ownUser.website = reader.readString();
                        ownUser.email = reader.readString();
                        otherUser.email = reader.readString();
                        ownUser.title = reader.readString();
                        otherUser.title = reader.readString();
                        ownUser.description = reader.readString();
                        otherUser.description = reader.readString();
                        ownUser.city = reader.readString();
                        otherUser.city = reader.readString();
                        // With ready set the own user is primary; otherwise the other user is.
                        if(table.ready) {
                            table.primary = ownUser;
                            table.secondary = otherUser;
                        } else {
                            table.primary = otherUser;
                            table.secondary = ownUser;
                        }
                        String label = null;
                        String labelInner = reader.readString();
                        String labelOuter = reader.readString();
                        if(!labelInner.equals(StringTable.EMPTY) && !labelOuter.equals(StringTable.EMPTY))
                            label = labelOuter + StringTable.LABEL_SEPARATOR + labelInner + StringTable.LABEL_END;
                        int choice = reader.readShort();
                        // Unlike opcode 17, this case keeps the choice code in retries as well as
                        // in the map.
                        table.retries = choice;
                        table.locked = reader.readShort() != 0;
                        table.z = reader.readInt();
                        int ownScore = reader.readShort();
                        int otherScore = reader.readShort();
                        // ownUser.name was copied from loginInfo.name, so whenever that name is
                        // not null the first branch runs and the own user gets ownScore.
                        if(ownUser.name.equalsIgnoreCase(MainClient.loginInfo.name)) {
                            ownUser.score = ownScore;
                            otherUser.score = otherScore;
                        } else {
                            ownUser.score = otherScore;
                            otherUser.score = ownScore;
                        }
                        if(reader.available() > 0)
                            label = reader.readString();
                        ByteStream stringmap = new ByteStream();
                        stringmap.put(StringTable.KEY_PRIMARY_NAME, table.primary.name);
                        stringmap.put(StringTable.KEY_SECONDARY_NAME, table.secondary.name);
                        stringmap.put(StringTable.KEY_PRIMARY_ID, StringTable.EMPTY + table.primary.accountId);
                        stringmap.put(StringTable.KEY_SECONDARY_ID, StringTable.EMPTY + table.secondary.accountId);
                        stringmap.put(StringTable.KEY_CHOICE, ChoiceCodes.toText(choice));
                        stringmap.put(StringTable.KEY_TIME, StringTable.EMPTY + table.x * 60 + StringTable.TIME_SEPARATOR + table.y);
                        stringmap.put(StringTable.KEY_EVENT, V352A21.s7001);
                        stringmap.put(StringTable.KEY_SOURCE, V352A21.s7018);
                        stringmap.put(StringTable.KEY_INFO, BrowserLauncher.describe());
                        if(label != null && !label.equals(ChessBoard.startFen)) {
                            stringmap.put(StringTable.KEY_LABEL, label);
                            stringmap.put(StringTable.KEY_LABEL_MARK, StringTable.LABEL_MARK);
                        }
                        table.frame = stringmap;
                        // Along with opcodes 28, 29, 80, 101 and 102, this uses fireAndWait
                        // instead of fireLater.
                        fireAndWait(new Message2(this, cmdTimetable, table));
                    }
                return;

                case 43:
                    sendSetting(V352A21.s11);
                    return;

                case 44:
                    // Posts a fixed 1 with no payload read.
                    fireLater(new Message2(this, cmdSetDisplay, new Integer(1)));
                    return;

                case 45:
                    {
                        String text = reader.readString();
                        fireLater(new Message2(this, cmdSchedule, text));
                    }
                return;

                case 46:
                    {
                        // Two ints come before the text on the wire, but the posted array puts the
                        // text first.
                        int firstValue = reader.readInt();
                        int secondValue = reader.readInt();
                        String text = reader.readString();
                        fireLater(new Message2(this, cmdAck, new Object[] {
                            text, new Integer(firstValue), new Integer(secondValue)
                        }));
                    }
                return;

                case 47:
                    sendSetting(V352A21.s60);
                    return;

                case 48:
                    {
                        String text = reader.readString();
                        fireLater(new Message2(this, cmdPair, text));
                    }
                return;

                case 50:
                    {
                        // The media type is posted as read, unlike opcode 86, which derives it
                        // from a server name.
                        Integer mediaType = new Integer(reader.readShort());
                        fireLater(new Message2(this, cmdMedia, mediaType));
                    }
                return;

                case 51:
                    {
                        Integer first = new Integer(reader.readShort());
                        Integer second = new Integer(reader.readShort());
                        Integer third = new Integer(reader.readShort());
                        // The fourth value is a compact int, the first three shorts.
                        Integer fourth = new Integer(reader.readCompactInt());
                        fireLater(new Message2(this, cmdLabeled, new Integer[] {
                            first, second, third, fourth
                        }));
                    }
                return;

                case 53:
                    // Opcodes 53 and 56 carry no payload and post a null.
                    fireLater(new Message2(this, cmdVersion, null));
                    return;

                case 56:
                    fireLater(new Message2(this, cmdConfig, null));
                    return;

                case 62:
                    // Adds to the frame of the session built by the last opcode 17, 82 or 95 and
                    // posts nothing itself.
                    buildSchedule();
                    return;

                case 63:
                    sendSetting(V352A21.s81);
                    return;

                case 64:
                    sendSetting(V352A21.s82);
                    return;

                case 74:
                    // Opcodes 74, 75 and 76 all post under cmdText: a fixed empty text, a read
                    // text, or a name from the board state.
                    fireLater(new Message2(this, cmdText, StringTable.EMPTY));
                    return;

                case 75:
                    {
                        String text = reader.readString();
                        fireLater(new Message2(this, cmdText, text));
                    }
                return;

                case 76:
                    // When the board's tableState is ready this posts the secondary user's name,
                    // otherwise the primary's.
                    fireLater(new Message2(this, cmdText, MainClient.boardController.tableState.ready ? MainClient.boardController.tableState.secondary.name : MainClient.boardController.tableState.primary.name));
                    return;

                case 78:
                    sendSetting(V352A21.s71);
                    return;

                case 80:
                    {
                        SessionRecord record = new SessionRecord();
                        record.name = reader.readString();
                        record.id = StringTable.EMPTY + reader.readInt();
                        // java.util.Date takes milliseconds since the epoch, so the long must be
                        // in that unit.
                        record.date = new Date(reader.readLong());
                        record.path = reader.readString();
                        record.url = reader.readString();
                        record.contact = reader.readString();
                        record.owner = reader.readInt();
                        record.width = reader.readShort();
                        record.height = reader.readShort();
                        record.count = reader.readShort();
                        record.size = reader.readShort();
                        record.notes = reader.readString();
                        record.rank = reader.readInt();
                        record.level = reader.readInt();
                        record.score = reader.readInt();
                        record.priority = reader.readInt();
                        record.enabled = reader.read() != 0;
                        record.visible = reader.read() != 0;
                        record.index = reader.readShort();
                        // The final short is read and dropped, giving one record the same layout
                        // as each entry of readUserRecords.
                        reader.readShort();
                        fireAndWait(new Message2(this, cmdAudit, record));
                    }
                return;

                case 81:
                    // Opcodes 81 and 88 read nothing and post status codes 1 and 2.
                    sendStatusCode(1);
                    return;

                case 82:
                    {
                        // Replaces the shared session; the session id is kept in port and also
                        // posted beside the session.
                        session = new SessionConfig();
                        int sessionId = reader.readShort();
                        session.port = sessionId;
                        UserProfile firstUser = new UserProfile();
                        UserProfile secondUser = new UserProfile();
                        firstUser.name = reader.readString();
                        secondUser.name = reader.readString();
                        session.primary = firstUser;
                        session.secondary = secondUser;
                        // The server name decides the MEDIA map entry and, through serverName,
                        // opcode 85's media type.
                        String server = reader.readString();
                        firstUser.email = reader.readString();
                        secondUser.email = reader.readString();
                        // The id string is read before parsing, so a non-numeric id is consumed
                        // and ignored, the stream stays aligned and accountId keeps the value
                        // UserProfile gives it.
                        try {
                            firstUser.accountId = Integer.parseInt(reader.readString());
                        } catch(Exception exception) { }
                        try {
                            secondUser.accountId = Integer.parseInt(reader.readString());
                        } catch(Exception exception) { }
                        firstUser.country = reader.readString();
                        secondUser.country = reader.readString();
                        firstUser.website = reader.readString();
                        secondUser.website = reader.readString();
                        // Times arrive as shorts of seconds and are stored in milliseconds; 90
                        // gives 90000.
                        session.startTime = (long)reader.readShort() * 1000L;
                        session.endTime = (long)reader.readShort() * 1000L;
                        // y is read before x in this layout, the reverse of opcodes 17 and 42.
                        session.y = reader.readShort();
                        session.x = reader.readShort();
                        session.primaryAddress = reader.readString();
                        session.secondaryAddress = reader.readString();
                        session.z = reader.readInt();
                        session.retries = reader.readShort();
                        // An empty label adds nothing to the map; any other label adds KEY_LABEL
                        // and KEY_LABEL_MARK.
                        String label = reader.readString();
                        // The board's kind (0 text, 1 game, 2 board, 3 relay), label, code and
                        // text, as opcodes 127 and 128 send them.
                        session.timeout = reader.readShort();
                        // The last three strings fill host, user and password, the password read
                        // with readText.
                        session.host = reader.readString();
                        session.user = reader.readString();
                        session.password = reader.readText();
                        ByteStream stringmap = new ByteStream();
                        // A name starting with MEDIA_PREFIX_THIRD is replaced by
                        // THIRD_SERVER_NAME; an empty one becomes DEFAULT_SERVER.
                        if(server.startsWith(StringTable.MEDIA_PREFIX_THIRD))
                            server = StringTable.THIRD_SERVER_NAME;
                        if(server.equals(StringTable.EMPTY))
                            server = StringTable.DEFAULT_SERVER;
                        // Kept for sendTimetable, which compares it with DEFAULT_SERVER to decide
                        // whether to post a media type.
                        serverName = server;
                        stringmap.put(StringTable.KEY_PRIMARY_NAME, session.primary.name);
                        stringmap.put(StringTable.KEY_SECONDARY_NAME, session.secondary.name);
                        stringmap.put(StringTable.KEY_PRIMARY_ID, StringTable.EMPTY + session.primary.accountId);
                        stringmap.put(StringTable.KEY_SECONDARY_ID, StringTable.EMPTY + session.secondary.accountId);
                        stringmap.put(StringTable.KEY_PRIMARY_COUNTRY, session.primary.country);
                        stringmap.put(StringTable.KEY_SECONDARY_COUNTRY, session.secondary.country);
                        if(label != null && !label.equals(StringTable.EMPTY)) {
                            stringmap.put(StringTable.KEY_LABEL, label);
                            stringmap.put(StringTable.KEY_LABEL_MARK, StringTable.LABEL_MARK);
                        }
                        // Only this case adds KEY_CHOICE, and only for a non-zero retries value;
                        // opcode 95 never adds it.
                        if(session.retries != 0)
                            stringmap.put(StringTable.KEY_CHOICE, ChoiceCodes.toText(session.retries));
                        stringmap.put(StringTable.KEY_TIME, StringTable.EMPTY + session.x * 60 + StringTable.TIME_SEPARATOR + session.y);
                        // The event name comes from the clock controller's current request, not
                        // from V352A21 as in opcodes 17 and 42.
                        stringmap.put(StringTable.KEY_EVENT, MainClient.clockController.request.name);
                        stringmap.put(StringTable.KEY_SOURCE, V352A21.s7018);
                        stringmap.put(StringTable.KEY_INFO, BrowserLauncher.describe());
                        // Each address is added only when non-empty.
                        if(!session.primaryAddress.equals(StringTable.EMPTY))
                            stringmap.put(StringTable.KEY_PRIMARY_ADDRESS, session.primaryAddress);
                        if(!session.secondaryAddress.equals(StringTable.EMPTY))
                            stringmap.put(StringTable.KEY_SECONDARY_ADDRESS, session.secondaryAddress);
                        session.frame = stringmap;
                        // frame and stringmap are the same object, so this entry added after the
                        // assignment still appears in session.frame.
                        stringmap.put(StringTable.MEDIA, server);
                        // Opcodes 82 and 95 post the same array of session id and session, under
                        // cmdSessionInfo and cmdDeviceInfo respectively.
                        fireLater(new Message2(this, cmdSessionInfo, new Object[] {
                            new Integer(sessionId), session
                        }));
                    }
                return;

                case 83:
                    {
                        int count = reader.readShort();
                        fireLater(new Message2(this, cmdCount, new Integer(count)));
                    }
                return;

                case 84:
                    {
                        Integer targetId = new Integer(reader.readShort());
                        Integer first = new Integer(reader.readShort());
                        Integer second = new Integer(reader.readShort());
                        Integer third = new Integer(reader.readShort());
                        // Both shorts are always read to keep the stream aligned; the selector's
                        // parity picks one.
                        short oddValue = reader.readShort();
                        short evenValue = reader.readShort();
                        int selector = reader.readInt();
                        // An odd selector picks oddValue, an even one evenValue; % keeps the sign,
                        // so -3 gives -1, which is non-zero, and also picks oddValue.
                        fireLater(new Message2(this, cmdEnvelope, new Object[] {
                            targetId, new Message2(this, cmdLabeled, new Integer[] {
                                first, second, third, new Integer(selector % 2 != 0 ? (int) oddValue : (int) evenValue)
                            })
                        }));
                    }
                return;

                case 85:
                    // Requires serverName from an earlier opcode 82 or 95; see sendTimetable.
                    sendTimetable();
                    return;

                case 86:
                    {
                        // Media type 19 unless the server name starts with one of three prefixes,
                        // checked in order: first gives 16, second 17, third 18.
                        int mediaType = 19;
                        Integer targetId = new Integer(reader.readShort());
                        String server = reader.readString();
                        if(server.startsWith(StringTable.MEDIA_PREFIX_FIRST))
                            mediaType = 16;
                        else if(server.startsWith(StringTable.MEDIA_PREFIX_SECOND))
                            mediaType = 17;
                        else if(server.startsWith(StringTable.MEDIA_PREFIX_THIRD))
                            mediaType = 18;
                        fireLater(new Message2(this, cmdEnvelope, new Object[] {
                            targetId, new Message2(this, cmdMedia, new Integer(mediaType))
                        }));
                    }
                return;

                case 87:
                    // Nothing is read or posted for this opcode.
                    return;

                case 88:
                    sendStatusCode(2);
                    return;

                case 89:
                    // Posts the storage key with a null payload.
                    fireLater(new Message2(this, keyStorage, null));
                    return;

                case 91:
                    // Opcodes 91 and 92 differ only in the enabled flag handed to sendToggle.
                    sendToggle(true);
                    return;

                case 92:
                    sendToggle(false);
                    return;

                case 93:
                    {
                        Integer targetId = new Integer(reader.readShort());
                        String request = reader.readString();
                        // The request travels with a null second element, where sendTimetable
                        // sends schedule bytes.
                        fireLater(new Message2(this, cmdEnvelope, new Object[] {
                            targetId, new Message2(this, cmdRequest, new Object[] {
                                request, null
                            })
                        }));
                    }
                return;

                case 94:
                    {
                        Integer targetId = new Integer(reader.readShort());
                        // Both times are read as shorts of seconds and posted in milliseconds.
                        Long startTime = new Long((long)reader.readShort() * 1000L);
                        Long endTime = new Long((long)reader.readShort() * 1000L);
                        fireLater(new Message2(this, cmdEnvelope, new Object[] {
                            targetId, new Message2(this, cmdTimes, new Long[] {
                                startTime, endTime
                            })
                        }));
                    }
                return;

                case 95:
                    {
                        // Decoded exactly like opcode 82 except that KEY_CHOICE is never added,
                        // the time entry comes before the label, and the result goes out under
                        // cmdDeviceInfo.
                        session = new SessionConfig();
                        int sessionId = reader.readShort();
                        session.port = sessionId;
                        UserProfile firstUser = new UserProfile();
                        UserProfile secondUser = new UserProfile();
                        firstUser.name = reader.readString();
                        secondUser.name = reader.readString();
                        session.primary = firstUser;
                        session.secondary = secondUser;
                        String server = reader.readString();
                        firstUser.email = reader.readString();
                        secondUser.email = reader.readString();
                        try {
                            firstUser.accountId = Integer.parseInt(reader.readString());
                        } catch(Exception exception) { }
                        try {
                            secondUser.accountId = Integer.parseInt(reader.readString());
                        } catch(Exception exception) { }
                        firstUser.country = reader.readString();
                        secondUser.country = reader.readString();
                        firstUser.website = reader.readString();
                        secondUser.website = reader.readString();
                        session.startTime = (long)reader.readShort() * 1000L;
                        session.endTime = (long)reader.readShort() * 1000L;
                        session.y = reader.readShort();
                        session.x = reader.readShort();
                        session.primaryAddress = reader.readString();
                        session.secondaryAddress = reader.readString();
                        session.z = reader.readInt();
                        session.retries = reader.readShort();
                        String label = reader.readString();
                        // The board's kind (0 text, 1 game, 2 board, 3 relay), label, code and
                        // text, as opcodes 127 and 128 send them.
                        session.timeout = reader.readShort();
                        session.host = reader.readString();
                        session.user = reader.readString();
                        session.password = reader.readText();
                        ByteStream stringmap = new ByteStream();
                        if(server.startsWith(StringTable.MEDIA_PREFIX_THIRD))
                            server = StringTable.THIRD_SERVER_NAME;
                        if(server.equals(StringTable.EMPTY))
                            server = StringTable.DEFAULT_SERVER;
                        serverName = server;
                        stringmap.put(StringTable.KEY_PRIMARY_NAME, session.primary.name);
                        stringmap.put(StringTable.KEY_SECONDARY_NAME, session.secondary.name);
                        stringmap.put(StringTable.KEY_PRIMARY_ID, StringTable.EMPTY + session.primary.accountId);
                        stringmap.put(StringTable.KEY_SECONDARY_ID, StringTable.EMPTY + session.secondary.accountId);
                        stringmap.put(StringTable.KEY_PRIMARY_COUNTRY, session.primary.country);
                        stringmap.put(StringTable.KEY_SECONDARY_COUNTRY, session.secondary.country);
                        // Written before the label here; opcode 82 adds the label first.
                        stringmap.put(StringTable.KEY_TIME, StringTable.EMPTY + session.x * 60 + StringTable.TIME_SEPARATOR + session.y);
                        stringmap.put(StringTable.KEY_EVENT, MainClient.clockController.request.name);
                        stringmap.put(StringTable.KEY_SOURCE, V352A21.s7018);
                        stringmap.put(StringTable.KEY_INFO, BrowserLauncher.describe());
                        if(label != null && !label.equals(StringTable.EMPTY)) {
                            stringmap.put(StringTable.KEY_LABEL, label);
                            stringmap.put(StringTable.KEY_LABEL_MARK, StringTable.LABEL_MARK);
                        }
                        if(!session.primaryAddress.equals(StringTable.EMPTY))
                            stringmap.put(StringTable.KEY_PRIMARY_ADDRESS, session.primaryAddress);
                        if(!session.secondaryAddress.equals(StringTable.EMPTY))
                            stringmap.put(StringTable.KEY_SECONDARY_ADDRESS, session.secondaryAddress);
                        session.frame = stringmap;
                        // As in opcode 82, this entry lands in session.frame through the shared
                        // reference.
                        stringmap.put(StringTable.MEDIA, server);
                        fireLater(new Message2(this, cmdDeviceInfo, new Object[] {
                            new Integer(sessionId), session
                        }));
                    }
                return;

                case 96:
                    readMedia();
                    return;

                case 97:
                    {
                        int points = reader.readInt();
                        // Stores the points in the login record, then replaces every
                        // COUNT_PLACEHOLDER in a fixed text with the number, since String.replace
                        // swaps all occurrences.
                        MainClient.loginInfo.points = points;
                        sendSetting(V352A21.s7204.replace(StringTable.COUNT_PLACEHOLDER, StringTable.EMPTY + points));
                    }
                return;

                case 98:
                    readPair();
                    return;

                case 99:
                    readConfig();
                    return;

                case 100:
                    {
                        // Same layout as opcode 18, posted under cmdCommand.
                        int userId = reader.readInt();
                        String name = reader.readString();
                        String text = reader.readString();
                        int code = reader.readShort();
                        fireLater(new Message2(this, cmdCommand, new Object[] {
                            name, text, new Integer(userId), new Integer(code)
                        }));
                    }
                return;

                case 101:
                    // Requires a session from an earlier opcode 17, 82 or 95; with none, this line
                    // throws, which run's handler logs.
                    session.active = true;
                    session.visible = reader.readShort() != 0;
                    fireAndWait(new Message2(this, cmdStatus, session));
                    return;

                case 102:
                    // Posts the shared session as it stands, without reading the payload.
                    fireAndWait(new Message2(this, cmdSync, session));
                    return;

                case 103:
                    // SessionSettings is constructed from the reader, which is positioned at the
                    // start of the payload.
                    readCompressed();
                    return;

                case 104:
                    sendPing();
                    return;

                case 105:
                    sendAck();
                    // Leaving the switch here ends run just as the return in the other cases does.
                    break;

                case 110:
                    readRecord();
                    return;

                case 111:
                    // Opcodes 111, 112 and 113 post flags 1, 2 and 3.
                    sendFlag(1);
                    return;

                case 112:
                    sendFlag(2);
                    return;

                case 113:
                    sendFlag(3);
                    return;

                case 114:
                    readTerminalList();
                    return;

                case 122:
                    {
                        String text = reader.readString();
                        fireLater(new Message2(this, cmdNamedItem, text));
                    }
                return;

                case 230:
                    // Opcodes 230 to 244 route through the helpers below, most of which wrap their
                    // message in a cmdEnvelope for a target id.
                    forwardBytes();
                    return;

                case 231:
                    sendTextRecord();
                    return;

                case 232:
                    sendEmpty();
                    return;

                case 240:
                    sendRawData();
                    return;

                case 241:
                    sendNamedText();
                    return;

                case 242:
                    sendText();
                    return;

                case 243:
                    sendLabeled();
                    return;

                case 244:
                    sendDeviceOption();
                    return;

                default:
                    break;
            }
        }
        catch(Exception exception) {
            // The log entry carries the opcode; messages posted before the failing read stay
            // posted, and handling stops with the failure.
            ErrorLogger.log(StringTable.ERROR_PREFIX + opcode, exception);
        }
    }

    /**
     * Sets the opcode and a fresh reader over the bytes, then decodes them synchronously by
     * calling run on the calling thread; since both live in fields, calls must not overlap or one
     * packet's reads would draw on another's reader.
     */
    final void handleMessage(int packetType, byte data[]) {
        opcode = packetType;
        reader = new DataReader(new ByteArrayInputStream(data));
        run();
        // run catches every Exception, so this close is reached unless an Error escapes.
        reader.close();
    }

    /**
     * Appends schedule entries to the shared session's frame rather than to a new buffer, and
     * posts nothing.
     */
    private void buildSchedule() {
        // Needs a session from opcode 17, 82 or 95; with none, this read of session throws and run
        // logs it.
        ByteStream stringmap = session.frame;
        DeltaWriter writer = new DeltaWriter(stringmap);
        // Overwrites the session's start and end times, given in seconds, as milliseconds.
        session.startTime = (long)reader.readShort() * 1000L;
        session.endTime = (long)reader.readShort() * 1000L;
        // Entries alternate between two sides; equal endpoints get a side-specific offset.
        boolean flag = true;
        for(; reader.available() != 0; flag = !flag) {
            int from = reader.readShort();
            int to = reader.readShort();
            // Values arrive one higher than written; an entry with equal endpoints gets back its
            // one on the first side or six more on the other, so raw 3 writes 3 on the first side
            // and 9 on the second.
            int value = reader.readShort() - 1;
            if(from == to) {
                if(flag)
                    value++;
                else
                    value += 7;
            }
            writer.write(from, to, value, 0, 0, 0);
        }
        // finish runs once, after the last entry, so the writer completes its output only when the
        // payload is used up.
        writer.finish();
    }

    /**
     * Same channel fields as opcode 31, but the name comes first, there is no joined flag, and the
     * list closes when the bytes run out.
     */
    private void readCardList() {
        ArrayList list = new ArrayList<>();
        // A leading int is read and dropped before the entries.
        reader.readInt();
        for(; reader.available() != 0;) {
            String channelName = reader.readString();
            int channelId = reader.readInt();
            reader.readShort();
            int privateFlag = reader.readShort();
            int minValue = reader.readShort();
            int maxValue = reader.readShort();
            reader.readShort();
            int lowLimit = reader.readShort();
            int highLimit = reader.readShort();
            int ownerId = reader.readInt();
            int kind = reader.readShort();
            int options = reader.readShort();
            // The joined flag is always false for entries in this list.
            ChannelInfo channel = new ChannelInfo(channelName, channelId, minValue, maxValue, lowLimit, highLimit, ownerId, privateFlag != 0, (options & 2) != 0, kind, (options & 1) != 0, false, (options & 4) != 0, (options & 8) != 0, (options & 0x10) != 0);
            list.add(channel);
        }

        fireLater(new Message2(this, cmdPageList, list));
    }

    /**
     * Codes 6 and 9 go out under cmdNotice with code minus 5, so 6 becomes 1 and 9 becomes 4;
     * every other code goes out under cmdError unchanged.
     */
    private void sendStatus(int code, String title, String text) {
        if(code == 6 || code == 9) {
            fireLater(new Message2(this, cmdNotice, new Object[] {
                new Integer(code - 5), title, text
            }));
        }
        else
        if(code == 10) {
            // Code 10 gets its own branch, yet posts the same array the final branch would.
            fireLater(new Message2(this, cmdError, new Object[] {
                new Integer(10), title, text
            }));
        }
        else {
            fireLater(new Message2(this, cmdError, new Object[] {
                new Integer(code), title, text
            }));
        }
    }

    /**
     * A leading total, then entries of short id, name, text, int value and short code until the
     * bytes run out; posted under cmdSessionList.
     */
    private void readCustomerList() {
        ArrayList list = new ArrayList<>();
        Integer total = new Integer(reader.readInt());
        for(; reader.available() != 0;) {
            Integer entryId = new Integer(reader.readShort());
            String name = reader.readString();
            String text = reader.readString();
            Integer value = new Integer(reader.readInt());
            int code = reader.readShort();
            Integer codeValue = new Integer(code);
            list.add(new Object[] {
                entryId, name, text, value, codeValue
            });
        }

        fireLater(new Message2(this, cmdSessionList, new Object[] {
            total, list
        }));
    }

    /**
     * A leading total, then entries of two strings, four ints, a short and a bit field; posted
     * under cmdUserList.
     */
    private void readAccountList() {
        ArrayList list = new ArrayList<>();
        Integer total = new Integer(reader.readInt());
        for(; reader.available() != 0;) {
            String name = reader.readString();
            String text = reader.readString();
            Integer first = new Integer(reader.readInt());
            Integer second = new Integer(reader.readInt());
            Integer third = new Integer(reader.readInt());
            Integer fourth = new Integer(reader.readInt());
            Integer fifth = new Integer(reader.readShort());
            int bits = reader.readShort();
            // Bit 0 gives the first flag and any higher bit the second: 1 gives true and false, 2
            // gives false and true, 3 gives both true.
            Boolean lowBit = new Boolean((bits & 1) != 0);
            Boolean highBits = new Boolean(bits >> 1 != 0);
            list.add(new Object[] {
                name, text, first, second, third, fourth, fifth, lowBit, highBits
            });
        }

        fireLater(new Message2(this, cmdUserList, new Object[] {
            total, list
        }));
    }

    /**
     * Entries of four strings and a short until the bytes run out, posted under cmdMode;
     * readRecord reads a single entry of the same shape.
     */
    private void readTerminalList() {
        ArrayList list = new ArrayList<>();
        for(; reader.available() != 0;) {
            String first = reader.readString();
            String second = reader.readString();
            String third = reader.readString();
            String fourth = reader.readString();
            Integer value = new Integer(reader.readShort());
            list.add(new Object[] {
                first, second, third, fourth, value
            });
        }

        fireLater(new Message2(this, cmdMode, list));
    }

    /**
     * Each entry is a name, one byte, a text, another byte and an extra string; posted under
     * cmdItemList.
     */
    private void readUserList() {
        ArrayList list = new ArrayList<>();
        for(; reader.available() != 0;) {
            String name = reader.readString();
            Integer firstByte = new Integer(reader.read());
            String text = reader.readString();
            Integer secondByte = new Integer(reader.read());
            String extra = reader.readString();
            list.add(new Object[] {
                name, firstByte, text, secondByte, extra
            });
        }

        fireLater(new Message2(this, cmdItemList, list));
    }

    /**
     * Records here carry only name and id, yet go out under the same cmdRecordList key that
     * readUserRecords uses for full records.
     */
    private void readSessionList() {
        ArrayList list = new ArrayList<>();
        for(; reader.available() != 0;) {
            SessionRecord record = new SessionRecord();
            record.name = reader.readString();
            record.id = StringTable.EMPTY + reader.readInt();
            list.add(record);
        }

        fireLater(new Message2(this, cmdRecordList, list));
    }

    /**
     * Posts the code alone; nothing is read from the packet.
     */
    private void sendStatusCode(int code) {
        fireLater(new Message2(this, cmdStatusCode, new Integer(code)));
    }

    /**
     * Reads a target id, start and end seconds, a request text and schedule triples, then posts up
     * to three envelopes for that target: the request with its bytes, a media type, and the times.
     */
    private void sendTimetable() {
        Integer targetId = new Integer(reader.readShort());
        ByteStream stringmap = new ByteStream();
        DeltaWriter writer = new DeltaWriter(stringmap);
        Long startTime = new Long((long)reader.readShort() * 1000L);
        Long endTime = new Long((long)reader.readShort() * 1000L);
        // An empty request text is posted as null.
        String request = reader.readText();
        if(StringTable.EMPTY.equals(request))
            request = null;
        // Entries alternate between two sides; equal endpoints get a side-specific offset.
        boolean flag = true;
        // The triples are written exactly as in buildSchedule, but into a fresh buffer instead of
        // the session's frame.
        for(; reader.available() != 0; flag = !flag) {
            int from = reader.readShort();
            int to = reader.readShort();
            int value = reader.readShort() - 1;
            if(from == to) {
                if(flag)
                    value++;
                else
                    value += 7;
            }
            writer.write(from, to, value, 0, 0, 0);
        }

        // Must come before getData below, so the posted bytes include the finished output.
        writer.finish();
        fireLater(new Message2(this, cmdEnvelope, new Object[] {
            targetId, new Message2(this, cmdRequest, new Object[] {
                request, stringmap.getData()
            })
        }));
        // Needs serverName from opcode 82 or 95; if neither ran it is null, this test throws, and
        // run logs the error after the request envelope has gone out and before the times
        // envelope.
        if(!serverName.equals(StringTable.DEFAULT_SERVER) && !serverName.equals(StringTable.EMPTY)) {
            // Same prefix mapping as opcode 86: 16, 17 or 18 by prefix, else 19; the default and
            // empty server names post no media type.
            int mediaType = 19;
            if(serverName.startsWith(StringTable.MEDIA_PREFIX_FIRST))
                mediaType = 16;
            else if(serverName.startsWith(StringTable.MEDIA_PREFIX_SECOND))
                mediaType = 17;
            else
            if(serverName.startsWith(StringTable.MEDIA_PREFIX_THIRD))
                mediaType = 18;
            fireLater(new Message2(this, cmdEnvelope, new Object[] {
                targetId, new Message2(this, cmdMedia, new Integer(mediaType))
            }));
        }
        // The times envelope goes last, after the request and any media type.
        fireLater(new Message2(this, cmdEnvelope, new Object[] {
            targetId, new Message2(this, cmdTimes, new Long[] {
                startTime, endTime
            })
        }));
    }

    /**
     * A leading total, then entries of name, text, int value and short code; posted under
     * cmdItemReply.
     */
    private void readItemList() {
        ArrayList list = new ArrayList<>();
        Integer total = new Integer(reader.readInt());
        for(; reader.available() != 0;) {
            String name = reader.readString();
            String text = reader.readString();
            Integer value = new Integer(reader.readInt());
            int code = reader.readShort();
            Integer codeValue = new Integer(code);
            list.add(new Object[] {
                name, text, value, codeValue
            });
        }

        fireLater(new Message2(this, cmdItemReply, new Object[] {
            total, list
        }));
    }

    /**
     * One entry shaped like those of readTerminalList, posted under cmdItemUpdate.
     */
    private void readRecord() {
        String first = reader.readString();
        String second = reader.readString();
        String third = reader.readString();
        String fourth = reader.readString();
        Integer value = new Integer(reader.readShort());
        fireLater(new Message2(this, cmdItemUpdate, new Object[] {
            first, second, third, fourth, value
        }));
    }

    /**
     * Posts the flag alone; nothing is read.
     */
    private void sendFlag(int flag) {
        fireLater(new Message2(this, cmdFlag, new Integer(flag)));
    }

    private void readAuditList() {
        ArrayList list = new ArrayList<>();
        // The index is stored one lower than sent, so 1 on the wire becomes 0; the int after it is
        // read and dropped.
        Integer index = new Integer(reader.readShort() - 1);
        reader.readInt();
        // Each entry starts with a short tag: 1 means a full entry, any other value a name alone.
        for(; reader.available() != 0;)
            if(reader.readShort() == 1) {
                String name = reader.readString();
                String text = reader.readString();
                Integer first = new Integer(reader.readInt());
                Integer second = new Integer(reader.readInt());
                Integer third = new Integer(reader.readInt());
                Integer fourth = new Integer(reader.readInt());
                Integer fifth = new Integer(reader.readInt());
                Integer sixth = new Integer(reader.readShort());
                int code = reader.readShort();
                list.add(new Object[] {
                    name, text, first, second, third, fourth, fifth, sixth, new Integer(code)
                });
            } else {
                // A name-only entry carries nulls in every other slot.
                String name = reader.readString();
                list.add(new Object[] {
                    name, null, null, null, null, null, null, null, null, null
                });
            }

        fireLater(new Message2(this, cmdAuditList, new Object[] {
            index, list
        }));
    }

    /**
     * Same array layout as opcodes 18 and 100, but a byte after the user id is read and dropped.
     */
    private void readTransaction() {
        int userId = reader.readInt();
        reader.read();
        String name = reader.readString();
        String text = reader.readString();
        int code = reader.readShort();
        fireLater(new Message2(this, cmdTransaction, new Object[] {
            name, text, new Integer(userId), new Integer(code)
        }));
    }

    /**
     * The first flag comes from the opcode, the second is true only when the short equals 1.
     */
    private void sendToggle(boolean enabled) {
        int state = reader.readShort();
        fireLater(new Message2(this, cmdToggle, new Boolean[] {
            new Boolean(enabled), new Boolean(state == 1)
        }));
    }

    /**
     * Two strings posted under cmdPing, though the opcode is 98.
     */
    private void readPair() {
        String first = reader.readString();
        String second = reader.readString();
        fireLater(new Message2(this, cmdPing, new Object[] {
            first, second
        }));
    }

    /**
     * Posts the same code, title and text array as sendStatus, with code 2 and the fixed title
     * V352A21.s77.
     */
    private void sendSetting(String text) {
        fireLater(new Message2(this, cmdError, new Object[] {
            new Integer(2), V352A21.s77, text
        }));
    }

    private void forwardBytes() {
        // Sizes the array from available and reads that many bytes, taking all that remain.
        byte data[] = new byte[reader.available()];
        reader.readBytes(data);
        fireLater(new Message2(this, cmdRaw, data));
    }

    private void sendRawData() {
        // The target id comes first and the short after it is dropped; sendLabeled reads the two
        // in the opposite roles.
        int targetId = reader.readShort();
        reader.readShort();
        byte data[] = new byte[reader.available()];
        reader.readBytes(data);
        fireLater(new Message2(this, cmdEnvelope, new Object[] {
            new Integer(targetId), new Message2(this, cmdRaw, data)
        }));
    }

    private void sendTextRecord() {
        String text = reader.readString();
        fireLater(new Message2(this, cmdTextRecord, text));
    }

    private void sendEmpty() {
        fireLater(new Message2(this, cmdEmpty, null));
    }

    /**
     * The short after the text is read and dropped.
     */
    private void sendNamedText() {
        String text = reader.readString();
        reader.readShort();
        fireLater(new Message2(this, cmdNamedText, text));
    }

    private void sendText() {
        String text = reader.readString();
        fireLater(new Message2(this, cmdText2, text));
    }

    /**
     * Reads full records until the bytes run out; opcode 28 posts them under cmdRecordList, opcode
     * 29 under cmdReset, both through fireAndWait, and an empty payload still posts an empty list.
     */
    private void readUserRecords(boolean recordList) {
        ArrayList list = new ArrayList<>();
        for(; reader.available() != 0;) {
            SessionRecord record = new SessionRecord();
            record.name = reader.readString();
            record.id = StringTable.EMPTY + reader.readInt();
            record.date = new Date(reader.readLong());
            record.path = reader.readString();
            record.url = reader.readString();
            record.contact = reader.readString();
            record.owner = reader.readInt();
            record.width = reader.readShort();
            record.height = reader.readShort();
            record.count = reader.readShort();
            record.size = reader.readShort();
            record.notes = reader.readString();
            record.rank = reader.readInt();
            record.level = reader.readInt();
            record.score = reader.readInt();
            record.priority = reader.readInt();
            record.enabled = reader.read() != 0;
            record.visible = reader.read() != 0;
            record.index = reader.readShort();
            reader.readShort();
            list.add(record);
        }

        if(recordList) {
            fireAndWait(new Message2(this, cmdRecordList, list));
        } else {
            fireAndWait(new Message2(this, cmdReset, list));
        }
    }

    private void sendLabeled() {
        // The first short is dropped and the second is the target id.
        reader.readShort();
        int targetId = reader.readShort();
        String text = reader.readString();
        fireLater(new Message2(this, cmdEnvelope, new Object[] {
            new Integer(targetId), new Message2(this, cmdTextRecord, text)
        }));
    }

    /**
     * Option 0 posts a default, 1 a pair of times, 50 a media type and 53 a version; other options
     * post nothing and leave the rest unread.
     */
    private void sendDeviceOption() {
        int targetId = reader.readShort();
        int option = reader.readShort();
        if(option == 0) {
            fireLater(new Message2(this, cmdEnvelope, new Object[] {
                new Integer(targetId), new Message2(this, cmdDefault, null)
            }));
        } else if(option == 1) {
            // Option 1 reads a side short and seconds, and -1 marks the side not given: side 0
            // with 30 gives 30000 and -1, any other side gives -1 and 30000.
            Long times[];
            if(reader.readShort() == 0)
                times = new Long[] {
                    new Long(reader.readShort() * 1000), new Long(-1L)
                };
            else
                times = new Long[] {
                    new Long(-1L), new Long(reader.readShort() * 1000)
                };
            fireLater(new Message2(this, cmdEnvelope, new Object[] {
                new Integer(targetId), new Message2(this, cmdTimes, times)
            }));
        } else if(option == 50) {
            // Options 50 and 53 post the same message kinds as opcodes 50 and 53, wrapped for a
            // target.
            int mediaType = reader.readShort();
            fireLater(new Message2(this, cmdEnvelope, new Object[] {
                new Integer(targetId), new Message2(this, cmdMedia, new Integer(mediaType))
            }));
        } else if(option == 53) {
            fireLater(new Message2(this, cmdEnvelope, new Object[] {
                new Integer(targetId), new Message2(this, cmdVersion, null)
            }));
        }
    }

    private void readMedia() {
        // The kind decides the key only; RecordList is handed the reader positioned after it.
        int kind = reader.readShort();
        RecordList records = new RecordList(reader);
        if(kind == 0) {
            fireLater(new Message2(this, keyAccount, records));
            return;
        }
        fireLater(new Message2(this, cmdSettings, records));
    }

    /**
     * Two groups of a compact-int id and five strings, primary first, posted as one report under
     * cmdBlob.
     */
    private void readConfig() {
        ReportData report = new ReportData();
        report.primaryId = reader.readCompactInt();
        report.primaryName = reader.readString();
        report.primaryExtra = reader.readString();
        report.primarySuffix = reader.readString();
        report.primaryDetail = reader.readString();
        report.primaryNote = reader.readString();
        report.secondaryId = reader.readCompactInt();
        report.secondaryName = reader.readString();
        report.secondaryExtra = reader.readString();
        report.secondarySuffix = reader.readString();
        report.secondaryDetail = reader.readString();
        report.secondaryNote = reader.readString();
        fireLater(new Message2(this, cmdBlob, report));
    }

    private void readCompressed() {
        SessionSettings settings = new SessionSettings(reader);
        fireLater(new Message2(this, cmdSnapshot, settings));
    }

    /**
     * Posts a reply key with no payload; nothing is read.
     */
    private void sendPing() {
        fireLater(new Message2(this, cmdPingReply, null));
    }

    private void sendAck() {
        fireLater(new Message2(this, cmdAckReply, null));
    }

    // Chained integrity check: decodes a class list, hashes a resource of the selected class
    // and passes the running checksum on to the same method of that class.
    public static int ___2(int depth, int index, int[] table, int[] indexes, int seed, byte[] names) {
        try {
            // depth grows by one per call, and the chain stops once it reaches the length of
            // indexes.
            depth++;
            // Each seed step is the table-driven CRC update form, with values inverted before and
            // after use.
            int invertedSeed = ~seed;
            int crc = table[(invertedSeed ^ 0x45) & 0xff] ^ invertedSeed >>> 8;
            int nameIndex = indexes[index];
            // XORs every byte with 0xaa in place to decode the list; the second pass below repeats
            // the XOR, which restores the array before it goes to the next call.
            for(int pos = 0; pos < names.length; pos++)
                names[pos] = (byte)(names[pos] & 0xff ^ 0xaa);

            int invertedCrc = ~crc;
            // The charset name is assembled from CHARSET_START and the appended characters.
            String decoded = new String(names, new StringBuilder().append(StringTable.CHARSET_START).append('T').append('F').append('-').append('8').toString());
            int restoredCrc = ~invertedCrc;
            // The class is picked by the entry of indexes at index; that entry is passed on as the
            // next call's index.
            String className = decoded.split(StringTable.NAME_SEPARATOR)[nameIndex];
            int nameCrc = ~(table[(restoredCrc ^ 0xffffffb7) & 0xff] ^ restoredCrc >>> 8);
            // Loads the class by name, and getClassLoader below uses that class's loader.
            Class type = Class.forName(className);
            int invertedNameCrc = ~nameCrc;
            int classCrc = table[(invertedNameCrc ^ 0xffffff97) & 0xff] ^ invertedNameCrc >>> 8;
            String resourceName = StringTable.RESOURCE_NAME;
            // getResourceAsStream gives null when nothing is found, and the read loop then throws
            // a NullPointerException, which is rethrown.
            InputStream resource = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + StringTable.RESOURCE_SEPARATOR + resourceName + StringTable.RESOURCE_SUFFIX);
            int currentCrc = ~~classCrc;
            for(int pos = 0; pos < names.length; pos++)
                names[pos] = (byte)(names[pos] & 0xff ^ 0xaa);

            // Every resource byte is folded into the running checksum, which is returned if the
            // chain ends here.
            int checksum = ~(table[(currentCrc ^ 0x41) & 0xff] ^ currentCrc >>> 8);
            int read;
            while((read = resource.read()) >= 0) {
                int invertedChecksum = ~checksum;
                checksum = ~(table[(invertedChecksum ^ read) & 0xff] ^ invertedChecksum >>> 8);
            }
            resource.close();
            if(depth < indexes.length) {
                // Calls the static method named CHECK_METHOD with the same six parameter types on
                // the loaded class, passing the next depth, the chosen index, the same tables and
                // restored names, and this checksum as seed.
                checksum = (Integer) type.getMethod(StringTable.CHECK_METHOD, int.class, int.class, int[].class, int[].class, int.class,
                        byte[].class).invoke(null, new Integer(depth), new Integer(nameIndex), table, indexes, new Integer(checksum), names);
            }
            return checksum;
        } catch(Throwable thrown) {
            // Rethrows any Throwable unchanged, checked ones included, without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and erasure removes the cast at run
     * time, so the original throwable leaves undeclared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
