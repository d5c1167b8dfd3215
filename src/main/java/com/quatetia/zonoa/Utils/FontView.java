/*
 * TextView that takes its typeface from a font file in the app's assets, named by the fontPath XML
 * attribute. Only the constructor that receives an attribute set applies it, so views created in
 * code keep the default typeface unless applyCustomFont is called.
 */
package com.quatetia.zonoa.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quatetia.zonoa.R;

public class FontView extends AppCompatTextView {

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public FontView(Context context) {
        super(context);
    }

    public void applyCustomFont(Context context, AttributeSet attrs) {
        // The finally block recycles the TypedArray even if createFromAsset throws, for example
        // when the named asset file is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontView);
        try {
            // A missing fontPath attribute yields null here, and the view keeps the default typeface.
            String typefaceName = typedArray.getString(R.styleable.FontView_fontPath);
            if (typefaceName != null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), typefaceName);
                setTypeface(myTypeface);
            }
        } finally {
            typedArray.recycle();
        }
    }
}
