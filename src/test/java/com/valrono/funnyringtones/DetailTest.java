/*
 * Drives the ringtone detail screen end to end under Robolectric. setUp launches the main screen,
 * opens the detail screen of row 2 and records where the copied sound file should appear and which
 * bytes it should hold. Each test then taps an action and answers the permission or settings
 * prompts the screen raises. It then checks the file copy, the media-store statements seen by the
 * shadow content resolver, the default set through RingtoneManager and the snackbar text. Contacts
 * is registered as the contacts provider, so the contact flow can resolve a picked contact.
 */
package com.valrono.funnyringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The screen under test; setUp gets it by following the intent started from the main list.
     */
    FunnyRingtoneRingtoneDetailActivity detail;
    /**
     * Shadow of the detail activity, used to read started activities and permission requests and
     * to deliver activity results.
     */
    ShadowActivity device;
    /**
     * Where the screen is expected to copy the sound: a Funny Ringtones folder under the public
     * Ringtones directory.
     */
    File copy;
    /**
     * The raw resource's bytes, compared with the copy and with what the shared URI streams.
     */
    byte[] sound;

    /** Opens the detail screen of Funny Ringtone 11 (6.1 s) from the main list. */
    @Before
    public void setUp() throws IOException {
        Host.install();
        FunnyRingtoneMainActivity main = Host.<FunnyRingtoneMainActivity>launch().get();
        // Position 2 of the sorted main list is Funny Ringtone 11, whose raw resource is funny_11.
        Host.row((RecyclerView) main.findViewById(R.id.rvRingtoneList), 2).itemView.findViewById(R.id.detail_button).performClick();
        detail = Host.<FunnyRingtoneRingtoneDetailActivity>follow(main).get();
        device = shadowOf(detail);
        copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "Funny Ringtones/funny_11.mp3");
        try (InputStream in = detail.getResources().openRawResource(R.raw.funny_11)) {
            sound = in.readAllBytes();
        }
    }

    /**
     * Clicks a view, then idles through Host.idle, so that work the click posts has run before the
     * assertions.
     */
    void tap(int id) {
        detail.findViewById(id).performClick();
        Host.idle();
    }

    static void allow(String... permissions) {
        // Granting on the application's shadow makes later checkSelfPermission calls report these
        // permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Mimics the system's answer to a permission dialog. It grants first, then calls the callback
     * with a new int array whose zeros equal PERMISSION_GRANTED; for two permissions that is {0,
     * 0}.
     */
    void grant(int requestCode, String... permissions) {
        allow(permissions);
        detail.onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
        Host.idle();
    }

    /** A row of the media store's collection for the copy. */
    Uri row(long id) {
        // Builds the media collection URI that fits the copy's path, with an id appended. row(1)
        // is the URI the shadow resolver gives the first insert of a test; row(7) uses the id from
        // a stubbed cursor.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getAbsolutePath()), id);
    }

    ShadowContentResolver media() {
        return shadowOf(detail.getContentResolver());
    }

    /**
     * The progress bar's max is the ringtone's 6100 ms, and after 2000 ms of play it reads 2000. A
     * user seek to 5000 moves the player there, and 1200 ms more passes the 6100 ms end. The
     * completion then resets the bar to 0 and the icon to play. Leaving with back while the sound
     * plays must leave no progress messages with what 0 queued.
     */
    @Test
    public void previewPlaysFollowsSeeksAndResetsAndTheMenuOpensTheDisclaimer() {
        assertEquals("Funny Ringtone 11", ((TextView) detail.findViewById(R.id.text_title)).getText());
        assertEquals("Set Ringtone", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        assertEquals(6100, detail.progressBar.getMax());
        tap(R.id.play_button);
        assertEquals(R.drawable.ic_pause, Host.drawableId(detail.playButton));
        Host.wait(2000);
        assertEquals(2000, detail.progressBar.getProgress());
        tap(R.id.play_button);
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, Host.drawableId(detail.playButton));

        shadowOf(detail.progressBar).getOnSeekBarChangeListener().onProgressChanged(detail.progressBar, 5000, true);
        Host.idle();
        assertEquals(5000, detail.mediaPlayer.getCurrentPosition());
        tap(R.id.play_button);
        Host.wait(1200);
        assertEquals(0, detail.progressBar.getProgress());
        assertEquals(R.drawable.ic_play, Host.drawableId(detail.playButton));

        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_about, 0);
        assertEquals(FunnyRingtoneDisclaimerActivity.class.getName(), device.getNextStartedActivity().getComponent().getClassName());

        tap(R.id.play_button);
        detail.onBackPressed();
        Host.wait(3000);
        assertFalse(detail.progressHandler.hasMessages(0));
    }

    @Test
    public void aCopyThatFailsSetsNoDefault() throws IOException {
        // A plain file at the Funny Ringtones path makes that folder impossible to create, so the
        // copy fails; the test then expects no media-store insert and no default ringtone.
        Files.createDirectories(copy.getParentFile().getParentFile().toPath());
        Files.createFile(copy.getParentFile().toPath()); // a file where the app's folder goes
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.ringtone_layout);
        assertTrue(media().getInsertStatements().isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * Write settings is checked first. With the app op errored, the ringtone tap opens the system
     * screen that manages write settings for this package and sets nothing. The result comes back
     * as RESULT_CANCELED, yet with the op now allowed the flow goes on to the storage request with
     * code 1.
     */
    @Test
    public void ringtoneAsksForWriteSettingsThenStorageThenSetsTheDefault() throws IOException {
        AppOpsManager appOps = detail.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), detail.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(R.id.ringtone_layout);
        ShadowActivity.IntentForResult settings = device.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + detail.getPackageName(), settings.intent.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), detail.getPackageName(), AppOpsManager.MODE_ALLOWED);
        device.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, device.getLastRequestedPermission().requestCode);
        assertFalse(copy.exists());

        // Clears earlier logs so the interstitial check below sees only what this grant logged.
        ShadowLog.clear();
        grant(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertArrayEquals(sound, Files.readAllBytes(copy.toPath()));
        // The first insert registers the copy by its absolute path in the DATA column, and the row
        // it creates becomes the default ringtone.
        ShadowContentResolver.InsertStatement insert = media().getInsertStatements().get(0);
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(row(1), RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Funny Ringtone 11 Ringtone Updated", Host.snackbar(detail));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("Interstitial ad failed to load")));
    }

    /**
     * First the alarm default is set after the storage grant. Then the copy is given different
     * bytes and a media-store row with id 7 is stubbed for its path, to show that a later action
     * reuses both. The file keeps its three bytes, the insert count stays 1, and row 7 is updated
     * and set as the notification sound.
     */
    @Test
    public void alarmAsksForStorageThenSetsItsDefaultAndNotificationAgainReusesTheCopy() throws IOException {
        tap(R.id.alarm_layout);
        assertEquals(1, device.getLastRequestedPermission().requestCode);
        assertFalse(copy.exists());
        grant(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(row(1), RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_ALARM));
        assertEquals("Funny Ringtone 11 Alarm Sound Updated", Host.snackbar(detail));
        Host.wait(5000);

        // Bytes unlike the resource's show whether the file gets copied again.
        Files.write(copy.toPath(), new byte[]{1, 2, 3});
        RoboCursor stored = new RoboCursor();
        stored.setColumnNames(Arrays.asList("_id", "_data", "title", "mime_type"));
        // One row for the copy's path, with id 7, so the screen finds the copy already registered.
        stored.setResults(new Object[][]{{7, copy.getAbsolutePath(), "funny_11", "audio/mp3"}});
        media().setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, stored);
        tap(R.id.notification_layout);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertEquals(1, media().getInsertStatements().size());
        assertEquals(row(7), media().getUpdateStatements().get(0).getUri());
        assertEquals(row(7), RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("Funny Ringtone 11 Notification Sound Updated", Host.snackbar(detail));
    }

    /**
     * A contact ringtone needs storage, with code 1, and then both contacts permissions, with code
     * 2, before the contact picker opens with request code 100.
     */
    @Test
    public void contactRingtoneAsksForStorageThenContactsThenPicksAndSetsTheContact() {
        tap(R.id.contact_layout);
        assertEquals(1, device.getLastRequestedPermission().requestCode);
        grant(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(2, device.getLastRequestedPermission().requestCode);
        grant(2, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ShadowActivity.IntentForResult picker = device.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(100, picker.requestCode);

        // Registers Contacts under the contacts authority, so the screen's queries and updates
        // reach it.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Contact 6 has no phone number, so the screen deletes nothing from the media store and
        // updates no contact.
        device.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/6")));
        assertTrue(media().getDeleteStatements().isEmpty());
        assertNull(contacts.updated);
        // Contact 5 resolves through its number 555 0100 to the lookup key key5, and the update
        // sets its custom ringtone to the string form of the copy's media row.
        device.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/5")));
        assertEquals(ContactsContract.Contacts.getLookupUri(5, "key5"), contacts.updated);
        assertEquals(row(1).toString(), contacts.values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Funny Ringtone 11 Contact Ringtone Updated", Host.snackbar(detail));
    }

    @Test
    public void shareAsksForStorageThenTheGrantOffersTheCopyThroughTheFileProviderAndSettingItLaterRegistersIt() throws IOException {
        tap(R.id.share_layout);
        assertEquals(1, device.getLastRequestedPermission().requestCode);
        grant(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(media().getInsertStatements().isEmpty());
        Intent chooser = device.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valrono.funnyringtones.fileprovider", stream.getAuthority());
        try (InputStream in = detail.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(sound, in.readAllBytes());
        }

        // An empty cursor, so the search for an existing media row finds nothing.
        media().setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new RoboCursor()); // no row holds the copy
        tap(R.id.ringtone_layout);
        assertEquals(row(1), RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE));
    }

    /** The device's contacts: 5, with one phone number, and 6, with none. */
    public static class Contacts extends ContentProvider {
        Uri updated;
        ContentValues values;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Switches on the first path segment. contacts/<id> reports a phone number only for 5,
            // and data with that selection gives 5's number. phone_lookup/<number> maps that
            // number back to id 5 with key key5; anything else gives an empty cursor.
            String table = uri.getPathSegments().get(0);
            if (table.equals("contacts")) {
                return cursor(new String[]{"_id", "has_phone_number"}, uri.getLastPathSegment(), uri.getLastPathSegment().equals("5") ? "1" : "0");
            } else if (table.equals("data") && "contact_id = 5".equals(selection)) {
                return cursor(new String[]{"data1"}, "555 0100");
            } else if (table.equals("phone_lookup") && uri.getLastPathSegment().equals("555 0100")) {
                return cursor(new String[]{"_id", "lookup"}, 5, "key5");
            }
            return cursor(new String[]{"_id"});
        }

        /**
         * With no row values the cursor has columns but no rows, which reads as nothing found.
         */
        static Cursor cursor(String[] columns, Object... row) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (row.length > 0) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Records the last update for the assertions and reports one row changed.
            updated = uri;
            this.values = values;
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
