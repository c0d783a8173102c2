/*
 * Lets the user crop an image and hands the result back to the target EditFragment. The image
 * comes either from a path in the fragment's arguments or from the gallery picker. onViewCreated
 * sets up the views through init, then picks the image source from the argument bundle, and
 * showImage loads the bitmap into the CropImageView. Tapping a ratio item scrolls it toward the
 * list's middle and changes the crop ratio, while the title shows the crop bounds' size. The apply
 * button crops off the main thread and sends the bitmap and path to EditFragment; backing out
 * sends two nulls, but only while the fragment is resumed.
 */
package com.welrovik.filterloop.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.welrovik.filterloop.common.Constants;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.adapters.CropModeAdapter;
import com.welrovik.filterloop.models.CropModeModel;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.fragments.BaseAbstractFragment;
import com.welrovik.ultralabtools.utils.FileUtils;
import com.welrovik.ultralabtools.views.CropImageView;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CropFragment extends BaseAbstractFragment<TransactionHandler> implements View.OnClickListener {
    private RecyclerView list;
    private ImageView apply;
    private CropImageView imagePreview;
    private AutofitTextView title;
    private String path;
    /**
     * Kept true only between onResume and onPause; onBackPressed checks it, so a back request made
     * while paused does nothing.
     */
    private boolean isResumed = false;
    /**
     * Set by populateMode during init, before any click can happen, so onItemClicked can clear the
     * old selection without a null check.
     */
    private CropModeModel lastCropMode;

    @Override
    protected int getLayoutId() {
        return R.layout.preview_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // Must come before the source switch, because showImage writes into imagePreview,
            // which only init looks up.
            init();
            Bundle args = getArguments();
            // The stored int is used as an ordinal into ContentSources, and a missing key gives
            // index 1. A value outside the enum's range throws. The CAMERA case loads nothing.
            Constants.ContentSources sources = Constants.ContentSources.values()[args.getInt("bundle.source.content", 1)];
            switch (sources) {
                case CAMERA:
                    break;
                case GALLERY:
                    getFromGallery();
                    break;
                case PATH:
                    // Stored in the field so that onClick hands this path on with the cropped
                    // bitmap.
                    path = args.getString("bundle.image.path");
                    if (path != null && !path.isEmpty())
                        showImage(path);
                    else onBackPressed();
                    break;
                default:
                    getFromGallery();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    private void getFromGallery() {
        try {
            RxImagePicker.with(getActivity()).requestImage(Sources.GALLERY).subscribe(new Observer<Uri>() {
                Uri uri = null;

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Uri uri) {
                    this.uri = uri;
                    // Cleared before the lookup so that a failed lookup leaves null here and not
                    // the previous image's path, which onClick would otherwise send along.
                    path = null;
                    try {
                        path = FileUtils.getPath(getActivity(), uri);
                    } catch (Throwable e) {
                    }
                    // On a bad path the fragment stays open with a message so the user can pick
                    // again. Only onError and an empty completion close it.
                    if (path == null || path.isEmpty())
                        transactionHandler.showMessage("Error loading image, please select another");
                    else
                        showImage(path);
                }

                @Override
                public void onError(Throwable e) {
                    onBackPressed();
                }

                @Override
                public void onComplete() {
                    // Picker closed without a selection
                    if (uri == null) onBackPressed();
                }
            });
        } catch (Throwable e) {
        }
    }

    private void showImage(String path) {
        showProgress(true);
        // The progress indicator stays on until the bitmap arrives. No error handler is passed, so
        // a failed load never hides it from here.
        getImage(path, 1024).subscribe(bitmap -> {
            imagePreview.setImageBitmap(bitmap);
            showProgress(false);
        });
    }

    private void init() {
        imagePreview = (CropImageView) view.findViewById(R.id.previewImage);
        imagePreview.setCropMode(CropImageView.CropMode.RATIO_FREE);
        imagePreview.setSizeCallback(bounds -> {
            // The casts truncate. For example, bounds of 640.7 by 480.2 show as "640x480".
            String size = (int) bounds.width() + "x" + (int) bounds.height();
            title.setText(size);
        });
        CropModeAdapter adapter = new CropModeAdapter(populateMode(), R.layout.crop_mode_item, getActivity());
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAbstractAdapter.OnItemClickListener<CropModeModel>() {
            @Override
            public void onItemClicked(CropModeModel o, int position, View v) {
                // Scroll so the clicked item ends up centered in the list
                try {
                    Rect r = new Rect();
                    v.getGlobalVisibleRect(r);
                    // x is half the list's width and is compared directly with the item's global
                    // visible rect. For a width of 1000, x is 500. An item with left 700 and width
                    // 200 gives c = 700 + 100 - 500 = 300, a scroll of 300 to the right.
                    float x = list.getMeasuredWidth() * 0.5f;
                    if (r.left > x) {
                        int c = (int) (r.left + (r.width() * 0.5f) - x);
                        list.smoothScrollBy(c, 0);
                    } else {
                        // For an item with left 100 and width 200, right is 300 and its centre is
                        // 200. With x at 500, c = 500 - 200 = 300, and the list scrolls 300 to the
                        // left.
                        int c = (int) (x - (r.right - (r.width() * 0.5f)));
                        list.smoothScrollBy(-c, 0);
                    }
                } catch (Throwable e) {
                }
                // Moves the selected flag from the previous mode to the clicked one, and the full
                // refresh redraws both items.
                lastCropMode.setIsSelected(false);
                o.setIsSelected(true);
                lastCropMode = o;
                adapter.notifyDataSetChanged();
                if (o.getCropMode() == CropModeModel.CropMode.ORIGINAL)
                    imagePreview.setCropMode(CropImageView.CropMode.RATIO_FREE);
                else {
                    // Mode name has the form "width:height"
                    String[] values = o.getCropMode().toString().split(":");
                    // For example, "16:9" calls setCustomRatio(16, 9). A part that is not an
                    // integer makes Integer.valueOf throw.
                    imagePreview.setCustomRatio(Integer.valueOf(values[0]), Integer.valueOf(values[1]));
                }
            }

            @Override
            public void onItemLongClicked(CropModeModel o, int position, View v) {

            }
        });
        // The back control is disabled and hidden, so leaving goes only through onBackPressed.
        view.findViewById(R.id.navigation_back).setClickable(false);
        view.findViewById(R.id.navigation_back).setVisibility(View.INVISIBLE);
        apply = (ImageView) view.findViewById(R.id.navigation_close);
        title = (AutofitTextView) view.findViewById(R.id.navigation_title);
        apply.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_close:
                // Cropping runs on the io scheduler and the result is delivered on the main
                // thread. Errors are swallowed. Because getCroppedBitmap returns null on failure,
                // EditFragment can receive a null bitmap together with a non-null path.
                Flowable
                        .fromCallable(() -> getCroppedBitmap())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((bitmap) -> ((EditFragment) getTargetFragment()).onCustomTextureReceived(bitmap, path), (throwable) -> {
                        });
                break;
        }
    }

    private Bitmap getCroppedBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = imagePreview.getCroppedBitmap();
        } catch (Throwable e) {
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // The null pair tells EditFragment that no texture was chosen.
        if (isResumed)
            ((EditFragment) getTargetFragment()).onCustomTextureReceived(null, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the preview's drawable when the view is destroyed.
        imagePreview.setVisibility(View.INVISIBLE);
        imagePreview.setImageDrawable(null);
    }

    private List<CropModeModel> populateMode() {
        List<CropModeModel> list = new ArrayList<>();
        for (CropModeModel.CropMode modeEnum : CropModeModel.CropMode.values()) {
            list.add(new CropModeModel(false, modeEnum.toString(), modeEnum));
        }
        // The first enum constant starts out selected. An empty enum would make get(0) throw.
        lastCropMode = list.get(0);
        lastCropMode.setIsSelected(true);
        return list;
    }

    public static CropFragment newInstance() {
        // The bundle is left empty, so onViewCreated falls back to source ordinal 1.
        Bundle args = new Bundle();
        CropFragment fragment = new CropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MaterialDialog getDialog() {
        // Builds a white progress dialog that the user cannot cancel or dismiss by touching
        // outside it.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(R.layout.circle_progress, false)
                .backgroundColor(Color.WHITE)
                .build();
        // The same dialog_width dimension is used for both sides, which makes the dialog square.
        int width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        dialog.getWindow().setLayout(width, width);
        return dialog;
    }
}
