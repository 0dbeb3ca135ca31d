/*
 * Sets up the client's shared state in two phases and then hands it to the rest of the program
 * through static members. initialize fills the public String fields from the resource bundle,
 * loads the configuration, reads or creates a generated identifier in the Web Start persistence
 * store, and loads the images, waiting on most of them. buildUi then wraps those images in
 * ImageIcons, starts the main client and fills the static menuBar, so initialize has to run before
 * it. The instance kept in me listens to every window given to registerWindow and records in
 * winPool which window is active. The other static helpers turn ratings, configuration codes and
 * mode numbers into colors and labels, and loadResourceChecksum chains a checksum across classes
 * by reflection.
 */
package b21client;

import b21db.CommonActions;
import b21db.Config;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import unnamed.ImageTracker;
import unnamed.ErrorLogger;
import unnamed.Resources;
import unnamed.UiResources;
import unnamed.MainClient;
import unnamed.StringTable;
import unnamed.AllClosedListener;
import unnamed.DialogHost;
import unnamed.PlatformCode;
import unnamed.Localizer;
import unnamed.BundleLoader;
import unnamed.UiResources;

/**
 * Initializes the client's resources and top menu and provides utility
 * methods used by the menu actions and the rest of the client.
 *
 * The public String fields are filled by name from the resource bundle keys.
 */

public class V352A21 implements WindowListener {
    
    /**
     * Written to the log by initialize together with the formatted release date. Because the field
     * is final, a bundle key with the same name cannot overwrite it.
     */
    public static final String version = StringTable.versionText;
    
    
    /**
     * Built once from a millisecond count. initialize formats it into releaseDate and also logs
     * its toLocaleString form.
     */
    public static final Date RELEASE_DATE = new Date(StringTable.releaseDateMillis);
    
    /**
     * Passed to cfg.load in initialize. As a final field, it is skipped by the reflective bundle
     * copy just as version is.
     */
    public static final String cfgPath = StringTable.configFileName;
    /**
     * These three file names are public constants. They are not read anywhere in this class.
     */
    public static final String chatCommandsFile = StringTable.chatCommandsFileName;
    public static final String chatIgnoreFile = StringTable.chatIgnoreFileName;
    public static final String chatRobotsFile = StringTable.chatRobotsFileName;
    
    /**
     * Used only when initialize asks BundleLoader for the bundle. Changing it later has no effect
     * on strings that have already been copied into the fields.
     */
    public static Locale locale = Locale.getDefault();
    
    
    /**
     * buildUi opens this file with PlatformCode.openStream. Each non-empty line describes one
     * link, one submenu start or one submenu end for buildMenu.
     */
    public static String linksFile = StringTable.linksFileName;
    
    /**
     * Set only in initialize, using the MEDIUM date style of the JVM default locale rather than
     * the locale field. It stays null until then.
     */
    public static String releaseDate;
    public static String serverHost = StringTable.defaultServerHost;
    /**
     * This field can only get a value from outside this class or from a bundle key named webHost.
     * initialize puts it in front of the identifier file name to build the persistence URL.
     */
    public static String webHost;
    /**
     * The only use here is in initialize: its stored text, together with the current date in the
     * comment line, seeds the generator that makes a new guid.
     */
    public static Properties properties = new Properties();
    /**
     * Holds a single default port. Nothing in this class reads or changes it.
     */
    public static int[] ports = { 5300 };
    
    /**
     * Assigned only in the Web Start branch of initialize. It stays null when that branch is not
     * taken, or when the lookup fails before a value is read or made.
     */
    public static String guid;
    /**
     * Holds the most recently constructed instance. registerWindow and windowClosed pass it to
     * addWindowListener and removeWindowListener. AWT ignores a null listener, so windows
     * registered before construction never report their events.
     */
    public static V352A21 me;
    
    /**
     * Set in initialize and then used only to read the screen size.
     */
    public static Toolkit tk;
    
    public static final Color grey = new Color(32, 32, 32);
    public static ResourceBundle res;
    
    public static final Color grayColor = new Color(192, 192, 192);
    public static final Color blueColor = new Color(242, 242, 235);
    public static final Color titleBgColor = new Color(135, 162, 199);
    public static final Color whiteColor = new Color(255, 255, 255);
    public static final Color blackColor = new Color(0, 0, 0);
    public static final Color yellowColor = new Color(255, 255, 204);
    public static final Color selectColor = new Color(249, 224, 137);
    public static final Color lightblueColor = new Color(242, 242, 235);
    public static final Color linkColor = new Color(60, 115, 155);
    /**
     * getRatingColor picks one of the seven colors rgbAprendiz to rgbStar by rating band. rgbGuest
     * is never returned by that method.
     */
    public static final Color rgbGuest = new Color(145, 145, 145);
    public static final Color rgbAprendiz = new Color(180, 180, 60);
    public static final Color rgbNovato = new Color(255, 102, 0);
    public static final Color rgbClub = new Color(156, 109, 82);
    public static final Color rgbAvanzado = new Color(222, 0, 33);
    public static final Color rgbExperto = new Color(0, 173, 78);
    public static final Color rgbMaestro = new Color(0, 94, 173);
    public static final Color rgbGM = new Color(190, 30, 150);
    public static final Color rgbStar = new Color(0, 0, 0);
    
    /**
     * Fixed fonts built from one family name, at sizes 10, 11, 12 and 16, some bold and some
     * plain. They are shared as constants.
     */
    public static final Font f2 = new Font(StringTable.fontFamily, Font.BOLD, 12);
    public static final Font f3 = new Font(StringTable.fontFamily, Font.BOLD, 16);
    public static final Font f5 = new Font(StringTable.fontFamily, Font.PLAIN, 12);
    public static final Font f8 = new Font(StringTable.fontFamily, Font.BOLD, 11);
    public static final Font f10 = new Font(StringTable.fontFamily, Font.PLAIN, 11);
    public static final Font f11 = new Font(StringTable.fontFamily, Font.PLAIN, 10);
    public static final Font f12 = new Font(StringTable.fontFamily, Font.PLAIN, 16);
    
    
    /**
     * This and every public String field after it are filled by the reflection loop in initialize
     * when the bundle has a key spelled exactly like the field. A field with no such key stays
     * null, and buildUi would then create a menu with a null label.
     */
    public static String M1;
    public static String M1_1;
    public static String M1_2;
    public static String M1_3;
    public static String M1_4;
    public static String M1_5;
    public static String M1_6;
    public static String M1_7;
    public static String M2_7;
    public static String M2_7_1;
    
    public static String M3;
    public static String M3_6;
    public static String M3_1;
    public static String M3_2;
    
    
    public static String M4;
    public static String M4_1;
    public static String M4_2;
    
    public static String M4_4;
    public static String M4_4_1;
    public static String M4_4_2;
    public static String M4_4_3;
    public static String M4_4_4;
    public static String Me4_4_4;
    public static String M4_4_5;
    public static String Me4_4_5;
    public static String M4_4_6;
    public static String Me4_4_6;
    public static String M4_4_7;
    public static String Me4_4_7;
    public static String M4_4_8;
    public static String Me4_4_8;
    public static String M4_4_9;
    public static String Me4_4_9;
    public static String M4_4_10;
    public static String Me4_4_10;
    public static String M4_4_11;
    public static String Me4_4_11;
    public static String M4_4_12;
    public static String M4_4_13;
    public static String M4_4_14;
    
    public static String M4_5;

    public static String M6_1;
    public static String M6_2;
    public static String M6_3;
    public static String M6_4;
    
    public static String M8;
    
    public static String E0;
    public static String E13_1;
    
    public static String M7;
    public static String M7_1;
    public static String M7_2;
    public static String M7_3;
    public static String M7_4;
    public static String M8_2;
    
    
    public static String M9;
    public static String M9_1;
    public static String M9_3;
    public static String linkM9_3;
    public static String M9_5;
    public static String linkM9_5;
    public static String M9_6;
    public static String linkM9_6;
    public static String linkOpenFriends; 
    
    public static String M10_1;
    public static String M10_1_1;
    public static String M10_2;
    public static String M10_3;
    public static String M10_4;
    public static String M10_5;
    public static String M10_6;
    public static String M10_7;
    public static String M10_7_;
    public static String M10_7_1;
    public static String M10_7_2;
    public static String M10_7_3;
    public static String M10_7_4;
    public static String M10_7_5;
    public static String M10_7_6;
    public static String M10_7_7;
    public static String M10_7_8;
    public static String M10_7_9;
    public static String M10_7_10;
    public static String M10_7_11;
    public static String M10_7_12;
    public static String M10_7_13;
    public static String M10_7_14;
    
    
    public static String M11_1;
    public static String M11_2;
    public static String M11_3;
    public static String M11_4;
    public static String M11_5;
    public static String M11_6;
    public static String M11_6_1;
    public static String M11_11;

    public static String M12;
    public static String M13;
    public static String M14;
    
    /**
     * These are bundle-filled texts like the rest. Nothing in this class reads them; they are left
     * for other parts of the client.
     */
    public static String sb1;
    public static String sb2;
    public static String sb3;
    public static String sb4;
    public static String sb5;
    public static String sb6;
    public static String sb7;
    public static String sb8;
    public static String sb10;
    public static String sb11;
    public static String sb20;
    public static String sb25;
    public static String sb34;
    
    public static String sb37;
    public static String sb38;
    public static String sb40;
    public static String sb41;
    
    public static String sb42;
    public static String sb42_1;
    public static String sb43;
    public static String sb43_1;
    public static String sb46;
    public static String sb47;
    public static String sb48;
    public static String sb49;
    public static String sb60;
    
    /**
     * Several of these texts are read by the label helpers below. For example, getTitleLabel reads
     * s25 to s33, s42, s50, s58, s59 and s80, and getPlayerStateText reads s131 to s134.
     */
    public static String s2;
    public static String s3;
    public static String s4;
    public static String s_4;
    public static String s5;
    public static String s_5;
    public static String s__5;
    public static String s6;
    public static String s_6;
    public static String s7;
    public static String s10;
    public static String s11;
    public static String s12;
    public static String s13;
    public static String s15;
    public static String s20;
    public static String s21;
    public static String s22;
    public static String s23;
    public static String s23_1;
    public static String s25;
    public static String s26;
    public static String s27;
    public static String s28;
    public static String s29;
    public static String s30;
    public static String s31;
    public static String s33;
    public static String s34;
    public static String s_34;
    public static String s42;
    public static String s43;
    public static String s44;
    public static String s46;
    public static String s47;
    public static String s50;
    public static String s52;
    public static String s53;
    public static String s58;
    public static String s59;
    public static String s60;
    public static String s61;
    public static String s61_1;
    public static String s62;
    public static String s63;
    public static String s63_0;
    public static String s63_1;
    public static String s63_2;
    public static String s63_3;
    public static String s63_4;
    public static String s63_5;
    public static String s64;
    public static String s65;
    public static String s66;
    public static String s67;
    public static String s69;
    public static String s70;
    public static String s71;
    public static String s72;
    public static String s73; 
    public static String s76;
    public static String s77;
    public static String s80;
    
    
    public static String s81;
    public static String s82;
    public static String s84;
    public static String s84_1;
    public static String s85;
    public static String s86;
    public static String s87;
    public static String s88;
    public static String s88_1;
    public static String s89;
    public static String s90;
    public static String s91;
    public static String s93;
    public static String s94;
    public static String s95;
    public static String s96;
    public static String s96_1;
    public static String s97;
    public static String s98;
    public static String s_98;
    public static String s102;
    public static String s103;
    public static String s103_1;
    public static String s103_2;
    public static String s103_3;
    public static String s103_4;
    
    public static String s104;
    public static String s105;
    public static String s106;
    public static String s107;
    public static String s108;
    public static String s109;
    public static String s110;
    public static String s111;
    public static String s112;
    public static String s113;
    public static String s114;
    public static String s115;
    public static String s115_1;
    public static String s116;
    public static String s117;
    public static String s118;
    public static String s120;
    public static String s121;
    public static String s130;
    public static String s131;
    public static String s132;
    public static String s133;
    public static String s134;
    public static String s135;
    /**
     * s210_1 is what getLoginRoom returns. If the bundle has no s210_1 key, that method returns
     * null.
     */
    public static String s200;
    public static String s201;
    public static String s202;
    public static String s203;
    public static String s204;
    public static String s205;
    public static String s210_1;
    public static String s211_1;
    public static String s212_1;
    public static String s213_1;
    public static String s214_1;
    public static String s215_1;
    
    public static String s300;
    public static String s301;
    public static String s302;
    public static String s303;
    public static String s304;
    public static String s305;
    public static String s306;
    public static String s307;
    public static String s308;
    public static String s309;
    public static String s310;
    public static String s310_1;
    public static String s311;
    public static String s312;
    
    public static String s314;
    public static String s315;
    public static String s316;
    public static String s317;
    public static String s318;
    public static String s319;
    public static String s320;
    public static String s321;
    public static String s322;
    public static String s347;
    public static String s348;
    public static String s349;
    public static String s350;
    public static String s387;
    public static String s396;
    public static String s397;
    public static String s399;
    /**
     * s400 to s402_2 are the five status texts that applyListLayout shows for layout codes 1 to 5.
     */
    public static String s400;
    public static String s401;
    public static String s402;
    public static String s402_1;
    public static String s402_2;
    public static String s403;
    public static String s404;
    public static String s405;
    public static String s406;
    public static String s407;
    public static String s408;
    public static String s409;
    public static String s500;
    public static String s501;
    
    
    public static String s600;
    public static String s601;
    public static String s602;
    public static String s603;
    public static String s604;
    public static String s605;
    public static String s606;
    public static String s612;
    public static String s613;
    public static String s614;
    public static String s617;
    public static String s700;
    public static String s701;
    public static String s706;
    public static String s707;
    public static String s708;
    public static String s709;
    public static String s710;
    public static String s712;
    public static String s714;
    public static String s715;
    public static String s716;
    public static String s800;
    public static String s802;
    public static String s803;
    public static String s804;
    public static String s805;
    public static String s806;
    public static String s807;
    public static String s808;
    public static String s809;
    public static String s1000;
    public static String s1001;
    public static String s1005;
    public static String s1006;
    public static String s3001;
    public static String s3002;
    public static String s4026;
    public static String s4027;
    public static String s4028;
    public static String s4029;
    public static String s4030;
    public static String s4031;
    public static String s4032;
    public static String s4033;
    public static String s4034;
    public static String s4035;
    public static String s5005;
    public static String s5006;
    public static String s5010;
    public static String s5011;
    public static String s5013;
    public static String s5014;
    public static String s5015;
    public static String s5016;
    public static String s5017;
    public static String s5018;
    public static String s5020;
    public static String s5023;
    public static String s5024;
    public static String s5047;
    public static String s5049;
    public static String s5049_1;
    public static String s5049_2;
    // Labels of the import and export progress dialogs (SessionPanel)
    public static String importingText;
    public static String exportingText;
    /**
     * s5053 to s5062 supply the filter labels for getUserListFilterText and
     * getGamesListFilterText. For example, s5058 is used both as filter code 6 and as user-results
     * code 6.
     */
    public static String s5051;
    public static String s5052;
    public static String s5053;
    public static String s5054;
    public static String s5055;
    public static String s5056;
    public static String s5057;
    public static String s5058;
    public static String s5059;
    public static String s5060;
    public static String s5061;
    public static String s5062;
    
    public static String s6010;
    public static String s6011;
    public static String s6012;
    public static String s6013;
    public static String s6100;
    public static String s6101;
    public static String s6102;
    public static String s6103;
    public static String s6104;
    public static String s6105;
    public static String s6106;
    public static String s6107;
    public static String s6200;
    public static String s6201;
    public static String s6202;
    public static String s6203;
    public static String s7000;
    public static String s7001;
    public static String s7002;
    public static String s7003;
    public static String s7004;
    public static String s7005;
    public static String s7006;
    public static String s7010;
    public static String s7011;
    public static String s7012;
    public static String s7013;

    public static String s7014;
    public static String s7015;
    public static String s7016;
    public static String s7017;
    public static String s7018;
    public static String s7019;
    public static String s7020;
    public static String s7021;
    public static String s7022;
    public static String s7023;
    public static String s7024;
    public static String s7025;
    public static String s7026;
    public static String s7027;
    public static String s7028;
    public static String s7029;
    public static String s7030;
    public static String s7031;
    public static String s7032;
    public static String s7033;
    public static String s7034;
    public static String s7035;
    public static String s7036;
    public static String s7037;
    public static String s7038;
    public static String s7039;
    public static String s7040;
    public static String s7041;
    public static String s7042;
    public static String s7043;
    public static String s7044;
    public static String s7045;
    public static String s7046;
    public static String s7047;
    public static String s7048;
    public static String s7049;
    public static String s7050;
    public static String s7051;
    public static String s7052;
    public static String s7053;
    public static String s7054;
    public static String s7055;
    public static String s7056;
    public static String s7057;
    public static String s7058;
    public static String s7059;
    public static String s7060;
    public static String s7061;
    public static String s7062;
    public static String s7063;
    public static String s7064;
    public static String s7064_1;
    public static String s7065;
    public static String s7066;
    public static String s7067;
    public static String s7068;
    public static String s7069;
    public static String s7070;
    public static String s7071;
    public static String s7072;
    public static String s7073;
    public static String s7074;
    public static String s7075;
    public static String s7076;
    public static String s7077;
    public static String s7078;
    public static String s7079;
    public static String s7080;
    public static String s7081;
    public static String s7082;
    public static String s7083;
    public static String s7084;
    public static String s7085;
    public static String s7086;
    public static String s7087;
    public static String s7088;
    public static String s7089;
    public static String s7090;
    public static String s7091;
    public static String s7092;
    public static String s7093;
    public static String s7094;
    public static String s7095;
    public static String s7096;
    public static String s7097;
    public static String s7098;
    public static String s7099;
    public static String s7100;
    public static String s7101;
    public static String s7102;
    public static String s7103;
    public static String s7104;
    public static String s7105;
    public static String s7106;
    public static String s7107;
    public static String s7108;
    public static String s7109;
    public static String s7110;
    public static String s7111;
    public static String s7112;
    public static String s7113;
    public static String s7114;
    public static String s7115;
    public static String s7116;
    public static String s7117;
    public static String s7118;
    public static String s7119;
    public static String s7120;
    public static String s7121;
    
    public static String s7130;
    public static String s7131;
    public static String s7132;
    public static String s7133;
    public static String s7134;
    public static String s7200;
    public static String s7201;
    public static String s7202;
    public static String s7203;
    public static String s7204;
    public static String s7205;
    public static String s7206;
    public static String s7207;
    public static String s7208;
    public static String s7209;
    public static String s7210;
    public static String s7211;
    public static String s7212;
    public static String s7213;
    public static String s7214;
    public static String s7215;
    public static String s7216;
    public static String s7217;
    public static String s7218;
    public static String s7219;
    public static String singleCaption;
    public static String s8000;
    public static String s8001;
    public static String s8002;
    public static String s8003;
    public static String s8004;
    public static String s8005;
    public static String s8006;
    public static String s8007;
    
    /**
     * initialize uses this name to load backImage. No code here assigns it, so it has a value only
     * if the bundle provides a logoRes key. The reflection loop runs before the images are loaded,
     * so that value is already in place when it is needed.
     */
    public static String logoRes;
    
    
    
    
    /**
     * These URL texts come from the bundle like the other String fields. This class does not read
     * them.
     */
    public static String photoURL;
    public static String searchURL;
    public static String newsURL;
    public static String vipURL;
    public static String clubisURL;
    
    public static String U1;
    public static String U2;
    public static String U3;
    public static String U4;
    public static String U5;
    public static String U6;
    public static String U8;
    public static String U10;
    public static String U11;
    public static String U12;
    
    
    public static String linkM7_1;
    
    
    
    
    /**
     * Every Image field below is loaded by Resources.getImage inside initialize. They are all null
     * before that call.
     */
    public static Image register;
    public static Image icon;
    public static Image icon_winboard;
    public static Image icon_areader;
    public static Image backImage;
    public static Image helpImage;
    public static Image mensajeImage;
    public static Image sociosImage;
    public static Image watchIcon;
    public static Image tournamentIcon;
    public static Image vipIcon;
    public static Image clubisIcon;
    public static Image clubisRetoIcon;
    public static Image clubisFadeIcon;
    public static Image adminIcon;
    public static Image userIcon;
    public static Image guestIcon;
    public static Image fideIcon;
    public static Image giftIcon;
    
    /**
     * These ImageIcon wrappers, along with the state icons further down, are created only in
     * buildUi. Until buildUi runs they are null.
     */
    public static ImageIcon _watchIcon;
    public static ImageIcon _tournamentIcon;
    public static ImageIcon _vipIcon;
    public static ImageIcon _adminIcon;
    public static ImageIcon _userIcon;
    public static ImageIcon _guestIcon;
    public static ImageIcon _fideIcon;
    public static ImageIcon _clubisIcon;
    public static ImageIcon _giftIcon;
    
    
    
    public static Image mainroomState;
    public static Image playingState;
    public static Image observingState;
    public static Image endirectoState;
    public static Image retarState;
    
    public static ImageIcon mainroomStateIco;
    public static ImageIcon playingStateIco;
    public static ImageIcon observingStateIco;
    public static ImageIcon endirectoStateIco;
    public static ImageIcon retarStateIco;
    
    public static Image clock;
    public static Image classicGame;
    public static Image blindGame;
    public static Image looserGame;
    public static Image randomGame;
    public static Image wildGame;
    public static Image atomicGame;
    public static Image inviteGame;
    public static Image computerGame;
    public static Image fideGame;
    
    public static ImageIcon _classicGame;
    public static ImageIcon _blindGame;
    public static ImageIcon _looserGame;
    public static ImageIcon _randomGame;
    public static ImageIcon _wildGame;
    public static ImageIcon _atomicGame;
    public static ImageIcon _fideGame;
    
    public static Image pensador;
    public static Image dragon;
    
    /**
     * Created at the end of initialize, after waitForAll. Their images were never added to the
     * tracker, so their loading is not awaited.
     */
    public static ImageIcon icoSimul;
    public static ImageIcon icoLeccion;
    public static ImageIcon icoRetrans;
    

    /**
     * Both are 0 until initialize reads Toolkit.getScreenSize.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    
    /**
     * Created and loaded in initialize. getUserListFilterText, the other cfg readers and the
     * divider restore in buildUi all depend on that having happened.
     */
    public static Configuration cfg;
    
    /**
     * Maps each registered Window to a Boolean that is TRUE while that window is the active one.
     * registerWindow adds windows as FALSE, the activate and deactivate callbacks flip the value,
     * and windowClosed and unregisterWindow remove the entry.
     */
    private static HashMap winPool = new HashMap();
    /**
     * Filled by buildMenu. The key is the counter text that is also set as the menu item's action
     * command, and the value is the URL from the links file, so the MainClient.instance listener
     * can map a command back to its link.
     */
    public static HashMap links = new HashMap();    

    /**
     * buildUi appends menus to this shared bar and never clears it. Each call to buildUi therefore
     * adds another full set of menus.
     */
    public static JMenuBar menuBar = new JMenuBar();
    /**
     * Numbers the link items across all submenus built by one instance. This keeps the action
     * commands, and so the keys of links, distinct within one build.
     */
    int menuCounter = 0;
    
    
    public V352A21() {
        // Publishing the instance here gives the static window methods a listener to attach.
        me = this;
    }
    
    /**
     * Runs once at startup, before buildUi. The order is: load the bundle, copy strings into
     * fields, load the configuration, get the identifier, read the screen size, load images, wait
     * for them to load, then make three icons.
     */
    public static void initialize() {
        
        try {
            BundleLoader loader = BundleLoader.getInstance();
            res = loader.getBundle(StringTable.bundleName, locale);
        }
        catch (MissingResourceException ex) {
            // Without the bundle nothing can be labelled, so the JVM exits with status 1 after
            // logging.
            ErrorLogger.log(StringTable.bundleLoadErrorText, ex);
            System.exit(1);
        }
        
        Class cls = V352A21.class;
        
        // every bundle key that matches a public field name fills that field
        for (Enumeration e = res.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = res.getString(key);
            try {
                // getField finds only public fields. A key with no matching field throws and is
                // skipped. Field.set also throws for static final fields such as version or
                // cfgPath, and for non-String fields such as the Images, so keys with those names
                // are ignored as well.
                Field f = cls.getField(key);
                f.set(null, value);
            }
            catch (Exception ex) {}
        }
        
        // Formats RELEASE_DATE here rather than in a static initializer, so the result follows the
        // default locale in effect at startup.
        releaseDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(RELEASE_DATE);
            
        cfg = new Configuration();
        // cfg is loaded before Config.loadProperties and before anything below reads cfg.
        // getUserListFilterText and the other cfg readers need this call to have run first.
        cfg.load(cfgPath);
        Config.loadProperties();
        
        ErrorLogger.info(StringTable.versionPrefix + version);
        ErrorLogger.info(StringTable.releaseDatePrefix + RELEASE_DATE.toLocaleString());

        
        // The identifier is kept only under Java Web Start, through the JNLP PersistenceService.
        // Otherwise a message is printed and guid stays null.
        if (Resources.webStart) {
            try {
                PersistenceService ps = (PersistenceService) ServiceManager.lookup(StringTable.persistenceServiceName);
                URL url = new URL(webHost + StringTable.guidFileName);
                
                FileContents fc;
                try {
                    // The first get fails with FileNotFoundException when no entry exists. In that
                    // case an entry is created with a maximum size of 100000 bytes and read again,
                    // so fc is never left unassigned.
                    fc = ps.get(url);
                }
                catch (FileNotFoundException ex) {
                    ps.create(url, 100000);
                    fc = ps.get(url);
                }
                
                InputStream is = fc.getInputStream();
                Properties nap = new Properties();
                // A newly created entry is empty, so load leaves nap empty and the guid check
                // below makes a new identifier.
                nap.load(is);
                is.close();
                
                guid = nap.getProperty(StringTable.guidKey);
                if (guid == null) {
                    // The seed is the hash of the stored properties text plus the current date.
                    // The UUID is built from raw bits: System.nanoTime gives the high half and the
                    // seeded generator gives the low half. Its version and variant fields
                    // therefore hold whatever those values contain.
                    Random r = new Random();
                    StringWriter sw = new StringWriter();
                    properties.store(sw, StringTable.emptyText + new Date());
                    sw.close();
                    r.setSeed(sw.toString().hashCode());
                    UUID uuid = new UUID(System.nanoTime(), r.nextLong());
                    guid = uuid.toString();
                    
                    nap.put(StringTable.guidKey, guid);
                    // getOutputStream(true) overwrites the entry, so the stored properties now
                    // hold the new guid. The next start will read that guid instead of generating
                    // another.
                    OutputStream os = ps.get(url).getOutputStream(true);
                    nap.store(os, StringTable.emptyText);
                    os.close();
                }
            }
            catch (Throwable t) {
                // Any failure in the block, including lookup or I/O errors, is only logged. guid
                // then keeps whatever value it had reached: null, or a new value that was not
                // saved.
                ErrorLogger.log(StringTable.guidErrorText, t);
            }
        }
        else {
            System.out.println(StringTable.noJnlpMessage);
        }

        tk = Toolkit.getDefaultToolkit();
        // The size is read once. Later screen or resolution changes are not reflected in these
        // fields.
        screenWidth = tk.getScreenSize().width;
        screenHeight = tk.getScreenSize().height;
        
        final MediaTracker mt = new MediaTracker(MainClient.getMainComponent());
        // The tracker is given to Resources before any getImage call in this method.
        Resources.setTracker(mt);
        
        clock=Resources.getImage(StringTable.clockIconName);
        helpImage=Resources.getImage(StringTable.helpIconName);
        sociosImage=Resources.getImage(StringTable.sociosImageName);
        mensajeImage=Resources.getImage(StringTable.mensajeImageName);
        register=Resources.getImage(StringTable.registerImageName);
        
        
        classicGame=Resources.getImage(StringTable.classicGameImageName);
        computerGame=Resources.getImage(StringTable.computerGameImageName);
        inviteGame=Resources.getImage(StringTable.inviteGameImageName);
        blindGame=Resources.getImage(StringTable.blindGameImageName);
        looserGame=Resources.getImage(StringTable.looserGameImageName);
        randomGame=Resources.getImage(StringTable.randomGameImageName);
        wildGame=Resources.getImage(StringTable.wildGameImageName);
        atomicGame=Resources.getImage(StringTable.atomicGameImageName);
        fideGame=Resources.getImage(StringTable.fideGameImageName);
        
        pensador=Resources.getImage(StringTable.pensadorImageName);
        dragon=Resources.getImage(StringTable.dragonImageName);
        
        icon=Resources.getImage(StringTable.iconImageName);
        icon_winboard=Resources.getImage(StringTable.iconWinboardImageName);
        icon_areader=Resources.getImage(StringTable.iconAreaderImageName);
        // Unlike the other images, the name comes from the bundle-filled logoRes field rather than
        // from StringTable.
        backImage=Resources.getImage(logoRes);
 
        mainroomState=Resources.getImage(StringTable.mainroomStateImageName);
        playingState=Resources.getImage(StringTable.playingStateImageName);
        observingState=Resources.getImage(StringTable.observingStateImageName);
        endirectoState=Resources.getImage(StringTable.endirectoStateImageName);
        retarState=Resources.getImage(StringTable.retarStateImageName);
    
        watchIcon=Resources.getImage(StringTable.watchIconName);
        tournamentIcon=Resources.getImage(StringTable.tournamentIconName);
        vipIcon=Resources.getImage(StringTable.vipIconName);
        clubisIcon=Resources.getImage(StringTable.clubisIconName);
        clubisRetoIcon=Resources.getImage(StringTable.clubisRetoIconName);
        giftIcon=Resources.getImage(StringTable.giftIconName);
        clubisFadeIcon=Resources.getImage(StringTable.clubisFadeIconName);
  
        fideIcon=Resources.getImage(StringTable.fideIconName);
        userIcon=Resources.getImage(StringTable.userIconName);
        adminIcon=Resources.getImage(StringTable.adminIconName);
        guestIcon=Resources.getImage(StringTable.guestIconName);
        

        
        // Only the images added below are awaited. atomicGame, fideGame, the clubis images,
        // giftIcon and fideIcon are loaded but not added, so their loading is not waited for.
        ImageTracker tracker = new ImageTracker(MainClient.getMainComponent());
        tracker.addImage(classicGame);
        tracker.addImage(randomGame);
        tracker.addImage(blindGame);
        tracker.addImage(looserGame);
        tracker.addImage(wildGame);
        tracker.addImage(inviteGame);
        tracker.addImage(computerGame);
        tracker.addImage(clock);
        tracker.addImage(mainroomState);
        tracker.addImage(playingState);
        tracker.addImage(observingState);
        tracker.addImage(endirectoState);
        tracker.addImage(retarState);
        
        tracker.addImage(helpImage);
        tracker.addImage(sociosImage);
        tracker.addImage(mensajeImage);
        tracker.addImage(backImage);
        tracker.addImage(icon);
        tracker.addImage(register);
        tracker.addImage(pensador);
        tracker.addImage(dragon);
        tracker.addImage(icon_winboard);
        tracker.addImage(icon_areader);
        
        tracker.addImage(watchIcon);
        tracker.addImage(tournamentIcon);
        tracker.addImage(vipIcon);
        tracker.addImage(userIcon);
        tracker.addImage(adminIcon);
        tracker.addImage(guestIcon);

        try {
            // waitForAll blocks until every added image has finished loading or has failed. An
            // interruption is caught and ignored, so initialize continues even if some images are
            // not ready.
            tracker.mediaTracker.waitForAll();
        }
        catch (Exception ex) { 
        }
        
        icoSimul=new ImageIcon(Resources.getImage(StringTable.icoSimulName));
        icoLeccion=new ImageIcon(Resources.getImage(StringTable.icoLeccionName));
        icoRetrans=new ImageIcon(Resources.getImage(StringTable.icoRetransName));
        
    }
    
    /**
     * Must follow initialize, because every icon and most labels come from fields that initialize
     * fills. Menus are built in this order: File, Edit, View, a menu labelled M12, Game, Events,
     * Chat, Board, links, then Help.
     */
    public final void buildUi(String windowTitle, String imageName) {
        
        observingStateIco=new ImageIcon(observingState);
        mainroomStateIco=new ImageIcon(mainroomState);
        playingStateIco=new ImageIcon(playingState);
        endirectoStateIco=new ImageIcon(endirectoState);
        retarStateIco=new ImageIcon(retarState);
        _watchIcon=new ImageIcon(watchIcon);
        _tournamentIcon=new ImageIcon(tournamentIcon);
        _vipIcon=new ImageIcon(vipIcon);
        _clubisIcon=new ImageIcon(clubisIcon);
        _giftIcon=new ImageIcon(giftIcon);
        _userIcon=new ImageIcon(userIcon);
        _adminIcon=new ImageIcon(adminIcon);
        _guestIcon=new ImageIcon(guestIcon);
        _fideIcon=new ImageIcon(fideIcon);
        
        
        _classicGame=new ImageIcon(classicGame);
        _blindGame=new ImageIcon(blindGame);
        _looserGame=new ImageIcon(looserGame);
        _randomGame=new ImageIcon(randomGame);
        _wildGame=new ImageIcon(wildGame);
        _atomicGame=new ImageIcon(atomicGame);
        _fideGame=new ImageIcon(fideGame);
        
        
        // The main client is started before the menus are built. The final divider restore reads
        // MainClient.gameScreen, which is assumed to exist by then.
        MainClient.start(windowTitle, imageName);
        
        // This empty menu is the fallback. If reading or parsing the links file fails, the
        // assignment from buildMenu never happens and this menu is added in its place.
        JMenu linksMenu = new JMenu(E0);
        
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(PlatformCode.openStream(linksFile)));
            String data = StringTable.emptyText;
            String line = null;
            
            while((line = in.readLine()) != null) {
                // Lines are joined with lineSeparator and then split on it again. StringTokenizer
                // skips empty tokens, so blank lines in the file produce no entries.
                data += line + StringTable.lineSeparator;
            }
            
            in.close();
            
            StringTokenizer st = new StringTokenizer(data, StringTable.lineSeparator);
            // The tokenizer is shared by all recursion levels of buildMenu, so each submenu
            // consumes its own lines before its parent continues.
            linksMenu = buildMenu(E0, st);
            
        }
        catch (Exception ex) {
            ErrorLogger.log(StringTable.linksLoadErrorText, ex);
        }
        
        // buildMenu sets an icon on every menu it creates. It is cleared here so the top-level
        // entry in the menu bar shows text only.
        linksMenu.setIcon(null);
        
        
        
        
        
        JMenuItem menuItem;
        JMenu menu = new JMenu(M1);
        
        menu.add(ClientActions.reconnectAction);
        menu.add(ClientActions.exitRoomAction);
        // Close application is offered only outside applet mode, with a separator before it.
        if (!MainClient.appletMode) {
            menu.addSeparator();
            menu.add(ClientActions.closeApplicationAction);
        }
            
        menuBar.add(menu);
        menu = new JMenu(Localizer.get(StringTable.editMenuLabelKey));
        
        // Each add returns the JMenuItem it created, and the accelerator is set on that item
        // rather than on the shared action.
        menuItem = menu.add(CommonActions.cutAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        
        menuItem = menu.add(CommonActions.copyAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        menuItem = menu.add(CommonActions.pasteAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        
        menuItem = menu.add(CommonActions.deleteAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        menu.addSeparator();
        
        menuItem = menu.add(CommonActions.selectAllAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
        menu.addSeparator();
        
        menuItem = menu.add(CommonActions.insertNotaTextBeforeAction);
        // SHIFT_MASK and CTRL_MASK are separate bits, so adding them gives the same result as
        // OR-ing them: Ctrl+Shift+T here, while plain Ctrl+T is used for the next item.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK));
        menuItem = menu.add(CommonActions.insertNotaTextAfterAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));
        menu.add(CommonActions.editNotaTextAction);
        menuItem = menu.add(CommonActions.annotateNodeAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
        
        menu.add(CommonActions.newInitPositionAction);
        menu.addSeparator();
        
        menuItem = menu.add(CommonActions.copyPgnAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK));
        
        menuBar.add(menu);
        
        
        JMenu viewMenu = new JMenu(Localizer.get(StringTable.viewMenuKey));
        
        // The user-list filter submenu has three groups: filter kind, result-count limit, then
        // refresh. The items come from each action's getMenuItem rather than from
        // menu.add(Action).
        JMenu subMenu = new JMenu(M6_1);
        subMenu.setIcon(UiResources.getIcon(StringTable.filterIconKey));
        
        menuItem = subMenu.add(ClientActions.setAdminsFilterAction.getMenuItem());
        menuItem = subMenu.add(ClientActions.setTitlesFilterAction.getMenuItem());
        menuItem = subMenu.add(ClientActions.setComputersFilterAction.getMenuItem());
        menuItem = subMenu.add(ClientActions.setMyEloFilterAction.getMenuItem());
        menuItem = subMenu.add(ClientActions.setMyCountryFilterAction.getMenuItem());
        menuItem = subMenu.add(ClientActions.setAllUsersFilterAction.getMenuItem());
        
        subMenu.addSeparator();
        menuItem = subMenu.add(ClientActions.setUserFilterLimit25Action.getMenuItem());
        menuItem = subMenu.add(ClientActions.setUserFilterLimit50Action.getMenuItem());
        menuItem = subMenu.add(ClientActions.setUserFilterLimit100Action.getMenuItem());
        menuItem = subMenu.add(ClientActions.setUserFilterLimit250Action.getMenuItem());
        menuItem = subMenu.add(ClientActions.setUserFilterLimit500Action.getMenuItem());
        menuItem = subMenu.add(ClientActions.setUserFilterLimitAllAction.getMenuItem());
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.refreshUserListAction);
        viewMenu.add(subMenu);
        
        // The games submenu follows the same plan, with game-type filters first, then tournament,
        // own-rating and all-games filters, then four limits and a refresh item.
        subMenu = new JMenu(M6_2); 
        subMenu.setIcon(UiResources.getIcon(StringTable.filterIconKey));
        
        subMenu.add(ClientActions.setClassicalGamesFilterAction.getMenuItem());
        subMenu.add(ClientActions.setBlindGamesFilterAction.getMenuItem());
        subMenu.add(ClientActions.setLooserGamesFilterAction.getMenuItem());
        subMenu.add(ClientActions.setRandomGamesFilterAction.getMenuItem());
        subMenu.add(ClientActions.setWildGamesFilterAction.getMenuItem());
        subMenu.add(ClientActions.setAtomicGamesFilterAction.getMenuItem());
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.setTournamentGamesFilterAction.getMenuItem());
        subMenu.add(ClientActions.setMyEloGamesFilterAction.getMenuItem());
        subMenu.add(ClientActions.setAllGamesFilterAction.getMenuItem());
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.setGamesFilterLimit25Action.getMenuItem());
        subMenu.add(ClientActions.setGamesFilterLimit50Action.getMenuItem());
        subMenu.add(ClientActions.setGamesFilterLimit100Action.getMenuItem());
        subMenu.add(ClientActions.setGamesFilterLimit250Action.getMenuItem());
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.refreshGamesListAction);
        viewMenu.add(subMenu);
        
        // The tournament submenu offers only the four limits and a refresh item.
        subMenu = new JMenu(M6_3);
        subMenu.setIcon(UiResources.getIcon(StringTable.filterIconKey));
        
        subMenu.add(ClientActions.setTournamentFilterLimit25Action.getMenuItem());
        subMenu.add(ClientActions.setTournamentFilterLimit50Action.getMenuItem());
        subMenu.add(ClientActions.setTournamentFilterLimit100Action.getMenuItem());
        subMenu.add(ClientActions.setTournamentFilterLimit250Action.getMenuItem());
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.refreshTournamentListAction);
        viewMenu.add(subMenu);
        
        
        
        
        
        /* ACTIVIDAD */
        
        subMenu = new JMenu(s7036);
        // This submenu and the next one contain only a refresh item each, but they reuse the
        // filter icon used by the list submenus above.
        subMenu.setIcon(UiResources.getIcon(StringTable.filterIconKey));
        subMenu.add(ClientActions.refreshActividadListAction);
        viewMenu.add(subMenu);
        
        
        subMenu = new JMenu(s7132);
        subMenu.setIcon(UiResources.getIcon(StringTable.filterIconKey));
        subMenu.add(ClientActions.refreshClassesListAction);
        viewMenu.add(subMenu);
        
        
        viewMenu.addSeparator();
        // Notation settings: figures versus letters, then three text sizes. Again the items come
        // from each action's getMenuItem.
        subMenu = new JMenu(Localizer.get(StringTable.notaMenuKey));
        subMenu.setIcon(UiResources.getIcon(StringTable.notaIconKey));
        
        subMenu.add(CommonActions.setNotaShowFiguresAction.getMenuItem());
        subMenu.add(CommonActions.setNotaShowLettersAction.getMenuItem());
        
        subMenu.addSeparator();
        subMenu.add(CommonActions.setNotaMetricsSmallAction.getMenuItem());
        subMenu.add(CommonActions.setNotaMetricsNormalAction.getMenuItem());
        subMenu.add(CommonActions.setNotaMetricsLargeAction.getMenuItem());
        viewMenu.add(subMenu);
        
        
        subMenu = new JMenu(M14);
        subMenu.setIcon(UiResources.getIcon(StringTable.fontIconKey));
        
        subMenu.add(ClientActions.setSmallChatFontAction.getMenuItem());
        subMenu.add(ClientActions.setNormalChatFontAction.getMenuItem());
        subMenu.add(ClientActions.setLargeChatFontAction.getMenuItem());
        viewMenu.add(subMenu);
        
        viewMenu.addSeparator();
        // These four items come from getMenuItem like the filter entries, and the flip-board item
        // that follows gets Alt+R.
        viewMenu.add(CommonActions.setNavigatorVisibleAction.getMenuItem());
        viewMenu.add(ClientActions.setGameButtonPanelVisibleAction.getMenuItem());
        viewMenu.add(CommonActions.setPaletteComponentVisibleAction.getMenuItem());
        viewMenu.add(CommonActions.setPhotoPanelVisibleAction.getMenuItem());
        
        viewMenu.addSeparator();
        menuItem = viewMenu.add(CommonActions.flipBoardAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_MASK));
        menuBar.add(viewMenu);
        
        
        
        
        
        // Function keys are spread across menus: F9 for the main-menu action, F2 and Alt+F2 for
        // adding and removing a challenge, F3 for friends and Ctrl+F7 for gifts. Ctrl+F7 is
        // different from the plain F7 used for cancel in the next menu.
        subMenu = new JMenu(M12);
        
        menuItem = subMenu.add(ClientActions.mainMenuAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
    
        menuItem = subMenu.add(ClientActions.addRetoAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        menuItem = subMenu.add(ClientActions.removeRetoAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, KeyEvent.ALT_MASK));
        subMenu.addSeparator();
        menuItem = subMenu.add(ClientActions.showFriendsListAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        
        menuItem = subMenu.add(ClientActions.showGiftsAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.CTRL_MASK));
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.chatCmdAdminsAction);
    
        subMenu.add(ClientActions.chatCmdHighestRatingGameAction);
        subMenu.add(ClientActions.chatCmdHighestRatingGameCAction);
        menuBar.add(subMenu);
        
        
        // Game actions: F5 draw, F6 resign, F7 cancel and F8 replay. Alt+Y and Alt+N accept or
        // reject a draw, and Ctrl+S saves the current game.
        subMenu = new JMenu(M3);
        menuItem = subMenu.add(CommonActions.gameDrawAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        menuItem = subMenu.add(CommonActions.resignGameAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        menuItem = subMenu.add(CommonActions.cancelGameAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        menuItem = subMenu.add(ClientActions.replayAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        
        subMenu.addSeparator();
        menuItem = subMenu.add(ClientActions.acceptDrawAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.ALT_MASK));
        menuItem = subMenu.add(ClientActions.rejectDrawAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK));
        
        subMenu.addSeparator();
        menuItem = subMenu.add(ClientActions.saveCurrentGameAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));

        
        subMenu.addSeparator();

        subMenu.add(ClientActions.eAnalyzeAction);
        subMenu.add(ClientActions.eReleaseAction);
        menuBar.add(subMenu);

        
        
        
        
        
        // The events menu groups event editing, adding content, control hand-over, simul controls
        // and bulk actions. Save-all-games takes Ctrl+Shift+S, while Ctrl+Shift+C is used by
        // copy-PGN in Edit.
        subMenu = new JMenu(s1000);
        
        subMenu.add(ClientActions.addEventAction);
        subMenu.add(ClientActions.editEventAction);
        subMenu.add(ClientActions.removeEventAction);
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.addEventGameAction);
        subMenu.add(ClientActions.addEventInfoAction);
        subMenu.add(ClientActions.addEventBoardAction);
        subMenu.add(ClientActions.addEventLiveAction);
        
        subMenu.add(ClientActions.editEventGameAction);
        subMenu.add(ClientActions.removeEventGameAction);
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.giveGameControlAction);
        
        subMenu.add(ClientActions.returnGameControlAction);
        subMenu.add(ClientActions.unmapEventLiveAction);
        
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.simulStartGameAction);
        subMenu.add(ClientActions.simulSetTimeAction);
        subMenu.add(ClientActions.simulSetResultAction);
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.recreateEventLiveAction);
        subMenu.add(ClientActions.uploadEventGamesAction);
        subMenu.add(ClientActions.simulStartAllAction);
        
        menuItem = subMenu.add(ClientActions.saveAllGamesAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK));
        menuBar.add(subMenu);
        
        
        
        
        
        // The chat menu uses F4 for the private chat window. Its nested submenu holds per-user
        // commands and the system message switches.
        subMenu = new JMenu(M4);
        
        menuItem = subMenu.add(ClientActions.privateChatWindowAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        
        subMenu.addSeparator();
        
        subMenu.add(ClientActions.changeChatChannelAction);
        subMenu.add(ClientActions.saveChatAction);
        subMenu.add(ClientActions.clearChatAction);
        
        subMenu.add(ClientActions.reportUserComplainAction);
        
        subMenu.addSeparator();
        subMenu.add(ClientActions.disableChatAction.getMenuItem());
        subMenu.add(ClientActions.disableChatSmilesAction.getMenuItem());
        
        subMenu.addSeparator();
        JMenu menu2 = new JMenu(M4_4);
        menu2.setIcon(UiResources.getIcon(StringTable.chatCommandsIconKey));
        
        menu2.add(ClientActions.chatCmdInfoAction);
        menu2.add(ClientActions.chatCmdFollowAction);
        menu2.add(ClientActions.chatCmdIgnoreAction);
        menu2.add(ClientActions.chatCmdShowProfileAction);
     
        menu2.addSeparator();
        menu2.add(ClientActions.chatCmdIgnoreSystemAction);
        menu2.add(ClientActions.chatCmdActivateSystemAction);
        
        subMenu.add(menu2);
        menuBar.add(subMenu);
        
        // The board menu is added to the bar before its items are added. That is fine because the
        // bar holds a reference to the same menu object.
        subMenu = new JMenu(Localizer.get(StringTable.boardMenuKey));
        menuBar.add(subMenu);
        
        subMenu.add(CommonActions.boardSetupAction);
        subMenu.add(CommonActions.soundSetupAction);
        
        // The links menu is placed here, between Board and Help. It is either the parsed menu or
        // the empty fallback.
        menuBar.add(linksMenu);
        
        menu = new JMenu(M7);
        menu.add(ClientActions.showGeneralHelpAction);
        menu.add(ClientActions.showClubisAction);
        menu.add(ClientActions.showVIPAction);
        // F1 is bound to the admin window action rather than to general help.
        menuItem = menu.add(ClientActions.showAdminWindowAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        
        menu.addSeparator();
        menu.add(ClientActions.showAboutWindowAction);
        
        menuBar.add(menu);
        
        
        // Restores the saved divider positions from cfg. Any exception is swallowed, so a missing
        // screen or split pane leaves the default layout in place.
        try {
            MainClient.gameScreen.mainSplit.setDividerLocation(
                cfg.verticalSliderPos);
        }
        catch (Exception ex) {
        }
        
        try {
            MainClient.gameScreen.topSplit.setDividerLocation(
                cfg.horizontalSliderPos);
        }
        catch (Exception ex) {
        }
    }
    
    
    /**
     * Any negative screen state from MainClient makes this show the login screen. Zero and
     * positive states leave the screen as it is.
     */
    public static void ensureLoggedIn() {
        if (MainClient.getScreenState() < 0) {
            MainClient.showLoginScreen();
        }
    }
            
    
    /**
     * New windows start as not active. Events arrive only if me was set by constructing an
     * instance before this call.
     */
    public static void registerWindow(Window w) {
        winPool.put(w, Boolean.FALSE);
        w.addWindowListener(me);
    }    
    
    /**
     * Drops both the pool entry and the listener. A later close of this window no longer touches
     * winPool.
     */
    public static void unregisterWindow(Window w) {
        winPool.remove(w);
        w.removeWindowListener(me);
    }
    
    /**
     * Walks the live key set of winPool and closes each DialogHost entry.
     */
    public static void refreshWindows() {
        Set chested = winPool.keySet();
        Iterator i = chested.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            // Only registered windows that are DialogHost get close; other windows are skipped.
            if (o instanceof DialogHost) {
                ((DialogHost) o).close();
            }
        }
    }
    
    
    /**
     * First checks whether any registered window is already marked active, and only then marks
     * this one. The side-panel toggle is sent only when none was active and MainClient's screen
     * state is 1. Synchronized with windowDeactivated on the same instance.
     */
    public synchronized void windowActivated(WindowEvent  e) {
        Window w = (Window) e.getSource();
        boolean hasOpen = false;
        Iterator i = winPool.values().iterator();
        while (i.hasNext()) {
            Boolean opn = (Boolean) i.next();
            if (opn.booleanValue()) {
                hasOpen = true;
                break;
            }
        }
        
        // put also adds an entry for a window that was not in the pool, such as one that was
        // closed and removed while still having this listener.
        winPool.put(w, Boolean.TRUE);
        if (!hasOpen && MainClient.getScreenState() == 1) {
            MainClient.sidePanel.sendToggleD(true);
        }
    }

    public void windowClosed(WindowEvent e) {
        Window w = (Window) e.getSource();
        // Closing drops the window from the pool and detaches this listener, so a disposed window
        // does not remain as a key.
        w.removeWindowListener(V352A21.me);
        winPool.remove(w);
    }

    public void windowClosing(WindowEvent e) {
    }

    public synchronized void windowDeactivated(WindowEvent  e) {
        Window w = (Window) e.getSource();
        // The window is marked inactive before the timer is scheduled, so the listener that fires
        // later sees this window as no longer active.
        winPool.put(w, new Boolean(false));
        if (MainClient.getScreenState() == 1) {
            // The check skips users whose lower-cased login name ends with guestSuffix. For
            // everyone else, each deactivation starts its own one-shot Swing timer.
            if (!MainClient.loginInfo.name.toLowerCase().endsWith(StringTable.guestSuffix)) {
                Timer t = new Timer(1000, new AllClosedListener());
                // Because setRepeats is false, the timer fires once after the 700 ms initial
                // delay. The 1000 ms delay passed to the constructor is never used.
                t.setInitialDelay(700);
                t.setRepeats(false);
                t.start();
            }
        }
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
    
    
    /**
     * Cuts the text at the last occurrence of StringTable.extensionDot. With D as that text,
     * "aDbDc" becomes "aDb". Text without D is returned unchanged, and null throws
     * NullPointerException.
     */
    public static String stripExtension(String nick) {
        if (nick.lastIndexOf(StringTable.extensionDot) != -1) {
            return nick.substring(0, nick.lastIndexOf(StringTable.extensionDot));
        } else {
            return nick;
        }
    }

    /**
     * Uses bands of 200 with inclusive upper bounds. For example, 1400 gives 1, 1401 gives 2, 2600
     * gives 7 and 2601 gives 8. Any rating at or below 1400, including negative values, gives 1,
     * so the result is always between 1 and 8.
     */
    public static int ratingToCategory(int rating) {
        int category = 0;
        if (rating <= 1400) {
            category = 1;
        } else if (rating <= 1600) {
            category = 2;
        } else if (rating <= 1800) {
            category = 3;
        } else if (rating <= 2000) {
            category = 4;
        } else if (rating <= 2200) {
            category = 5;
        } else if (rating <= 2400) {
            category = 6;
        } else if (rating <= 2600) {
            category = 7;
        } else {
            category = 8;
        }

        return category;
    }

    /**
     * Index 0 to 5 selects the first to sixth rating of the logged-in user. Any other index throws
     * a RuntimeException whose message is unknownIndexPrefix followed by the index.
     */
    public static int getRatingBound(int index) {
        int bound = 0;
        switch (index) {
        case 0:
            bound = MainClient.loginInfo.rating;
            break;
        case 1:
            bound = MainClient.loginInfo.secondRating;
            break;
        case 2:
            bound = MainClient.loginInfo.thirdRating;
            break;
        case 3:
            bound = MainClient.loginInfo.fourthRating;
            break;
        case 4:
            bound = MainClient.loginInfo.fifthRating;
            break;
        case 5:
            bound = MainClient.loginInfo.sixthRating;
            break;
        default:
            throw new RuntimeException(StringTable.unknownIndexPrefix + index);
        }

        return bound;
    }

    /**
     * Only codes 1 to 5 show a status text. Any other code does nothing.
     */
    public static void applyListLayout(int layout) {
        switch (layout) {
        case 1:
            MainClient.showStatus(V352A21.s400);
            break;
        case 2:
            MainClient.showStatus(V352A21.s401);
            break;
        case 3:
            MainClient.showStatus(V352A21.s402);
            break;
        case 4:
            MainClient.showStatus(V352A21.s402_1);
            break;
        case 5:
            MainClient.showStatus(V352A21.s402_2);
            break;
        }
    }

    /**
     * The starting value is overwritten at once, so the result is always s210_1. That is null if
     * the bundle lacked the key.
     */
    public static String getLoginRoom() {

        String loginRoom = StringTable.emptyText;
        loginRoom=V352A21.s210_1;


        return loginRoom;
    }
    
    
    
    /**
     * Uses the same bands as ratingToCategory, so category 1 matches rgbAprendiz and category 8
     * matches rgbStar. For example, 1750 falls in the third band, at or below 1800, and gets
     * rgbClub.
     */
    public static Color getRatingColor(int elo) {
    Color col;
    
    if (elo <= 1400) {
        col = V352A21.rgbAprendiz;
    }
    else if (elo<=1600){
        col = V352A21.rgbNovato;
    }
    else if (elo<=1800){
        col = V352A21.rgbClub;
    }
    else if (elo<=2000){
        col = V352A21.rgbAvanzado;
    }
    else if (elo<=2200){
        col = V352A21.rgbExperto;
    }
    else if (elo<=2400){
        col = V352A21.rgbMaestro;
    }
    else if (elo<=2600){
        col = V352A21.rgbGM;
    }
    else {
        col = V352A21.rgbStar;
    }
    
    return col;
}

    

    
    /**
     * Depends on cfg from initialize. Codes with no case here, such as 4 and 5, return
     * StringTable.emptyText.
     */
    public static String getUserListFilterText() {
        String text = StringTable.emptyText;
        
        switch (cfg.userListFilter) {
            case 1: text = V352A21.s5053; break;
            case 2: text = V352A21.s5054; break;
            case 3: text = V352A21.s5055; break;
            case 6: text = V352A21.s5058; break;
            case 7: text = V352A21.s5056; break;
            case 8: text = V352A21.s5057; break;
            case 9: text = V352A21.s5060; break;
            case 10: text = V352A21.s5061; break;
            case 11: text = V352A21.s5062; break;
        }
        
        return text;
    }
    
    /**
     * Codes 1 to 5 return fixed StringTable texts, and code 6 returns the bundle text s5058. Any
     * other code returns StringTable.emptyText.
     */
    public static String getUserListResultsText() {
        
        String text = StringTable.emptyText;
        switch (cfg.userListResults) {
        case 1: text = StringTable.resultsText1; break;
        case 2: text = StringTable.resultsText2; break;
        case 3: text = StringTable.resultsText3; break;
        case 4: text = StringTable.resultsText4; break;
        case 5: text = StringTable.resultsText5; break;
        case 6: text = V352A21.s5058; break;
           
        }
    
        return text;
    }

    /**
     * Codes 1 to 9 map to bundle texts. Code 7 shares s5053 with the user-list filter, and code 9
     * shares s7094 with player state 5.
     */
    public static String getGamesListFilterText() {
        
        String text = StringTable.emptyText;
        switch (cfg.gamesListFilter) {
        case 1: text = V352A21.M11_2; break;
        case 2: text = V352A21.M11_3; break;
        case 3: text = V352A21.M11_4; break;
        case 4: text = V352A21.M11_5; break;
        case 5: text = V352A21.M11_6; break;
        case 6: text = V352A21.s5058; break;
        case 7: text = V352A21.s5053; break;
		case 8: text = V352A21.s5059; break;
		case 9: text = V352A21.s7094; break;
        }
    
        return text;
    }

    /**
     * Uses the same fixed texts as the user-list results for codes 1 to 4. The games list has no
     * fifth or sixth code here.
     */
    public static String getGamesListResultsText() {
        
        String text = StringTable.emptyText;
        switch (cfg.gamesListResults) {
        case 1: text = StringTable.resultsText1; break;
        case 2: text = StringTable.resultsText2; break;
        case 3: text = StringTable.resultsText3; break;
        case 4: text = StringTable.resultsText4; break;
        }
    
        return text;
    }

    
    /**
     * s131 is the default, so state 0, negative states and any state above 5 all get it.
     */
    public static String getPlayerStateText(int state) {
        String text = V352A21.s131;
                
        switch(state) {
            case 1: text = V352A21.s132; break;
            case 2: text = V352A21.s133; break;
            case 3: text = V352A21.s134; break;
            case 4: text = V352A21.s5047; break;
            case 5: text = V352A21.s7094; break;
        }

        return text;
    }
    
    /**
     * Builds a prefix, then labelSeparator, then a bundle text. Odd admin and user modes pair with
     * the same text, for example 5 and 6 with s26, and 7 and 8 with s33. Mode 7 gives
     * adminLabelPrefix + labelSeparator + s33. Modes 10 and 13 start with emptyText, mode 19
     * starts with s50, and an unknown mode returns ratingLabelPrefix alone.
     */
    public static String getTitleLabel(int mode) {
        String text = StringTable.ratingLabelPrefix;
        
        if (mode == 5) {
            String t = StringTable.adminLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s26;
        }
        else if (mode == 6) {
            String t = StringTable.userLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s26;
        }
        else if (mode == 7) {
            String t = StringTable.adminLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s33;
        }
        else if (mode == 8) {
            String t = StringTable.userLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s33;
        }
        else if (mode == 1) {
            return text + StringTable.labelSeparator + V352A21.s27;
        }
        else if (mode == 2) {

            return text + StringTable.labelSeparator + V352A21.s28;
        }
        else if (mode == 3) {
            return text + StringTable.labelSeparator + V352A21.s29;
        }
        else if (mode == 4) {
            return text + StringTable.labelSeparator + V352A21.s30;
        }
        else if (mode == 9) {
            return text + StringTable.labelSeparator + V352A21.s31;
        }
        else if (mode == 10) {
            String t = StringTable.emptyText;
            return t + StringTable.labelSeparator + V352A21.s50;
        }
        else if (mode == 11) {
            String t = StringTable.userLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s58;
        }
        else if (mode == 12) {
            String t = StringTable.adminLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s58;
        }
        else if (mode == 13) {
            String t = StringTable.emptyText;
            return t + StringTable.labelSeparator + V352A21.s59;
        }
        else if (mode == 14) {
            String t = StringTable.userLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s25;
        }
        else if (mode == 15) {
            String t = StringTable.adminLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s25;
        }
        else if (mode == 20) {
            String t = StringTable.userLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s42;
        }
        else if (mode == 21) {
            String t = StringTable.adminLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s42;
        }
        else if (mode == 16) {
            String t = StringTable.userLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s80;
        }
        else if (mode == 17) {
            String t = StringTable.adminLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s80;
        }
        else if (mode == 18) {
            String t = StringTable.ratingLabelPrefix;
            return t + StringTable.labelSeparator + V352A21.s80;
        }
        else if (mode == 19) {
            return V352A21.s50 + StringTable.labelSeparator + V352A21.s80;
        }
        else {
            return text;
        }
    }

    /**
     * Splits each line on fieldSeparator. The first field is a label key. If its looked-up label
     * matches the end token, this level returns. If the second field contains submenuMarker, it
     * recurses on the same tokenizer. Otherwise the third field is a URL for a new item. A line
     * with too few fields throws NoSuchElementException, which buildUi catches and logs.
     */
    private JMenu buildMenu(String label, StringTokenizer st) {
        JMenu menu = new JMenu(label);
        menu.setIcon(UiResources.getIcon(StringTable.menuIconKey));
        JMenuItem mitem;
        
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            StringTokenizer part = new StringTokenizer(line, StringTable.fieldSeparator);
            label = UiResources.getLabel(part.nextToken());
            // The end token is compared after UiResources.getLabel, so it is matched against the
            // looked-up label, not the raw key.
            if (label.equals(StringTable.endOfMenuToken)) {
                return menu;
            }

            line = part.nextToken();
            if (line.indexOf(StringTable.submenuMarker) >= 0) {
                // The nested call reads lines until its own end token and then returns. The loop
                // then carries on from the line after that token, so submenus can nest to any
                // depth.
                menu.add(buildMenu(label, st));
            }
            else {
                String url = part.nextToken();
                // The URL is stored under StringTable.emptyText followed by the counter, the same
                // string set as the item's action command below. Adding the item before setting
                // the command does not matter, because the listener reads it only when the item is
                // clicked.
                links.put(StringTable.emptyText + menuCounter, url);
                mitem = new JMenuItem(label, UiResources.getIcon(StringTable.menuIconKey));
                menu.add(mitem);
                mitem.addActionListener(MainClient.instance);
                mitem.setActionCommand(StringTable.emptyText + menuCounter);
                // The counter grows only for link items, not for submenus or end lines.
                menuCounter++;
            }
        }
        
        
        return menu;
    }
    
    
    /**
     * Lower-cases the input before comparing, so http and https prefixes match in any letter case.
     * Anything else returns false, and a null URL throws NullPointerException.
     */
    public static boolean isWebLink(String url) {
        url = url.toLowerCase();
        
        if (!url.startsWith(StringTable.httpPrefix) &&
            !url.startsWith(StringTable.httpsPrefix)) {

            return false;
        }
        
        return true;
    }
    
    
    /**
     * Looks up the pattern in the bundle and fills it with MessageFormat, so "{0}" takes args[0]
     * and a single quote in the pattern starts a quoted section. A missing key, or a null res
     * before initialize, is caught, and the method returns null instead of throwing.
     */
    public static final String translate(String key, Object... args) {
        String msg = null;
        try {
            msg = res.getString(key);
        }
        catch (Exception ex) { }
        
        if (msg == null) {
            return null;
        }
        
        return MessageFormat.format(msg, args);
    }
    
    
    
    
    
    /**
     * One link of a chained integrity checksum: decodes the class list in d,
     * hashes the resource of the class at b[index] and passes the running
     * checksum on to that class while stages remain.
     */
    public static int loadResourceChecksum(
        int stage, int index, int[] a, int[] b, int cs, byte[] d) 
        throws IOException, ClassNotFoundException, IllegalAccessException, 
            NoSuchMethodException, InvocationTargetException {
        
        // The stage counts the links run so far, including this one. Recursion stops once it
        // reaches b.length.
        stage++;

        int i = ~cs;
        // Each fixed step like this mixes a constant into cs through table a: the low byte selects
        // an entry of a, and the value shifted right by 8 is XOR-ed in. The outcome therefore
        // depends on a, on the order of the steps and on every byte read.
        cs = a[0xff & (i ^ 0xffffffde)] ^ (i >>> 8);
        // entry is both the position of the class name in the decoded list and the index passed to
        // the next link. With b = {2, 0, 1} and index 0, the calls use entries 2, then 1, then 0.
        int entry = b[index];

        int si = 0;
        while (si < d.length) {
            // XOR with 0xaa is its own inverse. This pass decodes d in place, and the matching
            // pass after the resource is opened restores it before d is handed on.
            d[si] = (byte) ((d[si] & 0xff) ^ 0xaa);
            ++si;
        }

        // The charset name is charsetPrefix followed by "TF-8". An unsupported name would throw
        // UnsupportedEncodingException, which is an IOException and so is declared by this method.
        String s = new String(d, StringTable.charsetPrefix + 'T' + 'F' + '-' + '8');

        // String.split treats listSeparator as a regular expression. An entry outside the
        // resulting array throws ArrayIndexOutOfBoundsException.
        String[] tn = s.split(StringTable.listSeparator);
        String className = tn[entry];
        
        i = cs;
        cs = ~(a[0xff & (i ^ 0x5b)] ^ (i >>> 8));

        // Class.forName loads and initializes the class with the caller's loader before its
        // resource is looked up.
        Class cl = Class.forName(className);
        
        i = ~cs;
        cs = a[0xff & (i ^ 0xffffffa6)] ^ (i >>> 8);

        s = StringTable.resourceFolder;
        // The resource path is the class name with dots turned into slashes, then
        // resourcePathSeparator, then the folder name and resourceExtension. If no such resource
        // exists, the stream is null and the read loop throws NullPointerException.
        InputStream is = cl.getClassLoader().getResourceAsStream(
            cl.getName().replace('.', '/') + StringTable.resourcePathSeparator + 
            s + StringTable.resourceExtension);

        // restore the encoded list for the next stage
        si = 0;
        while (si < d.length) {
            d[si] = (byte) ((d[si] & 0xff) ^ 0xaa);
            ++si;
        }

        i = cs;
        cs = ~(a[0xff & (i ^ 0x74)] ^ (i >>> 8));

        int n;
        // Every byte of the resource is folded into cs in order, so changing, adding or removing
        // any byte changes the result.
        while ((n = is.read()) >= 0) {
            i = ~cs;
            cs = ~(a[0xff & (i ^ n)] ^ (i >>> 8));
        }

        is.close();
        
        if (stage < b.length) {
            // The next link must be a public static method named checksumMethodName with this
            // exact parameter list, declared on the class just loaded. It receives the stage, the
            // entry as its index, the running cs and the restored list. Starting at stage 0 with b
            // of length 3 gives three links.
            Method m = cl.getMethod(
                StringTable.checksumMethodName, 
                int.class, int.class, int[].class, int[].class, int.class, byte[].class);
            // invoke returns the next link's result as an Integer, which unboxes into cs. An
            // exception thrown inside that link reaches the caller wrapped in
            // InvocationTargetException.
            cs = (Integer) m.invoke(null, new Integer(stage), new Integer(entry), a, b, 
                new Integer(cs), d);
        }

        return cs;
    }

    
    /**
     * Returns the live map, not a copy, so callers see and can change the same entries that the
     * window callbacks update.
     */
    public static HashMap getWindowPool() {
        return winPool;
    }
}
