/*
 * One category of the catalogue as CategoryManager parses it: its texts, the links of its
 * products and the ids of the child categories attached to it.
 */
package com.dalmetor.lgonline.categories;

import com.dalmetor.lgonline.products.ProductsManager.ProductLink;

import java.util.ArrayList;
import java.util.List;

public class Category {
	private int id;
	private String name;
	private String description;
	private String imageUrl;
	private List<ProductLink> productLinks = new ArrayList<ProductLink>();
	private List<Integer> subCategories = new ArrayList<Integer>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<ProductLink> getProductLinks() {
		return productLinks;
	}

	public void setProductLinks(List<ProductLink> productLinks) {
		this.productLinks = productLinks;
	}

	public List<Integer> getSubCategories() {
		return subCategories;
	}

	public void addSubCategory(Category category) {
		subCategories.add(category.getId());
	}
}
