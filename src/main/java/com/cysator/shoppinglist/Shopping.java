/*
 * Shows the current shopping list: only products with a non-empty quantity, grouped by category,
 * with categories that have no listed items left out. For each category index, loadGroups reads
 * the listed products, counts those marked bought and adds a child list and a CategoryItem
 * together. ShoppingListAdapter receives both lists, and the expand listener keeps one group open
 * at a time.
 */
package com.cysator.shoppinglist;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class Shopping extends ExpandableListActivity {

    private final ArrayList<CategoryItem> groups = new ArrayList<>();
    /**
     * Kept aligned with groups, but because empty categories are skipped, a group's position can
     * differ from its category index. For example, if only categories 0 and 3 have items, category
     * 3 is group 1.
     */
    private final ArrayList<Object> childLists = new ArrayList<>();

    // load groups items to ArrayList
    private void loadGroups() {

        int categorySize;
        DatabaseHelper dbHelp = new DatabaseHelper(this.getApplicationContext());
        String[] categories = getResources().getStringArray(R.array.kind_list);
        categorySize = categories.length;

        // Categories are visited in kind_list order, and n is passed as the database category
        // value.
        for (int n = 0; n < categorySize; n++) {
            int counterChecked = 0;
            int itemsQuantity;
            List<Product> shoppingList = new ArrayList<>(dbHelp.getListItemsByCategory(n));
            ArrayList<Product> secList = new ArrayList<>();

            // Only the exact text "True" counts as bought, matching the "True"/"False" strings
            // stored in the checked column.
            for (Product e : shoppingList) {
                // test if bought or not
                if (e.getBought().equals("True")) {
                    counterChecked++;
                }

                secList.add(e);
            }
            itemsQuantity = shoppingList.size();
            // A category with no listed products gets neither a group nor a child list, so both
            // lists stay the same length.
            if (itemsQuantity > 0) {
                // load items to list
                childLists.add(secList);
                // Here the total count comes before the checked count, the reverse of MakeList's
                // addGroup. For example, 3 listed products with 1 bought give a total of 3 and a
                // checked count of 1.
                addGroup(n, shoppingList.size(), counterChecked);
            }
        }
    }

    private void addGroup(int category, int totalCount, int checkCount) {

        String[] categoryArray = getResources().getStringArray(R.array.kind_list);
        Integer[] categoryIcons = {R.drawable.ic01_veggies, R.drawable.ic02_fruits, R.drawable.ic03_meat,
                R.drawable.ic04_fish, R.drawable.ic05_delicatessen, R.drawable.ic06_frozen, R.drawable.ic07_pasta,
                R.drawable.ic08_cheese, R.drawable.ic09_dairy, R.drawable.ic10_bakery, R.drawable.ic11_breakfast,
                R.drawable.ic12_condiment, R.drawable.ic13_canned, R.drawable.ic14_sweet, R.drawable.ic15_drink,
                R.drawable.ic16_wine, R.drawable.ic17_care, R.drawable.ic18_health, R.drawable.ic19_cleaning,
                R.drawable.ic20_baby, R.drawable.ic21_furniture, R.drawable.ic22_etcetera};
        // create group, add to list
        groups.add(new CategoryItem(category, categoryArray[category], categoryIcons[category], totalCount, checkCount));
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        final ExpandableListView listView = getExpandableListView();
        // set divider height between rows
        listView.setDividerHeight(2);
        // no group indicator
        listView.setGroupIndicator(null);
        listView.setClickable(true);
        // fill the group and child lists
        loadGroups();
        // create the adapter by passing category list
        ShoppingListAdapter adapter = new ShoppingListAdapter(groups, childLists);
        adapter.attach((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // This stays at -1 until a group is first expanded.
            int lastExpanded = -1;

            // collapse other categories
            @Override
            public void onGroupExpand(int groupPosition) {
                // Opening a different group collapses the one recorded last, so at most one stays
                // expanded.
                if (groupPosition != lastExpanded) {
                    listView.collapseGroup(lastExpanded);
                }
                lastExpanded = groupPosition;
            }
        });
    }
} // end class
