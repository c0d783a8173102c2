/*
 * Overlays a watermark logo in the bottom-right corner of the image while the show flag is set.
 * The logo is placed in the drawable's own pixel space and drawn through the image matrix, so it
 * scales and moves with the image.
 */
package com.welrovik.filterloop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.welrovik.filterloop.R;

public class WatermarkImageView extends AppCompatImageView {
    private static final String TAG = "logd";
    private boolean show = true;


    public WatermarkImageView(Context context) {
        super(context);
    }

    public WatermarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = getDrawable();
        if(drawable != null && show){

            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            // Applying the padding offset and the image matrix puts the following coordinates in
            // the drawable's intrinsic pixels.
            canvas.concat(getImageMatrix());

            Drawable logo = getResources().getDrawable(R.drawable.watermark);

            int right = drawable.getIntrinsicWidth();
            int bottom = drawable.getIntrinsicHeight();

            // The logo width is a third of the image width, and its height is scaled to keep its
            // aspect; right and bottom are then inset by 10 pixels.
            float logoWidth = right*0.333f;
            float scale = logoWidth/logo.getIntrinsicWidth();

            right -= 10;
            bottom -= 10;

            int top = (int) (bottom - logo.getIntrinsicHeight()*scale);
            int left = (int) (right - logoWidth);

            Rect rect = new Rect(left, top, right, bottom);
            
            // When the logo would be taller than the image height minus 20, difSize is negative
            // and moves left and top inward. Height 100 with a 150-tall logo gives difSize -70,
            // trimming the rect to 80 tall and 70 narrower.
            if (rect.height() + 20 > drawable.getIntrinsicHeight()) {
				int difSize = drawable.getIntrinsicHeight() - rect.height() - 20;

		        rect.left -= difSize;
		        rect.top -= difSize;
            }

            logo.setBounds(rect);
            logo.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void showLogo(boolean show) {
        this.show = show;

        // Requests a redraw on the next animation frame so the new flag takes effect.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public boolean isShowWatermark(){
        return show;
    }
}
