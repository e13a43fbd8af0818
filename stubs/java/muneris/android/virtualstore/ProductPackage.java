/*
 * Stand-in for the Muneris SDK's product package (muneris.android.virtualstore.ProductPackage): its id.
 * No app store answers here, so it has no app store info (price).
 */
package muneris.android.virtualstore;

public class ProductPackage {
	private final String packageId;

	public ProductPackage(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageId() {
		return packageId;
	}

	public AppStoreInfo getAppStoreInfo() {
		return null;
	}
}
