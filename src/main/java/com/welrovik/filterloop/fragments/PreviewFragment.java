/*
 * Shows a picture from the camera, the gallery or a path passed in the arguments in a cropping
 * view. It lets the user pick a crop ratio, then writes the cropped result to a cache file and
 * moves on to the editing screen. onViewCreated reads the source from the arguments and sends each
 * one to showImage: directly, from the picker's callback, or after the camera returns in
 * onActivityResult. showImage gets a JniBitmapHolder from getImageHolder and displays its bitmap.
 * The holder stays in a field so the apply button can reuse it: saveToCache stores the crop in it
 * on an io thread, and onImageSaved passes it on with both paths.
 */
package com.welrovik.filterloop.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jni.bitmap_operations.JniBitmapHolder;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.welrovik.filterloop.common.Constants;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.adapters.CropModeAdapter;
import com.welrovik.filterloop.app.FilterloopApp;
import com.welrovik.filterloop.models.CropModeModel;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.fragments.BaseAbstractFragment;
import com.welrovik.ultralabtools.models.DataModel;
import com.welrovik.ultralabtools.utils.FileUtils;
import com.welrovik.ultralabtools.utils.Utils;
import com.welrovik.ultralabtools.views.CropImageView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.reactivestreams.Publisher;

public class PreviewFragment extends BaseAbstractFragment<TransactionHandler> implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    private static final int ACTION_TAKE_PHOTO = 2;
    private CropImageView imagePreview;
    private RecyclerView list;
    private ImageView back, apply;
    private AutofitTextView title;
    /**
     * The crop item currently highlighted; populateMode sets it to the first entry and each click
     * replaces it, so only one item is selected at a time.
     */
    private CropModeModel lastCropMode;
    /**
     * Set only once an image has loaded, in createBitmapFlowable; onClick and saveToCache read it.
     */
    private JniBitmapHolder holder;
    private String path;
    /**
     * File Uri the camera is told to write into; onActivityResult either shows this file or
     * deletes it.
     */
    private Uri capturedPhoto;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // Must run before any source is handled, because showImage and showSize use the views
            // that init looks up.
            init();
            Bundle arguments = getArguments();

            // The stored int is an index into the ContentSources constants in declaration order; a
            // missing key gives 0, the first constant.
            Constants.ContentSources sourceType = Constants.ContentSources.values()[arguments.getInt("bundle.source.content", 0)];
            switch (sourceType) {
                case CAMERA:
                    try {
                        File photo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        photo.mkdirs();
                        // The current time in the name gives each capture its own file in the
                        // public Pictures folder.
                        File photoFile = new File(photo, "Filterloop - " + System.currentTimeMillis() + ".jpg");
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        capturedPhoto = Uri.fromFile(photoFile);
                        // With EXTRA_OUTPUT the camera writes the full image to this file, which
                        // is why onActivityResult reads capturedPhoto rather than the returned
                        // intent.
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, capturedPhoto);
                        startActivityForResult(takePicture, ACTION_TAKE_PHOTO);
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    } catch (Throwable e) {
                        // Any failure while preparing or launching the camera shows a message and
                        // leaves the screen.
                        transactionHandler.showMessage("Error when taking photo");
                        onBackPressed();
                    }
                    break;
                case GALLERY:
                    try {
                        RxImagePicker.with(getActivity()).requestImage(Sources.GALLERY).subscribe(new Observer<Uri>() {
                            private Uri uri;

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Uri uri) {
                                // Remembered so onComplete can tell whether anything was picked at
                                // all.
                                this.uri = uri;
                                String imagePath = null;
                                try {
                                    // Turning a content Uri into a file path can throw; a failure
                                    // leaves imagePath null and ends in the message below.
                                    imagePath = FileUtils.getPath(getActivity(), uri);
                                } catch (Throwable ignore) {
                                }
                                if (imagePath != null && !imagePath.isEmpty()) {
                                    showImage(imagePath);
                                } else {
                                    transactionHandler.showMessage("Error loading image, please select another");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                onBackPressed();
                            }

                            @Override
                            public void onComplete() {
                                // Completion without any onNext means the user picked nothing, so
                                // the screen is closed.
                                if (uri == null) {
                                    onBackPressed();
                                }
                            }
                        });
                    } catch (Throwable ignore) {
                    }
                    break;
                case PATH:
                    String imagePath = arguments.getString("bundle.image.path");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        showImage(imagePath);
                    } else {
                        // A missing or empty path leaves the screen at once instead of showing an
                        // empty crop view.
                        onBackPressed();
                    }
                    break;
            }
        }
    }

    private void showImage(String imagePath) {
        this.path = imagePath;
        showProgress(true);
        // flatMap chains loading the holder into reading its bitmap, and observeOn keeps
        // showBitmap on the main thread. An error hides the progress dialog and keeps the user on
        // this screen.
        getImageHolder(imagePath, 1921).flatMap(this::createBitmapFlowable).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showBitmap, e -> {
            showProgress(false);
            transactionHandler.showMessage("Error loading image, please select another");
        });
    }

    Publisher<Bitmap> createBitmapFlowable(JniBitmapHolder bitmapHolder) throws Exception {
        // Keeping the holder here is a side effect that the later save depends on.
        this.holder = bitmapHolder;
        // getBitmap runs on an io thread and its result is delivered on the main thread.
        return Flowable.fromCallable(this.holder::getBitmap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    void showBitmap(Bitmap bitmap) throws Exception {
        imagePreview.setImageBitmap(bitmap);
        showProgress(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {

            if (capturedPhoto == null) {

                transactionHandler.showMessage("Error when taking photo");
                onBackPressed();

            } else {
                // capturedPhoto came from Uri.fromFile, so getPath gives the file-system path of
                // the captured image.
                File source = new File(capturedPhoto.getPath());
                Bundle args = new Bundle();
                args.putString("bundle.image.path", capturedPhoto.getPath());
                try {
                    // Adding the file to the gallery is best effort; if it fails the image is
                    // still shown.
                    Utils.addImageToGallery(context.getContentResolver(), source.getAbsolutePath(), source.getName());
                } catch (Throwable ignore) {
                }
                showImage(capturedPhoto.getPath());
            }
        } else if (requestCode == ACTION_TAKE_PHOTO && resultCode == Activity.RESULT_CANCELED) {
            try {
                // A cancelled capture removes the file reserved for it before leaving.
                new File(capturedPhoto.getPath()).delete();
            } catch (Throwable ignore) {
            }
            onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preview_fragment;
    }

    private void init() {
        imagePreview = (CropImageView) view.findViewById(R.id.previewImage);
        imagePreview.setCropMode(CropImageView.CropMode.RATIO_FREE);
        // Each change of the crop frame updates the title with its size, through showSize.
        imagePreview.setSizeCallback(this::showSize);
        CropModeAdapter adapter = new CropModeAdapter(populateMode(), R.layout.crop_mode_item, getActivity());
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAbstractAdapter.OnItemClickListener<CropModeModel>() {
            @Override
            public void onItemClicked(CropModeModel data, int position, View v) {
                try {
                    Rect visibleFrame = new Rect();
                    v.getGlobalVisibleRect(visibleFrame);
                    // Scrolls the tapped item toward the list's middle. For example, with a width
                    // of 1000 the center is 500. An item with left 700 and width 200 gives 700 +
                    // 100 - 500 = 300, so the list scrolls right by 300. An item with right 300
                    // and width 200 gives 500 - (300 - 100) = 300, so it scrolls left by 300.
                    float center = list.getMeasuredWidth() * 0.5f;
                    if (visibleFrame.left > center) {
                        int offsetX = (int) (visibleFrame.left + (visibleFrame.width() * 0.5f) - center);
                        list.smoothScrollBy(offsetX, 0);
                    } else {
                        int offsetX = (int) (center - (visibleFrame.right - (visibleFrame.width() * 0.5f)));
                        list.smoothScrollBy(-offsetX, 0);
                    }
                } catch (Throwable ignore) {
                }
                // The old item is cleared before the new one is marked, keeping a single
                // selection; notifyDataSetChanged then redraws both.
                lastCropMode.setIsSelected(false);
                data.setIsSelected(true);
                lastCropMode = data;
                adapter.notifyDataSetChanged();
                if (data.getCropMode() == CropModeModel.CropMode.ORIGINAL) {
                    imagePreview.setCropMode(CropImageView.CropMode.RATIO_FREE);
                } else {
                    // Every mode except ORIGINAL must print as two integers around a colon, for
                    // example "16:9", which becomes setCustomRatio(16, 9); any other text throws
                    // here.
                    String data_string = data.getCropMode().toString();
                    String[] size_array = data_string.split(":");
                    imagePreview.setCustomRatio(Integer.valueOf(size_array[0]), Integer.valueOf(size_array[1]));
                }
            }

            @Override
            public void onItemLongClicked(CropModeModel data, int position, View v) {
            }
        });

        back = (ImageView) view.findViewById(R.id.navigation_back);
        // The navigation_close view acts as the apply button; onClick saves on its id.
        apply = (ImageView) view.findViewById(R.id.navigation_close);
        title = (AutofitTextView) view.findViewById(R.id.navigation_title);
        apply.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    void showSize(RectF size) {
        // Dimensions are truncated, not rounded: 1080.7 by 720.2 shows as "1080x720".
        String data = ((int) size.width()) + "x" + ((int) size.height());
        title.setText(data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back: {
                onBackPressed();
                break;
            }
            case R.id.navigation_close: {
                try {
                    // Saving starts only when the holder has a bitmap to crop from.
                    if (holder.getBitmap() != null) {
                        saveToCache().subscribe(this::onImageSaved);
                    }
                } catch (Throwable ignore) {
                }
                break;
            }
        }
    }

    void onImageSaved(File savedImage) throws Exception {
        if (savedImage != null) {
            // The holder passed on now holds the cropped bitmap that saveToCache stored in it, not
            // the bitmap that was loaded.
            transactionHandler.putData(new DataModel(path, savedImage.getPath(), holder));
            transactionHandler.changeFragment(null, new EditFragment());
            // Both branches hide the progress dialog that saveToCache showed.
            showProgress(false);
        } else {
            showProgress(false);
        }
    }

    private Flowable<File> saveToCache() {
        showProgress(true);
        return Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<File> emitter) throws Exception {

                // The bitmap held so far is freed before the crop is stored, so the holder keeps
                // only the cropped image, which is then written out and handed on.
                holder.freeBitmap();
                holder.storeBitmap(imagePreview.getCroppedBitmap());

                File pictureFile = null;
                try {
                    File pictureDirectory = new File(FilterloopApp.getPhotoCacheDirectory().getAbsolutePath());
                    // A fixed file name means each save overwrites the previous cached photo.
                    pictureFile = new File(pictureDirectory.getAbsolutePath(), "operative_photo.jpg");
                    OutputStream fOut;
                    fOut = new FileOutputStream(pictureFile);
                    try {
                        // Written as JPEG at quality 100.
                        holder.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                    } finally {
                        // The stream is closed in finally, so it is released even if compress or
                        // flush throws.
                        fOut.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    pictureFile = null;
                }

                // Emits the one result, then completes; this work runs on an io thread and is
                // delivered on the main thread.
                emitter.onNext(pictureFile);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onBackPressed() {
        // The handler can be null when the fragment is not attached; the call then does nothing.
        if (transactionHandler != null) {
            transactionHandler.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is hidden, given the handler's placeholder bitmap and then cleared, so it no
        // longer points to the bitmap it was showing.
        imagePreview.setVisibility(View.INVISIBLE);
        imagePreview.setImageBitmap(transactionHandler.getFake());
        imagePreview.setImageDrawable(null);
    }

    private List<CropModeModel> populateMode() {
        // One item per crop mode, in enum declaration order. The first is preselected and stored
        // in lastCropMode, which the click handler needs to be non-null.
        List<CropModeModel> list = new ArrayList<>();
        for (CropModeModel.CropMode mode : CropModeModel.CropMode.values()) {
            list.add(new CropModeModel(false, mode.toString(), mode));
        }
        lastCropMode = list.get(0);
        lastCropMode.setIsSelected(true);
        return list;
    }

    @Override
    protected MaterialDialog getDialog() {
        // A progress dialog that cannot be dismissed by the user, sized square from the
        // dialog_width dimension on both sides.
        MaterialDialog dialog = new MaterialDialog.Builder(context).cancelable(false).canceledOnTouchOutside(false).customView(R.layout.circle_progress, false).backgroundColor(Color.WHITE).build();
        int dialog_size = (int) (context.getResources().getDimension(R.dimen.dialog_width));
        dialog.getWindow().setLayout(dialog_size, dialog_size);
        return dialog;
    }
}
