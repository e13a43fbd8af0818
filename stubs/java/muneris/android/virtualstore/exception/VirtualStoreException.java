/*
 * Stand-in for the Muneris SDK's store error (muneris.android.virtualstore.exception.VirtualStoreException).
 */
package muneris.android.virtualstore.exception;

public class VirtualStoreException extends Exception {
	public VirtualStoreException(String message) {
		super(message);
	}
}
