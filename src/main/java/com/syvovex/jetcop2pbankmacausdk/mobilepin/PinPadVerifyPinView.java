/*
 * Shows a single-page PIN pad for verification. The finished PIN goes straight to
 * GeneratePinBlockHelper without any comparison, and handler.start is called only if that
 * succeeds. A key press calls pause, a deletion calls finish and a cleared PIN calls stop. A
 * generation failure is logged as a PathException, resets every page and is forwarded to
 * handler.onError. Every handler call is skipped while no handler is set.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinEventHandler;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinEventListener;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock.GeneratePinBlockHelper;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinInputPwView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinView;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

public class PinPadVerifyPinView extends JPMobilePinView {

    private PinEventHandler handler;
    /**
     * Field initialisers run before the constructor body, so setupViews always sees true here. A
     * different value reaches the page only through setAllowCancel.
     */
    private boolean allowCancel = true;
    /**
     * The page is kept so that setAllowCancel can change it after construction; setupViews assigns
     * it in every constructor.
     */
    private JPMobilePinInputPwView pinPage;

    private PinEventListener pinListener = new PinEventListener() {
        @Override
        public void onMessage(int step, CharSequence pin) {
            try {
                // The step argument is not used because there is only one page.
                new GeneratePinBlockHelper().generatePins(pin.toString());
                if (null != handler) {
                    handler.start();
                }
            } catch (PathException e) {
                // A step of -1 makes showError reset every page rather than a single one.
                showError(-1, e.getLastSegment());
            }
        }

        @Override
        public void onKeyDeleted(int len) {
            if (null != handler) {
                handler.finish();
            }
        }

        @Override
        public void onKeyPressed(int len) {
            if (null != handler) {
                handler.pause();
            }
        }

        @Override
        public void onPinCleared(int step) {
            if (null != handler) {
                handler.stop();
            }
        }
    };

    public PinPadVerifyPinView(Context context) {
        super(context);
        setupViews(context);

    }


    public PinPadVerifyPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);

    }

    public PinPadVerifyPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);

    }

    @TargetApi(21)
    public PinPadVerifyPinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);

    }

    private void setupViews(Context context) {
        setPinEventListener(pinListener);

        JPMobilePinInputPwView page = new JPMobilePinInputPwView(context);
        pinPage = page;
        page.setMobilePinTitleLabel("mobilePinVerifyPinTitleLabel");
        page.setAllowCancel(allowCancel);
        page.setAllowBack(false);
        page.setShowForgotPin(true);
        page.setShowWhatsPin(true);
        page.setShowQrCodeScanner(false);



        setPinViews(page);
    }

    /**
     * This updates the stored flag and the live page, then calls showPage(0), the index of the
     * only page.
     */
    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
        pinPage.setAllowCancel(allowCancel);
        showPage(0);
    }


    // A negative step resets every page instead of a single one
    private void showError(int step, String code){
        // The first segment is "910", where the setup pad uses "911". The second segment is the
        // code taken from the caught exception.
        PathException error = new PathException();
        error.addSegments("910");
        error.addSegments(code);
        AppLog.error(error);
        if (step<0) {
            clearPinAllReset();
        } else {
            clearPin(step);
        }
        if (null != handler) {
            handler.onError(error);
        }
    }

    /**
     * A null handler is accepted; the callbacks and showError then skip every handler call.
     */
    public void setListener(PinEventHandler handler) {
        this.handler = handler;
    }
}
