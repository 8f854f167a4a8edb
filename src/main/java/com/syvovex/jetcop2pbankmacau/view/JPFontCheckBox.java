package com.syvovex.jetcop2pbankmacau.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.syvovex.jetcop2pbankmacau.R;

/**
 * A check box in the app's font, as the SDK's JPFontTextView shows text: the font file is the
 * asset that the string resource appTextFont names.
 */
public class JPFontCheckBox extends CheckBox {

    public JPFontCheckBox(Context context) {
        super(context);
        applyFont(context);
    }

    public JPFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public JPFontCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JPFontCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.appTextFont)));
    }
}
