/*
 * Keeps the application settings in public static fields with defaults and maps them to a
 * properties file by reflection. A field's key is its name with underscores replaced by dots. The
 * static block loads the file when the class is first used, overwriting only the fields whose keys
 * are present. saveProperties writes the current values back under the same keys.
 */
package b21db;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import unnamed.Resources;
import unnamed.Constants;
import unnamed.ErrorLogger;

public class Config {
    /**
     * The key is derived from the name. For example, PlayPanel_TimeMin is read and written as
     * PlayPanel.TimeMin, so renaming a field changes its key in the file.
     */
    public static int PlayPanel_TimeMin = 5;
    public static int PlayPanel_TimeSec = 0;
    public static boolean PlayPanel_WhiteColor = true;
    public static int PlayPanel_Level = 2;

    public static boolean Chessboard2D_PlainBoard = true;
    public static String  Chessboard2D_UserBlackColor = Constants.DEFAULT_BLACK_COLOR;
    public static String  Chessboard2D_UserWhiteColor = Constants.DEFAULT_WHITE_COLOR;
    public static String  Chessboard2D_UserBorderColor = Constants.DEFAULT_BORDER_COLOR;
    public static String  Chessboard2D_UserBorderTextColor = Constants.DEFAULT_BORDER_TEXT_COLOR;
    public static String  Chessboard2D_PiecesImage = Constants.DEFAULT_PIECES_IMAGE;
    /**
     * A null default is saved as DEFAULT_VALUE. When loaded, a String field receives that text, so
     * null does not come back as null.
     */
    public static String  Chessboard2D_BoardImage = null;
    public static String  Chessboard2D_BorderImage = null;
    public static boolean Chessboard2D_PlainBorder = true;
    public static boolean Chessboard2D_BorderDisabled = true;
    public static String  Chessboard2D_BlackColor = Constants.DEFAULT_BLACK_COLOR;
    public static String  Chessboard2D_WhiteColor = Constants.DEFAULT_WHITE_COLOR;
    public static String  Chessboard2D_BorderColor = Constants.DEFAULT_BORDER_COLOR;
    public static String  Chessboard2D_BorderTextColor = Constants.DEFAULT_BORDER_TEXT_COLOR;
    public static int     Chessboard2D_Animation = 5;
    public static int     Chessboard2D_MarkType = 1;
    public static String  Chessboard2D_MarkColor = Constants.DEFAULT_MARK_COLOR;
    public static String  Chessboard2D_UserMarkColor = Constants.DEFAULT_MARK_COLOR;
    public static boolean Chessboard2D_AutoQueen = true;
    public static boolean Chessboard2D_ClickAndClick = false;

    public static boolean ChessboardTerminal_PaletteComponent = false;

    public static boolean Navigator_Visible = true;

    public static boolean PhotoPanel_Visible = true;

    public static boolean NotaView_Antialiasing = true;
    public static boolean NotaView_ShowFigures = true;
    public static int     NotaView_Metrics = 1;


    /**
     * These defaults are read from Resources.defaultDirectory while Config is initialised.
     */
    public static String Util_PgnFileChooserDir = Resources.defaultDirectory;
    public static String DBList_OpenFileChooserDir = Resources.defaultDirectory;
    public static String DBList_SaveFileChooserDir = Resources.defaultDirectory;

    public static boolean Sound_Game_Win = true;
    public static boolean Sound_Game_Capture = true;
    public static boolean Sound_Game_Castling = true;
    public static boolean Sound_Game_Move = true;
    public static boolean Sound_Game_Check = true;
    public static boolean Sound_Game_CheckMate = true;
    public static boolean Sound_Game_Promotion = true;
    public static boolean Sound_Game_Start = true;
    public static boolean Sound_Game_WildMove = true;
    public static boolean Sound_Board_Flip = true;
    public static boolean Sound_Board_WrongMove = true;
    public static boolean Sound_Engine_Load = true;

    public static int winPosX = 0;
    public static int winPosY = 0;
    public static int winSizeX = 0;
    public static int winSizeY = 0;

    static {
        // загружаем конфигурационный файл программы
        // и устанавливаем соответствующие настройки
        loadProperties();
    }

    /**
     * If opening or reading the file fails, the catch below logs a message and every field keeps
     * its current value. The finally block closes the stream even when load throws.
     */
    public static void loadProperties() {
        // загружает весь конфиг приложения из файла
        try {
            InputStream l_ins = Resources.openInput(Constants.CONFIG_FILE_NAME);
            Properties l_prop = new Properties();
            try {
                l_prop.load(l_ins);
            } finally {
                l_ins.close();
            }
            // выполняем перебор всех полей класса получаем связанное с ними
            // значение изконфига
            Field[] l_a = Config.class.getDeclaredFields();
            for (int i = 0; i < l_a.length; i++) {
                Field l_f = l_a[i];
                // получаем соответствующие значения из конфигурационного файла
                String l_value;
                // A field with no key in the file keeps its default.
                if ((l_value = l_prop.getProperty(l_f.getName().replace('_', '.'))) != null) {
                    try {
                        // The value is parsed according to the field's declared type. For example,
                        // PlayPanel.TimeMin=abc throws NumberFormatException, the catch moves on
                        // to the next field, and the field stays at 5.
                        if (l_f.getType() == int.class) {
                            l_f.set(null, Integer.valueOf(l_value));
                        } else if (l_f.getType() == boolean.class) {
                            // Boolean.valueOf gives true only for "true" in any letter case; any
                            // other text sets false.
                            l_f.set(null, Boolean.valueOf(l_value));
                        } else if (l_f.getType() == byte.class) {
                            l_f.set(null, Byte.valueOf(l_value));
                        } else if (l_f.getType() == char.class) {
                            // Only the first character is kept; an empty value throws and is
                            // skipped.
                            l_f.set(null, new Character(l_value.charAt(0)));
                        } else if (l_f.getType() == double.class) {
                            l_f.set(null, Double.valueOf(l_value));
                        } else if (l_f.getType() == float.class) {
                            l_f.set(null, Float.valueOf(l_value));
                        } else if (l_f.getType() == long.class) {
                            l_f.set(null, Long.valueOf(l_value));
                        } else if (l_f.getType() == short.class) {
                            l_f.set(null, Short.valueOf(l_value));
                        } else if (l_f.getType() == String.class) {
                            // A field of any type not listed here is left unchanged.
                            l_f.set(null, l_value);
                        }
                    } catch (Throwable e) {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.info(Constants.CONFIG_LOAD_FAILED_MESSAGE);
        }
    }

    public static void saveProperties() {
        // Эта большая задача - сохранить всё,
        // для этого будем использовать рефлексию
        try {
            Field[] l_a = Config.class.getDeclaredFields();
            // заносим все данные в объект Properties
            Properties l_prop = new Properties();
            for (int i = 0; i < l_a.length; i++) {
                Field l_f = l_a[i];
                // Fields whose names start with the skipped prefix are never written.
                if (l_f.getName().startsWith(Constants.SKIPPED_FIELD_PREFIX)) {
                    continue;
                }
                // The static field's value is boxed, so toString gives text that the matching
                // valueOf call in loadProperties parses back, for example true becomes "true".
                Object l_key = l_f.get(null);
                String l_keyString = Constants.DEFAULT_VALUE;
                if (l_key != null) {
                    l_keyString = l_key.toString();
                }
                l_prop.put(l_f.getName().replace('_', '.'), l_keyString);
            }
            // отдаём всё это на сохранение в файл
            OutputStream l_o = Resources.openOutput(Constants.CONFIG_FILE_NAME);
            // The file is written under the same name loadProperties reads, so saved values are
            // applied at the next class initialisation.
            l_prop.save(l_o, Constants.CONFIG_FILE_COMMENT);
            l_o.close();
        } catch (Exception e) {
            // Any failure while reading fields or writing the file is logged together with the
            // exception.
            ErrorLogger.log(Constants.CONFIG_SAVE_FAILED_MESSAGE, e);
        }
    }
}
