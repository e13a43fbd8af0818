/*
 * Stand-in for the Muneris SDK's bundle in a product message (muneris.android.virtualstore.ProductPackageBundle):
 * a product and its quantity.
 */
package muneris.android.virtualstore;

public class ProductPackageBundle {
	private final Product product;
	private final int quantity;

	public ProductPackageBundle(Product product, int quantity) {
		this.product = product;
		this.quantity = quantity;
	}

	public Product getProduct() {
		return product;
	}

	public int getQuantity() {
		return quantity;
	}
}
