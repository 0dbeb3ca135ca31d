/*
 * Writes timestamped log lines to one shared static PrintWriter, which is standard output unless
 * setOutput replaces it. log prints an exception and its stack trace unless level is 0, and info
 * and debug print a message when level allows. Each line begins with the date and time in French
 * short form, day before month.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class ErrorLogger
{
    /**
     * This writer has no auto-flush, so text can stay buffered. A writer given to setOutput
     * flushes on every println.
     */
    private static PrintWriter out = new PrintWriter(System.out);
    // 0 = off, 2 = info, 3 = debug
    private static int level = 3;

    /**
     * A null writer restores standard output.
     */
    public static void setOutput(Writer writer) {
        if( writer == null ) {
            out = new PrintWriter(System.out);
        } else {
            out = new PrintWriter(writer, true);
        }
    }

    public static void log(Throwable cause) {
        if( level == 0 ) return;

        String time = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT, Locale.FRANCE).format( new Date() );

        out.print(Strings.logTimestampPrefix + time + Strings.logTimestampSuffix);
        out.println(Strings.logExceptionPrefix + cause);
        cause.printStackTrace(out);
        out.println();
    }

    public static void log(String msg, Throwable cause) {
        if( level == 0 ) return;

        String time = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT, Locale.FRANCE).format( new Date() );

        out.print(Strings.logTimestampPrefix + time + Strings.logTimestampSuffix);
        // The message follows the exception text on the same line, then come the stack trace and a
        // blank line.
        out.println(Strings.logExceptionPrefix + cause + Strings.errorMessageSeparator + msg);
        cause.printStackTrace(out);
        out.println();
    }

    /**
     * Needs level 2 or higher. debug needs level 3.
     */
    public static void info(String msg) {
        if( level < 2 ) return;

        String time = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT, Locale.FRANCE).format( new Date() );

        out.print(Strings.logTimestampPrefix + time + Strings.logTimestampSuffix);
        out.println(Strings.infoPrefix + msg);
    }

    public static void debug(String msg) {
        if( level < 3 ) return;

        String time = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT, Locale.FRANCE).format( new Date() );

        out.print(Strings.logTimestampPrefix + time + Strings.logTimestampSuffix);
        out.println(Strings.debugPrefix + msg);
    }
}
