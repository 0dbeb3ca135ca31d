/*
 * Same line-by-line pair swap and down-shift as ShiftLineDecoder, but the shift counts from the
 * line's end as (lineNo + length - i + 2) % 3, so it also depends on line length. Unpaired last
 * characters, short lines, the CR endings and the Constants.empty result on exceptions behave the
 * same.
 */
package unnamed;

import b21db.conv.UrlReader;

import java.io.BufferedReader;
import java.io.StringReader;

public final class ShiftLineDecoderAlt implements StringTransform {
  public final String transform(String str) {
    try {
      BufferedReader br = new BufferedReader(new StringReader(str));
      int lineNo = 0;
      String result = Constants.empty;
      while (true) {
        String tempString;
        if ((tempString = br.readLine()) != null) {
          ++lineNo;
          if (tempString.length() > 1) {
            String buff = Constants.empty;
            int i = 0;
            do {
              if (i >= tempString.length() - 1) {
                if (tempString.length() % 2 != 0 & tempString.length() > 2) {
                  buff = new StringBuilder().append(buff).append(tempString.charAt(tempString.length() - 1)).toString();
                }
                tempString = buff;
                break;
              }
              buff = new StringBuilder().append(buff).append((char) (tempString.charAt(i + 1) - (int) ((lineNo + (tempString.length() - i) + 2) % 3 % 3))).toString();
              buff = new StringBuilder().append(buff).append((char) (tempString.charAt(i) - (int) ((lineNo + (tempString.length() - i) + 2) % 3 % 3))).toString();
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
