/*
 * Builds a tree of product categories, each with a display name, an id, an ordered list of
 * children and a link back to its parent. A tree comes either from nested "NavCat" JSON or from
 * addSubCategory calls, and both routes set the child's parent, so a node without one is a root. A
 * static lookup walks the category list held by CategoryConverter to find a node by id.
 */
package com.lanvenix.rei.data;

import com.lanvenix.rei.data.converter.CategoryConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.ListUtils;

public class ProductCategory implements Serializable
{
	public static final String CATEGORY_ID_GIFT_CARDS = "gift-cards";
	
	private ProductCategory parentCategory;
	private final String name;
	private final String categoryId;

	private final ArrayList subCategories = new ArrayList();

	private static final long serialVersionUID = 1L;

	public ProductCategory(String name, String categoryId)
	{
		this.name = name;
		this.categoryId = categoryId;
	}
	/**
	 * Recurses into each non-null object in the children array, so the whole nested JSON subtree
	 * is built before this constructor returns.
	 */
	public ProductCategory(JSONObject categoryJSon)
	{
		JSONObject navCatObj = categoryJSon.optJSONObject("NavCat");
		
		this.name = JsonStrings.getString(navCatObj, "title");
		this.categoryId = JsonStrings.getString(navCatObj, "name");
		
		JSONArray childrenArray = navCatObj.optJSONArray("children");
		
		if(childrenArray != null)
		{
			for(int i = 0; i < childrenArray.length(); i++)
			{
				JSONObject child = childrenArray.optJSONObject(i);
				if(child != null) 
				{
					this.addSubCategory(new ProductCategory(child));
				}
			}
		}
		
	}
	
	
	public String getId()
	{
		return categoryId;
	}

	public String getName()
	{
		return name;
	}

	private void setParentCategory(ProductCategory pc)
	{
		parentCategory = pc;
	}
	
	public ProductCategory getParentCategory()
	{
		return parentCategory;
	}
	
	public void addSubCategory(int index, ProductCategory category)
	{
		category.setParentCategory(this);
		this.subCategories.add(index, category);
	}

	public void addSubCategory(ProductCategory category)
	{
		category.setParentCategory(this);
		this.subCategories.add(category);
	}

	/**
	 * Returns the live list, not a copy, so adding through it skips setting the child's parent.
	 */
	public ArrayList getSubCategories()
	{
		return subCategories;
	}

	@Override
	public String toString()
	{
		return name;
	}
	
	public String getURLSafeFragment()
	{
		return "category=" + categoryId;
	}
	
	
	public boolean isRootCategory()
	{
		return parentCategory == null; 
	}
	
	public static ProductCategory getCategoryForId(String categoryId)
	{
		return findCategory(categoryId, ListUtils.copy(CategoryConverter.getCategories()));
	}
	
	/**
	 * Depth-first, pre-order search: each category is tested before its children, and the first
	 * match in list order wins, so a duplicate id deep in an earlier branch hides a later
	 * top-level one. Returns null when nothing matches or the list is null or empty.
	 */
	private static ProductCategory findCategory(String id, List categories)
	{
		if(categories != null && categories.size() > 0)
		{
			for(Iterator it = categories.iterator(); it.hasNext();)
			{
				ProductCategory current = (ProductCategory) it.next();
				
				if(current.getId().equals(id))
				{
					return current;
				}
				
				if(null != current.getSubCategories())
				{
					ProductCategory category = findCategory(id, current.getSubCategories());
					if(null != category)
					{
						return category;
					}
				}
			}
		}
		return null;
	}
}
