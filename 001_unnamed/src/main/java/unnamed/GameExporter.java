/*
 * Turns a remote game listing into blocks of tag lines followed by a numbered move list and the
 * result. formatGames fetches the list page and keeps every second token as a game identifier. For
 * each game it fetches an info page and a moves page and writes header, rating, time and move text
 * into one string. fetchText does every HTTP read and keeps a per-URL cache in the shared cache
 * map, so repeated calls on one instance can reuse unchanged pages. splitTokens, stripParens and
 * formatDuration turn the fetched text into tokens, names and zero-padded durations, and any
 * exception in formatGames makes it return null.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public final class GameExporter {
    /**
     * Set once when the exporter is created; every game's date tag is formatted from this instant,
     * not from the game itself.
     */
    private Date startTime;
    /**
     * Maps a URL to a two-element array of a Long last-modified time and the page text. fetchText
     * fills it and nothing here ever clears it.
     */
    public Map cache;

    public GameExporter() {
        startTime = new Date();
        cache = new HashMap();
    }

    /**
     * Returns the text of all games, or null if any fetch, token index or parse fails; one failing
     * game discards the output already built for earlier games.
     */
    public final String formatGames(String baseUrl) {
        String text;
        StringWriter sw;
        PrintWriter pw;
        List games;
        try {
            // The list suffix and then one trailing character are trimmed, so the same base URL
            // works for the list, info and move pages whether or not the caller passed the list
            // URL.
            if (baseUrl.endsWith(Strings.GAME_LIST_SUFFIX))
                baseUrl = baseUrl.substring(0, baseUrl.length() - 10);
            if (baseUrl.endsWith(Strings.TRAILING_SUFFIX))
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            games = splitTokens(fetchText(baseUrl + Strings.GAME_LIST_SUFFIX));
            // The last two tokens of the list are left out. subList is a view, so the removals
            // below also shrink games.
            List totals = games.subList(0, games.size() - 2);
            // keep every second token of the list
            Iterator itr1 = totals.iterator();
            // Each pass skips one token and removes the next, so tokens a, b, c, d leave a and c.
            // An odd count makes the second next() throw, and the call returns null.
            while (itr1.hasNext()) {
                itr1.next();
                itr1.next();
                itr1.remove();
            }
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            List stats;
            for (Iterator itr2 = totals.iterator(); itr2.hasNext();) {
                String game = (String) itr2.next();
                // Fields of the info page are used by position: 1 the event, 4 the result, 5 and 6
                // the two times, 8 and 10 the two players. An empty field vanishes in splitTokens
                // and shifts these positions.
                stats = splitTokens(fetchText(baseUrl + Strings.GAME_INFO_PATH + game + Strings.GAME_FILE_SUFFIX));
                pw.println(Strings.EVENT_TAG_OPEN + stats.get(1) + Strings.TAG_CLOSE);
                pw.println(Strings.SITE_TAG_LINE);
                text = (new SimpleDateFormat(Strings.DATE_FORMAT_PATTERN)).format(startTime);
                pw.println(Strings.DATE_TAG_OPEN + text + Strings.TAG_CLOSE);
                pw.println(Strings.ROUND_TAG_LINE);
                pw.println(Strings.WHITE_TAG_OPEN + stripParens((String) stats.get(8)) + Strings.TAG_CLOSE);
                pw.println(Strings.BLACK_TAG_OPEN + stripParens((String) stats.get(10)) + Strings.TAG_CLOSE);
                pw.println(Strings.RESULT_TAG_OPEN + stats.get(4) + Strings.TAG_CLOSE);
                pw.println(Strings.EXTRA_TAG_LINE);
                String player;
                int i;
                int j;
                // A rating is taken only when the first ')' comes after '(' with at most four
                // characters between: "Ann (1500)" gives 1500, "Ann (12345)" gives none. stripParens
                // uses the same test, so name and rating agree.
                if ((i = (player = (String) stats.get(8)).indexOf('(')) >= 0 && (j = player.indexOf(')')) > i && j < i + 6) {
                    // For "Ann (1500)", i is 4 and j is 9, so the substring from 5 to 9 is "1500".
                    String elo = player.substring(i + 1, j);
                    pw.println(Strings.WHITE_ELO_TAG_OPEN + elo + Strings.TAG_CLOSE);
                }
                if ((i = (player = (String) stats.get(10)).indexOf('(')) >= 0 && (j = player.indexOf(')')) > i && j < i + 6) {
                    String elo = player.substring(i + 1, j);
                    pw.println(Strings.BLACK_ELO_TAG_OPEN + elo + Strings.TAG_CLOSE);
                }
                String time;
                // formatDuration returns null for text it cannot parse, and the time tag is then
                // left out.
                if ((time = formatDuration((String) stats.get(5))) != null)
                    pw.println(Strings.WHITE_TIME_TAG_OPEN + time + Strings.TAG_CLOSE);
                if ((time = formatDuration((String) stats.get(6))) != null)
                    pw.println(Strings.BLACK_TIME_TAG_OPEN + time + Strings.TAG_CLOSE);
                pw.println();
                Iterator itr3;
                (itr3 = splitTokens(fetchText(baseUrl + Strings.MOVES_PATH + game + Strings.GAME_FILE_SUFFIX)).iterator()).next();
                itr3.next();
                boolean whiteMoves = true;
                // moves come in pairs of tokens; only the first of each pair is printed
                for (i = 1; itr3.hasNext();) {
                    String resultCode;
                    // A token equal to the date separator ends the move list early.
                    if ((resultCode = (String) itr3.next()).equals(Strings.DATE_SEPARATOR))
                        break;
                    // The number is printed before each white move and advanced after each black
                    // move, so the numbers run 1, 2, 3 once per full move.
                    if (whiteMoves)
                        pw.print(Strings.EMPTY + i + Strings.MOVE_NUMBER_SUFFIX);
                    else
                        i++;
                    whiteMoves = !whiteMoves;
                    pw.print(resultCode + Strings.MOVE_SEPARATOR);
                    itr3.next();
                }
                pw.println();
                // The result token from the info page is repeated after the moves.
                pw.println(stats.get(4));
                pw.println();
            }
            return sw.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    // fetches the page, reusing the cached text while the last-modified time is unchanged
    public String fetchText(String url)
        throws IOException
    {
        URL url0 = new URL(url);
        URLConnection urlconn = url0.openConnection();
        urlconn.setConnectTimeout(30000);
        urlconn.setReadTimeout(30000);
        urlconn.setUseCaches(false);
        urlconn.setRequestProperty(Strings.REQUEST_PROPERTY_KEY, Strings.REQUEST_PROPERTY_VALUE);
        // The last-modified time is read before the cache check. A server that sends no such
        // header gives 0 every time, so the cached text is then reused.
        long t0 = urlconn.getLastModified();
        Object objs[];
        if ((objs = (Object[])cache.get(url)) != null) {
            long t1 = ((Long)objs[0]).longValue();
            String s1 = (String)objs[1];
            if (t1 == t0) {
                try {
                    // On a cache hit the stream is opened and closed without reading the body, and
                    // a failure to close is ignored.
                    urlconn.getInputStream().close();
                }
                catch (IOException e) { }
                return s1;
            }
        }
        // The charset named in the content type is used only if the JVM supports it; otherwise the
        // reader falls back to the platform default.
        String enc = charsetOf(urlconn.getContentType());
        if(enc != null && !Charset.isSupported(enc))
            enc = null;
        BufferedReader read = null;
        String s;
        try {
            if(enc != null) {
                read = new BufferedReader(new InputStreamReader(urlconn.getInputStream(), enc));
            }
            else {
                read = new BufferedReader(new InputStreamReader(urlconn.getInputStream()));
            }
            StringBuffer buff = new StringBuffer();
            // Lines are joined with LINE_DELIMITER and none is added after the last one, so the
            // server's own line endings do not reach the text.
            while((s = read.readLine()) != null) {
                if(buff.length() > 0)
                    buff.append(Strings.LINE_DELIMITER);
                buff.append(s);
            }

            s = buff.toString();
        }
        finally {
            try {
                read.close();
            }
            catch(Exception exception) { }
        }
        // A new entry replaces any older one for the same URL, together with the time it was
        // checked against.
        cache.put(url, new Object[] {
            new Long(t0), String.valueOf(s)
        });
        return s;
    }

    /**
     * Returns the charset parameter of a content type, or null when there is none.
     */
    static String charsetOf(String contentType) {
        if (contentType == null)
            return null;
        // The search ignores case, while the offsets are applied to the original string. ASCII
        // lowercasing in the English locale keeps the length, so the positions match.
        int p = contentType.toLowerCase(Locale.ENGLISH).indexOf(Strings.CHARSET_PARAM);
        if (p < 0)
            return null;
        String cs = contentType.substring(p + Strings.CHARSET_PARAM.length());
        int q = cs.indexOf(';');
        if (q >= 0)
            cs = cs.substring(0, q);
        cs = cs.trim();
        // Quotes are removed only when the value both starts and ends with one, so the quoted
        // value UTF-8 becomes UTF-8. A lone quote character is kept.
        if (cs.length() > 1 && cs.charAt(0) == '"' && cs.charAt(cs.length() - 1) == '"')
            cs = cs.substring(1, cs.length() - 1);
        return cs.length() > 0 ? cs : null;
    }

    private static List splitTokens(String s) {
        ArrayList arraylist = new ArrayList();
        // Every character in FIELD_DELIMITERS separates tokens, and runs of them give no empty
        // tokens.
        StringTokenizer stringtokenizer = new StringTokenizer(s, Strings.FIELD_DELIMITERS);
        while(stringtokenizer.hasMoreTokens()) 
            arraylist.add(stringtokenizer.nextToken());
        return arraylist;
    }

    /**
     * Removes the first parenthesized group of at most four characters, then trims: "Bob (1500)"
     * becomes "Bob".
     */
    private static String stripParens(String s) {
        int i;
        int j;
        if((i = s.indexOf('(')) >= 0 && (j = s.indexOf(')')) > i && j < i + 6)
            s = (s.substring(0, i) + s.substring(j + 1)).trim();
        return s;
    }

    /**
     * Each piece is read by its unit suffix: one character is dropped for hours and seconds, and
     * three for minutes. Pieces with no known suffix are ignored, and a non-number gives null.
     * Each field is padded to at least two digits, so one hour and five minutes give 01, 05 and
     * 00, joined by TIME_SEPARATOR.
     */
    private static String formatDuration(String s) {
        try {
            String as[] = s.split(Strings.DURATION_SPLIT_REGEX);
            int i = 0;
            int j = 0;
            int k = 0;
            for(int l = 0; l < as.length; l++)
                if(as[l].endsWith(Strings.HOURS_SUFFIX))
                    i = Integer.parseInt(as[l].substring(0, as[l].length() - 1));
                else
                if(as[l].endsWith(Strings.SECONDS_SUFFIX))
                    k = Integer.parseInt(as[l].substring(0, as[l].length() - 1));
                else
                if(as[l].endsWith(Strings.MINUTES_SUFFIX))
                    j = Integer.parseInt(as[l].substring(0, as[l].length() - 3));

            NumberFormat numberformat = NumberFormat.getIntegerInstance();
            numberformat.setMinimumIntegerDigits(2);
            return numberformat.format(i) + Strings.TIME_SEPARATOR + numberformat.format(j) + Strings.TIME_SEPARATOR + numberformat.format(k);
        }
        catch(Exception exception) {
            return null;
        }
    }
}
