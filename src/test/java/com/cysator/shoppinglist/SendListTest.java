/*
 * Runs the send screen end to end. Typing an address and clicking Send exports every seeded
 * product to a CSV file and starts a mail chooser that carries the file through FileProvider. The
 * second test makes intent resolution fail, to check the error path.
 */
package com.cysator.shoppinglist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SendListTest {

    @Before
    public void seed() throws Exception {
        // FileProvider keeps its roots for the whole process, and Robolectric gives each test its own
        // external folder: forget the roots of earlier tests before the application starts.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestProducts.seed();
    }

    /**
     * Builds a fresh activity on each call; the whole export and mail step runs inside the click.
     */
    private static SendList send(String address) {
        SendList activity = Robolectric.buildActivity(SendList.class).setup().get();
        ((EditText) activity.findViewById(R.id.mailRecipient)).setText(address);
        activity.findViewById(R.id.sendEmail).performClick();
        return activity;
    }

    @Test
    public void exportsTheProductsAndMailsThem() throws Exception {
        SendList activity = send("shop@example.org");

        // The file sits in a folder of the same name under the app's external files directory.
        File csv = new File(new File(activity.getExternalFilesDir(null), "Shopping_List.csv"), "Shopping_List.csv");
        // Fields are split by ; and rows end with CRLF. All three products appear in insertion
        // order, including the unlisted Cod with an empty quantity, and categories appear by name.
        String text = "id;category;name;quantity\r\n1;Veggies;Carrots;2\r\n2;Fish;Salmon;1\r\n3;Fish;Cod;\r\n";
        assertEquals(text, new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"shop@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.msg_mailSubjet), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.msg_mailtext), mail.getStringExtra(Intent.EXTRA_TEXT));
        // The mail app gets a content: uri that it may read, not a bare file path.
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The chooser carries the same uri in its clip data along with the read grant, so the
        // chosen app can open it.
        assertEquals(stream, chooser.getClipData().getItemAt(0).getUri());
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the file back through the resolver works only if FileProvider maps the uri to
        // this test's folder.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(text, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAMailAppShowsAnErrorAndStays() {
        // Robolectric then refuses to start intents that no activity resolves, as on a device with
        // no mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SendList activity = send("shop@example.org");

        assertEquals(activity.getString(R.string.msg_mailerror), ShadowToast.getTextOfLatestToast());
        // Unlike the success path, the activity is left running.
        assertFalse(activity.isFinishing());
    }
}
