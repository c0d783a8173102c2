/*
 * A SeekBar that paints its own track and thumb. onMeasure records the measured size and takes one
 * twelfth of the height as a unit. That unit sizes a thumb rectangle, the side padding and a
 * transparent progress drawable, and a thumb bitmap is then built off the main thread. onDraw
 * draws a translucent band, overlays a gradient cut to the progress fraction, redraws the thumb
 * bitmap and passes it to setThumb. The wrapped change listener turns drawText on while the user
 * drags, so the thumb shows the current value.
 */
package com.welrovik.filterloop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welrovik.filterloop.R;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SeekBarView extends SeekBar {
    private int width, height;
    private Paint pSlider;
    private Paint stroke;
    private Paint text;
    private Paint clear;
    private RectF slider;
    /**
     * Height unit from height / 12 in integer arithmetic before the float assignment, so a 100 px
     * height gives 8, not 8.33.
     */
    private float parametr;
    /**
     * Null until the asynchronous allocation is delivered; onDraw skips all custom drawing while
     * it is null.
     */
    private Bitmap thumbBitmap;
    private Canvas thumbCanvas;
    /**
     * Set only by the wrapped listener: true from the start of a touch drag until its end.
     */
    private boolean drawText = false;

    private Drawable back;


    public SeekBarView(Context context) {
        super(context);
        initialize();
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        generateLinesCoordinates();
    }

    private void initialize() {
        // Installs the wrapping listener even with no client listener, so drawText toggling works
        // before any caller sets one.
        setOnSeekBarChangeListener(null);
        back = getResources().getDrawable(R.drawable.main_horisontal_gradient);
        initSliderPaint();
        initStrokePaint();
        initTextPaint();
        initClearPaint();
    }

    private void initClearPaint() {
        clear = new Paint();
        clear.setAntiAlias(true);
        clear.setColor(0x00000000);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void initTextPaint() {
        text = new Paint();
        text.setAntiAlias(true);
        text.setColor(Color.WHITE);
    }

    private void initStrokePaint() {
        stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setStyle(Paint.Style.FILL);
        stroke.setColor(getResources().getColor(R.color.white_transparent_50));
    }

    private void initSliderPaint() {
        pSlider = new Paint();
        pSlider.setStyle(Paint.Style.FILL);
        pSlider.setAntiAlias(true);
        pSlider.setColor(Color.WHITE);
    }

    /**
     * Runs on every measure pass and rebuilds the rect and the bitmap each time. Example: height
     * 120 gives a unit of 10 and a thumb 90 wide by 120 tall. Padding of 45 on each side then lets
     * the thumb centre reach both ends of the view.
     */
    private void generateLinesCoordinates() {
        parametr = height / 12;

        slider = new RectF(0, 0, parametr * 9, height);
        setPadding((int) (slider.width() * 0.5f), 0, (int) (slider.width() * 0.5f), 0);
        setProgressDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


        // The bitmap is created on the io scheduler and assigned on the main thread. If that
        // fails, the error handler retries on the main thread and ignores a second failure,
        // leaving the earlier bitmap (or null) in place.
        Flowable.fromCallable((Callable<Bitmap>) () -> Bitmap.createBitmap((int) slider.width(),
                (int) slider.height(), Bitmap.Config.ARGB_8888))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (bitmap != null){
                        thumbBitmap = bitmap;
                        thumbCanvas = new Canvas(thumbBitmap);
                    }
                }, throwable -> {
                    try {
                        thumbBitmap = Bitmap.createBitmap((int) slider.width(),
                                (int) slider.height(), Bitmap.Config.ARGB_8888);
                        thumbCanvas = new Canvas(thumbBitmap);
                    }catch (Throwable th){}
                });
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // When this check fails, only the stock SeekBar drawing below runs.
        if (slider.width() > 0 && slider.height() > 0 && thumbBitmap != null) {
            stroke.setColor(getResources().getColor(R.color.white_transparent_50));
            // Background band from 8.5 to 10.5 units tall, running from half a thumb in from the
            // left to half a thumb in from the right. With a unit of 10 it spans y 85 to 105.
            canvas.drawRect(slider.centerX(), parametr * 9 - parametr * 0.5f,
                    width - slider.width() * 0.5f, parametr * 10 + parametr * 0.5f, stroke);

            // colorPart is the unfilled share of the track. Example: width 500 and a 90 px thumb
            // give desiredW 410. At progress 25 of 100, colorPart is 307.5, so the gradient runs
            // from x 45 to 147.
            float desiredW = width - slider.width();
            float coeef = (float)getProgress()/(float)getMax();
            float colorPart = desiredW - desiredW * coeef;
            back.setBounds((int)slider.centerX(), (int)(parametr * 9 - parametr * 0.5f),
                    (int)(width - slider.width() * 0.5f - colorPart), (int)(parametr * 10 + parametr * 0.5f));
            back.draw(canvas);

            if (thumbCanvas != null && thumbBitmap != null) {

                // Wipes the whole thumb bitmap to transparent each frame, or earlier digits and
                // bars would pile up on the reused bitmap.
                thumbCanvas.drawRect(slider, clear);
                // A white bar one unit wide (x 4 to 5 units) from 7 units down to the bottom,
                // crossing the track band.
                thumbCanvas.drawRect(parametr * 4, parametr * 7, parametr * 5, parametr * 12, pSlider);

                if (drawText) {
                    String progress = getProgress() + "";
                    pixelsToSp(slider.height() * 0.4f);


                    // Text is 40% of the thumb height and drops to 35% if the number is wider than
                    // the thumb. textHeight is measured at the 40% size, so the baseline does not
                    // move when the text shrinks.
                    text.setTextSize(slider.height() * 0.4f);

                    text.setTextAlign(Paint.Align.CENTER);
                    Rect bounds = new Rect();
                    text.getTextBounds(progress, 0, progress.length(), bounds);

                    float textHeight = bounds.height();
                    float textWidth = text.measureText(progress);
                    if (textWidth > slider.width()) {
                        text.setTextSize(slider.height() * 0.35f);
                    }
                    // Baseline at the top plus the measured text height, which places the digits
                    // in the upper part of the thumb above the bar.
                    thumbCanvas.drawText(progress, slider.centerX(), slider.top + textHeight, text);
                }

                // A new BitmapDrawable around the same bitmap is set on every frame in which the
                // bitmap exists.
                setThumb(new BitmapDrawable(getResources(), thumbBitmap));

            }
        }
        super.onDraw(canvas);
    }

    /**
     * Synchronized on the view, like onDraw, so progress updates through this method never overlap
     * a frame being drawn.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * Divides by the display's scaledDensity; for example 48 px at a scaledDensity of 3 gives 16.
     */
    public float pixelsToSp(float px) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * The client listener is never installed directly. Each callback is forwarded only when it is
     * non-null, and the drawText toggling runs either way.
     */
    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {

        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(seekBar);
                drawText = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(seekBar);
                drawText = false;
            }
        });
    }

}
