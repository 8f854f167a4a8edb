/*
 * A TextView that loads its typeface from the app's assets in every constructor. The asset path
 * comes from a string resource named appTextFont, which is looked up by name at runtime.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacausdk.util.UiUtil;

public class JPFontTextView extends TextView {

    public JPFontTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public JPFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public JPFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    /**
     * Only the Lollipop framework and later provide the four-argument TextView constructor, so
     * this one is marked for that API level.
     */
    public
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    JPFontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }

    /**
     * Builds a new Typeface on each construction without caching. If the appTextFont resource is
     * missing, the lookup or the asset load fails in the constructor.
     */
    protected void applyFont(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(UiUtil.getResourceId(context, "string", "appTextFont"))));
    }
}
