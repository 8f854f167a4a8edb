/*
 * Hosts a PasswordLayout as the content of a title-less dialog and keeps its size in step with the
 * shared GameConfig. onCreateView picks a size and builds the layout. The size comes from screen
 * ratios when relative sizing is on, and otherwise from the stored width and height. It then
 * registers a one-shot global-layout listener. When that listener fires, applySize does one of two
 * things before showing the layout: it either resizes the dialog window and layout to the ratios,
 * or it writes the layout's measured size back into GameConfig. A configuration change reruns
 * applySize at once in relative mode, or waits for the next layout pass otherwise.
 */
package util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import util.secure.sdk.listener.ActionListener;
import util.secure.sdk.config.GameConfig;
import util.password.PasswordLayout;

public class PasswordDialogFragment extends DialogFragment
{
    private static final String TAG = PasswordDialogFragment.class.getSimpleName();

    /**
     * Reference to the Root View of the Dialog Fragment
     */
    private PasswordLayout layout;

    /**
     * Current dialog height
     */
    private int height;

    /**
     * Current dialog width
     */
    private int width;

    /**
     * Calling Activity
     */
    private Context activity;

    /**
     * Handle to the Current Application Model
     */
    private GameConfig settings = GameConfig.getInstance();

    /**
     * Reference to the callback
     */
    private ActionListener callback;

    /**
     * Creates a new instance with a callback instance
     */
    public PasswordDialogFragment(ActionListener callback)
    {
        // Kept only to hand to the PasswordLayout built in onCreateView.
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, " Start Creating View");
        activity = getActivity();
        // In relative mode the ratios scale the full display and are written into GameConfig, so
        // the reads below return them. For example, a 1080x1920 display with ratios 0.8 and 0.6
        // gives 864 x 1152.
        if (settings.isRelativeSize())
        {
            WindowManager windowManager = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();

            windowManager.getDefaultDisplay().getMetrics(metrics);

            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            width = (int) (screenWidth * settings.getWidthRatio());
            height = (int) (screenHeight * settings.getHeightRatio());

            settings.setWidth(width);
            settings.setHeight(height);

        }

        // Both modes read the size back from GameConfig, so fixed mode uses whatever it already
        // holds, including values an earlier applySize recorded.
        width = (int) settings.getWidth();
        height = (int) settings.getHeight();

        layout = new PasswordLayout(activity, callback);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setup has to run before observeLayout, because the listener and applySize work on the
        // children it creates.
        layout.setup(width, height);

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Window.requestFeature has to be called before content is added to the window, which
            // is why it is done here rather than in applySize.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        observeLayout();

        return layout;
    }

    /**
     * Applies the size once the layout has been measured
     */
    private void observeLayout()
    {
        // The listener removes itself after its first call, so each observeLayout call leads to
        // exactly one applySize once the layout has been measured.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout()
            {
                Log.v(TAG, "New Width: " + layout.getWidth() + " New Height: " + layout.getHeight());
                applySize();

                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        };

        layout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Applies the new configuration to the views
     */
    private void applySize()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if (settings.isRelativeSize() && dialog != null)
        {
            Window window = dialog.getWindow();

            params.copyFrom(window.getAttributes());
            // With the window wrapping its content, the layout params set further down decide the
            // dialog's real size.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            WindowManager windowManager = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();

            windowManager.getDefaultDisplay().getMetrics(metrics);

            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            // Recomputed from the current display, so after a rotation the new screen dimensions
            // give new sizes.
            width = (int) (screenWidth * settings.getWidthRatio());
            height = (int) (screenHeight * settings.getHeightRatio());

            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

            layoutParams.width = width;
            layoutParams.height = height;

            layout.setLayoutParams(layoutParams);

            settings.setHeight(height);
            settings.setWidth(width);

            layout.resize(width, height);

        } else
        {
            // Only positive measured sizes overwrite the stored ones, so an unmeasured layout (0)
            // does not zero GameConfig. resize still receives the raw measured values.
            if (layout.getHeight() > 0)
                settings.setHeight(layout.getHeight());
            if (layout.getWidth() > 0)
                settings.setWidth(layout.getWidth());

            layout.resize(layout.getWidth(), layout.getHeight());
        }

        // show comes after resize because resize starts with hide, which stops the fields from
        // drawing.
        layout.show();
        layout.invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        Log.d(TAG, " onDestroy Method called of the Dialog Fragment class ");
        // Releases the paints of the fields and keypad and removes the children before the
        // reference is dropped.
        layout.clearViews();
        layout = null;
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onConfigurationChanged(android.content
     * .res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, " On Configuration Called ");
        // A relative size depends only on the screen, so it can be applied at once. A fixed size
        // must wait until the layout has been measured again.
        if (settings.isRelativeSize())
        {
            applySize();
        } else
        {
            observeLayout();
        }
    }
}
