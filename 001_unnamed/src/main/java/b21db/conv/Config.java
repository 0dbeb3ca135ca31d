/*
 * Holds one feed's settings as public fields read directly by UrlReader and its writers. parse
 * fills them from a url-plus-query string by reflection, converting each value to the field's
 * type, and toString rebuilds such a string from the non-null public fields. Equality and hashing
 * look only at url.
 */
package b21db.conv;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;

import unnamed.Strings;

/**
 * Connection and tag settings. They round-trip through a query-string form via parse and
 * toString.
 */
public class Config
{
    public String url;
    public long refreshTime = 5000;
    /**
     * UrlReader picks a decoder for 1, 2 or 3, and fetches through its exporter for 20.
     */
    public int crypto = 0;
    /**
     * At 1, UrlReader hands a GzipUtil to its fetch.
     */
    public int urlFilter = 0;

    public String tagEvent;
    public String tagSite;
    public String tagRound;
    public String tagDate;
    public String tagWhiteElo;
    public String tagBlackElo;
    public String tagWhiteCountry;
    public String tagBlackCountry;
    public String tagWhiteTitle;
    public String tagBlackTitle;

    public boolean clockFromPgn = true;
    public long whiteInitTime;
    public long blackInitTime;
    public long incTime1;
    public long incTime2;
    public int incMove1;
    public int incMove2;

    public int teamTableNum;

    public Config()
        {
        }

    /**
     * Identity is the url alone. Configs that differ only in tags or clocks are equal, and two
     * null urls are equal.
     */
    public boolean equals(Object obj) {
        if( !(obj instanceof Config) ) return false;
        String other = ((Config)obj).url;
        return url == null ? other == null : url.equals( other );
    }

    public int hashCode() {
        return url.hashCode();
    }

    // sets url and the public fields named in the query parameters
    public final void parse(String txt) {
        try {
            this.url = txt.substring(0, txt.indexOf('?'));

            String p = txt.substring( txt.indexOf('?') + 1 );
            String[] params = p.split(Strings.paramSplitPattern);

            for(int i=0; i<params.length; i++) {
                String param = params[i];
                // This lies outside the inner try, so a parameter with no '=' ends the loop and
                // later parameters are not applied.
                String key = param.substring( 0, param.indexOf('=') );
                String val = URLDecoder.decode( param.substring( param.indexOf('=') + 1 ), Strings.charsetName );

                try {
                    // Only public fields are found. An unknown key or an unparsable number is
                    // caught below, and that field keeps its value.
                    Field fld = getClass().getField(key);

                    if( fld.getType() == int.class ) {
                        fld.set( this, new Integer(val) );
                    } else {
                        if( fld.getType() == long.class ) {
                            fld.set( this, new Long(val) );
                        } else {
                            if( fld.getType() == boolean.class ) {
                                // True only for "true" in any letter case; any other text sets
                                // false.
                                fld.set( this, new Boolean(val) );
                            } else {
                                fld.set( this, val );
                            }
                        }
                    }
                } catch(Exception e) {
                }
            }
        } catch(Exception e) {
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        try {
            // getFields returns fields in no set order, so the order of pairs in the result may
            // vary.
            Field[] flds = getClass().getFields();

            for(int i=0; i<flds.length; i++) {
                Field fld = flds[i];
                if( fld.getName().equals(Strings.excludedField) ) continue;
                Object obj = fld.get(this);
                if( obj == null ) continue;

                buffer.append( fld.getName() )
                        .append( '=' )
                        .append( URLEncoder.encode( Strings.emptyString + obj, Strings.charsetName ) );

                if( i < flds.length - 1 ) {
                    buffer.append( '&' );
                }
            }

            return url + Strings.querySeparator + buffer.toString();

        } catch(Exception e) {
            // Any failure, such as an unsupported charset, gives null instead of a partial string.
            return null;
        }
    }
}
