/*
 * Checks that with no products the catalogue still lists every category, the shopping list is
 * empty and the send form is present.
 */
package com.cysator.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts each launcher screen of the manifest on an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheThreeScreens() {
        MakeList makeList = Robolectric.buildActivity(MakeList.class).setup().get();
        String[] kinds = makeList.getResources().getStringArray(R.array.kind_list);
        ExpandableListView list = makeList.getExpandableListView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The catalogue has 22 groups whatever the data, named in kind_list order.
        assertEquals(22, adapter.getGroupCount());
        for (int i = 0; i < kinds.length; i++) {
            TextView name = adapter.getGroupView(i, false, null, list).findViewById(R.id.catNameList);
            assertEquals(kinds[i], name.getText().toString());
        }

        Shopping shopping = Robolectric.buildActivity(Shopping.class).setup().get();
        // Shopping shows only categories with listed products, so with none there are no groups.
        assertEquals(0, shopping.getExpandableListView().getExpandableListAdapter().getGroupCount());

        SendList sendList = Robolectric.buildActivity(SendList.class).setup().get();
        // Only the address field and the send button are checked; nothing is sent.
        assertNotNull(sendList.findViewById(R.id.mailRecipient));
        assertNotNull(sendList.findViewById(R.id.sendEmail));
    }
}
