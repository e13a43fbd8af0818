/*
 * Stand-in for the Muneris SDK's store product (muneris.android.virtualstore.Product): its name.
 */
package muneris.android.virtualstore;

public class Product {
	private final String name;

	public Product(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
