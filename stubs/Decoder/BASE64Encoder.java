// Stand-in for the JDK-internal sun.misc-style Decoder.BASE64Encoder: hands on to java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(data);
    }
}
