/*
 * Shows a support screen with device details, a link-styled contact number and the device's IMEI,
 * and lets the user either copy those details or hand them to a messaging app. onCreate fills the
 * static text, builds the clickable contact span, then asks for the phone-state permission. The
 * IMEI row is filled only once that permission is granted, either at once or later through
 * onRequestPermissionsResult. Tapping the contact number gathers the IMEI, model, Android build
 * and the versions of several installed packages into one text, which launchMessagingApp hands to
 * a chooser, a single app, or a contact-insert screen. Model names come from DataStorageManager
 * first and fall back to Build.MODEL.
 */
package air3.air3manager;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends CommonActivity, whose file-handling callbacks are implemented near the end as no-ops.
 */
public class SupportActivity extends CommonActivity {

    private static final String TAG = "SupportActivity";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 101;
    /**
     * Kept as a field because the IMEI text is set later, after the permission answer arrives, not
     * only inside onCreate.
     */
    private TextView imeiTextView;
    /**
     * Set in onCreate, and every model lookup in this class reads getSelectedModel from it, so no
     * method that reads the model may run before onCreate.
     */
    private DataStorageManager dataStorageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        dataStorageManager = DataStorageManager.getInstance(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.support_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView supportMessage = findViewById(R.id.support_message);
        TextView deviceInfoTitle = findViewById(R.id.device_info_title);
        TextView deviceInfoTextView = findViewById(R.id.deviceInfoTextView);
        imeiTextView = findViewById(R.id.imeiTextView);
        TextView contactMessage = findViewById(R.id.contact_message);

        supportMessage.setText(R.string.support_message);
        supportMessage.setAutoLinkMask(Linkify.WEB_URLS);
        // LinkMovementMethod lets link spans in this view receive taps.
        supportMessage.setMovementMethod(LinkMovementMethod.getInstance());

        deviceInfoTitle.setText(R.string.device_info_title);
        // Device info and the contact span are built before the permission request, so they appear
        // even if the permission is refused.
        showDeviceInfo(deviceInfoTextView);
        setupContactMessage(contactMessage);

        // Runs last: it either fills the IMEI right away when permission is already held, or
        // leaves that to onRequestPermissionsResult.
        requestPhoneStatePermission();
    }

    /**
     * Turns the phone number inside the contact_message string into a tappable span. The string
     * must contain the number exactly as written here, because indexOf returns -1 otherwise,
     * giving start -1 and end 11 for this 12-character number, a range that setSpan rejects with
     * an exception.
     */
    private void setupContactMessage(TextView contactMessage) {
        String fullMessage = getString(R.string.contact_message);
        String phoneNumber = "+32400000000";
        int start = fullMessage.indexOf(phoneNumber);
        int end = start + phoneNumber.length();

        SpannableString spannableString = new SpannableString(fullMessage);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Both spans cover the same start-to-end range; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the span.
        spannableString.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The device text is rebuilt on each tap, so it reflects the IMEI and the
                // installed versions at that moment.
                String deviceInfo = getDeviceInfoForMessaging();
                launchMessagingApp(deviceInfo);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colours the number with the blue_link resource and switches off the default
                // underline that a clickable span would draw.
                ds.setColor(ContextCompat.getColor(SupportActivity.this, R.color.blue_link));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactMessage.setText(spannableString);
        // Without this movement method the ClickableSpan would get no tap events.
        contactMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the multi-line text sent to messaging apps: four device lines, a blank line, then six
     * package-version lines, each written as label, colon and value. A null or empty IMEI is shown
     * as imei_not_available, and a null or empty stored model falls back to Build.MODEL.
     */
    private String getDeviceInfoForMessaging() {
        String displayImei = getImei();
        if (displayImei == null || displayImei.isEmpty()) {
            displayImei = getString(R.string.imei_not_available);
        }
        String displayModelName = dataStorageManager.getSelectedModel();
        if (displayModelName == null || displayModelName.isEmpty()) {
            displayModelName = Build.MODEL;
        }
        String androidVersion = Build.VERSION.RELEASE;
        String buildNumber = Build.DISPLAY;
        String xctrackVersion = AppUtils.getInstalledVersion(this, "org.xcontest.XCTrack");
        String xcguideVersion = AppUtils.getInstalledVersion(this, "indysoft.xc_guide");
        String air3XctAddonVersion = getAir3XctAddonVersion();
        String zelloVersion = AppUtils.getInstalledVersion(this, "com.loudtalks");
        // Looks up the package named like this class's own Java package.
        String air3managerVersion = AppUtils.getInstalledVersion(this, "air3.air3manager");
        String air3UpgraderVersion = getAir3UpgraderVersion();

        // A null version means the lookup found nothing, so each null is replaced by the
        // not_installed string before the text is assembled.
        if (xctrackVersion == null) xctrackVersion = getString(R.string.not_installed);
        if (xcguideVersion == null) xcguideVersion = getString(R.string.not_installed);
        if (air3XctAddonVersion == null) air3XctAddonVersion = getString(R.string.not_installed);
        if (zelloVersion == null) zelloVersion = getString(R.string.not_installed);
        if (air3managerVersion == null) air3managerVersion = getString(R.string.not_installed);
        if (air3UpgraderVersion == null) air3UpgraderVersion = getString(R.string.not_installed);

        return getString(R.string.imei_label) + ": " + displayImei + "\n" +
                getString(R.string.model_label) + ": " + displayModelName + "\n" +
                getString(R.string.android_version_label) + ": " + androidVersion + "\n" +
                getString(R.string.build_number_label) + ": " + buildNumber + "\n\n" +
                getString(R.string.xctrack_label) + ": " + xctrackVersion + "\n" +
                getString(R.string.xcguide_label) + ": " + xcguideVersion + "\n" +
                "AIR³ XCT Add-on: " + air3XctAddonVersion + "\n" +
                "Zello: " + zelloVersion + "\n" +
                getString(R.string.air3manager_label) + ": " + air3managerVersion + "\n" +
                getString(R.string.air3upgrader_label) + ": " + air3UpgraderVersion;
    }

    /**
     * Tries the air3-prefixed package first and falls back to the com.xc one, returning null only
     * when neither lookup gives a version.
     */
    private String getAir3XctAddonVersion() {
        String version = AppUtils.getInstalledVersion(this, "air3.air3xctaddon");
        if (version != null) return version;
        return AppUtils.getInstalledVersion(this, "com.xc.air3xctaddon");
    }

    /**
     * Same two-step lookup as the add-on version: the air3 package first, then the com.xc package.
     */
    private String getAir3UpgraderVersion() {
        String version = AppUtils.getInstalledVersion(this, "air3.air3upgrader");
        if (version != null) return version;
        return AppUtils.getInstalledVersion(this, "com.xc.air3upgrader");
    }

    /**
     * Runs the same version lookups as getDeviceInfoForMessaging, but each label is followed by a
     * space instead of a colon, and the IMEI is the one passed in by the click handler. The text
     * goes to the clipboard under device_info_label as the clip label, and the toast appears only
     * when the clipboard service was obtained.
     */
    private void copyToClipboard(Context context, String imei, String modelName, String androidVersion) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String buildNumber = Build.DISPLAY;
        String xctrackVersion = AppUtils.getInstalledVersion(context, "org.xcontest.XCTrack");
        String xcguideVersion = AppUtils.getInstalledVersion(context, "indysoft.xc_guide");
        String air3XctAddonVersion = getAir3XctAddonVersion();
        String zelloVersion = AppUtils.getInstalledVersion(context, "com.loudtalks");
        String air3managerVersion = AppUtils.getInstalledVersion(context, "air3.air3manager");
        String air3UpgraderVersion = getAir3UpgraderVersion();

        if (xctrackVersion == null) xctrackVersion = getString(R.string.not_installed);
        if (xcguideVersion == null) xcguideVersion = getString(R.string.not_installed);
        if (air3XctAddonVersion == null) air3XctAddonVersion = getString(R.string.not_installed);
        if (zelloVersion == null) zelloVersion = getString(R.string.not_installed);
        if (air3managerVersion == null) air3managerVersion = getString(R.string.not_installed);
        if (air3UpgraderVersion == null) air3UpgraderVersion = getString(R.string.not_installed);

        // appInfo starts with two newlines so that one blank line separates the package block from
        // the device lines.
        String appInfo = "\n\n" +
                getString(R.string.xctrack_label) + " " + xctrackVersion + "\n" +
                getString(R.string.xcguide_label) + " " + xcguideVersion + "\n" +
                "AIR³ XCT Add-on: " + air3XctAddonVersion + "\n" +
                "Zello: " + zelloVersion + "\n" +
                getString(R.string.air3manager_label) + " " + air3managerVersion + "\n" +
                getString(R.string.air3upgrader_label) + " " + air3UpgraderVersion;

        String deviceInfo = getString(R.string.imei_label) + " " + imei + "\n" +
                getString(R.string.model_label) + " " + modelName + "\n" +
                getString(R.string.android_version_label) + " " + androidVersion + "\n" +
                getString(R.string.build_number_label) + " " + buildNumber + appInfo;

        ClipData clip = ClipData.newPlainText(getString(R.string.device_info_label), deviceInfo);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, getString(R.string.device_info_copied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects each intent that some activity can handle, in a fixed order: the wa.me web link;
     * then the tg: scheme, or the t.me web link only if the scheme fails; then a plain-text
     * ACTION_SEND. The device text is URI-encoded for the links but passed raw as EXTRA_TEXT. For
     * example, if only the wa.me link and ACTION_SEND resolve, the list holds two entries and a
     * chooser is shown.
     */
    private void launchMessagingApp(String deviceInfo) {
        String encodedDeviceInfo = Uri.encode(deviceInfo);
        PackageManager pm = getPackageManager();
        List<Intent> validIntents = new ArrayList<>();

        // Try WhatsApp
        Uri whatsappUri = Uri.parse("https://wa.me/+32400000000?text=" + encodedDeviceInfo);
        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, whatsappUri);
        if (isIntentResolvable(whatsappIntent, pm)) {
            validIntents.add(whatsappIntent);
            Log.d(TAG, "WhatsApp intent resolved successfully");
        } else {
            Log.d(TAG, "WhatsApp intent not resolvable");
        }

        // Try Telegram - try primary scheme
        Uri telegramUri = Uri.parse("tg://msg?to=++32400000000&text=" + encodedDeviceInfo);
        Intent telegramIntent = new Intent(Intent.ACTION_VIEW, telegramUri);
        if (isIntentResolvable(telegramIntent, pm)) {
            validIntents.add(telegramIntent);
            Log.d(TAG, "Telegram intent resolved successfully");
        } else {
            Log.d(TAG, "Telegram intent not resolvable");
            // Try fallback for Telegram
            Uri alternativeTelegramUri = Uri.parse("https://t.me/++32400000000?text=" + encodedDeviceInfo);
            Intent alternativeTelegramIntent = new Intent(Intent.ACTION_VIEW, alternativeTelegramUri);
            if (isIntentResolvable(alternativeTelegramIntent, pm)) {
                validIntents.add(alternativeTelegramIntent);
                Log.d(TAG, "Alternative Telegram intent resolved successfully");
            } else {
                Log.d(TAG, "Alternative Telegram intent not resolvable");
            }
        }

        // Try ACTION_SEND as a last resort
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
        sendIntent.putExtra("jid", "+32400000000@s.whatsapp.net");
        sendIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, "+32400000000");
        if (isIntentResolvable(sendIntent, pm)) {
            validIntents.add(sendIntent);
            Log.d(TAG, "ACTION_SEND intent resolved successfully");
        } else {
            Log.d(TAG, "ACTION_SEND intent not resolvable");
        }

        if (!validIntents.isEmpty()) {
            if (validIntents.size() > 1) {
                // Create a chooser with all available options
                Intent chooser = Intent.createChooser(validIntents.remove(0), "Open with");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, validIntents.toArray(new Intent[0]));
                Log.d(TAG, "Launching chooser with " + validIntents.size() + " options");
                startActivity(chooser);
            } else {
                // Launch the single available app
                Log.d(TAG, "Launching single app: " + validIntents.get(0).getDataString());
                // Launched directly without a chooser, since only one intent resolved.
                startActivity(validIntents.get(0));
            }
        } else {
            Log.w(TAG, "No messaging apps detected. Prompting to add Telegram contact.");
            // Prompt to add Telegram contact
            promptAddTelegramContact("+32400000000", deviceInfo);
        }
    }

    /**
     * Shows a long toast, then opens the system insert-contact screen prefilled with the number
     * and a fixed display name. If no activity handles the insert intent, a second toast asks the
     * user to add the number by hand instead.
     */
    private void promptAddTelegramContact(String phoneNumber, String deviceInfo) {
        // Notify user to add Telegram contact
        Toast.makeText(this, "Please add " + phoneNumber + " as a Telegram contact and try again.", Toast.LENGTH_LONG).show();

        // Open Android Contacts to add the number
        Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
        addContactIntent.setType("vnd.android.cursor.dir/contact");
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, "AIR³ Support");
        if (isIntentResolvable(addContactIntent, getPackageManager())) {
            startActivity(addContactIntent);
        } else {
            Log.d(TAG, "Cannot open contact add screen");
            Toast.makeText(this, "Unable to add contact. Please add " + phoneNumber + " manually in Telegram.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queries the PackageManager with MATCH_ALL and treats any non-null, non-empty result as
     * resolvable, logging the package of each matching activity; a null or empty list returns
     * false without logging.
     */
    private boolean isIntentResolvable(Intent intent, PackageManager pm) {
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        boolean resolvable = activities != null && !activities.isEmpty();
        if (resolvable) {
            for (ResolveInfo resolveInfo : activities) {
                Log.d(TAG, "Resolved activity: " + resolveInfo.activityInfo.packageName);
            }
        }
        return resolvable;
    }

    private void requestPhoneStatePermission() {
        // If permission is already held, the IMEI is filled at once; otherwise the system dialog
        // opens and its answer comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    READ_PHONE_STATE_PERMISSION_REQUEST_CODE);
        } else {
            updateImei();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_PHONE_STATE_PERMISSION_REQUEST_CODE) {
            // Only the first entry is checked because exactly one permission was requested; an
            // empty result array, as on a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateImei();
            } else {
                imeiTextView.setText(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Shows the IMEI underlined and makes the row copy the device details to the clipboard when
     * tapped. When no IMEI comes back, the row shows imei_not_available and gets no click
     * listener.
     */
    private void updateImei() {
        String imei = getImei();
        if (imei != null && !imei.isEmpty()) {
            String imeiText = getString(R.string.imei) + " " + imei;
            SpannableString spannableString = new SpannableString(imeiText);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The underline runs from index 0 to the full length, so it covers the label as well
            // as the number.
            spannableString.setSpan(underlineSpan, 0, imeiText.length(), 0);
            imeiTextView.setText(spannableString);

            // The lambda captures the imei read now, so a later tap copies that value, while the
            // model is looked up again at tap time.
            imeiTextView.setOnClickListener(v -> {
                String displayModelName = dataStorageManager.getSelectedModel();
                if (displayModelName == null || displayModelName.isEmpty()) {
                    displayModelName = Build.MODEL;
                }
                copyToClipboard(SupportActivity.this, imei, displayModelName, Build.VERSION.RELEASE);
            });
        } else {
            imeiTextView.setText(getString(R.string.imei_not_available));
        }
    }

    /**
     * Both the IMEI row and the messaging text read the IMEI through this one AppUtils call.
     */
    private String getImei() {
        return AppUtils.getImei(this);
    }

    /**
     * Fills the static device block with six lines of label, space and value, each ending in a
     * newline. Only the model has a fallback, to Build.MODEL, when the stored value is null or
     * empty.
     */
    private void showDeviceInfo(TextView deviceInfoTextView) {
        String displayModelName = dataStorageManager.getSelectedModel();
        if (displayModelName == null || displayModelName.isEmpty()) {
            displayModelName = Build.MODEL;
        }
        StringBuilder info = new StringBuilder();
        info.append(getString(R.string.model)).append(" ").append(displayModelName).append("\n");
        info.append(getString(R.string.brand)).append(" ").append(Build.BRAND).append("\n");
        info.append(getString(R.string.manufacturer)).append(" ").append(Build.MANUFACTURER).append("\n");
        info.append(getString(R.string.android_version)).append(" ").append(Build.VERSION.RELEASE).append("\n");
        info.append(getString(R.string.sdk_version)).append(" ").append(Build.VERSION.SDK_INT).append("\n");
        info.append(getString(R.string.build_number)).append(" ").append(Build.DISPLAY).append("\n");
        deviceInfoTextView.setText(info.toString());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen on the action-bar Up arrow enabled in onCreate; returning true marks
        // the event as handled.
        finish();
        return true;
    }

    @Override
    public List<Fichier> getFichiers() {
        // Not used in this activity
        return null;
    }

    @Override
    public void setFichiers(List<Fichier> fichiers) { }

    @Override
    protected void finDemandeAccessFichiers() {
        // Not used in this activity
    }

    @Override
    public void creationFichierTerminee(Fichier fichier) {
        // Not used in this activity
    }
}
