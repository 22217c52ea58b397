/*
 * An Android start screen that turns a gallery pick or a camera photo into a path handed to
 * CropActivity under the "imagePath" extra. Beauty opens an ImageChooserManager whose result comes
 * back through onActivityResult with code 291 and then onImageChosen or onError; Camera sends a
 * capture intent with code 1 that writes into the file field. Both routes meet in verifyImagePath,
 * which rejects null, GIF and undecodable paths before a crop screen opens. Each button first
 * calls getCheckPermission, whose request is answered in onRequestPermissionsResult. The class
 * also holds helpers that delete files, directories and their media store rows.
 */
package com.ZennoNia.name.accessories.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ZennoNia.adapter.base.Global;
import com.ZennoNia.name.accessories.Crop.CropActivity;
import com.ZennoNia.name.accessories.My_Creation.MyCreationActivity;
import com.appnext.banners.BannerView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import seltezo.beaytucam.camera.beautyplus.R;

/**
 * Implements ImageChooserListener so the manager built in selectImage can report back through
 * onImageChosen, onImagesChosen and onError.
 */
public class ZennoNia_Option extends Activity implements ImageChooserListener {

    public final static String name = "grand";
    /**
     * Static and set to true by GetImagePath just before CropActivity starts: flag when boolMakeUp
     * is false, flag1 when it is true.
     */
    public static boolean flag = false;
    public static boolean flag1 = false;
    /**
     * Static, so other classes can read the size worked out in init: screen pixels minus the
     * values Global.dpToPx returns for 4 and 109.
     */
    public static int bitmapWidth;
    public static int bitmapHeight;
    /**
     * Static, so showToast can cancel a message shown by any earlier instance of this activity.
     */
    private static Toast lastToast;
    /**
     * Set for 1000 ms after a Beauty tap so that repeated taps cannot open the chooser twice.
     */
    public boolean boolClick = false;
    public boolean boolMakeUp = false;
    public Intent intent;
    public String selectBitmapPath;
    /**
     * Filled by deleteRecursive and passed on to ScanFile.refreshAlbum by deleteFromGallery.
     */
    int sdkInt;
    ProgressDialog progressDialog;
    FrameLayout adContainer;
    BannerView banner;
    NativeAdLayout nativeAdLayout;
    private ImageChooserManager bitmapChooser;
    /**
     * Together with strPath, records what selectImage used so reinitializeImageChooser can rebuild
     * the manager with the same values.
     */
    private int chooserRequestCode;
    private String strPath;
    private int screenWidth;
    private int screenHeight;
    private InterstitialAd mInterstitialAdMob;
    private File file;
    float deviceWidth, deviceHeight;

    public void Setting(View view) {
        startIntent(new Intent(ZennoNia_Option.this, SeetingActivity.class));
    }

    /**
     * Runs only when every permission is already granted. Otherwise getCheckPermission asks for
     * the missing ones, and the tap does nothing until the user taps again.
     */
    public void Camera(View view) {

        if (getCheckPermission()) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Every capture writes to the same path, so each photo overwrites the previous
                // one. The result handler reads this field back; onSaveInstanceState keeps it.
                file = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
                Uri outputFileUri = null;

                // From N on, a content URI from the ".provider" authority is used; if
                // getUriForFile throws, or on older releases, a plain file URI is passed instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        outputFileUri = FileProvider.getUriForFile(
                                getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider",
                                file);
                    } catch (Exception e) {
                        outputFileUri = Uri.fromFile(file);
                    }
                } else {
                    outputFileUri = Uri.fromFile(file);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // Request code 1 is the value onActivityResult checks to find camera results.
                startActivityForResult(intent, 1);

            } catch (Exception e) {
                // Failures such as ActivityNotFoundException when no camera app exists are
                // printed, and the tap is ignored.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app may outlive this activity, so the capture file comes back with its
            // state.
            file = (File) savedInstanceState.getSerializable("file");
        }
        setContentView(R.layout.activity_slash2);
        Const ad = new Const(ZennoNia_Option.this);
        adContainer = findViewById(R.id.adContainer);
        banner = findViewById(R.id.banner);
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // The ad containers are filled only when Const reports that the device is online; the rest
        // of the screen is set up either way.
        if (ad.isOnline()) {
            ad.native_big_ads(adContainer, R.layout.big_native_adavance, banner, nativeAdLayout, R.layout.native_small);
        }
        init();
    }

    private void init() {

        // deviceWidth/deviceHeight and bitmapWidth/bitmapHeight get the same values. For a 1080 px
        // wide screen where dpToPx(this, 4) returns 12, both widths are 1068.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels - Global.dpToPx(this, 4);
        deviceHeight = displayMetrics.heightPixels - Global.dpToPx(this, 109);

        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);
        bitmapWidth = displayMetrics1.widthPixels - Global.dpToPx(this, 4);
        bitmapHeight = displayMetrics1.heightPixels - Global.dpToPx(this, 109);

        // Unlike the fields above, screenWidth and screenHeight keep the full pixel size with no
        // margin taken off.
        final Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void Beauty(View view) {
        if (getCheckPermission()) {
            boolMakeUp = false;
            // The reset is posted before the chooser opens, so boolClick clears after one second
            // whatever the chooser does.
            if (!boolClick) {
                boolClick = true;
                view.postDelayed(new BoolBeauty(), 1000);
                selectImage();
            }
        }
    }

    class BoolBeauty implements Runnable {
        @Override
        public void run() {
            boolClick = false;
        }
    }

    public void Creation(View view) {
        if (getCheckPermission()) {
            startActivity(new Intent(ZennoNia_Option.this, MyCreationActivity.class));
        }

    }

    /**
     * Null is tested first because dontaccept calls endsWith on the path. Each outcome goes
     * through runOnUiThread so that toasts and startActivity run on the UI thread whichever thread
     * calls this. A path whose bounds fail to decode gets no message at all.
     */
    private void verifyImagePath(final String imagePath) {
        if (imagePath == null)
            runOnUiThread(new GetMessage());
        else if (dontaccept(imagePath))
            runOnUiThread(new ImageChooseError());
        else if (verifyImageHeightAndWidth(imagePath))
            runOnUiThread(new GetImagePath(imagePath));
    }

    public void startIntent(Intent intent1) {
        startActivity(intent1);
    }

    class ImageChooseError implements Runnable {

        @Override
        public void run() {
            showToast("Image format not supported..");
        }
    }

    class GetMessage implements Runnable {

        @Override
        public void run() {
            showToast("Image format not supported..");
        }
    }

    /**
     * Only the exact suffixes ".gif" and ".GIF" match. "photo.Gif" returns false and moves on to
     * the bounds check.
     */
    public boolean dontaccept(String imagePath) {
        return imagePath.endsWith(".GIF") || imagePath.endsWith(".gif");
    }

    private boolean verifyImageHeightAndWidth(String imagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read and no pixels are allocated. A missing file leaves outWidth and
        // outHeight at 0 and an undecodable one sets them to -1, so the method returns false.
        bounds.inJustDecodeBounds = true;
        try (FileInputStream stream = new FileInputStream(imagePath)) {
            BitmapFactory.decodeStream(stream, null, bounds);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A 1920 by 1080 JPEG gives outWidth 1920 and outHeight 1080, so the result is true.
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {
        // The path is kept in selectBitmapPath, which GetError later reads to choose its message.
        dismissDialog();
        selectBitmapPath = chosenImage.getFilePathOriginal();
        verifyImagePath(selectBitmapPath);
    }

    /**
     * Results delivered here are ignored; only onImageChosen moves an image forward.
     */
    @Override
    public void onImagesChosen(ChosenImages chosenImages) {

    }

    @Override
    public void onError(String s) {
        // The error text is dropped. The toast and the dialog dismissal run on the UI thread
        // through GetError.
        runOnUiThread(new GetError());
    }

    class GetError implements Runnable {

        @Override
        public void run() {
            dismissDialog();
            // selectBitmapPath stays set after an earlier successful pick, so a later error in the
            // same instance shows "Image not supported" and not the prompt to select.
            if (selectBitmapPath == null)
                showToast("Please select the image");
            else {
                showToast("Image not supported");
            }

        }
    }

    /**
     * Both branches start CropActivity with the same extra; they differ only in which static flag
     * they raise.
     */
    class GetImagePath implements Runnable {

        final String strPaths;

        GetImagePath(final String strPaths) {
            this.strPaths = strPaths;
        }

        @Override
        public void run() {
            if (boolMakeUp) {
                flag1 = true;
                intent = new Intent(ZennoNia_Option.this, CropActivity.class);
                intent.putExtra("imagePath", strPaths);
                startIntent(intent);
            } else {
                flag = true;
                intent = new Intent(ZennoNia_Option.this, CropActivity.class);
                intent.putExtra("imagePath", strPaths);
                startIntent(intent);
            }
        }
    }

    public void dismissDialog() {
        // Any exception, including a NullPointerException while progressDialog is unset, is
        // swallowed so that callers can dismiss without checking first.
        try {
            progressDialog.dismiss();
        } catch (Exception ignored) {

        }
    }

    /**
     * Used when a chooser result arrives with bitmapChooser null. It rebuilds the manager from the
     * request code and path stored by the last selectImage call.
     */
    private void reinitializeImageChooser() {
        bitmapChooser = new ImageChooserManager(this, chooserRequestCode, true);
        bitmapChooser.setImageChooserListener(this);
        bitmapChooser.reinitialize(strPath);
    }

    //Method to call when we have to open image picker dialog
    private void selectImage() {

        // 291 must match the value onActivityResult tests. clearOldFiles runs before choose, and
        // the path choose returns is kept for reinitializeImageChooser.
        chooserRequestCode = 291;
        bitmapChooser = new ImageChooserManager(this, 291, true);
        bitmapChooser.setImageChooserListener(this);
        bitmapChooser.clearOldFiles();
        try {
            strPath = bitmapChooser.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //onActivityResult is called after image selection action is complete. Following logic is to check if action is successful or not
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only successful chooser results are submitted. A cancelled pick ends here silently, and
        // boolClick has already cleared.
        if (resultCode == Activity.RESULT_OK && requestCode == 291) {
            if (bitmapChooser == null) {
                reinitializeImageChooser();
            }
            // submit processes the returned data and answers through onImageChosen or onError.
            bitmapChooser.submit(requestCode, intent);
        } else if (requestCode == 1) {
            // The camera writes into the file chosen in Camera(), so its path is checked like a
            // picked image.
            if (resultCode == Activity.RESULT_OK)
                verifyImagePath(file.getAbsolutePath());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
    }

    public void showToast(String toast) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, and the request code is not. That entry is the first
        // permission that getCheckPermission found missing, in the order write, read, camera.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permission_Dialog();
        }
    }

    private void permission_Dialog() {
        // A full-screen dialog with a transparent background that touches outside cannot cancel.
        // "Later" only dismisses it, and btnDone opens this app's system settings page.
        final Dialog query_dialog = new Dialog(ZennoNia_Option.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        query_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        query_dialog.setContentView(R.layout.dialog_permission);
        query_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        query_dialog.setCanceledOnTouchOutside(false);

        Button btnSettings = query_dialog.findViewById(R.id.btnDone);
        Button btnLater = query_dialog.findViewById(R.id.btnLater);

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_dialog.dismiss();
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_dialog.dismiss();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI carrying this app's name makes the settings screen open this
                // app's details page.
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
                Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
            }
        });

        query_dialog.show();
    }

    private boolean getCheckPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Each permission is checked on its own, so only the ones not yet granted go into the
            // request.
            int result = ContextCompat.checkSelfPermission(ZennoNia_Option.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(ZennoNia_Option.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = ContextCompat.checkSelfPermission(ZennoNia_Option.this, Manifest.permission.CAMERA);

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (result1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (result2 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // Code 555 is answered asynchronously in onRequestPermissionsResult. Returning
                // false makes the caller drop the current action.
                ActivityCompat.requestPermissions(ZennoNia_Option.this,
                        listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        555);
                return false;
            }
            return true;
        }
    }

    /**
     * Looks for the media store row whose DATA column equals the path. If one is found it is
     * deleted through its content URI; otherwise the file is deleted directly and
     * ScanFile.refreshAlbum is called with sdkInt.
     */
    private void deleteFromGallery(String dirPath) {
        final String[] image_project = {MediaStore.Images.Media._ID};

        final String image_selection = MediaStore.Images.Media.DATA + " = ?";
        final String[] selection_args = {dirPath};
        final Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver contentResolver = getContentResolver();
        final Cursor c = contentResolver.query(queryUri, image_project, image_selection, selection_args, null);
        if (c.moveToFirst()) {
            final long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            final Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            // File not found in media store DB
            new File(dirPath).delete();
            new ScanFile().refreshAlbum(this, dirPath, sdkInt);
        }
        // The cursor is closed after both branches.
        c.close();
    }

    public void deleteRecursive(File file) {
        // Set before any recursion so that every deleteFromGallery call below passes a filled
        // sdkInt.
        sdkInt = Build.VERSION.SDK_INT;
        if (file.isDirectory()) {
            // Depth-first: each child is cleared before its parent, because File.delete fails on a
            // directory that is not empty.
            for (File child : file.listFiles()) {
                deleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }
        file.delete();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finishAffinity also finishes the activities under this
        // one in the same task.
        finishAffinity();
    }

    /**
     * Clears a directory tree without touching the media store. A plain file passed in is left
     * untouched, because everything happens inside the isDirectory branch.
     */
    public static void deleteDirectory(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String files[] = fileOrDirectory.list();

            for (int index = 0; index < files.length; index++) {
                File file = new File(fileOrDirectory, files[index]);
                if (file.isDirectory()) {
                    deleteDirectory(file);
                    file.delete();
                } else {
                    file.delete();
                }
            }
            fileOrDirectory.delete();
        }
    }
}
