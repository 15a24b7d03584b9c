/*
 * Shows one ringtone passed in the launching Intent, plays it with a seek bar, and lets the user
 * make it the default ringtone, alarm or notification sound, give it to one contact, or share it.
 * Each action tap stores a code in pendingAction (0 ringtone, 1 alarm, 2 notification, 3 contact,
 * 4 share), so onRequestPermissionsResult can resume that action once storage or contacts access
 * is granted. applyRingtone copies the raw resource into a folder under the public Ringtones
 * directory, registers or updates its MediaStore row, and hands that row's URI to RingtoneManager.
 * The contact flow opens the contact picker with request 100, and onActivityResult copies the
 * file, inserts a media row and writes its URI into the picked contact. The banner, the latest
 * interstitial and the player are released in onDestroy.
 */
package com.valrono.funnyringtones;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ringtone.main.RingtoneBaseActivity;
import app.ringtone.model.Ringtone;
import app.shared.common.core.helper.permission.PermissionUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fields are public and shared between the listeners built in onCreate, the permission and
 * activity-result callbacks, and the lifecycle methods, which read and reset the same player and
 * playback state.
 */
public class FunnyRingtoneRingtoneDetailActivity extends RingtoneBaseActivity {

    /**
     * Frame in the activity's own view hierarchy; the inflated detail view is added to it as the
     * last step of onCreate.
     */
    public FrameLayout container;
    public LayoutInflater inflater;
    /**
     * Inflated with no parent, so every view below is looked up in rootView before it is attached
     * to container.
     */
    public View rootView;
    /**
     * Read from the "selectedRingtone" extra. resId is the raw resource that is played and copied,
     * path is the stem of the file name and the media TITLE, and title is shown on screen and in
     * the Snackbar messages.
     */
    public Ringtone ringtone;
    public SeekBar progressBar;
    public ImageView playButton;
    public LinearLayout ringtoneLayout, contactLayout, notificationLayout, alarmLayout, shareLayout;
    /**
     * True from a play tap until a pause tap, playback completion or onPause; it decides whether
     * the next tap starts or pauses.
     */
    public boolean playing;
    /**
     * Created once in onCreate; onBackPressed releases it and sets it to null, which the progress
     * runnable, the completion listener and the seek listener check before touching it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created while the activity is constructed, so the progress runnable re-posts itself on that
     * thread's looper.
     */
    public Handler progressHandler = new Handler();
    public TextView titleView;
    /**
     * Code of the last tapped action; 0, 1 and 2 match the type argument of applyRingtone, 3 is
     * the contact flow and 4 is share.
     */
    public int pendingAction;

    /**
     * Created and loaded in onCreate, destroyed in onDestroy.
     */
    public AdView bannerAd;
    public LinearLayout adContainer;
    /**
     * Holds only the most recent interstitial; each new one destroys the previous one first, and
     * onDestroy destroys whichever is left.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 0, returning from the write-settings screen opened by applyRingtone, and
        // request 100, returning from the contact picker.
        final String phoneNumber;
        super.onActivityResult(requestCode, resultCode, data);
        // The write-settings check runs whatever resultCode the settings screen returns. Once
        // writing is allowed but storage is not, storage is asked for next, and its grant in
        // onRequestPermissionsResult replays pendingAction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 0 && Settings.System.canWrite(this) && !PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(this);
        }
        if (resultCode == Activity.RESULT_OK) {
            // Request 100 carries the picked contact's URI in data, which is queried for that
            // contact's row.
            if (requestCode == 100) {
                final Uri contactData = data.getData();
                final Cursor contactCursor = getContentResolver().query(contactData, null, null, null, null);
                // phoneNumber is final and is assigned exactly once on every branch. A contact
                // without a phone number, or an empty cursor, leaves it empty.
                if (contactCursor.moveToFirst()) {
                    // The contact's _ID is used to select its rows in the phone table by
                    // contact_id.
                    String id = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is read as a string and compared with "1".
                    if (contactCursor.getString(contactCursor.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
                        final Cursor phones = getContentResolver().query
                                (
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        "contact_id = " + id,
                                        null,
                                        null
                                );
                        phones.moveToFirst();
                        // Only the first phone row of the contact is used.
                        phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phones.close();
                    } else {
                        phoneNumber = "";
                    }
                } else {
                    phoneNumber = "";
                }
                contactCursor.close();
                // Same folder as share and applyRingtone use, so all three work on one file per
                // ringtone: the public Ringtones directory, then the app name, then a trailing
                // slash.
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/" + getString(R.string.app_name) + "/";
                // For a ringtone whose path is "laugh" the file is "laugh.mp3" inside dirPath.
                final String fileName = ringtone.path + ".mp3";
                final File output = new File(dirPath, fileName);
                // Creates the folder and any missing parents before the first copy.
                if (!new File(dirPath).exists()) {
                    new File(dirPath).mkdirs();
                }
                InputStream inStream;
                FileOutputStream outStream;
                // Copies only when the file is absent; a copy left by a share or an earlier apply
                // is reused as it is.
                if (!output.exists()) {
                    inStream = getResources().openRawResource(ringtone.resId);
                    byte[] fileBuffer = null;
                    try {
                        // The buffer is sized by available() on the raw resource stream and filled
                        // by one read call.
                        fileBuffer = new byte[inStream.available()];
                        inStream.read(fileBuffer);
                        inStream.close();
                    } catch (IOException ioe) {
                        // The copy failed: nothing is registered or assigned.
                        return;
                    }
                    try {
                        // dirPath + fileName is the same path as output, since dirPath already
                        // ends with a slash.
                        outStream = new FileOutputStream(dirPath + fileName);
                        outStream.write(fileBuffer);
                        outStream.flush();
                        outStream.close();
                    } catch (IOException ioe) {
                        return;
                    }
                }
                final ContentValues values = new ContentValues();

                final ContentResolver cr = this.getContentResolver();

                // The contact is found again through its phone number through PhoneLookup, not
                // through the picked URI. If that lookup matches no contact the cursor is empty
                // and nothing below runs: no media row, no update, no Snackbar and no ad.
                final Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
                final String[] PROJECTION = new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.LOOKUP_KEY
                };

                final Cursor cursor =
                        getContentResolver().query(
                                contactUri,
                                PROJECTION,
                                null,
                                null,
                                null);

                // A null cursor from the query is skipped the same way as an empty one.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        // _ID and LOOKUP_KEY are the two columns of PROJECTION, read from the
                        // first matching contact only.
                        final int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                        final int lkupIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                        final long contactId = cursor.getLong(idIndex);
                        final String lookupKey = cursor.getString(lkupIndex);

                        // The lookup URI built from id and lookup key is the row that receives
                        // CUSTOM_RINGTONE below.
                        final Uri uri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);

                        // Remove any existing media entry for the file before inserting it again
                        cr.delete(MediaStore.Audio.Media.getContentUriForPath(output.getAbsolutePath()), MediaStore.MediaColumns.DATA + "=\"" + output.getAbsolutePath() + "\"", null);

                        // This media row is flagged only as a ringtone, unlike the row from
                        // applyRingtone, which is also flagged for notification and alarm.
                        values.put(MediaStore.MediaColumns.DATA, output.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, ringtone.path);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                        // The insert goes to the audio collection for the file's volume; a null
                        // result skips the contact update, the Snackbar and the ad.
                        final Uri newUri = cr.insert(MediaStore.Audio.Media.getContentUriForPath(output.getAbsolutePath()), values);
                        if (newUri != null) {
                            final String uriString = newUri.toString();
                            // The contact's CUSTOM_RINGTONE holds the media row URI as a string.
                            // The media columns are cleared first, so the contact update carries
                            // only that.
                            values.clear();
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                            Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, uriString);
                            // No selection is passed, so the update applies to the single contact
                            // row addressed by the lookup URI.
                            cr.update(uri, values, null, null);

                            Snackbar.make(findViewById(android.R.id.content),
                                    ringtone.title + " Contact Ringtone Updated", Snackbar.LENGTH_LONG).show();

                            // The interstitial is only created after a successful media insert. It
                            // is shown as soon as it loads; an earlier one is destroyed first.
                            if (interstitialAd != null)
                                interstitialAd.destroy();
                            // Uses the fb_interstitial_contact_id placement, separate from the one
                            // applyRingtone uses.
                            interstitialAd = new InterstitialAd(FunnyRingtoneRingtoneDetailActivity.this, getString(R.string.fb_interstitial_contact_id));
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Interstitial ad displayed callback
                                    Log.e("TAG", "Interstitial ad displayed.");
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Interstitial dismissed callback
                                    Log.e("TAG", "Interstitial ad dismissed.");
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad error callback
                                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                                }

                                // show() is called on the interstitialAd field as it is when the
                                // load finishes, which is the ad created here unless a newer one
                                // has replaced it.
                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Interstitial ad is loaded and ready to be displayed
                                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                                    // Show the ad
                                    interstitialAd.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                    Log.d("TAG", "Interstitial ad clicked!");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    Log.d("TAG", "Interstitial ad impression logged!");
                                }
                            };

                            InterstitialAd.InterstitialAdLoadConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build();
                            // Loading runs asynchronously; the listener callbacks arrive after
                            // onActivityResult has returned.
                            interstitialAd.loadAd(loadAdConfig);

                        }
                    }
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // container comes from the activity's view hierarchy, while every later lookup goes
        // through rootView.
        container = (FrameLayout) findViewById(R.id.ringtone_content_frame);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The detail layout is inflated detached (null parent, attachToRoot false); it is added to
        // container after all its views are wired.
        rootView = inflater.inflate(R.layout.c_layout_ringtone_detail, null, false);
        // toolbar, drawerToggle and drawerLayout are not declared here and come from the base
        // activity. The drawer is locked closed and its icon becomes a back arrow whose click runs
        // onBackPressed, which also releases the player.
        toolbar.setTitle(getString(R.string.menu_set_ringtone));
        drawerToggle.setDrawerIndicatorEnabled(false);
        Drawable drawable =
                ResourcesCompat.getDrawable(
                        getResources(),
                        R.drawable.ic_arrow_back,
                        getTheme());
        drawerToggle.setHomeAsUpIndicator(drawable);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // ringtone is only read when extras exist, while later lines use ringtone.resId and
        // ringtone.title unchecked, so the launching Intent must carry a Ringtone under
        // "selectedRingtone".
        if (getIntent().getExtras() != null)
            ringtone = (Ringtone) getIntent().getSerializableExtra("selectedRingtone");

        // A 50 dp banner is put into banner_container inside rootView; its listener only logs load
        // errors.
        bannerAd = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        adContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.v("TAG", "Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        AdView.AdViewLoadConfig loadConfig = bannerAd.buildLoadAdConfig().withAdListener(adListener).build();
        // The banner loads asynchronously and fills its container when an ad arrives.
        bannerAd.loadAd(loadConfig);
        progressBar = (SeekBar) rootView.findViewById(R.id.progress_bar);
        playButton = (ImageView) rootView.findViewById(R.id.play_button);
        ringtoneLayout = (LinearLayout) rootView.findViewById(R.id.ringtone_layout);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.contact_layout);
        notificationLayout = (LinearLayout) rootView.findViewById(R.id.notification_layout);
        alarmLayout = (LinearLayout) rootView.findViewById(R.id.alarm_layout);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        // MediaPlayer.create returns a player already prepared from the raw resource, so
        // getDuration is valid at once and becomes the seek bar maximum in milliseconds, e.g. 9000
        // for a 9 second clip.
        mediaPlayer = MediaPlayer.create(this, ringtone.resId);
        progressBar.setMax(mediaPlayer.getDuration());
        titleView.setText(ringtone.title);
        // Each action listener writes pendingAction before doing anything else, so a permission
        // prompt raised further down can hand control back to the same action.
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 0;
                applyRingtone(0, ringtone);
            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 3;
                // The contact flow checks storage first, then READ_CONTACTS and WRITE_CONTACTS
                // under request code 2, and only with both opens the picker with request 100. Each
                // prompt continues through onRequestPermissionsResult; write-settings access is
                // not checked on this path.
                if (!PermissionUtils.hasStoragePermission(FunnyRingtoneRingtoneDetailActivity.this))
                    PermissionUtils.requestStoragePermission(FunnyRingtoneRingtoneDetailActivity.this);
                else if (!PermissionUtils.hasContactsPermission(FunnyRingtoneRingtoneDetailActivity.this))
                    ActivityCompat.requestPermissions(FunnyRingtoneRingtoneDetailActivity.this, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS
                    }, 2);
                else {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, 100);

                }
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;
                applyRingtone(2, ringtone);
            }
        });
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                applyRingtone(1, ringtone);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button toggles play and pause, keyed on playing rather than on the player's
                // own state.
                if (!playing) {
                    mediaPlayer.start();
                    playing = true;
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    // On the UI thread this runs at once. While there is a player, the runnable
                    // re-posts itself on progressHandler every 1000 ms. Progress and max are both
                    // in milliseconds, so at 4.5 s into a 9000 ms clip the bar reads 4500 of 9000.
                    FunnyRingtoneRingtoneDetailActivity.this.runOnUiThread(new Runnable() {
                        // Progress is read only while the player is not null; once onBackPressed
                        // nulls it, the runnable stops re-posting itself.
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                                progressBar.setProgress(mCurrentPosition);
                                progressHandler.postDelayed(this, 1000);
                            }
                        }
                    });
                    // Set again on every play tap, replacing the previous listener; on completion
                    // the bar returns to 0 and the button to the play icon.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            if (mediaPlayer != null) {
                                playing = false;
                                progressHandler.removeMessages(0);
                                progressBar.setProgress(0);
                                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                            }
                        }
                    });
                } else {
                    // pause keeps the current position, so the next start resumes from there.
                    mediaPlayer.pause();
                    progressHandler.removeMessages(0);
                    playing = false;
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                }
            }
        });
        // Only drags by the user seek the player; the runnable's setProgress calls arrive with
        // fromUser false and do not seek, so updates and seeks do not feed each other.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null) {
                    if (fromUser) {
                        mediaPlayer.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Share writes the file on every tap, overwriting any earlier copy, and adds no MediaStore
        // row, unlike the other flows, which reuse an existing file.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 4;
                if (!PermissionUtils.hasStoragePermission(FunnyRingtoneRingtoneDetailActivity.this))
                    PermissionUtils.requestStoragePermission(FunnyRingtoneRingtoneDetailActivity.this);
                else {
                    InputStream inStream;
                    FileOutputStream outStream;
                    byte[] fileBuffer;
                    // The raw resource is read whole, as in the other copies, with a buffer sized
                    // by available() and a single read call.
                    inStream = getResources().openRawResource(ringtone.resId);
                    fileBuffer = null;
                    try {
                        fileBuffer = new byte[inStream.available()];
                        inStream.read(fileBuffer);
                        inStream.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        return;
                    }
                    // The same folder and file name as applyRingtone and the contact flow, so the
                    // shared file is the one they register.
                    String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/" + getString(R.string.app_name) + "/";
                    String fileName = ringtone.path + ".mp3";
                    if (!new File(dirPath).exists()) {
                        new File(dirPath).mkdirs();
                    }
                    try {
                        outStream = new FileOutputStream(dirPath + fileName);
                        outStream.write(fileBuffer);
                        outStream.flush();
                        outStream.close();
                    } catch (FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                        return;
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        return;
                    }
                    final File f = new File(dirPath, fileName);
                    // The authority passed here has to match the app's declared FileProvider, and
                    // the file must lie under one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    final Uri data = FileProvider.getUriForFile(FunnyRingtoneRingtoneDetailActivity.this, "com.valrono.funnyringtones.fileprovider", f);
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, data);
                    // Grants the receiving app read access to the content URI for the streamed
                    // file.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share Ringtone"));
                }
            }

        });
        // rootView is attached only after every view inside it has been found and given its
        // listener.
        container.addView(rootView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is handled as the storage grant and 2 as the contacts grant. Only the
        // first entry is checked, which for code 2 is READ_CONTACTS.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The contact flow needs storage first, then contacts, then the picker (request
                // 100). A share (4) replays its tap; 0 to 2 go back to applyRingtone.
                if (pendingAction == 3) {
                    if (!PermissionUtils.hasContactsPermission(this))
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS
                        }, 2);
                    else {
                        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactIntent, 100);

                    }
                } else if (pendingAction == 4)
                    shareLayout.callOnClick();
                else
                    applyRingtone(pendingAction, ringtone);
            }
        } else if (requestCode == 2) {
            // A contacts grant only continues the contact flow; any other pendingAction is left
            // alone. A denial under either code does nothing, and the user has to tap the action
            // again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingAction == 3) {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, 100);
                }
            }
        }
    }

    /**
     * type 0 sets the default ringtone, 1 the alarm and 2 the notification sound; another value
     * still copies and registers the file but sets no default.
     */
    public void applyRingtone(int type, Ringtone ringtone) {
        boolean canWrite = true;
        // Below API 23 canWrite stays true; from API 23 on, writing system settings needs the
        // separate write-settings grant that setActualDefaultRingtoneUri depends on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            canWrite = Settings.System.canWrite(this);
        // The outer if has no braces and holds the inner if/else, so the final else pairs with
        // this test and runs only when both write-settings and storage access are present.
        // Otherwise this call only asks for access and applies nothing.
        if (!canWrite || !PermissionUtils.hasStoragePermission(this))
            if (!canWrite) {
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setData(Uri.fromParts("package", this.getPackageName(), null));
                // Opens the system write-settings screen for this package; its return lands in
                // onActivityResult as request 0.
                startActivityForResult(i, 0);
            } else {
                if (!PermissionUtils.hasStoragePermission(this))
                    PermissionUtils.requestStoragePermission(this);
            }
        else {
            String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/" + getString(R.string.app_name) + "/";
            String fileName = ringtone.path + ".mp3";
            InputStream inStream;
            byte[] fileBuffer;
            FileOutputStream outStream;
            // Its existence decides between registering a new media row and reusing the row
            // already holding this path.
            File output = new File(dirPath, fileName);
            if (!new File(dirPath).exists()) {
                new File(dirPath).mkdirs();
            }
            ContentValues values = new ContentValues();
            Uri uri;
            Cursor cursor;
            // A newly written file gets a fresh media row flagged as ringtone, notification and
            // alarm. A file that already exists reuses its row, found by path, and uri becomes
            // that row's URI. If no row matches, the file is deleted and written again as new.
            if (!output.exists()) {
                inStream = getResources().openRawResource(ringtone.resId);
                fileBuffer = null;
                try {
                    fileBuffer = new byte[inStream.available()];
                    inStream.read(fileBuffer);
                    inStream.close();
                } catch (IOException ioe) {
                    // The copy failed: no media row is made and no default is set.
                    return;
                }
                try {
                    outStream = new FileOutputStream(dirPath + fileName);
                    outStream.write(fileBuffer);
                    outStream.flush();
                    outStream.close();
                } catch (IOException ioe) {
                    return;
                }
                // The new row records the absolute path, the ringtone's path as title, and flags
                // the sound as ringtone, notification and alarm at once, so one row serves all
                // three defaults.
                values.put(MediaStore.MediaColumns.DATA, output.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtone.path);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, "");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // Insert it into the database
                uri = MediaStore.Audio.Media.getContentUriForPath(output.getAbsolutePath());
                // uri becomes the new row's content URI, the value RingtoneManager stores as the
                // default below.
                uri = getContentResolver().insert(uri, values);
            } else {
                // uri starts as the audio collection URI for the file's volume; the row's _ID is
                // appended to it further down.
                uri = MediaStore.Audio.Media.getContentUriForPath(output.getAbsolutePath());
                // Searches the external audio table with DATA LIKE the absolute path as its
                // argument, taking the first row that matches.
                cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.MediaColumns.DATA + " Like ? ", new String[]{output.getAbsolutePath()}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        Log.v("TAG", cursor.getColumnCount() + "" + cursor);
                        // DATA, TITLE and MIME_TYPE are copied from the found row, so only the
                        // four flags and the empty ARTIST actually change.
                        values.put(MediaStore.MediaColumns.DATA, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                        values.put(MediaStore.MediaColumns.TITLE, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)));
                        values.put(MediaStore.MediaColumns.MIME_TYPE, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
                        values.put(MediaStore.Audio.Media.ARTIST, "");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        // Update an existing entry that already has the same path
                        uri = ContentUris.withAppendedId(uri, cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                        // uri is now the collection URI with the row's _ID appended, e.g. id 42
                        // turns the collection URI into the same URI ending in /42. The update
                        // targets that row, with the DATA selection matching it again.
                        getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=\"" + output.getAbsolutePath() + "\"", null);
                    } else if (output.delete()) {
                        // No row holds the file (a share writes it without one), so it is copied
                        // and registered again as a new file.
                        cursor.close();
                        // After the delete the file no longer exists, so this call takes the
                        // new-file branch, writes and inserts the row, then sets the default and
                        // returns without recursing again.
                        applyRingtone(type, ringtone);
                        return;
                    }
                    cursor.close();
                }
            }
            // Any Throwable from setting the default, the Snackbar or the ad setup is only logged;
            // the copied file and media row stay in place.
            try {
                String title = null;
                Log.v("TAG", "Set Ringtone " + type);

                // The types map to RingtoneManager as 0 to TYPE_RINGTONE, 1 to TYPE_ALARM and 2 to
                // TYPE_NOTIFICATION, each with its own Snackbar text.
                if (type == 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
                    title = ringtone.title + " Ringtone Updated";
                } else if (type == 1) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
                    title = ringtone.title + " Alarm Sound Updated";
                } else if (type == 2) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
                    title = ringtone.title + " Notification Sound Updated";
                }

                // Shown over the activity's content view for a short duration.
                Snackbar.make(findViewById(android.R.id.content), title, Snackbar.LENGTH_SHORT).show();

                // The placement id comes from fb_interstitial_id, while the contact flow uses
                // fb_interstitial_contact_id. An earlier interstitialAd is destroyed before it is
                // replaced, and the latest one in onDestroy.
                if (interstitialAd != null)
                    interstitialAd.destroy();
                interstitialAd = new InterstitialAd(FunnyRingtoneRingtoneDetailActivity.this, getString(R.string.fb_interstitial_id));
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        Log.e("TAG", "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        Log.e("TAG", "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    // show() is called on the interstitialAd field at load time, so it displays
                    // whichever interstitial the field holds then.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                        // Show the ad
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.d("TAG", "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.d("TAG", "Interstitial ad impression logged!");
                    }
                };

                InterstitialAd.InterstitialAdLoadConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build();
                // Loading is asynchronous; applyRingtone returns before the ad appears.
                interstitialAd.loadAd(loadAdConfig);
            } catch (Throwable e) {
                // Only the message is logged; the user gets no separate notice of the failure.
                Log.e("TAG", "catch exception" + e.getMessage());
            }
        }
    }

    /**
     * The player is released and nulled before the activity finishes, so the progress runnable
     * stops re-posting, the completion and seek listeners skip their work, and onDestroy does not
     * release it a second time.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
    }

    /**
     * The menu_c_about resource supplies the options menu; its action_about item is handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_c_about, menu);
        // Returning true makes the menu visible.
        return true;
    }

    /**
     * The ads are destroyed and the player released before the base class tears down; the player
     * field is not set to null here.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        // Null when onBackPressed already released the player, which skips a second release.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        super.onDestroy();
    }

    /**
     * action_about opens FunnyRingtoneDisclaimerActivity; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            final Intent intent = new Intent(this, FunnyRingtoneDisclaimerActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Playback stops when the activity leaves the foreground. The position is kept and playing is
     * cleared, so the next tap resumes from the same point.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Only a player that is actually playing is paused; the button icon is switched back
            // to play along with it.
            if (mediaPlayer.isPlaying()) {
                playing = false;
                mediaPlayer.pause();
                progressHandler.removeMessages(0);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            }
        }
    }
}
