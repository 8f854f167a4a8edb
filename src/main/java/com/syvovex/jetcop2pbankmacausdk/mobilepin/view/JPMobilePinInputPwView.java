/*
 * A vertical layout with a title above a row of indicator dots, one dot per digit of the PIN
 * length configured in RequestService. The entered digits live in a StringBuilder that callers
 * reach through getInputMobilePinPw. After changing it, callers call updatePinIndicator, which
 * marks the first N dots as selected. clearPin swaps in an empty buffer and refreshes the dots.
 * The allow and show flags are only stored for callers and do not change what this view draws.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class JPMobilePinInputPwView extends LinearLayout {

    private JPFontTextView titleLabel;

    /**
     * Holds the dots in left-to-right order. The list is filled once during construction and never
     * resized.
     */
    private List<View> ballViews = new ArrayList<>();

    private boolean allowCancel;
    private boolean allowBack;

    /**
     * The live PIN buffer. Changing it does not update the dots until updatePinIndicator is
     * called.
     */
    private StringBuilder inputPin = new StringBuilder();

    private boolean showForgotPin;
    private boolean showWhatsPin;
    private boolean showQrCodeScanner;

    public JPMobilePinInputPwView(Context context) {
        super(context);
        init(context);
    }

    public JPMobilePinInputPwView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JPMobilePinInputPwView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    JPMobilePinInputPwView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The title is added before the dots, so in this vertical layout it sits above them.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        addTitleLabel(context, this);
        addBallViews(context, this);
    }

    private void addTitleLabel(Context context, LinearLayout targetLayout) {
        titleLabel = new JPFontTextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        titleLabel.setTextColor(UiUtil.getColorByName(context, "jpMobilePinTextColor"));
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(UiUtil.getResourceId(context, "dimen", "h1TextSize")));
        targetLayout.addView(titleLabel, params);
    }

    private void addBallViews(Context context, LinearLayout targetLayout) {
        int paddingTopDp = 8;
        int paddingBottomDp = 16;
        // The dp values are converted to pixels through UiUtil and truncated to int, so a result
        // of 16.7 becomes 16.
        int topPadding = Float.valueOf(UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, paddingTopDp)).intValue();
        int bottomPadding = Float.valueOf(UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, paddingBottomDp)).intValue();
        LinearLayout pinIndicatorBall = new LinearLayout(context);
        pinIndicatorBall.setOrientation(LinearLayout.HORIZONTAL);
        pinIndicatorBall.setGravity(Gravity.CENTER_HORIZONTAL);
        pinIndicatorBall.setPadding(0, topPadding, 0, bottomPadding);

        ViewGroup.LayoutParams newLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        targetLayout.addView(pinIndicatorBall, newLayoutParams);
        int ballMarginDp = 8;
        int ballMargin = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, ballMarginDp);
        int ballWidthDp = 16;
        int ballWidth = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, ballWidthDp);
        // One square LayoutParams object, with an 8dp side margin on each side, is shared by every
        // dot.
        LinearLayout.LayoutParams ballParams = new LinearLayout.LayoutParams(ballWidth, ballWidth);
        ballParams.setMargins(ballMargin, 0, ballMargin, 0);
        // The PIN length is read only once, here. Changing the config later does not change the
        // number of dots, and a length of zero or less creates no dots.
        for (int i = 0,j= RequestService.getInstance().getConfig().getPinLength(); i < j; i++) {
            View ball = new View(context);
            // Afterwards, updatePinIndicator only changes each dot's selected state, so any filled
            // versus empty look has to come from this background.
            ball.setBackgroundResource(UiUtil.getResourceId(context, "drawable", "drawable_selector_mobile_pin_pw_ball_bg"));
            pinIndicatorBall.addView(ball, ballParams);
            ballViews.add(ball);
        }
    }

    /**
     * The key is the name of a string resource, not display text. It is turned into a resource id
     * at runtime.
     */
    public void setMobilePinTitleLabel(String key) {
        titleLabel.setText(UiUtil.getResourceId(getContext(), "string", key));
    }

    /**
     * Replaces the buffer instead of emptying it. A buffer obtained earlier from
     * getInputMobilePinPw keeps its old digits.
     */
    public void clearPin() {
        inputPin = new StringBuilder();
        updatePinIndicator();
    }

    /**
     * 更新用戶輸入indicator
     */
    public void updatePinIndicator() {
        // A null buffer counts as zero digits. With 3 digits and 6 dots, dots 0 to 2 are selected
        // and 3 to 5 are not. If there are more digits than dots, every dot is selected.
        int inputLength = TextUtils.isEmpty(inputPin) ? 0 : inputPin.length();
        int totalBall = ballViews.size();
        for (int i = 0; i < totalBall; i++) {
            ballViews.get(i).setSelected(i < inputLength);
        }
    }

    /**
     * Returns the same instance the view holds, so appending to it changes the view's PIN.
     */
    public StringBuilder getInputMobilePinPw() {
        return inputPin;
    }

    /**
     * Does not refresh the dots. Call updatePinIndicator afterwards to show the new length.
     */
    public void setInputMobilePinPw(StringBuilder inputMobilePinPw) {
        this.inputPin = inputMobilePinPw;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public boolean isAllowBack() {
        return allowBack;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    public void setAllowBack(boolean allowBack) {
        this.allowBack = allowBack;
    }

    public boolean isShowForgotPin() {
        return showForgotPin;
    }

    public void setShowForgotPin(boolean showForgotPin) {
        this.showForgotPin = showForgotPin;
    }

    public boolean isShowWhatsPin() {
        return showWhatsPin;
    }

    public void setShowWhatsPin(boolean showWhatsPin) {
        this.showWhatsPin = showWhatsPin;
    }

    public boolean isShowQrCodeScanner() {
        return showQrCodeScanner;
    }

    public void setShowQrCodeScanner(boolean showQrCodeScanner) {
        this.showQrCodeScanner = showQrCodeScanner;
    }
}
