/*
 * Drives the catalogue screen MakeList over the three seeded products. Robolectric builds group
 * and child views straight from the list's adapter and catches the dialogs the screen opens. Each
 * test checks both what a rebuilt view shows and what DatabaseHelper stored, so a change counts
 * only once it reaches the database and the refreshed counts. Group 3 holds Salmon and Cod, group
 * 0 holds Carrots, and groups 1 and 2 start empty.
 */
package com.cysator.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeListTest {

    private DatabaseHelper db;
    private MakeList activity;
    private ExpandableListView list;
    private ExpandableListAdapter adapter;

    /**
     * Seeds before building the activity, so the first adapter already sees the products.
     */
    @Before
    public void start() {
        db = TestProducts.seed();
        activity = Robolectric.buildActivity(MakeList.class).setup().get();
        list = activity.getExpandableListView();
        adapter = list.getExpandableListAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Passes no view to reuse, so each call builds a row from the adapter's current data.
     */
    private View group(int position) {
        return adapter.getGroupView(position, false, null, list);
    }

    private Dialog openAdd(int position) {
        // The add dialog opens on a long click of the group's add button.
        group(position).findViewById(R.id.btnAddProd).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A plain click on a product row opens the edit dialog.
     */
    private Dialog openEdit(int position, int child) {
        adapter.getChildView(position, child, false, null, list).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    @Test
    public void browseShowsCountsAndOneOpenGroup() {
        // catNbrPrdList counts all products in the category (Salmon and Cod), while catNbrList
        // counts those with a quantity (only Salmon, since Cod's quantity is empty).
        View fish = group(3);
        assertEquals("Fish", text(fish, R.id.catNameList));
        assertEquals("2", text(fish, R.id.catNbrPrdList));
        assertEquals("1", text(fish, R.id.catNbrList));
        ImageView icon = fish.findViewById(R.id.catImgList);
        assertEquals(R.drawable.ic04_fish, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(group(0), R.id.catNbrPrdList));

        list.expandGroup(3);
        assertEquals(2, adapter.getChildrenCount(3));
        View salmon = adapter.getChildView(3, 0, false, null, list);
        assertEquals("Salmon", text(salmon, R.id.prdNameList));
        assertEquals("1", text(salmon, R.id.prdQuantityList));
        // Expanding another group is expected to collapse the open one.
        list.expandGroup(0);
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(3));
    }

    @Test
    public void addStoresTheProductInItsCategory() {
        Dialog dialog = openAdd(1);
        assertEquals(activity.getString(R.string.Add_Product), shadowOf(dialog).getTitle());
        assertEquals("Fruits", text(dialog.getWindow().getDecorView(), R.id.txtCategory));
        // The expected stored values show that the | characters are dropped: Ap|ples is saved as
        // Apples and 6| as 6.
        type(dialog, R.id.txtName, "Ap|ples");
        type(dialog, R.id.txtQuantity, "6|");
        dialog.findViewById(R.id.btnEnr).performClick();

        assertFalse(dialog.isShowing());
        List<Product> fruits = db.getProductsByCategory(1);
        assertEquals(1, fruits.size());
        assertEquals("Apples", fruits.get(0).getName());
        assertEquals("6", fruits.get(0).getQuantity());
        assertEquals("1", text(group(1), R.id.catNbrPrdList));
        assertEquals("1", text(group(1), R.id.catNbrList));
    }

    @Test
    public void saveNeedsThreeCharactersAndCloseDiscards() {
        Dialog dialog = openAdd(2);
        View save = dialog.findViewById(R.id.btnEnr);
        assertFalse(save.isEnabled());
        // Three characters with a trailing space still leave Save disabled, so the space is not
        // counted.
        type(dialog, R.id.txtName, "ab ");
        assertFalse(save.isEnabled());
        type(dialog, R.id.txtName, "Ham");
        assertTrue(save.isEnabled());

        dialog.findViewById(R.id.btnExitAdd).performClick();
        assertFalse(dialog.isShowing());
        // Closing writes nothing, so the three seeded products remain.
        assertEquals(3, db.countProducts());
    }

    @Test
    public void addRefusesAStoredName() {
        Dialog dialog = openAdd(0);
        // Salmon is stored under Fish, yet adding it to Veggies is refused, so names are checked
        // across all categories.
        type(dialog, R.id.txtName, "Salmon");
        dialog.findViewById(R.id.btnEnr).performClick();

        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.Msg_Exist),
                ((EditText) dialog.findViewById(R.id.txtName)).getError().toString());
        assertEquals(3, db.countProducts());
        assertEquals("1", text(group(0), R.id.catNbrPrdList));
    }

    @Test
    public void editWritesNameAndQuantityAndClearsBought() {
        Dialog dialog = openEdit(3, 0);
        assertEquals(activity.getString(R.string.Edit_Product), shadowOf(dialog).getTitle());
        assertEquals("Salmon", text(dialog.getWindow().getDecorView(), R.id.editName));
        assertEquals("1", text(dialog.getWindow().getDecorView(), R.id.editQuantity));
        type(dialog, R.id.editName, "Smoked salmon");
        type(dialog, R.id.editQuantity, "3");
        dialog.findViewById(R.id.btnUpd).performClick();

        assertFalse(dialog.isShowing());
        Product stored = db.getProductsByCategory(3).get(0);
        assertEquals("Smoked salmon", stored.getName());
        assertEquals("3", stored.getQuantity());
        // Salmon was seeded as bought, and saving the edit resets it to False.
        assertEquals("False", stored.getBought());
        assertEquals("1", text(group(3), R.id.catNbrList));
    }

    @Test
    public void editMovesTheListedCount() {
        // Child 1 is Cod, seeded without a quantity. Giving it one raises the Fish listed count
        // from 1 to 2, and clearing Salmon's quantity brings the count back to 1 while the empty
        // quantity is stored.
        Dialog dialog = openEdit(3, 1);
        type(dialog, R.id.editQuantity, "2");
        dialog.findViewById(R.id.btnUpd).performClick();
        assertEquals("2", text(group(3), R.id.catNbrList));

        dialog = openEdit(3, 0);
        type(dialog, R.id.editQuantity, "");
        dialog.findViewById(R.id.btnUpd).performClick();
        assertEquals("1", text(group(3), R.id.catNbrList));
        assertEquals("", db.getProductsByCategory(3).get(0).getQuantity());
    }
}
