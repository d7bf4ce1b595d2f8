/*
 * Launches the camera app, decodes a barcode from the bitmap it returns, and finishes with
 * RESULT_OK plus the code, or with RESULT_CANCELED. onCreate starts the capture. onActivityResult
 * reads the picture and echoes back the position and address extras the activity was started with,
 * so the caller can match the code to its row. decodeBarcode does the ZXing decode.
 */
package com.cyvitix.taglink;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * Takes a picture with the camera app and returns the barcode in it, with the row's position and
 * address, so the caller can match the code back to the tapped row.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {
    private static final int RC_TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first launch starts the camera. When the activity is recreated while the camera
        // is open, the pending result still arrives and no second capture is started.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                Log.d("barcode", e.toString());
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_TAKE_PICTURE) {
            return;
        }
        String barcode = null;
        // Without EXTRA_OUTPUT, the camera app returns its picture as a small Bitmap under "data".
        // A cancelled capture or missing extras leaves barcode null and ends in RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            barcode = decodeBarcode((Bitmap) data.getExtras().get("data"));
        }
        if (barcode != null) {
            Intent result = new Intent();
            result.putExtra("barcode", barcode);
            // Copied from the launching intent. Position defaults to -1 and address to null when
            // the caller did not supply them.
            result.putExtra("position", getIntent().getIntExtra("position", -1));
            result.putExtra("address", getIntent().getStringExtra("address"));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /*
        The code in the picture, or null when there is no picture or no code.
     */
    private String decodeBarcode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, with stride equal to width; for example, a 100 by 50 bitmap
        // fills 5000 ints row by row.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // HybridBinarizer turns the luminance into black and white, and MultiFormatReader then
            // tries each barcode format it supports.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            Log.d("barcode", e.toString());
            return null;
        }
    }
}
