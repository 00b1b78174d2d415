/*
 * EditText whose typeface is set from an XML attribute at inflation and can be switched later from
 * code. Constructors with an AttributeSet call setFont, which reads the first attribute of the
 * CustomizeEdittext styleable and maps a case-insensitive name to an Open Sans asset.
 * setFontDynamic applies the same mapping to a name passed at runtime, and both methods write the
 * chosen name into myFont. Unknown names fall back differently: setFont loads the light file and
 * setFontDynamic the regular file.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solvolor.vocamusic.R;

public class CustomizeEdittext extends EditText {

    /**
     * Name of the font last applied by setFont or setFontDynamic. It stays empty for a view built
     * from code until setFontDynamic is called.
     */
    String myFont = "";

    public CustomizeEdittext(Context context) {
        super(context);

        // Passing null makes setFont do nothing, so the platform default typeface stays.
        setFont(null);
    }

    public CustomizeEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont(attrs);
    }

    public CustomizeEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFont(attrs);
    }

    public CustomizeEdittext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setFont(attrs);
    }

    private void setFont(AttributeSet attrs){

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CustomizeEdittext, 0, 0);

            myFont = a.getString(0);

            // A null or empty attribute becomes "light", so an EditText declared without the
            // attribute still gets the light Open Sans file.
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

            // Recycled only after the string was read, since the TypedArray must not be used once
            // it is returned.
            a.recycle();


        }

    }

    /**
     * Applies a font by name after construction; for example, setFontDynamic("medium") loads
     * opensanssemibold.ttf. The name must not be null, because equalsIgnoreCase is called on it
     * directly. An empty or unknown name falls to the final else and loads the regular file, not
     * the light one that setFont would use.
     */
    public void setFontDynamic(String nameTypeface){

            myFont = nameTypeface;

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

    }

}
