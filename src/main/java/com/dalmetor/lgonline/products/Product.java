/*
 * One product of the catalogue as ProductsManager parses it. Prices are kept as the feed's text.
 */
package com.dalmetor.lgonline.products;

public class Product {
	private int productId;
	/**
	 * May be null: AssetCache.download then leaves the placeholder in the view and fetches
	 * nothing.
	 */
	private String imageUrl;
	private String reference;
	private boolean onSale;
	/**
	 * Kept as the feed's text, not parsed to a number, so an empty price reaches the views as it
	 * came.
	 */
	private String wprice;
	private String price;
	private String name;
	/**
	 * May hold HTML, which the detail screen renders through Html.fromHtml; when null the screen
	 * leaves its description text untouched.
	 */
	private String description;
	private String descriptionShort;

	/**
	 * The key ProductsManager.getProduct looks a product up by, and the value the detail fragments
	 * pass under kProductId.
	 */
	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isOnSale() {
		return onSale;
	}

	public void setOnSale(boolean onSale) {
		this.onSale = onSale;
	}

	public String getWprice() {
		return wprice;
	}

	public void setWprice(String wprice) {
		this.wprice = wprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionShort() {
		return descriptionShort;
	}

	public void setDescriptionShort(String descriptionShort) {
		this.descriptionShort = descriptionShort;
	}
}
