/*
 * TextView whose typeface comes from an XML attribute. Constructors with an AttributeSet call
 * setFont, which reads the first attribute of the CustomizeTextView styleable and loads the
 * matching Open Sans asset. The code-only constructor passes null and keeps the platform default
 * typeface.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvolor.vocamusic.R;

public class CustomizeTextView extends TextView {

    /**
     * Font name read from XML, stored after any empty value is replaced by "light". It stays empty
     * for views built from code.
     */
    String myFont = "";

    public CustomizeTextView(Context context) {
        super(context);

        setFont(null);
    }

    public CustomizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont(attrs);
    }

    public CustomizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFont(attrs);
    }

    public CustomizeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setFont(attrs);
    }

    private void setFont(AttributeSet attrs){

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CustomizeTextView, 0, 0);

            myFont = a.getString(0);

            // A missing or empty attribute means "light", while a non-empty unknown name reaches
            // the final else and gets the regular file. So "" and "thin" end up with different
            // weights.
            if(myFont==null || myFont.equalsIgnoreCase("")) {
                myFont = "light";
            }

            // Names are compared ignoring case, so "BOLD" and "bold" both load opensansbold.ttf.
            // Every branch passes Typeface.NORMAL, so the weight or slant comes from the font file
            // itself.
            if (myFont.equalsIgnoreCase("light")) {
                Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensanslight.ttf");
                setTypeface(tfRobotoLight, Typeface.NORMAL);
            }else if (myFont.equalsIgnoreCase("bold")) {
                Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensansbold.ttf");
                setTypeface(tfRobotoLight, Typeface.NORMAL);
            }else if(myFont.equalsIgnoreCase("medium")) {
                Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensanssemibold.ttf");
                setTypeface(tfRobotoLight, Typeface.NORMAL);
            }else if(myFont.equalsIgnoreCase("italic")) {
                Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensansitalic.ttf");
                setTypeface(tfRobotoLight, Typeface.NORMAL);
            }else if(myFont.equalsIgnoreCase("regular")) {
                Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensansregular.ttf");
                setTypeface(tfRobotoLight, Typeface.NORMAL);
            }else {
                Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensansregular.ttf");
                setTypeface(tfRobotoLight, Typeface.NORMAL);
            }

            // Recycled after reading, since a TypedArray must not be used once it is returned.
            a.recycle();
        }

    }

}
