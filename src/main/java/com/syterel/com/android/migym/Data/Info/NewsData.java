/*
 * Holds one news page or category. The level, opened state and child count let an expandable list
 * show categories with their pages beneath. Pages point to their category through catagoryId, so
 * the tree is rebuilt from these flat records.
 */
package com.syterel.com.android.migym.Data.Info;

/**
 * A news page of a gym, or a category that holds pages (its children name it as their category).
 * Level, opened state and child count belong to the expandable news list.
 */
public class NewsData {

    /**
     * Child pages name this id as their catagoryId when this entry is a category.
     */
    private String id;
    private String catagoryId;
    private String name;
    /**
     * When true, the entry acts as a heading for pages whose catagoryId equals its id rather than
     * a readable page.
     */
    private boolean isCategory;
    private String pageContent;
    /**
     * Kept as text; no format is parsed here.
     */
    private String pagePublishStartDate;
    /**
     * Depth in the expandable list, set there rather than taken from the page data.
     */
    private int level;
    private boolean isOpened;
    /**
     * How many entries hang under this one; only meaningful for categories.
     */
    private int childLength;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The id of the category this page belongs to; "" for a top-level page.
     */
    public String getCatagoryId() {
        return catagoryId;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCategory() {
        return isCategory;
    }

    public void setIsCategory(boolean isCategory) {
        this.isCategory = isCategory;
    }

    /**
     * The page's content as HTML.
     */
    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public String getPagePublishStartDate() {
        return pagePublishStartDate;
    }

    public void setPagePublishStartDate(String pagePublishStartDate) {
        this.pagePublishStartDate = pagePublishStartDate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public int getChildLength() {
        return childLength;
    }

    public void setChildLength(int childLength) {
        this.childLength = childLength;
    }
}
