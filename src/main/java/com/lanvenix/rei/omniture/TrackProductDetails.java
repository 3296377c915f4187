/*
 * Builds the analytics hit for a product details page. The page name joins the store, the
 * lowercased product description and the SKU, plus an optional tab suffix, and the hit is flagged
 * as commerce. TrackEvent.trackEvent calls addEvents and then addProps on the tracker, so addProps
 * here fills in the page type, the products string and up to three category levels from the
 * product's hierarchy. Subclasses change the hit by overriding getProp6, getProductsString or
 * getPageName, or by setting more props after calling super.addProps().
 */
package com.lanvenix.rei.omniture;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.data.product.ProductCategoryCrumb;
import com.lanvenix.rei.data.product.ProductDetails;

import java.util.List;

public class TrackProductDetails extends TrackEvent{

	/**
	 * Suffix appended to the page name to mark the tab. Some values start with a space and others
	 * do not, and the text is used exactly as written.
	 */
	public enum TrackProductDetailsTab {
		DEFAULT(""),
		SIZE_COLOR(" _size and color"),
		SELECTED(" _selected"),
		DESCRIPTION("_description"),
		SPECS("_specs"),
		IMAGES("_images"),
		REVIEWS("_reviews"),
		SHIPPING("_shipping");

		private String string;
		private TrackProductDetailsTab(String string) {
			this.string = string;
		}
		@Override
		public String toString(){
			return string;
		}
	};

	protected final ProductDetails product;
	private final TrackProductDetailsTab pageNameSuffix;

	public TrackProductDetails(boolean isOutlet, ProductDetails product) {
		this(isOutlet,product,TrackProductDetailsTab.DEFAULT);
	}

	public TrackProductDetails(boolean isOutlet, ProductDetails product, TrackProductDetailsTab pageNameSuffix) {
		super(isOutlet);
		this.product = product;
		this.pageNameSuffix = pageNameSuffix;
	}

	protected final String getProductPageName() {
		// A description of "Trail Shoe" with SKU 123 gives "trail shoe_123".
		return product.getProductDescription().toLowerCase()+"_"+product.getSku();
	}

	@Override
	protected  String getPageName() {
		// For example "rei:product details:trail shoe_123_reviews", or the same name with no
		// suffix for DEFAULT.
		return getStoreName()+":product details:"+getProductPageName()+pageNameSuffix.toString();
	}

	@Override
	protected boolean isCommerce() {
		// Passed to OmnitureImpl.beginLogEvent as the commerce flag when the tracker is created.
		return true;
	}

	protected String getProductsString() {
		return ";"+product.getSku();
	}

	protected String getProp6() {
		return "prod_page";
	}

	@Override
	protected void addProps() {
		super.addProps();
		// One page-type label goes into three variables; subclasses change it only by overriding
		// getProp6.
		omni.prop6 = omni.eVar22 = omni.eVar21 = getProp6();
		omni.products = getProductsString();

		List<ProductCategoryCrumb> categories = product.getCategoryHierarchy();
		// Collects the lowercased category codes of each level, joined with "|"; crumbs with codes
		// A, B and C give "a|b|c".
		String hier2 = null;
		
		// 1st level
		ProductCategoryCrumb categoryShop = categories.size() > 0 ? categories.get(0) : null;
		if(categoryShop != null) {
			omni.prop1 = omni.eVar25 = categoryShop.getName().toLowerCase();
			omni.prop32 = categoryShop.getCategory().toLowerCase();
			hier2 = omni.prop32;
		}
		
		// 2nd level
		ProductCategoryCrumb categoryDepartment = categories.size() > 1 ? categories.get(1) : null;
		if(categoryDepartment != null) {
			omni.prop2 = omni.eVar26 = categoryDepartment.getName().toLowerCase();
			omni.prop33 = categoryDepartment.getCategory().toLowerCase();
			hier2 += "|" + omni.prop33;
		}
		
		// 3rd level
		ProductCategoryCrumb crumb3 = categories.size() > 2 ? categories.get(2) : null;
		if(crumb3 != null) {
			omni.prop3 = omni.eVar27 = crumb3.getName().toLowerCase();
			omni.prop34 = crumb3.getCategory().toLowerCase();
			hier2 += "|" + omni.prop34;
		}
		
		if(hier2 != null) {
			omni.hier2 = omni.eVar19 = hier2;
		}
		
	}

}
