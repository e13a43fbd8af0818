/*
 * Stand-in for the Muneris SDK's store query callback (muneris.android.virtualstore.VirtualStoreCallback).
 */
package muneris.android.virtualstore;

import java.util.List;

import muneris.android.virtualstore.exception.VirtualStoreException;

public interface VirtualStoreCallback {
	void onProductsQuery(List<Product> queriedProducts, VirtualStoreException exception);

	void onProductPackagesQuery(List<ProductPackage> queriedProductPackages, VirtualStoreException exception);
}
