/*
 * Loads a picture scaled down to about the screen size, saves a rotated JPEG copy as the
 * background file, and reads the rotation stored in EXIF data. A caller usually gets the angle
 * from readExifRotation, passes it to decodeScaled so the target size matches the turned image,
 * and then passes the same angle to saveRotatedBitmap. decodeScaled reads the source twice through
 * openStream, first for its bounds and then for the pixels, with calculateInSampleSize picking the
 * power-of-two step down between the two passes.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Returns null when the decoder cannot read the image; the stream is opened twice because the
     * bounds-only pass consumes it.
     */
    public static Bitmap decodeScaled(Context context, Uri uri, int rotate) throws Exception {
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(context);
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream inputStream = openStream(context, uri);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        // With inJustDecodeBounds set, the first pass fills only outWidth and outHeight and
        // allocates no pixels.
        inputStream.close();

        // Calculate inSampleSize
        int reqWidth = metrics.widthPixels;
        int reqHeight = metrics.heightPixels;
        // A 90 or 270 degree image will be turned later, so its width is checked against screen
        // height and its height against screen width.
        if (rotate == 90 || rotate == 270) {
            reqWidth = metrics.heightPixels;
            reqHeight = metrics.widthPixels;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A fresh stream is needed because the first one was read to its end and closed.
        inputStream = openStream(context, uri);
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return bitmap;
    }

    /**
     * file:///android_asset/ URLs (the paper backgrounds) are read from the assets.
     */
    private static InputStream openStream(Context context, Uri uri) throws Exception {
        String asset = "/android_asset/";
        if ("file".equals(uri.getScheme()) && uri.getPath().startsWith(asset)) {
            return context.getAssets().open(uri.getPath().substring(asset.length()));
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * Returns a power of two, and 1 when either requested size is 0 or the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize until both halved dimensions divided by it
            // fit within the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static String saveRotatedBitmap(Context context, Bitmap bitmap, int rotation) {
        // Always writes the same bg.jpg in the app files directory, replacing the previous
        // background.
        File file = new File(context.getFilesDir(), "bg.jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            if (rotation != 0) {
                Matrix matix = new Matrix();
                // The image is turned clockwise by the rotation value, in degrees.
                matix.postRotate(rotation);
                // The last argument turns on filtering, which smooths the result when the matrix
                // transforms the pixels.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matix, true);
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            }

            fOut.flush();
            fOut.close();
            // On success the path is returned; any exception is logged and null is returned
            // instead.
            return file.getAbsolutePath();
        }
        catch (Exception ex) {
            timber.log.Timber.e(ex, ex.getMessage());
        } finally {
            // Runs on both paths; after a successful write the stream is already closed and
            // closing it again does nothing harmful.
            AppUtils.closeQuietly(fOut);
        }

        return null;
    }

    public static int readExifRotation(Context context, Uri selectedImageUri, String selectedImage) {
        int rotate = 0;
        try {
            // selectedImage must be a file-system path, because ExifInterface reads the file
            // directly rather than the URI.
            context.getContentResolver().notifyChange(selectedImageUri, null);
            File imageFile = new File(selectedImage);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations map to degrees; normal, flipped, transposed or
            // missing orientations leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;

                    break;
            }

            timber.log.Timber.d("Exif orientation: %s", orientation);
            timber.log.Timber.d("Rotate value: %s", rotate);
        }
        catch (Exception e) {
            timber.log.Timber.d(e);
        }
        // Any failure, such as an unreadable file, is logged and gives 0, so the image is then
        // treated as upright.
        return rotate;
    }
}
