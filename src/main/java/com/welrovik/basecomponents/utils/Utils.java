/*
 * Collects static Android helpers for unit conversion, location caching, copying media into cache
 * files, bitmap decoding and saving, gallery registration, watermarking and a few small utilities.
 * Several media operations return RxJava Singles that do blocking work inside create and are
 * subscribed on the io scheduler. Location data flows across calls: getLastKnownLocation stores
 * latitude and longitude as preference strings, and setExifInformation later reads them to stamp
 * GPS EXIF tags when save writes a picture. save writes to the public Pictures directory and then
 * inserts a MediaStore row through the gallery helper chosen by the Mimes constant. Cache file
 * names come from getName.
 */
package com.welrovik.basecomponents.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welrovik.basecomponents.BaseApp;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Shared static state is limited to the GPS builder, the random generator and the log tag.
 */
public class Utils {


    /**
     * Multiplies by display density and keeps the fraction, e.g. 16 dp at density 2.75 gives 44.0
     * px.
     */
    public static float dpToPx(float dp, Context context){
        float px = dp * context.getResources().getDisplayMetrics().density;
        return px;
    }

    /**
     * Same conversion, but the cast truncates toward zero: 3 dp at density 1.5 is 4.5, returned as
     * 4.
     */
    public static int dpToPx(int dp, Context context){
        float px = dp * context.getResources().getDisplayMetrics().density;
        return (int) px;
    }

    /**
     * Turns decimal degrees into the EXIF rational strings and hemisphere letters that
     * setExifInformation writes.
     */
    private static class GPS
    {
        /**
         * One builder is reused by every convert call and cleared before each use, so each
         * returned string is a fresh copy.
         */
        private static StringBuilder sb = new StringBuilder(20);
        /**
         * Returns the absolute coordinate as an EXIF rational string
         * (degrees/1,minutes/1,seconds*1000/1000,)
         *
         * @param value
         *            the input value
         * @return the formatted string
         */

        public static final String convert(double value) {
            // The sign is dropped here; the hemisphere is carried separately by latitudeRef and
            // longitudeRef.
            value = Math.abs(value);

            // Trace for 10.5: degrees 10; value becomes 630 minus 600 = 30, so minutes 30; then
            // 1800 minus 1800 = 0, so seconds 0, giving "10/1,30/1,0/1000,".
            int degrees = (int) value;
            value *= 60;
            value -= (degrees * 60.0d);
            int minutes = (int) value;
            value *= 60;
            value -= (minutes * 60.0d);
            // Seconds are scaled by 1000 and truncated, which matches the /1000 denominator
            // written below.
            int seconds = (int) (value * 1000.0d);

            sb.setLength(0);
            sb.append(degrees);
            sb.append("/1,");
            sb.append(minutes);
            sb.append("/1,");
            sb.append(seconds);
            sb.append("/1000,");
            return sb.toString();
        }

        /**
         * Returns the latitude reference, "S" for negative values and "N" otherwise
         *
         * @param latitude
         *            the input latitude
         * @return the latitude reference
         */
        public static String latitudeRef(double latitude) {
            // Zero counts as north; the same holds for east in longitudeRef.
            return latitude < 0.0d ? "S" : "N";
        }

        /**
         * Returns the longitude reference, "W" for negative values and "E" otherwise
         *
         * @param longitude
         *            the input longitude
         * @return the longitude reference
         */

        public static String longitudeRef(double longitude) {
            return longitude < 0.0d ? "W" : "E";
        }
    }

    /**
     * Emits {latitude, longitude}. On success, both values are also cached as preference strings.
     * Listener errors become an Exception. No result within 60 seconds fails through timeout. No
     * scheduler is set here, so the getter is created on the subscribing thread.
     */
    public static Single<double[]> getLastKnownLocation(Activity activity) {
        return Single.<double[]>create(e -> new SimpleLocationGetter(activity, new SimpleLocationGetter.OnLocationGetListener() {
            @Override
            public void onLocationReady(Location location) {
                // Stored as strings; setExifInformation parses them back with Double.parseDouble
                // and writes GPS tags only when both keys exist.
                PrefsUtils.prefsPutString("prefs.last.know.lat", String.valueOf(location.getLatitude()));
                PrefsUtils.prefsPutString("prefs.last.know.lng", String.valueOf(location.getLongitude()));
                e.onSuccess(new double[]{location.getLatitude(), location.getLongitude()});
            }

            @Override
            public void onError(String error) {
                e.onError(new Exception(error));
            }
        }).getLastLocation()).timeout(60, TimeUnit.SECONDS);
    }

    @NonNull
    public static String getName(String imagePath) {
        // The prefix is the current time in milliseconds as hex, e.g. 255 ms with "jpg" gives
        // "ff.jpg". Two calls in the same millisecond with the same extension yield the same name.
        return Long.toHexString(System.currentTimeMillis()) + "." + imagePath;
    }

    public static Single<String> handleMediaUri(Uri stream, Context context) {
        // A null URI yields an error Single rather than a thrown exception; otherwise the copy
        // runs on the io scheduler.
        if (stream != null) {
            return copyToCacheObservable(stream, context).subscribeOn(Schedulers.io());
        } else {
            return Single.error(new RuntimeException("Stream uri is null"));
        }
    }

    public static Single<String> copyToCacheObservable(Uri fullPhotoUri, Context context) {
        // Copies the URI's content into the photo cache directory and emits the new file's
        // absolute path. Copy failures are emitted as a RuntimeException that carries the cause's
        // text.
        return Single.create(e -> {
            String type =context.getContentResolver().getType(fullPhotoUri);
            // With a MIME type the extension is the subtype, e.g. "image/jpeg" gives "jpeg".
            // Without one it is the last dot-separated part of the URI string, e.g. "…/photo.png"
            // gives "png". A type without a slash throws here, outside the try, and Single.create
            // delivers that as the error.
            String mime = (type != null ? type.split("/")[1] : fullPhotoUri.toString().split("\\.")[fullPhotoUri.toString().split("\\.").length-1]);
            File dir = BaseApp.Companion.getPhotoCacheDirectory();
            // The mkdirs result is ignored; if the directory is still missing, the
            // FileOutputStream below throws inside the try.
            dir.mkdirs();
            File f = new File(dir, getName(mime));

            InputStream is = null;
            OutputStream os = null;
            try {
                is = context.getContentResolver().openInputStream(fullPhotoUri);
                os = new BufferedOutputStream(new FileOutputStream(f));

                byte[] buffer = new byte[2048];
                int c;
                // Copies in 2 KB chunks until read returns -1 at end of stream.
                while ((c = is.read(buffer)) > 0) {
                    os.write(buffer, 0, c);
                }
                // Flushing before onSuccess puts the buffered tail on disk before the path is
                // handed out; the close happens later in finally.
                os.flush();
                e.onSuccess(f.getAbsolutePath());
            } catch (Throwable ex) {
                ex.printStackTrace();
                e.onError(new RuntimeException("Can't copy to device: " + ex));
            }finally {
                // Each stream is closed in its own try, so a failure closing the input does not
                // skip closing the output.
                try {
                    if(is != null)is.close();
                } catch (Throwable t) {t.printStackTrace();}

                try {
                    if(os != null)os.close();
                } catch (Throwable t) {t.printStackTrace();}
            }
        });
    }

    public static Single<Bitmap> getImage(Context context, String imagePath) {
        // A maxSize of -1 means no downscaling.
        return getImage(context, imagePath, -1);
    }

    public static Single<Bitmap> getImage(Context context, String imagePath, int maxSize) {

        // Reads only the image bounds first, computes a target size, then decodes synchronously
        // through Glide with both caches off, so each call decodes the file fresh. After 90
        // seconds the Single fails with the given TimeoutException.
        return Single.<Bitmap>create(e -> {

            if (imagePath == null) {
                e.onError(new Exception("Image path is null"));
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds, only outWidth and outHeight are filled and no pixels are
            // allocated.
            BitmapFactory.decodeFile(imagePath, options);

            // Integer.MIN_VALUE is Glide's original-size marker, so without downscaling the image
            // loads at its own size.
            int width = Integer.MIN_VALUE;
            int height = Integer.MIN_VALUE;

            if (maxSize != -1) {
                // Only images with a side over maxSize are shrunk; smaller ones keep the
                // original-size marker.
                if (options.outWidth > maxSize || options.outHeight > maxSize) {

                    float scale;

                    // The longer side sets the scale, e.g. 4000x3000 with maxSize 1000 gives scale
                    // 0.25 and a 1000x750 target. Square images take the height branch with the
                    // same result.
                    if (options.outWidth > options.outHeight) {
                        scale = (float) ((float) maxSize / (float) options.outWidth);
                    } else {
                        scale = (float) ((float) maxSize / (float) options.outHeight);
                    }

                    width = (int) ((float) options.outWidth * scale);
                    height = (int) ((float) options.outHeight * scale);
                }

            }

            // get() blocks this io thread until decoding ends. fitCenter keeps the aspect ratio
            // within the target. Disallowing hardware config keeps the pixels in ordinary memory,
            // where they can be read or drawn on.
            Bitmap result = Glide.with(context).asBitmap()
                    .load(imagePath)
                    .apply(new RequestOptions().disallowHardwareConfig().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .submit(width, height)
                    .get();

            Log.d(TAG, "Get image return bitmap size: " + result.getWidth() + "x" + result.getHeight());

            // If the subscriber has already gone, for example after the timeout, the bitmap is
            // recycled instead of delivered.
            if (!e.isDisposed()) e.onSuccess(result);
            else {
                result.recycle();
                Runtime.getRuntime().gc();
            }

        }).timeout(90, TimeUnit.SECONDS, Single.error(new TimeoutException("Loading bitmap over 1 minute, timeout"))).subscribeOn(Schedulers.io());
    }

    public static Single<String> saveToFilesRx(Bitmap bitmap, boolean rec) {
        // Writes into the general cache directory, while saveToCacheRx uses the photo cache
        // directory; both go through saveToRx.
        return saveToRx(bitmap, rec, BaseApp.Companion.getCacheDirectory());
    }

    public static Single<String> saveToCacheRx(Bitmap bitmap, boolean rec) {
        return saveToRx(bitmap, rec, BaseApp.Companion.getPhotoCacheDirectory());
    }

    public static Single<String> saveToRx(Bitmap bitmap, boolean rec, File dir) {
        // Writes the bitmap as JPEG at quality 100 under a getName("jpg") name and emits the file
        // path. A null bitmap yields an error. With rec true, the source bitmap is recycled after
        // compressing, so callers must not use it afterwards.
        return Single.<String>create(e -> {

            if (bitmap == null) {
                e.onError(new RuntimeException("Bitmap is null"));
            } else {

                dir.mkdirs();

                File f = new File(dir, getName("jpg"));

                OutputStream os = new FileOutputStream(f);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } finally {
                    // Closing in finally releases the file handle even when compress throws.
                    os.close();
                }

                if (rec) bitmap.recycle();

                e.onSuccess(f.getPath());

            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Registers an existing file with MediaStore through the DATA column and returns the inserted
     * row's URI, which the resolver may return as null. DATE_ADDED is given in seconds and
     * DATE_TAKEN in milliseconds, matching those columns' units.
     */
    public static Uri addImagePNGToGallery(ContentResolver resolver, String filePath, String fileName) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATA, filePath);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Identical to the PNG helper apart from the MIME type.
     */
    public static Uri addImageJPEGToGallery(ContentResolver resolver, String filePath, String fileName) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATA, filePath);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Identical to the PNG helper apart from the MIME type.
     */
    public static Uri addImageWEBPoGallery(ContentResolver resolver, String filePath, String fileName) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/webp");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATA, filePath);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Identical to the PNG helper apart from the MIME type.
     */
    public static Uri addGifToGallery(ContentResolver resolver, String filePath, String fileName) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATA, filePath);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Like the image helpers, but it inserts into the video table and also reads the file's
     * duration. If the duration can't be read, the DURATION column is left out. The MIME type is
     * always video/mp4.
     */
    public static Uri addVideoToGallery(ContentResolver resolver, String filePath, String fileName) throws Exception {
        Long duration = null;

        // Only IllegalArgumentException is caught. A null or non-numeric duration string would
        // throw from Long.valueOf and abort the whole insert. The retriever is released in
        // every case.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            String metaString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond count in string form.
            duration = Long.valueOf(metaString);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        } finally {
            mediaMetadataRetriever.release();
        }

        Log.d(TAG, "addVideoToGallery: " + duration);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.DESCRIPTION, "");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (duration != null)
            values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATA, filePath);
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri saveJPG(Bitmap bmp, String name, Context con, boolean recycle) throws Exception {
        // The overloads only differ in format and in whether the source bitmap is recycled, which
        // defaults to false.
        return save(bmp, name, con, Mimes.JPG, recycle);
    }

    public static Uri savePNG(Bitmap bmp, String name, Context con, boolean recycle) throws Exception {
        return save(bmp, name, con, Mimes.PNG, recycle);
    }

    public static Uri saveJPG(Bitmap bmp, String name, Context con) throws Exception {
        return save(bmp, name, con, Mimes.JPG, false);
    }

    public static Uri savePNG(Bitmap bmp, String name, Context con) throws Exception {
        return save(bmp, name, con, Mimes.PNG, false);
    }

    private static Uri save(Bitmap bmp, String name, Context con, Mimes mm, boolean recycle) throws Exception {
        // Sanitizes the name, writes the bitmap to the public Pictures directory, adds EXIF data
        // and registers the file in the gallery. It throws when the bitmap is null or when the
        // gallery insert returns no URI.
        if (bmp != null) {
            // Each of \ / : * ? " < > | becomes a dot, e.g. "a/b:c" becomes "a.b.c".
            name = name.replaceAll("[\\\\/:*?\"<>|]", ".");

            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            file.mkdirs();

            // The extension is appended unless present, and the match is case-sensitive: "photo"
            // becomes "photo.jpg", "photo.jpg" stays, and "photo.JPG" becomes "photo.JPG.jpg".
            file = new File(file.getAbsolutePath(), name.endsWith(mm.toString()) ? name : name + mm.toString());

            OutputStream fOut = new FileOutputStream(file);

            bmp.compress(mm.getCompressFormat(), 100, fOut);
            // Recycling is possible here because compress has already written the data into the
            // stream.
            if (recycle) {
                bmp.recycle();
                Runtime.getRuntime().gc();
            }

            // EXIF failures are swallowed inside setExifInformation, so the save carries on either
            // way.
            setExifInformation(file);

            fOut.flush();
            fOut.close();

            Uri res = null;

            // Each Mimes constant has its own case; the default falls back to JPEG.
            switch (mm) {
                case PNG:
                    res = addImagePNGToGallery(con.getContentResolver(), file.getAbsolutePath(), file.getName());
                    break;
                case JPG:
                    res = addImageJPEGToGallery(con.getContentResolver(), file.getAbsolutePath(), file.getName());
                    break;
                case WEBP:
                    res = addImageWEBPoGallery(con.getContentResolver(), file.getAbsolutePath(), file.getName());
                    break;
                default:
                    res = addImageJPEGToGallery(con.getContentResolver(), file.getAbsolutePath(), file.getName());
                    break;
            }

            if (res == null) throw new Exception("After save image uri is null");
            return res;
        } else throw new Exception("Bitmap must not to be null");
    }

    private static void setExifInformation(File fileToSave) {
        // Sets the make tag and, when both cached coordinates exist, the four GPS tags. Any
        // failure, such as an unparsable stored number or a file ExifInterface can't rewrite, is
        // printed and ignored.
        try {
            ExifInterface exif = new ExifInterface(fileToSave.getAbsolutePath());

            exif.setAttribute(ExifInterface.TAG_MAKE, "Make by ULTRALAB");

            if(PrefsUtils.prefsContains("prefs.last.know.lat") && PrefsUtils.prefsContains("prefs.last.know.lng")){
                double alat = Double.parseDouble(PrefsUtils.prefsGetString("prefs.last.know.lat", ""));
                double alon = Double.parseDouble(PrefsUtils.prefsGetString("prefs.last.know.lng", ""));

                // For a stored latitude of -10.5 this writes "10/1,30/1,0/1000," with reference
                // "S".
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(alat));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(alat));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(alon));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(alon));
            }

            exif.saveAttributes();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public static Bitmap addWatermark(Bitmap bitmap, Drawable wm, float wmPercent, int wmMarginPix) {

        // Draws onto the given bitmap in place, so it must be mutable, and returns that same
        // object. The watermark takes wmPercent of the bitmap width, keeps its intrinsic aspect
        // ratio and sits in the bottom-right corner, inset by the margin.
        Canvas canvas = new Canvas(bitmap);

        // Example: a 1000x800 bitmap, wmPercent 0.2, margin 10 and a 100x50 drawable give scale 2
        // and bounds (790, 690, 990, 790), which is 200x100.
        float wmScale = bitmap.getWidth() * wmPercent/ wm.getIntrinsicWidth();

        int left = (int) (bitmap.getWidth() - wmMarginPix - bitmap.getWidth() * wmPercent),
                top  = (int) (bitmap.getHeight() - wmMarginPix - wm.getIntrinsicHeight() * wmScale),
                right = bitmap.getWidth() - wmMarginPix,
                bottom = bitmap.getHeight() - wmMarginPix;

        Rect bounds = new Rect(left, top, right, bottom);

        // The bounds are shifted when the watermark is too tall, and setBounds below uses these
        // bounds.
        if((bounds.height() + 2 * wmMarginPix) > bitmap.getHeight()){
            // When the box is too tall, border is negative, so subtracting it moves left and top
            // inward by the same amount while keeping the bottom-right corner. Example: height
            // 100, margin 10, box height 120 gives border -40; top drops by 40 to a height of 80,
            // and 80 + 20 fits.
            int border = bitmap.getHeight() - bounds.height() - 2 * wmMarginPix;
            bounds.left -= border;
            bounds.top  -= border;
        }

        wm.setBounds(bounds);

        wm.draw(canvas);
        return bitmap;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for an existing MediaStore row whose DATA equals the file path. If none is found,
        // it inserts one for an existing file; a missing file returns null. The cursor is closed
        // on both paths.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{ filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        }
        if (cursor != null) cursor.close();
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else
            return null;
    }

    public static void hideKeyboard(View v, Context context) {
        // A null view is ignored; otherwise the keyboard is hidden for the view's window token
        // with no flags.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The streams are closed even if read or write throws. The loop stops at end of stream, where
     * read returns -1.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // The output is opened inside the outer try, so the input is still closed when dst
            // can't be opened.
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * The alphabet has 62 characters: digits, uppercase and lowercase letters.
     */
    private static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static SecureRandom rnd = new SecureRandom();

    /**
     * Each character is drawn uniformly from the alphabet by SecureRandom. A len of 0 gives an
     * empty string; a negative len makes the StringBuilder constructor throw.
     */
    public static String randomString(int len){
        StringBuilder sb = new StringBuilder(len);
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    /**
     * Pairs each format's filename suffix, returned by toString, with its Bitmap compress format;
     * save uses both.
     */
    private enum Mimes {
        PNG(".png"), JPG(".jpg"), WEBP(".webp");
        String mime;

        Mimes(String mime) {
            this.mime = mime;
        }

        @Override
        public String toString() {
            return mime;
        }

        public Bitmap.CompressFormat getCompressFormat(){
            switch (this){
                case PNG: return Bitmap.CompressFormat.PNG;
                case JPG: return Bitmap.CompressFormat.JPEG;
                case WEBP: return Bitmap.CompressFormat.WEBP;
                default: return Bitmap.CompressFormat.JPEG;
            }
        }
    }

    private static Object lock = new Object();

    /**
     * Log tag used by getImage and addVideoToGallery.
     */
    private static String TAG = "logd";

    @Nullable
    public static String getHashKey(Context apiContext) {
        try {
            PackageInfo packageInfo = apiContext.getPackageManager().getPackageInfo(apiContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }

        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    public static int compare(int x, int y) {
        // Returns -1, 0 or 1 without subtracting, so compare(Integer.MIN_VALUE, 1) is -1, where x
        // - y would overflow to a positive value.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
