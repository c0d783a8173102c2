/*
 * Draws a seek bar whose track, filled gradient and thumb are all sized from the measured height,
 * split into twelve equal units. Each measure pass derives the thumb rectangle and side padding,
 * then allocates an off-screen thumb bitmap on an io thread and hands it back to the main thread.
 * Every draw paints a translucent track, then a gradient up to the current progress. It then
 * repaints the bitmap with a vertical bar and, while the user drags, the progress number, and
 * installs that bitmap as the thumb. The change-listener wrapper set up at construction switches
 * the number on and off.
 */
package com.welrovik.filterloop.ui.view;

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

import androidx.appcompat.widget.AppCompatSeekBar;

import com.welrovik.filterloop.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SeekBarView extends AppCompatSeekBar {

    /**
     * Gradient resource stretched over the filled part of the track; its bounds are reset on every
     * draw.
     */
    private Drawable back;

    private Paint pSlider;

    private Paint stroke;

    private Paint text;

    private Paint clear;

    private RectF slider;

    /**
     * One twelfth of the measured height; all vertical positions in the drawing are multiples of
     * it.
     */
    private float parametr;

    private int width, height;

    private Bitmap thumbBitmap;

    private Canvas thumbCanvas;

    /**
     * True only between the start and stop of a user drag, as set by the wrapping listener.
     */
    private boolean drawText = false;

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

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        generateLinesCoordinates();
    }

    private void initialize() {
        // Passing null still installs the wrapping listener, so drawText toggles on drags even
        // when no caller ever registers one.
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
        clear.setColor(Color.TRANSPARENT);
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

    private void generateLinesCoordinates() {
        // Integer division happens before widening to float: a height of 125 gives 10, not
        // 10.4166, so the layout steps in whole pixels.
        parametr = height / 12;
        // The thumb is nine units wide and the full height; with a height of 120 that is 90 by
        // 120.
        slider = new RectF(0, 0, 9 * parametr, height);
        // Half the thumb width of padding on each side (45 in the example) lets the thumb centre
        // reach both ends of the track.
        setPadding((int) (slider.width() * 0.5f), 0, (int) (slider.width() * 0.5f), 0);
        // Hides the platform progress drawable so only the custom track shows.
        setProgressDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The thumb bitmap is allocated on an io thread and handed to the main thread, which
        // redraws; until it arrives onDraw skips all custom drawing because thumbBitmap is null.
        Single.fromCallable(() -> Bitmap.createBitmap((int) slider.width(), (int) slider.height(), Bitmap.Config.ARGB_8888))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                            if (bitmap != null) {
                                thumbBitmap = bitmap;
                                thumbCanvas = new Canvas(thumbBitmap);
                                invalidate();
                            }
                        }
                        , throwable -> {
                            try {
                                thumbBitmap = Bitmap.createBitmap((int) slider.width(), (int) slider.height(), Bitmap.Config.ARGB_8888);
                                thumbCanvas = new Canvas(thumbBitmap);
                                invalidate();
                            } catch (Throwable ignore) {
                            }
                        }
                );
    }

    /**
     * Synchronized like setProgress, so drawing and progress updates share the view's lock.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (slider.width() > 0 && slider.height() > 0 && thumbBitmap != null) {

            stroke.setColor(getResources().getColor(R.color.white_transparent_50));
            // The track band spans units 8.5 to 10.5 vertically (85 to 105 at height 120) and runs
            // between the two thumb-centre limits.
            canvas.drawRect(slider.centerX(),
                    (9 * parametr - parametr * 0.5f),
                    width - slider.width() * 0.5f,
                    (10 * parametr + parametr * 0.5f),
                    stroke);

            // wP is the unfilled length: (width - thumb width) times (1 - progress/max). With
            // width 1000, thumb 90 and progress 50 of 100, wP is 455, so the gradient ends at 1000
            // - 45 - 455 = 500; at max, wP is 0 and the gradient meets the track end.
            float wP = width - slider.width() - ((float) width - slider.width()) * ((float) getProgress() / (float) getMax());

            back.setBounds((int) slider.centerX(), (int) (9 * parametr - parametr * 0.5f), (int) (width - slider.width() * 0.5f - wP), (int) (10 * parametr + parametr * 0.5f));
            back.draw(canvas);

            if (thumbCanvas != null && thumbBitmap != null) {
                // CLEAR erases the previous frame's bar and number, since the same bitmap is
                // reused on each draw.
                thumbCanvas.drawRect(slider,
                        clear);

                // The bar is one unit wide, centred in the thumb (units 4 to 5), and three units
                // tall (8 to 11), so it overlaps the track band.
                thumbCanvas.drawRect(4 * parametr,
                        8 * parametr,
                        5 * parametr,
                        11 * parametr,
                        pSlider);


                if (drawText) {
                    String text = "" + getProgress();

                    float textSize = slider.height() * 0.4f;

                    this.text.setTextSize(textSize);
                    this.text.setTextAlign(Paint.Align.CENTER);

                    Rect textBounds = new Rect();
                    this.text.getTextBounds(text, 0, text.length(), textBounds);

                    float textHeight = textBounds.height();

                    float txtSize = this.text.measureText(text);

                    // Numbers wider than the thumb are shrunk to 0.35 of the thumb's height.
                    if (txtSize > slider.width()) {
                        textSize = slider.height() * 0.35f;
                        this.text.setTextSize(textSize);

                    }

                    // The baseline sits one text height below the thumb top, so the number is
                    // drawn above the bar and centred horizontally.
                    thumbCanvas.drawText(text,
                            slider.centerX(),
                            slider.top + textHeight,
                            this.text);
                }
                // A new drawable wrapping the same bitmap is set on every draw, so super.onDraw
                // below paints the freshly drawn thumb.
                setThumb(
                        new BitmapDrawable(getResources(), thumbBitmap));
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * Converts pixels to scaled pixels by dividing by the display's scaledDensity, e.g. 30 px at
     * 3.0 gives 10.
     */
    public float pixelsToSp(float px) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // Every listener, including null, is wrapped so that drag start and stop also flip
        // drawText; the caller's listener runs first.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
                drawText = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
                drawText = false;
            }
        });
    }
}
