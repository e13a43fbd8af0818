/*
 * Stand-in for the Muneris SDK's purchase callback (muneris.android.virtualstore.PurchaseStatusCallback).
 */
package muneris.android.virtualstore;

import java.util.List;

import muneris.android.virtualstore.exception.VirtualStoreException;

public interface PurchaseStatusCallback {
	void onProductPackagesRestore(List<ProductPackage> packages, VirtualStoreException exception);

	void onProductPackagePurchase(ProductPackage purchased, VirtualStoreException exception);
}
