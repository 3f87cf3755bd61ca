/*
 * Tests the shopping screen, which shows only products with a quantity, grouped by category, and
 * lets a tap toggle a product's bought state. Groups are numbered by position among the non-empty
 * categories, so Carrots is in group 0 (category 0) and Salmon in group 1 (category 3); this is
 * why tick takes both numbers. Each check reads both the screen and the database, and one test
 * reopens the screen to confirm that the change was saved.
 */
package com.cysator.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    private DatabaseHelper db;

    @Before
    public void seed() {
        db = TestProducts.seed();
    }

    private static ExpandableListView open() {
        return Robolectric.buildActivity(Shopping.class).setup().get().getExpandableListView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String bought(ExpandableListView list, int group) {
        // catNbrShop is the group's count of bought products.
        return text(list.getExpandableListAdapter().getGroupView(group, false, null, list), R.id.catNbrShop);
    }

    /** The row the list shows for a product, once its group is expanded. */
    private static View row(ExpandableListView list, String name) {
        // Runs pending main-thread work, so that rows for a just-expanded group or a just-changed
        // item are laid out as children.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group rows have no prdNameShop view and are skipped; null comes back when no visible
            // row matches.
            if (row.findViewById(R.id.prdNameShop) != null && name.equals(text(row, R.id.prdNameShop))) {
                return row;
            }
        }
        return null;
    }

    /** Taps a product, the only one listed in its group, and checks the new state on screen and in the database. */
    private void tick(ExpandableListView list, int group, int category, String name, boolean bought) {
        row(list, name).performClick();
        // The row is looked up again after the click, because the list may have rebuilt it.
        assertEquals(bought, ((CheckBox) row(list, name).findViewById(R.id.chkShop)).isChecked());
        assertEquals(bought ? "1" : "0", bought(list, group));
        assertEquals(bought ? "True" : "False", db.getListItemsByCategory(category).get(0).getBought());
    }

    @Test
    public void showsOnlyListedProducts() {
        ExpandableListView list = open();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        View fish = adapter.getGroupView(1, false, null, list);
        assertEquals("Fish", text(fish, R.id.catNameShop));
        assertEquals("1", text(fish, R.id.catNbrShop));
        // catPrdShop counts the group's listed products: Fish shows Salmon but not Cod.
        assertEquals("1", text(fish, R.id.catPrdShop));
        ImageView icon = fish.findViewById(R.id.catImgShop);
        assertEquals(R.drawable.ic04_fish, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(1, adapter.getChildrenCount(1));
        View salmon = adapter.getChildView(1, 0, false, null, list);
        assertEquals("Salmon", text(salmon, R.id.prdNameShop));
        assertEquals("1", text(salmon, R.id.prdQuantityShop));
        assertTrue(((CheckBox) salmon.findViewById(R.id.chkShop)).isChecked());
    }

    @Test
    public void tickMarksBoughtAndSavesAtOnce() {
        ExpandableListView list = open();
        list.expandGroup(0);
        tick(list, 0, 0, "Carrots", true);
        // A newly built screen reads from the database, so this shows the tap was saved at once.
        assertEquals("1", bought(open(), 0));
    }

    @Test
    public void tickTogglesBothWays() {
        ExpandableListView list = open();
        list.expandGroup(1);
        // Salmon starts bought, so the first tap clears it and the second tap sets it again.
        tick(list, 1, 3, "Salmon", false);
        tick(list, 1, 3, "Salmon", true);
    }

    @Test
    public void resetListEmptiesTheListAndKeepsTheCatalogue() {
        db.resetList();

        assertEquals(0, open().getExpandableListAdapter().getGroupCount());
        MakeList makeList = Robolectric.buildActivity(MakeList.class).setup().get();
        ExpandableListView catalogue = makeList.getExpandableListView();
        View fish = catalogue.getExpandableListAdapter().getGroupView(3, false, null, catalogue);
        assertEquals("2", text(fish, R.id.catNbrPrdList));
        // Reset removes everything from the shopping list. Fish still has both products in the
        // catalogue but none listed, and Salmon is no longer bought.
        assertEquals("0", text(fish, R.id.catNbrList));
        assertEquals("False", db.getProductsByCategory(3).get(0).getBought());
    }
}
