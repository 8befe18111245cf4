/*
 * An EditText that applies the font named by the myFontName attribute and shows a trailing '*' in
 * its XML hint in red. Only the constructors given attributes do anything, since init(null)
 * returns at once.
 */
package com.galdeza.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.util.AttributeSet;

import com.galdeza.R;

public class Class_MyEditText extends AppCompatEditText {
    public Class_MyEditText(Context context) {
        super(context);
        init(null);
    }

    public Class_MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Class_MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Reuses the Class_MyTextView styleable. Its myFontName attribute is read as a font file
            // name under assets/fonts/.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Class_MyTextView);
            String myFontName = typedArray.getString(R.styleable.Class_MyTextView_myFontName);
            if (myFontName != null) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + myFontName));
            }
            // The super constructor has already applied the XML attributes, so the hint is the one
            // set in the layout. Example: "Email*" becomes "Email" followed by a red "*". A hint
            // set later in code is not restyled.
            CharSequence hint = getHint();
            String mHint = hint != null ? hint.toString() : null;
            // A trailing '*' in the hint is shown in red
            if (mHint != null && mHint.length() > 0) {
                if (mHint.charAt(mHint.length() - 1) == '*') {
                    mHint = mHint.substring(0, mHint.length() - 1);
                    setHint(Html.fromHtml(mHint + "<font color=#ff0000>*</font>"));
                }
            }
            // The TypedArray is recycled after its last read and must not be used past this point.
            typedArray.recycle();
        }
    }
}
