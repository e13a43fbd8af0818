/*
 * Stand-in for the Muneris SDK's product message callback (muneris.android.virtualstore.ProductMessageCallback).
 */
package muneris.android.virtualstore;

public interface ProductMessageCallback {
	void onProductMessageReceive(ProductMessage productMessage);
}
