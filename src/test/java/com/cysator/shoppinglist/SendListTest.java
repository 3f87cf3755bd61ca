package com.cysator.shoppinglist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SendListTest {

    @Before
    public void seed() {
        TestProducts.seed();
    }

    private static SendList send(String address) {
        SendList activity = Robolectric.buildActivity(SendList.class).setup().get();
        ((EditText) activity.findViewById(R.id.mailRecipient)).setText(address);
        activity.findViewById(R.id.sendEmail).performClick();
        return activity;
    }

    @Test
    public void exportsTheProductsAndMailsThem() throws Exception {
        SendList activity = send("shop@example.org");

        File csv = new File(new File(activity.getExternalFilesDir(null), "Shopping_List.csv"), "Shopping_List.csv");
        assertEquals("id;category;name;quantity\r\n1;Veggies;Carrots;2\r\n2;Fish;Salmon;1\r\n3;Fish;Cod;\r\n",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"shop@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.msg_mailSubjet), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.msg_mailtext), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(csv), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAMailAppShowsAnErrorAndStays() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SendList activity = send("shop@example.org");

        assertEquals(activity.getString(R.string.msg_mailerror), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
