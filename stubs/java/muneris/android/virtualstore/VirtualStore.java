/*
 * Stand-in for the Muneris SDK's store (muneris.android.virtualstore.VirtualStore). There is no store
 * here: a purchase is answered unpaid, a query with a Product or ProductPackage for each id asked and
 * no store price; a query with no id list is refused. Answers go at once to the callbacks kept by
 * Muneris. A product message arrives only when a test hands one to deliverProductMessage.
 */
package muneris.android.virtualstore;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import muneris.android.Muneris;
import muneris.android.virtualstore.exception.VirtualStoreException;

public class VirtualStore {
	private static final String TAG = "VirtualStore";

	public static void purchase(String packageId, Activity activity) {
		Log.v(TAG, "purchase(" + packageId + ")");
		VirtualStoreException unpaid = new VirtualStoreException("no store here: " + packageId + " not paid");
		for (PurchaseStatusCallback callback : Muneris.getCallbacks(PurchaseStatusCallback.class))
			callback.onProductPackagePurchase(new ProductPackage(packageId), unpaid);
	}

	public static void queryProducts(String... productIds) {
		Log.v(TAG, "queryProducts(" + Arrays.toString(productIds) + ")");
		List<Product> products = new ArrayList<Product>();
		for (String productId : productIds)
			products.add(new Product(productId));
		for (VirtualStoreCallback callback : Muneris.getCallbacks(VirtualStoreCallback.class))
			callback.onProductsQuery(products, null);
	}

	public static void queryProductPackages(String[] packageIds) {
		Log.v(TAG, "queryProductPackages(" + Arrays.toString(packageIds) + ")");
		List<ProductPackage> packages = new ArrayList<ProductPackage>();
		VirtualStoreException refused = (packageIds == null)
				? new VirtualStoreException("malformed query: no package ids") : null;
		if (refused == null)
			for (String packageId : packageIds)
				packages.add(new ProductPackage(packageId));
		for (VirtualStoreCallback callback : Muneris.getCallbacks(VirtualStoreCallback.class))
			callback.onProductPackagesQuery(packages, refused);
	}

	/** Hands a product message (as the Muneris server would send) to the kept message callbacks. */
	public static void deliverProductMessage(ProductMessage message) {
		Log.v(TAG, "deliverProductMessage(" + message.getSource() + ", " + message.getPackageId() + ")");
		for (ProductMessageCallback callback : Muneris.getCallbacks(ProductMessageCallback.class))
			callback.onProductMessageReceive(message);
	}
}
