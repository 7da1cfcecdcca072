/*
 * Holds one page of product results: a category id, a page number, the totals and page count, and
 * the page's items as a list of ProductInfo under Weibos. The class defines only plain accessors
 * and a toString that prints every field.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Product implements Serializable {


	/**
	 * CategoryID is text while the paging counts are ints. WeibosCount is a separate int that this
	 * class does not tie to the size of the Weibos list.
	 */
	private String CategoryID;
	private int PageId;
	private int Total;

	private int PageCount;
	private int WeibosCount;
	private List<ProductInfo> Weibos;


	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public int getPageId() {
		return PageId;
	}

	public void setPageId(int pageId) {
		PageId = pageId;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public int getWeibosCount() {
		return WeibosCount;
	}

	public void setWeibosCount(int weibosCount) {
		WeibosCount = weibosCount;
	}

	public List<ProductInfo> getWeibos() {
		return Weibos;
	}

	public void setWeibos(List<ProductInfo> weibos) {
		Weibos = weibos;
	}

	@Override
	public String toString() {
		return "Product [CategoryID=" + CategoryID + ", PageId=" + PageId
				+ ", Total=" + Total + ", PageCount=" + PageCount
				+ ", WeibosCount=" + WeibosCount + ", Weibos=" + Weibos + "]";
	}

}
