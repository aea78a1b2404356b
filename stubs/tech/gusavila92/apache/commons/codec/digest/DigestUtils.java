// Stand-in for the commons-codec DigestUtils bundled with the WebSocket client: hands on to commons-codec.
package tech.gusavila92.apache.commons.codec.digest;

public class DigestUtils {

    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
