/*
 * A TextView that applies the font named by the myFontName attribute and shows a trailing '*' in
 * its XML text in red. Only the constructors given attributes do anything, since init(null)
 * returns at once.
 */
package com.galdeza.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import com.galdeza.R;

public class Class_MyTextView extends AppCompatTextView {
    public Class_MyTextView(Context context) {
        super(context);
        init(null);
    }

    public Class_MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Class_MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The myFontName attribute is read as a font file name under assets/fonts/.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Class_MyTextView);
            String myFontName = typedArray.getString(R.styleable.Class_MyTextView_myFontName);
            if (myFontName != null) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + myFontName));
            }
            // The text comes from the layout, as applied by the super constructor. Example:
            // "Name*" becomes "Name" followed by a red "*". Text passed to setText later keeps its
            // plain '*'.
            String mText = getText().toString();
            // A trailing '*' in the text is shown in red
            if (mText != null && mText.length() > 0) {
                if (mText.charAt(mText.length() - 1) == '*') {
                    mText = mText.substring(0, mText.length() - 1);
                    setText(Html.fromHtml(mText + "<font color=#ff0000>*</font>"));
                }
            }
            // Recycled after the last read, so typedArray must not be used past this point.
            typedArray.recycle();
        }
    }
}
