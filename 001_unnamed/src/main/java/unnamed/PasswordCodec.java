/*
 * Scrambles text into a string of alphabet characters and back again. encode XORs the text bytes
 * with the first four digest bytes of that same text, cycling through them, and stores those four
 * key bytes in front. decode reads the key back from the first eight characters and repeats the
 * XOR, which undoes itself.
 */
package unnamed;

import java.security.MessageDigest;

public final class PasswordCodec
{
    private static final String alphabet = Strings.alphabet;

    private static int keyLength = 4;

    // result is the hex-encoded key (first bytes of the digest) followed by the hex-encoded XOR-ed data
    public static String encode(String src) {
        MessageDigest md;
        byte[] data;

        try {
            data = src.getBytes( Strings.encoding );

            md = MessageDigest.getInstance( Strings.digestAlgorithm );
            md.update( data );
            byte[] key = md.digest();

            // The digest must be at least four bytes long, or arraycopy throws and encode returns
            // null.
            byte[] enc = new byte[keyLength];
            System.arraycopy( key, 0, enc, 0, keyLength );
            int k = 0;

            for(int i=0; i<data.length; i++) {
                data[i] = (byte)((data[i] & 0xff) ^ (enc[k] & 0xff));
                // Example: ten data bytes use key bytes 0, 1, 2, 3, 0, 1, 2, 3, 0, 1.
                k = (k + 1) % keyLength;
            }

            return toHex(enc) + toHex(data);
        } catch(Exception e) {
            return null;
        }
    }

    public static String decode(String hex) {
        try {
            // keyLength << 1 is 8, the number of characters toHex makes from the four key bytes. A
            // shorter string throws and gives null.
            String keyHex = hex.substring( 0, keyLength << 1 );
            byte[] key = fromHex( keyHex );

            String dataHex = hex.substring( keyLength << 1 );
            byte[] data = fromHex( dataHex );

            int k = 0;
            for(int i=0; i<data.length; i++) {
                data[i] = (byte)((data[i] & 0xff) ^ (key[k] & 0xff));
                k = (k + 1) % keyLength;
            }

            return new String(data, Strings.encoding);
        } catch(Exception e) {
            return null;
        }
    }

    // low nibble first
    private static String toHex(byte[] b) {
        String result = Strings.emptyString;

        for(int i=0; i<b.length; i++) {
            int v = b[i] & 0xff;
            // Example: byte 0x3A becomes alphabet[10] followed by alphabet[3].
            result += alphabet.charAt( v & 0x0f ) + String.valueOf( alphabet.charAt( v >> 4 ) );
        }

        return result;
    }

    private static byte[] fromHex(String hex) {
        // An odd-length string loses its last character.
        byte[] data = new byte[hex.length() / 2];

        for(int i=0,j=0; i<data.length; i++,j+=2) {
            data[i] = (byte)( alphabet.indexOf( hex.charAt(j) ) | ( alphabet.indexOf( hex.charAt(j+1) ) << 4 ) );
        }

        return data;
    }
}
