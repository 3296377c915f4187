package com.valrivio.mobile.model.nav;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valrivio.mobile.model.util.CustomizedTypeAdapterFactory;

import java.util.List;

/**
 * A node of the shop's category tree (e.g. id "camping-and-hiking", label "Camp & Hike") with its
 * child categories. The category service answers the root of the tree, whose children are the
 * top-level categories.
 */
public class Category implements Parcelable {

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @SerializedName("canonicalName")
    private String id;
    @SerializedName("title")
    private String label;
    @SerializedName("children")
    private List<Category> children;

    public Category() {
    }

    protected Category(Parcel in) {
        this.id = in.readString();
        this.label = in.readString();
        this.children = in.createTypedArrayList(CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<Category> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.label);
        dest.writeTypedList(this.children);
    }

    /**
     * Reads the category service's answer: the root object lists the top-level categories under
     * "categories", which become the root's children. Nodes that already carry "children" are
     * left as they are.
     */
    public static class CategoryTypeAdapterFactory extends CustomizedTypeAdapterFactory<Category> {

        public CategoryTypeAdapterFactory() {
            super(Category.class);
        }

        @Override
        protected JsonElement afterRead(JsonElement deserialized) {
            if (deserialized.isJsonObject()) {
                JsonObject root = deserialized.getAsJsonObject();
                if (!root.has("children") && root.has("categories")) {
                    root.add("children", root.get("categories"));
                }
            }
            return deserialized;
        }
    }
}
