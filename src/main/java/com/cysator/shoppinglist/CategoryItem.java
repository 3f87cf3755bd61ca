/*
 * Holds the display data for one category group: its name, an icon resource id, a total item count
 * and a checked count. The list activities build one per category, and the counts can be replaced
 * after construction.
 */
package com.cysator.shoppinglist;

class CategoryItem {

    private final int image;
    private int countTotal;
    private int countChecked;
    private String name;

    CategoryItem(int category, String name, int imageRes, int totalCount, int checkCount) {

        this.name = name;
        this.image = imageRes;
        this.countTotal = totalCount;
        this.countChecked = checkCount;
    }

    int getImageRes() {
        return image;
    }

    void setCheckedCount(int checkCount) {
        this.countChecked = checkCount;
    }

    public String getName() {
        return name;
    }

    void setTotalCount(int count) {

        this.countTotal = count;
    }

    int getCheckedCount() {
        return countChecked;
    }

    int getTotalCount() {
        return countTotal;
    }
}
