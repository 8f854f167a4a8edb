package com.syvovex.jetcop2pbankmacausdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

public class UiUtil {

    /**
     * The runnable is silently dropped when the activity is null, finishing, or destroyed.
     */
    public static void runOnUiThreadSafe(Activity activity, Runnable runnable){

        if(activity==null || activity.isFinishing()){
            return;
        }
        // isDestroyed exists only from API 17; older devices rely on the isFinishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(activity.isDestroyed()){
                return;
            }
        }
        activity.runOnUiThread(runnable);
    }

    public static int getColorByName(Context context, String colorName) {
        // An unknown name resolves to 0, which getColor rejects with Resources.NotFoundException.
        int colorResId = getResourceId(context, "color", colorName);

        return UiUtil.getColor(context, colorResId);

    }



    /**
     * From API 23 the theme-aware overload is used.
     */
    public static int getColor(Context context, int colorId){
        // API version below 23 needs 1 parameter to get color
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getResources().getColor(colorId, context.getTheme()) :  context.getResources().getColor(colorId);
    }

    /**
     * Returns 0 when the resource is not found or lookup throws; 0 is never a valid resource id.
     */
    public static int getResourceId(Context context, String resourceType, String resourceName){
        try {
            return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
        }catch (Exception e) {
            AppLog.errorWithMessage("UiUtil.getResourceId()", e);
            }
        return 0;
    }

    /***
     * Convert a dimension value in the given unit to pixels.
     *
     * @param context context
     * @param unit the unit of the value, such as dp (TypedValue.COMPLEX_UNIT_DIP) or sp (TypedValue.COMPLEX_UNIT_SP)
     * @param value the value to convert
     * @return the converted pixel value
     */
    public static float convertDimension(Context context, int unit, float value) {

        return UiUtil.convertDimension(context.getResources(), unit, value);
    }

    /***
     * Convert a dimension value in the given unit to pixels.
     *
     * @param resources resource of the context of the converting
     * @param unit the unit of the value, such as dp (TypedValue.COMPLEX_UNIT_DIP) or sp (TypedValue.COMPLEX_UNIT_SP)
     * @param value the value to convert
     * @return the converted pixel value
     */
    public static float convertDimension(Resources resources, int unit, float value) {

        // For example 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(unit, value, resources.getDisplayMetrics());
    }
}
