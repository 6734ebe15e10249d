/*
 * Robolectric tests of SupportActivity. The device-info text starts with the chosen model, or
 * Build.MODEL when none is chosen, and tapping the IMEI line copies a details block to the
 * clipboard. Tapping the phone number in the contact message starts a different intent depending
 * on which apps the package manager can resolve. addApp registers fake activities with intent
 * filters; the third test adds them one at a time, so each tap sees one more matching app than the
 * last.
 */
package air3.air3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SupportActivityTest extends AppSandbox {

    private static final String IMEI = "356938035643809";

    /**
     * Registers an activity named packageName.Share and gives it the filter, so intent queries
     * that match the filter find it.
     */
    private void addApp(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * Clicks the first ClickableSpan in the contact message, the phone number, and returns the
     * intent this started.
     */
    private static Intent tapPhoneNumber(SupportActivity screen) {
        TextView contact = screen.findViewById(R.id.contact_message);
        Spanned text = (Spanned) contact.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(contact);
        return nextStarted(screen);
    }

    @Test
    public void theDeviceInfoNamesTheSelectedModelOrElseTheBuildModel() {
        SupportActivity screen = Robolectric.setupActivity(SupportActivity.class);
        String info = ((TextView) screen.findViewById(R.id.deviceInfoTextView)).getText().toString();
        // With no model selected, the first line uses Build.MODEL, and the SDK line uses
        // Build.VERSION.SDK_INT.
        assertTrue(info, info.startsWith(screen.getString(R.string.model) + " " + Build.MODEL + "\n"));
        assertTrue(info, info.contains(screen.getString(R.string.sdk_version) + " " + Build.VERSION.SDK_INT));

        selectModel("Model A+");
        screen = Robolectric.setupActivity(SupportActivity.class);
        info = ((TextView) screen.findViewById(R.id.deviceInfoTextView)).getText().toString();
        assertTrue(info, info.startsWith(screen.getString(R.string.model) + " Model A+\n"));
    }

    @Test
    public void tappingTheImeiCopiesTheDetails() {
        // READ_PHONE_STATE is granted so the activity can read the IMEI set on the shadow
        // telephony manager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(IMEI);
        install("org.xcontest.XCTrack", 100203, true);
        selectModel("Model A");
        SupportActivity screen = Robolectric.setupActivity(SupportActivity.class);
        TextView imei = screen.findViewById(R.id.imeiTextView);
        assertEquals(screen.getString(R.string.imei) + " " + IMEI, imei.getText().toString());

        imei.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied block starts with IMEI and model lines and includes the installed version
        // code, 100203, after "XCTrack v".
        assertTrue(copied, copied.startsWith("IMEI " + IMEI + "\nModel Model A\n"));
        assertTrue(copied, copied.contains("XCTrack v100203\n"));
        assertEquals(screen.getString(R.string.device_info_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhoneNumberOpensTheContactFormOneMessagingAppOrAChooser() throws Exception {
        IntentFilter contacts = new IntentFilter(Intent.ACTION_INSERT);
        contacts.addDataType("vnd.android.cursor.dir/contact");
        addApp("com.example.contacts", contacts);
        SupportActivity screen = Robolectric.setupActivity(SupportActivity.class);
        // With only a contacts app present, the tap opens an insert-contact form prefilled with
        // the phone number.
        Intent started = tapPhoneNumber(screen);
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals("+32400000000", started.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        addApp("com.example.messages", send);
        // Adding a text/plain handler switches the tap to ACTION_SEND, whose text begins with the
        // IMEI label.
        started = tapPhoneNumber(screen);
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.imei_label) + ": "));

        IntentFilter whatsapp = new IntentFilter(Intent.ACTION_VIEW);
        whatsapp.addDataScheme("https");
        whatsapp.addDataAuthority("wa.me", null);
        addApp("com.example.whatsapp", whatsapp);
        started = tapPhoneNumber(screen);
        // With the https view app also present, a chooser is started: its main intent views an
        // https address built from the number with prefilled text, and one more intent is offered
        // as an initial choice.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent first = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(first.getDataString().startsWith("https://wa.me/+32400000000?text="));
        assertEquals(1, started.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }
}
