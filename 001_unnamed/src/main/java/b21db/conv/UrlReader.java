/*
 * Polls one configured url for game text and hands each record in it, as a ByteStream, to a
 * GameWriter kept per record position. open must run first: it builds the RecordReader, the
 * optional exporter, the decoder and the gzip filter from the Config. Each readAll fetches the
 * text, then walks the records in order and formats each one with its writer. reset rewinds the
 * reader's progress, and close stops every writer.
 */
package b21db.conv;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import unnamed.CharPairSwapper;
import unnamed.GameExporter;
import unnamed.GameWriter;
import unnamed.GzipUtil;
import unnamed.RecordReader;
import unnamed.ByteStream;
import unnamed.ShiftLineDecoder;
import unnamed.ShiftLineDecoderAlt;
import unnamed.Strings;
import unnamed.StringTransform;

public class UrlReader
{
    public static final String CR = System.getProperty( Strings.lineSeparatorKey );
    static int timeout = 10000;

    /**
     * Writers are keyed by 1-based record position and survive across readAll calls, so each
     * position keeps the same writer from poll to poll.
     */
    Hashtable             games = new Hashtable();
    StringTransform       decoder;
    GzipUtil              urlFilter;
    URL                   url;
    RecordReader          pc;
    GameExporter          di;
    int                   vez;
    TreeMap               gamesArray;
    String                lastPgn;
    Config                cfg;

    public final void open(Config cfg)
        throws MalformedURLException
        {
            this.cfg = cfg;
            pc = new RecordReader();
            pc.timeoutMs = timeout;

            // crypto mode 20 fetches the text through the exporter instead of the url reader
            if( cfg.crypto == 20 ) {
                di = new GameExporter();
            }

            url = null;
            // Clearing url first means a MalformedURLException leaves it null rather than holding
            // the previous feed's URL.
            url = new URL(cfg.url);

            // A crypto value other than 1, 2 or 3 leaves decoder as it was, which is null on a
            // fresh reader.
            if( cfg.crypto == 1 ) {
                decoder = new CharPairSwapper();
            } else {
                if( cfg.crypto == 2 ) {
                    decoder = new ShiftLineDecoder();
                } else {
                    if( cfg.crypto == 3 ) {
                        decoder = new ShiftLineDecoderAlt();
                    }
                }
            }

            if( cfg.urlFilter == 1 ) {
                urlFilter = new GzipUtil();
            }

            vez = 1;
            gamesArray = new TreeMap();
        }

    public final void reset()
        {
            // The null checks let reset run before open or without an exporter. Clearing complete
            // stops readAll from returning null on that account.
            if( pc != null ) {
                pc.timestamp = 0L;
                pc.retryCount = 0;
                pc.complete = false;
            }

            if( di != null ) {
                di.cache.clear();
            }
        }

    public final List readAll()
        {
            try
            {
                // This needs open to have run with crypto 20, the only path that creates di.
                if( cfg.crypto == 20 ) {
                    String txt = di.fetchText( url.toString() );
                    lastPgn = pc.parseText( txt );
                } else {
                    lastPgn = pc.fetchWithTimeout( url, urlFilter, decoder );
                }

                gamesArray.clear();

                // A complete reader raises vez and yields null, the same result as no text or a
                // thrown error.
                if( pc.complete ) {
                    vez ++;
                    return null;
                }

                List list = new ArrayList();

                if( lastPgn == null ) {
                    return null;
                }

                int idx = 1;
                ByteStream settings;
                GameWriter gameWriter;

                while(( settings = pc.nextRecord() ) != null)
                {
                    Integer key = new Integer(idx);
                    gameWriter = (GameWriter)games.get(key);

                    if( gameWriter == null )
                    {
                        // Writers get a 0-based index. Example: three records make writer keys 1,
                        // 2 and 3 with indices 0, 1 and 2, gamesArray keys 2, 3 and 4, and a list
                        // of three.
                        gameWriter = new GameWriter(cfg, idx - 1);
                        games.put(key, gameWriter);
                    }

                    gameWriter.formatGame(settings);

                    key = new Integer(idx+1);
                    gamesArray.put(key, settings);

                    list.add(settings);
                    idx ++;
                }

                return list;
            } catch(Exception e) {
                return null;
            }
        }

    /**
     * Stops and forgets every writer. Errors from closing the reader are swallowed, including the
     * case where open never ran.
     */
    public final void close() {
        for (Iterator it = games.values().iterator(); it.hasNext(); ) {
            GameWriter gameWriter = (GameWriter)it.next();
            gameWriter.stop();
        }

        games.clear();

        try {
            pc.close2();
        } catch(Exception e) {
        }
    }
}
