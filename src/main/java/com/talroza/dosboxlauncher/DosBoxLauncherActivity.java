/*
 * Shows game profiles stored in a local SQLite "games" table on a shelf grid and starts the
 * companion com.talroza.dosbox app with the chosen profile name. onCreate opens the database and
 * prepares the ad object. onResume runs on every return: it moves the data folder into the app's
 * external files directory once, reloads sort and icon preferences, queries the table into a fresh
 * adapter and reattaches the grid listeners. Context-menu actions open dialogs and pass the tile's
 * id and name to listener objects. The icon action goes through a file chooser to
 * onActivityResult, which stores a scaled JPEG in the row. postUpdateCovers queues message 1 on
 * uiHandler, and updateCovers fades each pending tile to its cached cover.
 */
package com.talroza.dosboxlauncher;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talroza.dosbox.library.dosboxprefs.DosBoxPreferences;
import com.talroza.dosboxlauncher.adapter.GameCursorAdapter;
import com.talroza.dosboxlauncher.adapter.GameTag;
import com.talroza.dosboxlauncher.drawable.CachedBitmapDrawable;
import com.talroza.dosboxlauncher.drawable.FadeDrawable;
import com.talroza.dosboxlauncher.util.BitmapCache;
import com.talroza.dosboxlauncher.util.GameDatabaseHelper;
import com.talroza.dosboxlauncher.util.IoUtils;
import com.talroza.dosboxlauncher.util.SignatureChecker;
import com.talroza.dosboxlauncher.view.ShelvesView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DosBoxLauncherActivity extends android.support.v7.a.s {
    /**
     * Grid of game tiles; looked up again in onResume and read by the popup and cover helpers.
     */
    ShelvesView shelvesView;
    /**
     * Null until showPositionPopup first builds it; after that the same popup is reused.
     */
    PopupWindow previewPopup;
    View positionView;
    TextView positionLabel;
    /**
     * Static and filled in onCreate from the default display, so it holds the metrics of the most
     * recently created activity.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Set true when postUpdateCovers queues a refresh and reset when updateCovers runs.
     */
    public boolean refreshing;
    private com.google.android.gms.ads.f interstitialAd;
    private static boolean backupPending = false;
    /**
     * Milliseconds to wait before starting the companion app on the path where the signature check
     * fails.
     */
    public static int launchDelayMs = 1000;
    /**
     * Empty until onResume finds external storage available; after that it is the dosbox folder
     * inside the app's external files directory.
     */
    public static String externalDosBoxPath = "";

    private GameDatabaseHelper dbHelper;
    SQLiteDatabase db;
    final Handler uiHandler = new UiHandler();
    public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    boolean itemsVisible = true;
    /**
     * Overwritten on each resume from conficonaspect: the value "1" turns it off, any other value
     * turns it on.
     */
    private boolean keepAspectRatio = true;
    CachedBitmapDrawable defaultIcon;
    GameCursorAdapter gameAdapter;
    /**
     * Appended directly to the ORDER BY clause in onResume, so it must be a valid SQL direction
     * such as ASC or DESC.
     */
    private String sortOrder = "ASC";
    boolean launchSingle = false;

    /**
     * Picks a power-of-two decode sample size for a target of reqWidth by 256 pixels, using the
     * bounds already read into options. Example: a 2048x1536 image with reqWidth 341 has halves
     * 1024 and 768. At 1, 768>256 and 1024>341, so the size becomes 2; at 2, 384>256 and 512>341,
     * so 4; at 4, 192 fails. The result is 4, which decodes to 512x384.
     */
    static private int calculateSampleSize(BitmapFactory.Options options, int reqWidth) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Fixed at 256 to match the icon height that onActivityResult scales to.
        final int reqHeight = 256;
        // An image already within both limits keeps sample size 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Largest power of two that keeps both halved dimensions above
            // the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Shows the position popup centred over the grid. On first use it builds a full-width popup
     * with no background that does not take focus.
     */
    static void showPositionPopup(DosBoxLauncherActivity activity) {
        if (activity.previewPopup == null) {
            PopupWindow popup = new PopupWindow(activity);
            popup.setFocusable(false);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(null);
            popup.setAnimationStyle(R.style.PopupAnimation);
            activity.previewPopup = popup;
        }
        // onResume inflates a new positionView, so the popup takes the current one.
        activity.previewPopup.setContentView(activity.positionView);
        // Nothing is shown while the grid's window is not visible, but the content has already
        // been set for a later call.
        if (activity.shelvesView.getWindowVisibility() == View.VISIBLE) {
            activity.previewPopup.showAtLocation(activity.shelvesView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Static wrapper that lets code holding only the activity reach the private launchGame.
     */
    static void launchProfile(DosBoxLauncherActivity activity, String profilename) {
        activity.launchGame(profilename);
    }

    /**
     * Copies a single file or a whole directory tree from src to dst, creating missing directories
     * and overwriting files that already exist. A directory that cannot be created, or any read or
     * write error, throws IOException and leaves everything copied so far in place.
     */
    private void copyRecursively(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists()) {
                if (!dst.mkdirs()) {
                    throw new IOException("Cannot create dir " + dst.getAbsolutePath());
                }
            }
            String[] children = src.list();
            for (int i = 0; i < children.length; i++) {
                copyRecursively(new File(src, children[i]), new File(dst, children[i]));
            }
        } else {
            File parent = dst.getParentFile();
            if (parent != null) {
                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                    }
                }
            }
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read reports the end of the stream.
                while ((len = in.read(buf)) > 0)
                    out.write(buf, 0, len);
            } finally {
                in.close();
                out.close();
            }
        }
    }

    /**
     * When a new enough companion app is installed, starts it with the profile name as an extra
     * and then finishes this activity. Otherwise it shows a dialog offering to install or upgrade.
     */
    private void launchGame(String profilename) {

        Context context = getApplicationContext();

        if (isDosBoxInstalled()) {

            ActivityManager mgr = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            // Before Froyo restartPackage is used; later releases use killBackgroundProcesses.
            // Either way, a running companion process is stopped before the new launch.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
                mgr.restartPackage("com.talroza.dosbox");
            } else {
                mgr.killBackgroundProcesses("com.talroza.dosbox");
            }

            Intent startIntent = getPackageManager().getLaunchIntentForPackage("com.talroza.dosbox");
            Bundle extras = new Bundle();
            // Same key the edit action uses when it opens DosBoxPreferences for a profile.
            extras.putString("com.talroza.dosboxlauncher.pid", profilename);

            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity.
            if (startIntent != null) {
                startIntent.putExtras(extras);
                // show the interstitial ad before a delayed launch unless the signature check passes
                if (!SignatureChecker.hasValidSignature(getApplicationContext())) {
                    if (interstitialAd.a()) {
                        interstitialAd.b();
                    }
                    // The companion app starts launchDelayMs later through DelayedLaunchTask,
                    // which holds this activity and the prepared intent.
                    new Handler().postDelayed(new DelayedLaunchTask(this, startIntent), launchDelayMs);
                } else {
                    startActivity(startIntent);
                }
                // finish runs right after the delayed start is scheduled, before that start fires.
                finish(); // Exited.

            } else {
                Toast.makeText(context, "Error, DosBox Turbo is not installed", Toast.LENGTH_SHORT).show();
            }

        } else {
            String title = "DosBox Turbo not Installed";
            String message = "Install DosBox Turbo?";

            // A package that exists but failed isDosBoxInstalled has a version below 32, so the
            // dialog switches to upgrade wording.
            try {
                getPackageManager().getPackageInfo("com.talroza.dosbox", 0);
                title = "DosBox Turbo is Outdated";
                message = "Upgrade DosBox Turbo?";
            } catch (PackageManager.NameNotFoundException e) {
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton("Yes", new InstallYesListener(this)).setNegativeButton("No", new InstallNoListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Does nothing if the popup was never created.
     */
    static void dismissPositionPopup(DosBoxLauncherActivity activity) {
        if (activity.previewPopup != null) {
            activity.previewPopup.dismiss();
        }
    }

    /**
     * True only when the companion package exists with versionCode 32 or higher; a missing package
     * gives false.
     */
    private boolean isDosBoxInstalled() {
        boolean installed = false;
        int version = 0;
        try {
            PackageInfo dosboxinfo = getPackageManager().getPackageInfo("com.talroza.dosbox", 0);
            version = dosboxinfo.versionCode;
            if (version >= 32)
                installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Visits only the tiles currently attached to the grid. For each tag marked pendingCover it
     * takes the cover from BitmapCache, with the default icon as fallback, and restarts the tile's
     * FadeDrawable from alpha 0 to 255 with duration 175.
     */
    static void updateCovers(DosBoxLauncherActivity activity) {
        activity.refreshing = false;
        ShelvesView grid = activity.shelvesView;
        CachedBitmapDrawable fallbackIcon = activity.defaultIcon;
        int count = grid.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every grid child must carry a GameTag, or this cast throws.
            GameTag tag = (GameTag) grid.getChildAt(i).getTag();
            if (tag.pendingCover) {
                CachedBitmapDrawable cover = BitmapCache.getDrawable(tag.id, tag.imageNum, fallbackIcon, activity.getResources(), activity.db);
                FadeDrawable fade = tag.coverDrawable;
                // The new end bitmap is set before the drawable is attached as the title view's
                // bottom drawable.
                fade.endBitmap = cover.bitmap;
                fade.invalidateSelf();
                tag.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fade);
                fade.fromAlpha = 0;
                fade.toAlpha = 255;
                fade.alpha = 0;
                fade.duration = 175;
                fade.originalDuration = 175;
                fade.reversed = false;
                // Chooses state 0 when the bitmap changed, and 2 when start and end are the same
                // object.
                fade.state = fade.startBitmap != fade.endBitmap ? 0 : 2;
                fade.invalidateSelf();
                // Cleared so later passes leave this tile alone until its tag is marked again.
                tag.pendingCover = false;
            }
        }
        grid.invalidate();
    }

    /**
     * Coalesces requests: any queued message 1 is removed before a new one is sent, so at most one
     * refresh is pending.
     */
    static void postUpdateCovers(DosBoxLauncherActivity activity) {
        Handler handler = activity.uiHandler;
        // message 1 asks the handler to refresh the covers
        Message message = handler.obtainMessage(1, activity);
        handler.removeMessages(1);
        activity.refreshing = true;
        handler.sendMessage(message);
    }

    /**
     * Tells the platform backup service that data changed. The service later calls the backup
     * agent on its own schedule.
     */
    public final void requestBackup() {
        BackupManager bm = new BackupManager(this);
        bm.dataChanged();
        Log.d("DosboxLauncher", "request backup");
    }

    /**
     * Id of the game whose icon is being chosen. It is set before the chooser starts and read when
     * the result arrives. Being static, it survives a recreated activity within the same process.
     */
    static private String pendingIconGame = null;

    /**
     * Handles only request 1792, the icon chooser. The picked image is decoded in two passes,
     * bounds first and then subsampled. It is scaled to 256 pixels high, stored as a quality-70
     * JPEG in the game's row with imagenum 1000, dropped from the cover cache, and a backup is
     * requested.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1792:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Get the URI of the selected file
                        final Uri uri = data.getData();
                        if (uri != null) {
                            InputStream is = null;
                            BufferedInputStream bis = null;
                            Bitmap out = null;
                            try {
                                final String id = pendingIconGame;
                                is = getContentResolver().openInputStream(uri);
                                bis = new BufferedInputStream(is);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // This pass reads only size and MIME type; no pixels are decoded.
                                options.inJustDecodeBounds = true;

                                BitmapFactory.decodeStream(bis, null, options);

                                final int height = options.outHeight;
                                final int width = options.outWidth;
                                final String imageType = options.outMimeType;

                                // Without aspect ratio the icon is a 256 by 256 square. With it,
                                // the width follows the height ratio: a 1000x500 image gives a
                                // ratio of 500/256 ≈ 1.95 and a width of 512.
                                int newWidth = 256;
                                if (keepAspectRatio) {
                                    final float aspectRatio = (float) height / 256;
                                    newWidth = (int) (width / aspectRatio);
                                }

                                //new decode bounds
                                options.inSampleSize = calculateSampleSize(options, newWidth);

                                // The bounds pass consumed the first stream, so the image is
                                // opened again for the real decode.
                                is.close();
                                bis.close();

                                //reopen stream
                                is = getContentResolver().openInputStream(uri);
                                bis = new BufferedInputStream(is);

                                options.inJustDecodeBounds = false;
                                Bitmap temp = BitmapFactory.decodeStream(bis, null, options);
                                // Scaled exactly to newWidth by 256, whatever size the subsampled
                                // decode produced.
                                out = Bitmap.createScaledBitmap(temp, newWidth, 256, true);
                                // A picture already at that size comes back as temp itself.
                                if (out != temp) {
                                    temp.recycle();
                                }

                                ContentValues values = new ContentValues();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                out.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                                values.put("image", stream.toByteArray());
                                values.put("imagenum", 1000);
                                // The id is the one stored in pendingIconGame when the chooser was
                                // started.
                                db.update("games", values, "_id=" + id, null);

                                out.recycle();

                                // These streams are closed here on success, and again in finally
                                // so the error path is covered too.
                                is.close();
                                bis.close();

                                // Drops this id from BitmapCache so the old cover is not served
                                // from the cache.
                                BitmapCache.evict(id);
                                requestBackup();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "Error loading image file", Toast.LENGTH_SHORT).show();
                            } finally {
                                IoUtils.closeQuietly(bis);
                                IoUtils.closeQuietly(is);
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Every action reads the long-pressed tile's GameTag. Launch and edit use the title text as
     * the profile name, while copy, rename, icon and delete also use the row id. The dialogs only
     * collect input or confirmation; the listener objects given to them receive the id and name to
     * act on.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        GameTag tag = (GameTag) info.targetView.getTag();

        switch (item.getItemId()) {

            case R.id.context_menu_item_launch:
                launchGame(tag.titleView.getText().toString());
                return true;

            case R.id.context_menu_item_edit:
                String profilename = tag.titleView.getText().toString();
                Intent gameintent = new Intent(getApplicationContext(), DosBoxPreferences.class);
                Bundle extras = new Bundle();
                extras.putString("com.talroza.dosboxlauncher.pid", profilename);
                extras.putBoolean("com.talroza.dosboxlauncher.local", true);
                gameintent.putExtras(extras);
                startActivity(gameintent);

                // Requested as soon as the editor is started, because startActivity returns
                // without waiting for it to close.
                requestBackup();
                return true;

            case R.id.context_menu_item_copy:
                String copyChildId = tag.id;
                String copyChildName = tag.titleView.getText().toString();
                AlertDialog.Builder copyAlert = new AlertDialog.Builder(this);

                copyAlert.setTitle("Copy " + copyChildName);
                copyAlert.setMessage("Enter New Profile Name");
                final EditText copyInput = new EditText(this);
                copyAlert.setView(copyInput);

                copyAlert.setPositiveButton("Copy", new CopyProfileListener(this, copyChildId, copyChildName, copyInput));
                copyAlert.setNegativeButton("Cancel", new CopyCancelListener(this));

                copyAlert.show();

                return true;

            case R.id.context_menu_item_rename:
                String childID = tag.id;
                String childName = tag.titleView.getText().toString();
                AlertDialog.Builder renameAlert = new AlertDialog.Builder(this);

                renameAlert.setTitle("Rename " + childName);
                renameAlert.setMessage("Choose new Profile name");
                final EditText renameInput = new EditText(this);
                renameAlert.setView(renameInput);

                renameAlert.setPositiveButton("Rename", new RenameProfileListener(this, childID, childName, renameInput));
                renameAlert.setNegativeButton("Cancel", new RenameCancelListener(this));

                renameAlert.show();

                return true;

            case R.id.context_menu_item_icon:

                String profileID = tag.id;

                final Intent chooser = Intent.createChooser(com.ipaulpro.afilechooser.a.a.a(), "Browse for Icon");
                // Stored before the chooser starts so onActivityResult knows which row to update.
                pendingIconGame = profileID;

                try {
                    // Request code 1792 routes the result to the icon branch of onActivityResult.
                    startActivityForResult(chooser, 1792);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "Cannot browse directory", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.context_menu_item_delete:
                String deleteChildId = tag.id;
                String deleteChildName = tag.titleView.getText().toString();
                AlertDialog.Builder deleteAlert = new AlertDialog.Builder(this);
                deleteAlert.setMessage("Confirm delete (" + deleteChildName + ")?").setCancelable(false).setPositiveButton("Yes", new DeleteConfirmListener(this, deleteChildId, deleteChildName)).setNegativeButton("No", new DeleteCancelListener(this));
                AlertDialog deleteAlertDialog = deleteAlert.create();
                deleteAlertDialog.show();
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }


    /**
     * Opens the writable database, which is kept for the whole life of the activity and closed in
     * onDestroy. It also records display metrics and prepares the interstitial ad. The grid
     * adapter is built later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_shelves);

        shelvesView = findViewById(R.id.grid_shelves);

        dbHelper = new GameDatabaseHelper(this);
        db = dbHelper.getWritableDatabase();

        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        interstitialAd = new com.google.android.gms.ads.f(this);
        interstitialAd.a("ca-app-pub-0000000000000000/0000000000");

    }

    /**
     * Uses the long-pressed view's text as the menu header, so every grid item view must be a
     * TextView.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        TextView nameView = (TextView) info.targetView;
        menu.setHeaderTitle(nameView.getText());
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.game, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shelves, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Closes the adapter's cursor and the database opened in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (gameAdapter != null) {
            // The adapter exists only after onResume has run, so its cursor is closed only when it
            // does.
            gameAdapter.getCursor().close();
        }

        db.close();
        BitmapCache.detachCallbacks();
    }

    /**
     * Add opens a name dialog and hands its EditText to CreateProfileListener. Settings opens
     * MyPreferences. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_item_add:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("Create Profile");
                alert.setMessage("Enter Profile Name");
                final EditText input = new EditText(this);
                alert.setView(input);

                alert.setPositiveButton("Create", new CreateProfileListener(this, input));
                alert.setNegativeButton("Cancel", new CreateCancelListener(this));

                alert.show();
                break;

            case R.id.menu_item_settings:
                Intent launchPrefs = new Intent(this, MyPreferences.class);
                startActivity(launchPrefs);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Runs on every return to the activity, so each step must be repeatable. The storage move is
     * guarded by whether the target folder exists, and the previous cursor is closed before a new
     * adapter replaces it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();

        // Above Jelly Bean, fullscreen is set through system UI flags; older releases use the
        // window flag.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //interstitial ad
        com.google.android.gms.ads.b adRequest = new com.google.android.gms.ads.c().a();
        // A fresh ad request and listener are set on every resume.
        interstitialAd.a(adRequest);
        interstitialAd.a(new LaunchAdListener(this));


        final String directory = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/dosbox";
        final String internalDirectory = getBaseContext().getFilesDir()
                .getAbsolutePath() + "/dosbox";
        // When external storage is unavailable nothing is moved and externalDosBoxPath keeps its
        // last value.
        if (DosBoxPreferences.isExternalStorageAvailable()) {
            externalDosBoxPath = getBaseContext().getExternalFilesDir(null).getAbsolutePath() + "/dosbox";
            File internalDir = new File(internalDirectory);
            File externalDir = new File(directory);
            File dir = new File(externalDosBoxPath);
            // Files move only when the target folder is new. Internal storage is checked first, so
            // only one source is ever copied.
            if (!dir.exists()) {
                dir.mkdirs();
                if (internalDir.exists()) {//upgrade copy from internal storage to the external files dir
                    try {
                        copyRecursively(internalDir, dir);//copy everything
                        File copiedMarker = new File(externalDosBoxPath + "/.copied");
                        // The .copied marker is created only after a full copy. Old files are
                        // deleted only when the marker is newly created.
                        if (copiedMarker.createNewFile()) {//delete old files..
                            String children[] = internalDir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(internalDir, children[i]).delete();
                            }
                            internalDir.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (externalDir.isDirectory() && externalDir.exists()) {//upgrade copy from sdcard/dosbox to sdcard/android/data/...
                    // Skips the copy when the old shared-storage folder is the same path as the
                    // target.
                    if (externalDir.compareTo(dir) != 0) {
                        File copiedMarker = new File(externalDosBoxPath + "/.copied");
                        // An existing marker means this folder was already copied.
                        if (!copiedMarker.exists()) {
                            try {
                                copyRecursively(externalDir, dir);
                                if (copiedMarker.createNewFile()) {
                                    String children[] = externalDir.list();
                                    for (int i = 0; i < children.length; i++) {
                                        new File(externalDir, children[i]).delete();
                                    }
                                    externalDir.delete();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        //load launcher preferences into memory
        PreferenceManager.setDefaultValues(this, R.xml.launchpreferences, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        sortOrder = prefs.getString("confsortmode", "ASC");
        launchSingle = prefs.getBoolean("conflaunchsingle", false);
        // The value "1" stretches icons to a square; any other value keeps the picture's own
        // ratio, as onActivityResult shows.
        if (prefs.getString("conficonaspect", "1").contentEquals("1")) {
            keepAspectRatio = false;
        } else {
            keepAspectRatio = true;
        }

        //prepare database objects for adapter and attach adapter
        if (gameAdapter != null) {
            // Each resume builds a new adapter, so the old cursor is closed here.
            gameAdapter.getCursor().close();
        }
        // NOCASE sorts titles without regard to letter case, in the direction read from
        // confsortmode.
        Cursor theCursor = db.query("games", GameCursorAdapter.projection, null, null, null, null, "title COLLATE NOCASE " + sortOrder);
        String[] from = new String[]{"title"};
        int[] to = new int[]{R.id.title};
        gameAdapter = new GameCursorAdapter(this, theCursor, from, to, db);

        //cache ref to default icon
        defaultIcon = gameAdapter.defaultIcon;

        // Listeners are replaced on every resume together with the adapter.
        shelvesView = findViewById(R.id.grid_shelves);
        shelvesView.setTextFilterEnabled(true);
        shelvesView.setAdapter(gameAdapter);
        shelvesView.setOnScrollListener(new ShelvesScrollListener(this));
        shelvesView.setOnTouchListener(new ShelvesTouchListener(this));
        shelvesView.setOnItemSelectedListener(new ShelvesItemSelectedListener(this));
        shelvesView.setOnItemClickListener(new ShelvesItemClickListener(this));
        registerForContextMenu(shelvesView);

        //load the positionView
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // Inflated with no parent; the popup supplies the container when it shows this view.
        positionView = layoutInflater.inflate(R.layout.grid_position, null);
        positionLabel = positionView.findViewById(R.id.text);
    }
}
