/*
 * Decodes text line by line: within each line every character pair is swapped and each character
 * is lowered by a shift of 0 to 2 that depends on the line number and position. Every output line
 * ends with UrlReader.CR, and any exception yields Constants.empty.
 */
package unnamed;

import b21db.conv.UrlReader;

import java.io.BufferedReader;
import java.io.StringReader;

public final class ShiftLineDecoder implements StringTransform {
  public final String transform(String str) {
    try {
      BufferedReader br = new BufferedReader(new StringReader(str));
      int lineNo = 0;
      String result = Constants.empty;
      while (true) {
        String tempString;
        if ((tempString = br.readLine()) != null) {
          ++lineNo;
          // Lines of length 0 or 1 skip decoding and are kept as read.
          if (tempString.length() > 1) {
            String buff = Constants.empty;
            int i = 0;
            do {
              if (i >= tempString.length() - 1) {
                // An odd-length line's last character has no partner and is copied unshifted.
                if (tempString.length() % 2 != 0 & tempString.length() > 2) {
                  buff = new StringBuilder().append(buff).append(tempString.charAt(tempString.length() - 1)).toString();
                }
                tempString = buff;
                break;
              }
              buff = new StringBuilder().append(buff).append((char) (tempString.charAt(i + 1) - (int) ((lineNo + (int) (i + 1)) % 3))).toString();
              buff = new StringBuilder().append(buff).append((char) (tempString.charAt(i) - (int) ((lineNo + (int) (i + 1)) % 3))).toString();
              i += 2;
            } while (true);
          }
        }
        else
          break;
        if (tempString != null) {
          result = new StringBuilder().append(result).append(tempString).append(UrlReader.CR).toString();
          continue;
        }
        break;
      }
      return result;
    } catch (Exception e) {
    }
    return Constants.empty;
  }
}
