/*
 * Stand-in for the Muneris SDK's muneris.android.iap.google.impl.util.Base64: hands on to the JDK's
 * MIME decoder (standard alphabet; skips the line breaks a server's encoder may put in a push payload).
 */
package muneris.android.iap.google.impl.util;

public class Base64 {
	public static byte[] decode(String source) {
		return java.util.Base64.getMimeDecoder().decode(source);
	}
}
