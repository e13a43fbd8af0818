/*
 * Stand-in for the Muneris SDK's product message (muneris.android.virtualstore.ProductMessage), which
 * tells the app what to award: its source ("iap" for a purchase), package id, text and bundles.
 */
package muneris.android.virtualstore;

import java.util.ArrayList;

public class ProductMessage {
	private final String source;
	private final String packageId;
	private final String text;
	private final ArrayList<ProductPackageBundle> bundles;

	public ProductMessage(String source, String packageId, String text, ArrayList<ProductPackageBundle> bundles) {
		this.source = source;
		this.packageId = packageId;
		this.text = text;
		this.bundles = bundles;
	}

	public String getSource() {
		return source;
	}

	public String getPackageId() {
		return packageId;
	}

	/** The message's text, or defaultText when it has none. */
	public String getText(String defaultText) {
		return text != null ? text : defaultText;
	}

	public ArrayList<ProductPackageBundle> getProductPackageBundles() {
		return bundles;
	}
}
