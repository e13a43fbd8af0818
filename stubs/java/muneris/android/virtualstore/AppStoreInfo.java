/*
 * Stand-in for the Muneris SDK's app store info of a package (muneris.android.virtualstore.AppStoreInfo):
 * the local price with its currency.
 */
package muneris.android.virtualstore;

public class AppStoreInfo {
	private final String localPriceWithCurrency;

	public AppStoreInfo(String localPriceWithCurrency) {
		this.localPriceWithCurrency = localPriceWithCurrency;
	}

	public String getLocalPriceWithCurrency() {
		return localPriceWithCurrency;
	}
}
