/*
 * Exports the product table to CSV when the activity is created and, on button press, sends it
 * through an email chooser to the typed recipient. The file is exposed as a content: URI through
 * FileProvider, with read permission granted to the receiving app.
 */
package com.cysator.shoppinglist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class SendList extends Activity {


    private TextView mailText;
    private String mailTo;
    /**
     * Set only in onCreate, when the exported file exists and is readable; otherwise it stays
     * null.
     */
    private Uri attachment;

    private void sendMail() {

        String[] TO = {mailTo};

        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_mailSubjet));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_mailtext));
        emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);
        // The mail app reads the content: uri through the clip data's read grant.
        emailIntent.setClipData(ClipData.newRawUri("", attachment));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {

            startActivity(Intent.createChooser(emailIntent, getString(R.string.msg_mailsend)));
            // The activity closes once the chooser has started. If no app can handle the intent,
            // it stays open and shows the toast instead.
            finish();
            Log.i("Finished sending mail", "");


        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.msg_mailerror, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sendlist);
        mailText = findViewById(R.id.mailRecipient);
        Button send = findViewById(R.id.sendEmail);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The recipient is read at click time, so edits made before pressing send are
                // used.
                mailTo = String.valueOf(mailText.getText());
                sendMail();
            }
        });

// The export runs on every creation of this activity, so the attachment reflects the database at
// that moment.
DatabaseHelper dbHelp = new DatabaseHelper(this.getApplicationContext());
final File exportCSV = dbHelp.exportCsv(this);
if (exportCSV.exists() && exportCSV.canRead()) {

		// The authority is the package name plus ".fileprovider" and has to match the FileProvider
		// declared for the app.
		attachment = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", exportCSV);

			}
    }
}
