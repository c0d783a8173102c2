/*
 * Sets one of three chocolate font assets when the view is created. Every constructor calls
 * initializeTypeface, which uses the normal font when there are no attributes. Otherwise it maps
 * an integer attribute of 0, 1 or 2 to the normal, bold or large-bold file.
 */
package com.welrovik.filterloop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.welrovik.filterloop.R;

import me.grantland.widget.AutofitTextView;

/**
 * TextView that uses a chocolate typeface chosen by an xml attribute.
 */
public class ChocolateTextVew extends AutofitTextView {

    /**
     * These values must match the integer values that the styleable attribute declares.
     */
    private final int NORMAL = 0;
    private final int BOLD = 1;
    private final int SUPER_BOLD = 2;

    private int fontType = NORMAL;

    public ChocolateTextVew(Context context) {
        super(context);
        initializeTypeface(context, null);
    }

    public ChocolateTextVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeTypeface(context, attrs);
    }

    public ChocolateTextVew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeTypeface(context, attrs);
    }

    private void initializeTypeface(Context context, AttributeSet attrs) {
        // Views built in code get no attributes and so always use the normal font.
        if (attrs == null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/chocolate/choco_normal.otf"));
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChocolateTextVew);
            // Index 0 is the first attribute in the ChocolateTextVew styleable; an unset attribute
            // yields NORMAL.
            fontType = a.getInt(0, NORMAL);

            final Typeface font;

            switch (fontType) {
                case NORMAL:
                    font = Typeface.createFromAsset(context.getAssets(), "fonts/chocolate/choco_normal.otf");
                    break;

                case BOLD:
                    font = Typeface.createFromAsset(context.getAssets(), "fonts/chocolate/choco_bold.otf");
                    break;

                case SUPER_BOLD:
                    font = Typeface.createFromAsset(context.getAssets(), "fonts/chocolate/choco_large_bold.otf");
                    break;

                // Any other value falls back to the normal font.
                default:
                    font = Typeface.createFromAsset(context.getAssets(), "fonts/chocolate/choco_normal.otf");
                    break;
            }

            setTypeface(font);
            // Recycled only after the last read from a.
            a.recycle();
        }
    }

}
