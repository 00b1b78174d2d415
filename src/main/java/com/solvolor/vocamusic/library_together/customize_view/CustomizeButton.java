/*
 * Button that takes its typeface from an XML attribute when it is inflated from a layout. Each
 * constructor that receives an AttributeSet passes it to setFont. setFont reads the first
 * attribute of the CustomizeButton styleable, maps the name case-insensitively to one of five Open
 * Sans asset files and turns off all-caps text. The code-only constructor passes null, so neither
 * step runs and the platform button's default typeface and caps remain.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.solvolor.vocamusic.R;

public class CustomizeButton extends Button {

    /**
     * Holds the font name last read from XML, after empty values are replaced by "light". It stays
     * empty for a button built from code, and only setFont writes it.
     */
    String myFont = "";

    public CustomizeButton(Context context) {
        super(context);

        setFont(null);
    }

    public CustomizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont(attrs);
    }

    public CustomizeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFont(attrs);
    }

    public CustomizeButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setFont(attrs);
    }

    private void setFont(AttributeSet attrs){

        if (attrs != null) {
            // Resolves the styleable against the theme with no default style attribute or
            // resource, so only values from the XML or a theme style apply. Index 0 is the first
            // attribute of the styleable.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CustomizeButton, 0, 0);

            myFont = a.getString(0);

            // A missing or empty attribute falls back to "light", and so does any unrecognised
            // name in the final else. For example, "Bold" loads the bold file but "thin" loads the
            // light one.
            if(myFont==null || myFont.equalsIgnoreCase("")) {
                myFont = "light";
            }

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
                Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensanslight.ttf");
                setTypeface(tfRobotoLight, Typeface.NORMAL);
            }
            setAllCaps(false);

            // The TypedArray is returned to the pool only after its value was read; it must not be
            // used afterwards.
            a.recycle();

        }

    }

}
