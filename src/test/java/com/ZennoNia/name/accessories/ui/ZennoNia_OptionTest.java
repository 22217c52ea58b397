/*
 * Robolectric tests that drive ZennoNia_Option as a user would. start grants the chosen
 * permissions and runs the activity to resumed, and tap clicks buttons by their visible text.
 * Results come back through onActivityResult, receiveResult or onRequestPermissionsResult, and
 * each test then reads what the shadows recorded: started intents, permission requests, toasts,
 * dialogs and scanned paths. The bitmap limits are statics that starting the main screen sets and
 * CropActivity reads. Native graphics mode gives the real PNG encoding and decoding that the image
 * files written here need.
 */
package com.ZennoNia.name.accessories.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ZennoNia.name.accessories.Crop.CropActivity;
import com.ZennoNia.name.accessories.My_Creation.MyCreationActivity;
import com.appnext.banners.BannerView;
import com.facebook.ads.NativeAdLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import seltezo.beaytucam.camera.beautyplus.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZennoNia_OptionTest {

    /**
     * Grants exactly the listed permissions before building, so with no arguments every runtime
     * permission stays ungranted. setup runs create, start and resume and leaves the screen
     * visible.
     */
    private static ZennoNia_Option start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(ZennoNia_Option.class).setup().get();
    }

    private static ZennoNia_Option startWithPermissions() {
        return start(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
    }

    /**
     * Finds views whose text contains word, ignoring case, and clicks the first one; it throws
     * IndexOutOfBoundsException when nothing matches.
     */
    private static void tap(Activity activity, String word) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /**
     * Writes a blank PNG of the given size whatever the file's extension, so still.GIF below holds
     * valid PNG data.
     */
    private static File image(File file, int width, int height) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Delivers a picker result directly with 291, the request code the picker is started with, and
     * needs no tap beforehand.
     */
    private static void pick(ZennoNia_Option activity, Uri uri) {
        activity.onActivityResult(291, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Each call removes the intent it returns, so a second call gives the next started intent or
     * null.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void startShowsTheScreenAndSizesBitmapsBelowTheScreen() {
        ZennoNia_Option activity = start();
        assertTrue(activity.findViewById(R.id.adContainer) instanceof FrameLayout);
        assertTrue(activity.findViewById(R.id.banner) instanceof BannerView);
        assertTrue(activity.findViewById(R.id.native_ad_container) instanceof NativeAdLayout);
        // At xxhdpi, density 3, the 360 dp width is 1080 px, and the bitmap width must be 12 px
        // less than that.
        assertEquals(1080 - 12, ZennoNia_Option.bitmapWidth);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - 327, ZennoNia_Option.bitmapHeight);
    }

    @Test
    public void adsFillTheirContainersOnlyWhenOnline() {
        ZennoNia_Option online = start();
        // Robolectric's default connectivity reports an active connected network, so this first
        // start counts as online and each container gets one child.
        assertEquals(1, online.adContainer.getChildCount());
        assertEquals(1, online.nativeAdLayout.getChildCount());
        // A null active network makes Const.isOnline false, so the next start leaves both
        // containers empty.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ZennoNia_Option offline = start();
        assertEquals(0, offline.adContainer.getChildCount());
        assertEquals(0, offline.nativeAdLayout.getChildCount());
    }

    @Test
    public void settingAndCreationOpenTheirScreens() {
        ZennoNia_Option activity = startWithPermissions();
        tap(activity, "Setting");
        assertEquals(SeetingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        tap(activity, "Creation");
        assertEquals(MyCreationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void withoutPermissionsActionsRequestThemAndDoNotRun() {
        // Only the storage permissions are granted, so each action is missing CAMERA alone and
        // must request just that one, with code 555.
        for (String word : new String[]{"Camera", "Beauty", "Creation"}) {
            ZennoNia_Option activity = start(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
            tap(activity, word);
            assertEquals(555, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
            // The permission request shows up as a started ACTION_REQUEST_PERMISSIONS intent, and
            // the null after it shows that the action itself started nothing.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(activity).getAction());
            assertNull(nextStarted(activity));
        }
    }

    @Test
    public void deniedPermissionOpensTheDialogToAppSettings() {
        // No permissions are granted, but the results are fed in directly, so only the result
        // array decides: a grant opens no dialog and a denial does.
        ZennoNia_Option activity = start();
        activity.onRequestPermissionsResult(555, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());
        activity.onRequestPermissionsResult(555, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnLater).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(activity));

        // A second denial builds a new dialog, which getLatestDialog now returns. btnDone opens
        // this app's details page in the system settings and shows the toast.
        activity.onRequestPermissionsResult(555, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals("Please Give Permission First !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beautyCopiesThePickedImageAndOpensCrop() throws IOException {
        ZennoNia_Option activity = startWithPermissions();
        tap(activity, "Beauty");
        // The Beauty tap starts the system picker for a result with code 291, the same code pick()
        // uses.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(291, picker.requestCode);
        File picked = image(new File(activity.getCacheDir(), "picked.png"), 40, 30);
        // receiveResult routes the result to onActivityResult with the request code recorded for
        // this picker intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted(activity);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The copy keeps the picked file's name but lives in the chooser's own folder, so its path
        // differs while its length matches.
        File copy = new File(crop.getStringExtra("imagePath"));
        assertEquals("picked.png", copy.getName());
        assertFalse(copy.equals(picked));
        assertEquals(picked.length(), copy.length());
    }

    @Test
    public void beautyRejectsGifsAndUndecodableFilesAndReportsChooserErrors() throws IOException {
        // With no tap first, the result reaches a chooser rebuilt as after the activity's recreation.
        ZennoNia_Option activity = startWithPermissions();
        // A result with no data makes the chooser report an error, which reaches the screen as
        // this toast.
        activity.onActivityResult(291, Activity.RESULT_OK, new Intent());
        assertEquals("Please select the image", ShadowToast.getTextOfLatestToast());

        // The file holds PNG data, so the rejection rests on the name alone, and the upper-case
        // extension is still caught.
        pick(activity, Uri.fromFile(image(new File(activity.getCacheDir(), "still.GIF"), 40, 30)));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        File broken = new File(activity.getCacheDir(), "broken.jpg");
        try (OutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        pick(activity, Uri.fromFile(broken));
        // The count stays at two, so the undecodable file adds no toast, and no crop screen starts
        // either.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStarted(activity));

        // A file that does not exist cannot be opened, and that read error gives a different toast
        // than missing data does.
        pick(activity, Uri.fromFile(new File(activity.getCacheDir(), "missing.png")));
        assertEquals("Image not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBeautyTapWithinASecondIsIgnored() {
        ZennoNia_Option activity = startWithPermissions();
        tap(activity, "Beauty");
        tap(activity, "Beauty");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Moving the main looper's clock forward one second ends the pause, so the third tap
        // starts a picker again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(activity, "Beauty");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cameraSavesToAFileProviderUriAndOpensCrop() throws IOException {
        ZennoNia_Option activity = startWithPermissions();
        tap(activity, "Camera");
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        // The camera writes to a content URI from the app's file provider, whose authority is the
        // package name plus .provider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
        assertEquals("/external/.temp.jpg", output.getPath());
        // No camera app runs, so the test writes the photo itself at the file that the URI points
        // to.
        File photo = image(new File(Environment.getExternalStorageDirectory(), ".temp.jpg"), 40, 30);
        // The result carries no data, so the crop path must come from the file named before the
        // capture.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getAbsolutePath(), nextStarted(activity).getStringExtra("imagePath"));
        // The screen may be rebuilt while the camera app is open.
        ActivityController<ZennoNia_Option> controller = Robolectric.buildActivity(ZennoNia_Option.class).setup();
        tap(controller.get(), "Camera");
        // recreate discards the tapped instance. The result goes to the new one with the camera's
        // code 1, and it must still open crop with the same file.
        activity = controller.recreate().get();
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(photo.getAbsolutePath(), nextStarted(activity).getStringExtra("imagePath"));
    }

    @Test
    public void cropShowsTheImageFittedWithinTheBitmapSize() throws IOException {
        // Starting the main screen first sets the static limits that CropActivity reads.
        ZennoNia_Option activity = start();
        File file = image(new File(activity.getCacheDir(), "big.png"), 2000, 1500);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("imagePath", file.getPath())).setup().get();
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // ImageView.
        ImageView view = (ImageView) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(ZennoNia_Option.bitmapWidth, shown.getWidth());
        // Width is the binding limit, so height scales by the same factor: with a limit of 1068,
        // 1500 × 1068 / 2000 rounds to 801.
        assertEquals(Math.round(1500f * ZennoNia_Option.bitmapWidth / 2000), shown.getHeight());
    }

    @Test
    public void backLeavesTheWholeTask() {
        ZennoNia_Option activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A fake media provider that the deletion test registers under the media authority, so the
     * activity's MediaStore queries and deletes land here.
     */
    public static class Media extends ContentProvider {
        String indexedPath;
        final List<Uri> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so the single value in addRow fits only a
            // one-column projection; a wider one makes addRow throw IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Reads the first selection argument as the file path, so a query without arguments
            // fails. Only the indexed path gets a row, with id 7.
            if (args[0].equals(indexedPath)) {
                cursor.addRow(new Object[]{7});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records every deleted URI and always reports one row removed.
            deleted.add(uri);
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
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deleteRecursiveDeletesTheTreeAndCleansTheGallery() throws IOException {
        ZennoNia_Option activity = start();
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        File tree = new File(activity.getCacheDir(), "tree");
        File indexed = new File(tree, "indexed.jpg");
        File other = new File(tree, "sub/other.jpg");
        other.getParentFile().mkdirs();
        assertTrue(indexed.createNewFile() && other.createNewFile());
        media.indexedPath = indexed.getPath();
        // indexed.jpg has a gallery row and sub/other.jpg has none, so the two files go through
        // different cleanup.
        activity.deleteRecursive(tree);
        assertFalse(tree.exists());
        // Only the indexed file's row is deleted, by its id 7 in the external images table.
        assertEquals(List.of(Uri.parse("content://media/external/images/media/7")), media.deleted);
        // The file without a row goes to the media scanner instead, and the indexed one does not.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(other.getPath()));
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(indexed.getPath()));
    }

    @Test
    public void deleteDirectoryDeletesATree() throws IOException {
        File tree = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        new File(tree, "a/b").mkdirs();
        assertTrue(new File(tree, "a/b/c.jpg").createNewFile() && new File(tree, "d.jpg").createNewFile());
        // deleteDirectory is static and needs no activity or provider; it removes nested folders
        // and files alike.
        ZennoNia_Option.deleteDirectory(tree);
        assertFalse(tree.exists());
    }
}
