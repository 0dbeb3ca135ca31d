/*
 * Swaps each adjacent pair of characters within every line, so "abcde" becomes "badce"; an odd
 * final character stays where it is.
 */
package unnamed;

import b21db.conv.UrlReader;

import java.util.StringTokenizer;

public final class CharPairSwapper implements StringTransform {
  public final String transform(String str) {
    // Each character of UrlReader.CR is a delimiter and empty tokens are skipped, so blank lines
    // vanish and every kept line ends with CR.
    StringTokenizer st = new StringTokenizer(str, UrlReader.CR);
    String result = Constants.empty;
    while (st.hasMoreTokens()) {
      char[] token = st.nextToken().toCharArray();
      int ti = 0;
      while (ti < token.length - 1) {
        char c = token[ti];
        token[ti] = token[ti + 1];
        token[ti + 1] = c;
        ti += 2;
      }
      result = new StringBuilder().append(result).append(new String(token)).append(UrlReader.CR).toString();
    }
    return result;
  }
}
