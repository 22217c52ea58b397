/*
 * Shows the image file named by the imagePath extra, shrunk to fit within ZennoNia_Option's static
 * bitmap limits and never enlarged. It reads the image's size first, decodes at a power-of-two
 * subsample to save memory, then scales to the exact target size.
 */
package com.ZennoNia.name.accessories.Crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.ZennoNia.name.accessories.ui.ZennoNia_Option;

public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getStringExtra("imagePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Fits the image within bitmapWidth x bitmapHeight, keeping its aspect ratio.
        float scale = Math.min(1f, Math.min((float) ZennoNia_Option.bitmapWidth / options.outWidth,
                (float) ZennoNia_Option.bitmapHeight / options.outHeight));
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // outWidth still holds the full size here. For example, 4000×3000 into 1000×750 doubles
        // 1→2→4 and stops, since 4000/8 = 500 < 1000, so the decode never falls below the target.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imagePath, options), width, height, true);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        setContentView(imageView);
    }
}
