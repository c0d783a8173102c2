/*
 * Shows the image named by the launching intent's data URI in a crop view, lets the user choose a
 * crop ratio from a horizontal list, and on apply crops the full-resolution file and returns the
 * cropped JPEG path as the activity result. showImage resolves the URI to a file path, reads its
 * EXIF orientation into rotation, decodes a smaller display bitmap, and calculateScaleFactors
 * records how much larger the file is than that bitmap. apply depends on imagePath, rotation and
 * scaleFactors from that chain to map the on-screen crop rectangle back to file pixels. Both
 * background tasks share the base class's progress dialog, and cancelling the dialog disposes
 * whichever task installed the cancel listener last.
 */
package com.welrovik.filterloop.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.basecomponents.utils.Utils;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.databinding.ActivityPreviewBinding;
import com.welrovik.filterloop.models.CropModeModel;
import com.welrovik.filterloop.ui.adapters.CropModeAdapter;
import com.welrovik.jbo.JniBitmapHolder;
import com.welrovik.ultralabtools.views.CropImageView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PreviewActivity extends BaseActivity {
    private ActivityPreviewBinding binding;
    private Uri cameraImage;
    /**
     * Starts as ExifInterface.ORIENTATION_NORMAL (1) and is overwritten with the file's EXIF
     * orientation once showImage resolves the path.
     */
    private int rotation = 1;
    private String imagePath;
    private Bitmap image;
    /**
     * Multipliers from display-bitmap pixels to full-file pixels. They are null until the first
     * image has loaded.
     */
    private Pair<Float, Float> scaleFactors;
    private Disposable imageShowDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // binding is assigned before super.onCreate, so getRootView, getBannerView and
        // getRemoveAdsView have a binding to read if they are called during it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preview);
        super.onCreate(savedInstanceState);
        init();
        showImage(getIntent().getData());
    }

    @Nullable
    @Override
    public AdView getBannerView() {
        return binding.banner;
    }

    @Nullable
    @Override
    public View getRemoveAdsView() {
        return binding.removeAds;
    }

    @Override
    protected View getRootView() {
        return binding.previewRoot;
    }

    @Override
    protected int getActivityId() {
        return -1;
    }

    private void apply() {
        // imagePath stays null until showImage's chain succeeds, so applying before loading
        // finishes stops here.
        if (imagePath == null) {
            showMessage("Oops, image handling failed");
            return;
        }
        // This only compares the end of the path text.
        if (imagePath.endsWith("gif")) {
            showMessage("Gif images are not supported");
            return;
        }
        PreviewActivity context = PreviewActivity.this;
        Disposable task = Single
                .create((SingleEmitter<String> emitter)-> {
                        // The crop rectangle is taken in the displayed bitmap's pixel space, and
                        // it is scaled up to file pixels below.
                        RectF cropRect = context.binding.previewImage.getActualCropRect();
                        try {
                            Matrix transformMatrix = new Matrix();
                            JniBitmapHolder srcBitmap = new JniBitmapHolder(context.imagePath);
                            // The full-resolution pixels are rotated into the upright orientation
                            // that calculateScaleFactors assumes when it swaps width and height
                            // for 90 and 270. Any other EXIF value leaves the pixels unrotated.
                            switch (context.rotation) {
                                case ExifInterface.ORIENTATION_NORMAL:
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    srcBitmap.rotateBitmapCw90();
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    srcBitmap.rotateBitmap180();
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    srcBitmap.rotateBitmapCcw90();
                                    break;
                            }
                            // Example: a 4000x3000 file shown as 700x525 gives factors of about
                            // 5.714. A crop of (100,50,400,300) then maps to
                            // (571.4,285.7,2285.7,1714.3), which rounds to (571,286,2286,1714).
                            transformMatrix.postScale(context.scaleFactors.first, context.scaleFactors.second);
                            transformMatrix.mapRect(cropRect);
                            Rect roundRect = new Rect();
                            cropRect.round(roundRect);
                            // Rounding and float scaling can push an edge one pixel past the
                            // source, so each edge is clamped into the bitmap before the native
                            // crop.
                            if (roundRect.right > srcBitmap.getWidth())
                                roundRect.right = srcBitmap.getWidth();
                            if (roundRect.bottom > srcBitmap.getHeight())
                                roundRect.bottom = srcBitmap.getHeight();
                            if (roundRect.left < 0)
                                roundRect.left = 0;
                            if(roundRect.top < 0)
                                roundRect.top = 0;
                            srcBitmap.cropBitmap(roundRect.left, roundRect.top, roundRect.right, roundRect.bottom);
                            String destFile = new File(BaseApp.Companion.getPhotoCacheDirectory(), Utils.getName("jpg")).getPath();
                            // A false return becomes an error, so the subscriber's error branch
                            // reports it and the activity stays open.
                            if(srcBitmap.saveAsJPGAndFree(destFile)){
                                emitter.onSuccess(destFile);
                            }else{
                                emitter.onError(new Exception("Decode region failed,decoded bitmap is null"));
                            }
                        } catch (Throwable e) {
                            emitter.onError(e);
                        }
                        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(a -> context.getProgressDialog().show())
                .doOnDispose(() -> context.getProgressDialog().dismiss())
                .subscribe(x -> {
                    // The caller reads the cropped file's path under the extra
                    // "bundle.image.path".
                    context.setResult(RESULT_OK, new Intent().putExtra("bundle.image.path", x));
                    finish();
                    try {
                        // Once the crop is saved, the file at imagePath is removed, and any
                        // failure to delete it is ignored.
                        new File(context.imagePath).delete();
                    } catch (Exception ignored) {
                    }
                }, e -> {
                    context.getProgressDialog().dismiss();
                    context.showMessage("Crop failed");
                    e.printStackTrace();
                    // Displayed size times the scale factors reconstructs the file's dimensions
                    // for the log, and it falls back to "null" before an image has loaded.
                    Crashlytics.log("Cropping failed fro image: " + ((context.image == null || context.scaleFactors == null)?
                        "null":
                        context.image.getWidth() * context.scaleFactors.first + "x" + context.image.getHeight() * context.scaleFactors.second));
                    Crashlytics.logException(e);
                });
        // These lines run after subscribe so that task exists for the listener. They also replace
        // the cancel listener that showImage installed.
        getProgressDialog().setCancelable(true);
        getProgressDialog().setOnCancelListener((DialogInterface dialog) -> task.dispose());
    }


    private void init() {
        binding.previewImage.setCropMode(CropImageView.CropMode.RATIO_FREE);
        final CropModeAdapter adapter = new CropModeAdapter(populateMode(), R.layout.crop_mode_item, this);
        binding.list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CropModeModel>() {
            @Override
            public void onItemClicked(CropModeModel item, int position, View view) {
                try {
                    Rect r = new Rect();
                    view.getGlobalVisibleRect(r);
                    // The tapped item is centred: both branches scroll by the item's centre minus
                    // half the list width. For example, with a 1080-wide list, an item at left 800
                    // and width 200 scrolls by 900-540=360. Global coordinates are compared with
                    // the list width, so this assumes the list begins at the screen's left edge.
                    float mid = binding.list.getMeasuredWidth() * .5f;
                    if (r.left > mid) {
                        int delta = (int) (r.left + r.width() * .5f - mid);
                        binding.list.smoothScrollBy(delta, 0);
                    } else {
                        int delta = (int) (mid - (r.right - r.width() * .5f));
                        binding.list.smoothScrollBy(-delta, 0);
                    }
                } catch (Throwable e) {
                }
                // Every other item is cleared so that exactly one mode is shown as selected.
                for (CropModeModel mode : adapter.getAll()) {
                    mode.setSelected(false);
                }
                item.setSelected(true);
                adapter.notifyDataSetChanged();
                if (item.getCropMode() == CropModeModel.CropMode.ORIGINAL) {
                    binding.previewImage.setCropMode(CropImageView.CropMode.RATIO_FREE);
                } else {
                    // Every mode other than ORIGINAL must have a toString of the form "W:H", such
                    // as "16:9"; otherwise Integer.valueOf throws here.
                    String[] size = item.getCropMode().toString().split(":");
                    binding.previewImage.setCustomRatio(Integer.valueOf(size[0]), Integer.valueOf(size[1]));
                }
            }

            @Override
            public void onItemLongClicked(CropModeModel item, int position, View view) {

            }
        });

        binding.navigationApply.setOnClickListener(v -> PreviewActivity.this.apply());
        binding.navigationBack.setOnClickListener(v -> PreviewActivity.this.onBackPressed());
    }

    /**
     * Creates a timestamped JPEG target in the public Pictures folder and exposes it through a
     * FileProvider whose authority is the package name. cameraImage is kept because the camera
     * result (request 2) carries no URI of its own.
     */
    private void pickPhoto() {
        try {
            File images = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            images.mkdirs();
            File outputFile = new File(images, "Filterloop - " + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraImage = FileProvider.getUriForFile(this,
                    getPackageName(),
                    outputFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImage);
            startActivityForResult(intent, 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system document picker for a single local image under request code 1. If no picker
     * can be started, the exception is caught and a message is shown.
     */
    private void pickImage() {
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(intent, 1);
        } catch (Throwable e) {
            e.printStackTrace();
            showMessage("No gallery found on device");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick returns its URI in data, and a camera capture writes to the saved
        // cameraImage. Cancelling either one closes the screen with RESULT_CANCELED, and any other
        // combination is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showImage(data.getData());
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            showImage(cameraImage);
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            onBackPressed();
        } else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            onBackPressed();
        }
    }

    /**
     * One model is built per CropMode constant in declaration order, named by its toString, and
     * the first is preselected. get(0) would throw if the enum had no constants.
     */
    private List<CropModeModel> populateMode() {
        List<CropModeModel> data = new ArrayList<>();
        for (CropModeModel.CropMode mode : CropModeModel.CropMode.values()) {
            data.add(new CropModeModel(false, mode.toString(), mode));
        }
        data.get(0).setSelected(true);
        return data;
    }

    private void showImage(Uri uri) {
        // While loading, the dialog can be cancelled only with back. Cancelling it disposes the
        // load and closes the activity.
        getProgressDialog().setCanceledOnTouchOutside(false);
        getProgressDialog().setCancelable(true);
        PreviewActivity context = this;
        getProgressDialog().setOnCancelListener((DialogInterface dialog) -> {
                if (context.imageShowDisposable != null)
                    context.imageShowDisposable.dispose();
                context.finish();
        });
        imageShowDisposable = Utils.handleMediaUri(uri, this)
                .doOnSuccess((String path) -> {
                    context.imagePath = path;
                    // The ExifInterface constructor can throw on an unreadable file, and that
                    // sends the chain to the error handler below.
                    context.rotation = new ExifInterface(context.imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                })
                .flatMap((String path) -> Utils.getImage(context, path, (int) (context.getResources().getDisplayMetrics().widthPixels * .7f)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((Disposable disposable)-> context.getProgressDialog().show())
                .doAfterTerminate(() -> {
                    // After loading ends, the dialog is made non-cancellable until apply enables
                    // cancelling again.
                    context.getProgressDialog().setCanceledOnTouchOutside(false);
                    context.getProgressDialog().setCancelable(false);
                })
                .subscribe((Bitmap bitmap) -> {
                   // Scale factors are recorded before the bitmap is shown, so apply always has
                   // both once a preview exists.
                   context.calculateScaleFactors(context.imagePath, bitmap.getWidth(), bitmap.getHeight());
                   context.image = bitmap;
                   context.getProgressDialog().dismiss();
                   context.binding.previewImage.setImageBitmap(context.image);
                }, e -> {
                    Crashlytics.log("Can't show image with exception: " + e);
                    Crashlytics.logException(e);
                    context.getProgressDialog().dismiss();
                    context.showMessage(e.getMessage());
                    e.printStackTrace();
                    // A failed load shows the error text and leaves with RESULT_CANCELED.
                    context.onBackPressed();
                });

    }

    private void calculateScaleFactors(String path, int imageWidth, int imageHeight) {
        //Calculate scale
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight from the file header without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float scaleWidth = options.outWidth /(float) imageWidth;
        float scaleHeight =  options.outHeight /(float) imageHeight;
        // For 90 and 270 degree orientations, the stored width becomes the displayed height.
        // Example: a file stored as 4000x3000 and shown as 525x700 gives 3000/525 and 4000/700,
        // about 5.714 each.
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90 || rotation == ExifInterface.ORIENTATION_ROTATE_270) {
            scaleWidth = options.outHeight  /(float) imageWidth;
            scaleHeight =  options.outWidth  /(float) imageHeight;
        }
        scaleFactors = new Pair<>(scaleWidth, scaleHeight);
    }



    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the result is set to cancelled and the activity
        // finishes directly.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The load is disposed first so its callbacks cannot touch views or the dialog of a
        // destroyed activity.
        if (imageShowDisposable != null)
            imageShowDisposable.dispose();
        super.onDestroy();
        // Dismissing may throw if the dialog's window is already gone, so the exception is
        // swallowed.
        try {
            getProgressDialog().dismiss();
        } catch (Exception ignore) {
        }
        // The view lets go of the bitmap before it is recycled, so it never draws recycled pixels.
        binding.previewImage.setImageDrawable(null);
        if (image != null) {
            image.recycle();
            image = null;
            forceCallGc();
        }
    }
}
