/*
 * Stand-in for the Muneris SDK's Facebook API error (muneris.android.facebook.exception.FacebookApiException).
 */
package muneris.android.facebook.exception;

public class FacebookApiException extends Exception {
	public FacebookApiException(String message) {
		super(message);
	}
}
