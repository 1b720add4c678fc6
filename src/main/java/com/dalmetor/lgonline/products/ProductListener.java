/*
 * Callback for a product being picked, either the product itself or its image.
 */
package com.dalmetor.lgonline.products;

public interface ProductListener {


	void onSelected(int categoryId, Product product);

	void onSelectedProductImage(Product product);
}
