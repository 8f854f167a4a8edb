/*
 * Builds a PIN entry pad: a non-swipeable pager of JPMobilePinInputPwView pages above two text
 * links, three rows holding the ten digits in an order shuffled once per instance, an action label
 * and a QR button. Digit and action clicks edit the input of the page the pager shows, then
 * refresh its indicator and the action label. Setting that label also sets the mode that the
 * action click dispatches on. Link and QR clicks, and a filled PIN after a 50 ms delay, go to the
 * PinEventListener with the current page index. setPinViews must supply the pages before digit or
 * action clicks or showPage, since these look up pinViews at the pager's current item.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.util.UiUtil;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.adapter.PinPadPagerAdapter;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinEventListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The view to show the mobile pin pad
 */

public class JPMobilePinView extends RelativeLayout {

    /**
     * Labels resolved by resource name in initViews; updateActionLabel puts one of them on
     * actionText.
     */
    private String deleteLabel;
    private String cancelLabel;
    private String backLabel;
    /**
     * Maximum digits per page, read from the SDK configuration. A digit click appends only while
     * the input is shorter, and reaching it exactly fires the completion callback.
     */
    private int pinLength;

    private PinEventListener listener;
    private JPWrapViewPager viewPager;
    private JPFontTextView forgotPinText;
    private JPFontTextView whatsPinText;
    private JPFontTextView actionText;
    private View qrCodeButton;
    private PinPadPagerAdapter pagerAdapter;

    /**
     * Action modes. As final fields with constant values they can serve as the case labels in
     * actionClickListener; modeNone matches no case, so a click in that mode does nothing.
     */
    private final int modeNone = 110;
    private final int modeDelete = 111;
    private final int modeCancel = 112;
    private final int modeBack = 113;
    /**
     * Set only by updateActionLabel, so it reflects the page last passed there.
     */
    private int mode;

    /**
     * Shuffled labels for the ten keys, fixed for the life of this view; entry i labels the i-th
     * key in reading order.
     */
    private final String[] digitOrder;
    private List<JPMobilePinInputPwView> pinViews;

    public JPMobilePinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor runs the same steps. digitOrder and pinViews must exist before
        // initViews, because addNumberRow reads digitOrder and initPager hands pinViews to the
        // adapter.
        digitOrder = getShuffleArray();
        pinViews = new ArrayList<>();
        mode = modeNone;
        initViews(context);
    }

    public JPMobilePinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        digitOrder = getShuffleArray();
        pinViews = new ArrayList<>();
        mode = modeNone;
        initViews(context);
    }

    public JPMobilePinView(Context context) {
        super(context);
        digitOrder = getShuffleArray();
        pinViews = new ArrayList<>();
        mode = modeNone;
        initViews(context);
    }

    @TargetApi(21)
    public JPMobilePinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        digitOrder = getShuffleArray();
        pinViews = new ArrayList<>();
        mode = modeNone;
        initViews(context);
    }

    /**
     * initial the layout
     */
    private void initViews(Context context) {
        // get the resource from SDK configuration
        pinLength = RequestService.getInstance().getConfig().getMobilePinLength();
        // Each label is looked up by name through UiUtil, so these strings must exist in the app's
        // resources.
        deleteLabel = context.getString(UiUtil.getResourceId(context, "string", "mobilePinOptionDelete"));
        cancelLabel = context.getString(UiUtil.getResourceId(context, "string", "mobilePinOptionCancel"));
        backLabel = context.getString(UiUtil.getResourceId(context, "string", "mobilePinOptionBack"));

        // set the layout
        int padding = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout container = new LinearLayout(context);
        // The id lets addQrButton align the QR button to this container's right and bottom edges
        // inside the RelativeLayout.
        container.setId(android.R.id.empty);
        container.setPadding(padding, padding, padding, padding);
        container.setBackgroundColor(UiUtil.getColorByName(context, "jpMobilePinBgColor"));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams contentParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(container, contentParam);

        // The call order sets the vertical order inside the container. The QR button is added last
        // and directly to this view, so it sits over the container.
        initPager(context, container);
        addForgotPinLinks(context, container);
        addNumberPad(context, container);
        addActionText(context, container);
        addQrButton(context, container);
    }

    /**
     * add view pager
     */
    private void initPager(Context context, LinearLayout container) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The adapter gets the same list that setPinViews later fills, so notifyDataSetChanged
        // there is enough to show new pages.
        pagerAdapter = new PinPadPagerAdapter(pinViews);
        viewPager = new JPWrapViewPager(context);
        // With swiping off, only showPage changes the page, which keeps the action label and link
        // visibility in step with the page shown.
        viewPager.setSwipeEnable(false); // not support swipe
        viewPager.setAdapter(pagerAdapter);
        container.addView(viewPager, param);
    }

    /**
     * add forgot links
     */
    private void addForgotPinLinks(Context context, LinearLayout container) {
        Resources res = getResources();
        int margin = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 16);

        // add layout for links
        LinearLayout wrapForgotLink = new LinearLayout(context);
        wrapForgotLink.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(wrapForgotLink, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // link: forgot Pin
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object serves both links, giving each 16dp on both sides.
        param.setMargins(margin, 0, margin, 0);
        forgotPinText = new JPFontTextView(context);
        forgotPinText.setOnClickListener(forgotPinClickListener);
        forgotPinText.setTextColor(UiUtil.getColorByName(context, "jpMobilePinTextColor"));
        forgotPinText.setText(UiUtil.getResourceId(context, "string", "mobilePinForgotPinTitleLabel"));
        forgotPinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(UiUtil.getResourceId(context, "dimen", "h3TextSize")));
        wrapForgotLink.addView(forgotPinText, param);

        // link: what's Pin
        whatsPinText = new JPFontTextView(context);
        whatsPinText.setOnClickListener(whatsPinClickListener);
        whatsPinText.setTextColor(UiUtil.getColorByName(context, "jpMobilePinTextColor"));
        whatsPinText.setText(UiUtil.getResourceId(context, "string", "mobilePinWhatsPinTitleLabel"));
        whatsPinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(UiUtil.getResourceId(context, "dimen", "h3TextSize")));
        wrapForgotLink.addView(whatsPinText, param);
    }

    /**
     * add the number key
     */
    private void addNumberPad(Context context, LinearLayout container) {
        // Keys are 56dp squares with 6dp side margins; rows are 2dp apart, with 12dp above the
        // first row and below the last.
        int size = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 56);
        int margin = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 6);
        int marginRow = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 2);
        int padding = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 12);

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(size, size);
        textParam.setMargins(margin, 0, margin, 0);

        // number pad: row 1
        LinearLayout wrapNumber1 = new LinearLayout(context);
        wrapNumber1.setPadding(0, padding, 0, 0);
        wrapNumber1.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(wrapNumber1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Index ranges 0 to 2, 3 to 6 and 7 to 9 give rows of three, four and three keys, using
        // each entry of digitOrder once.
        addNumberRow(context, wrapNumber1, textParam, 0, 2);

        // number pad: row 2
        LinearLayout wrapNumber2 = new LinearLayout(context);
        wrapNumber2.setPadding(0, marginRow, 0, 0);
        wrapNumber2.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(wrapNumber2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addNumberRow(context, wrapNumber2, textParam, 3, 6);

        // number pad: row 3
        LinearLayout wrapNumber3 = new LinearLayout(context);
        wrapNumber3.setOrientation(LinearLayout.HORIZONTAL);
        wrapNumber3.setPadding(0, marginRow, 0, padding);
        container.addView(wrapNumber3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addNumberRow(context, wrapNumber3, textParam, 7, 9);
    }

    /**
     * add the action bar (the Delete/Cancel/Back/..)
     */
    private void addActionText(Context context, LinearLayout container) {
        actionText = new JPFontTextView(context);
        actionText.setOnClickListener(actionClickListener);
        actionText.setGravity(Gravity.CENTER);
        actionText.setTextColor(UiUtil.getColorByName(context, "jpMobilePinTextColor"));
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(UiUtil.getResourceId(context, "dimen", "h2TextSize")));
        container.addView(actionText);
    }

    /**
     * add the QR code support
     */
    private void addQrButton(Context context, View anchor) {
        int logoSize = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 48);
        int margin = (int) UiUtil.convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams param = new LayoutParams(logoSize, logoSize);
        // anchor.getId() is the android.R.id.empty set in initViews, so the 48dp button sits 16dp
        // in from the container's bottom-right corner.
        param.addRule(RelativeLayout.ALIGN_RIGHT, anchor.getId());
        param.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());
        param.setMargins(0, 0, margin, margin);
        qrCodeButton = new ImageView(context);
        qrCodeButton.setOnClickListener(qrClickListener);
        qrCodeButton.setBackgroundColor(Color.GRAY);
        this.addView(qrCodeButton, param);
    }


    /**
     * get a shuffle number array
     */
    private String[] getShuffleArray() {
        String[] array = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        SecureRandom rng = new SecureRandom();
        // Fisher-Yates shuffle: for i from 9 down to 1, entry i swaps with an index drawn by
        // SecureRandom from 0 to i, so every order of the ten digits is equally likely.
        for (int i = array.length - 1; i > 0; i--) {
            int index = rng.nextInt(i + 1);
            String temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
        return array;
    }

    /**
     * update the action text, Delete/Cancel/Back/..
     */
    private void updateActionLabel(JPMobilePinInputPwView pinView) {
        StringBuilder inputPin = pinView.getInputMobilePinPw();
        boolean showCancel = pinView.isAllowCancel();
        boolean showBack = pinView.isAllowBack();
        // TextUtils.isEmpty treats null and zero length alike. This local count shadows the field
        // pinLength.
        int pinLength = TextUtils.isEmpty(inputPin) ? 0 : inputPin.length();
        // With empty input, back wins over cancel; with neither allowed the label is cleared and
        // mode becomes modeNone. Any typed digit switches to delete. Example: back not allowed,
        // cancel allowed, no digits gives Cancel and modeCancel; after one digit it gives Delete
        // and modeDelete.
        if (pinLength == 0) {
            // display empty
            if (showBack) {
                mode = modeBack;
                actionText.setText(backLabel);
            } else if (showCancel) {
                mode = modeCancel;
                actionText.setText(cancelLabel);
            } else {
                mode = modeNone;
                actionText.setText(null);
            }
        } else {
            // display delete
            mode = modeDelete;
            actionText.setText(deleteLabel);
        }
    }

    /**
     * add one row for the number pad
     */
    private void addNumberRow(Context context, LinearLayout container, android.view.ViewGroup.LayoutParams textParam, int start, int end) {
        Resources res = context.getResources();
        for (int i = start; i <= end; ++i) {
            // add number
            JPFontTextView text = new JPFontTextView(context);
            text.setOnClickListener(digitClickListener);
            // The key's text is its digit. digitClickListener appends exactly this text, so the
            // shuffle changes where a digit sits, not the value entered.
            text.setText(digitOrder[i]);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(UiUtil.getColorByName(context, "jpMobilePinTextColor"));
            text.setBackgroundResource(UiUtil.getResourceId(context, "drawable", "drawable_mobile_pin_number_button_bg"));

            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(UiUtil.getResourceId(context, "dimen", "h2TextSize")));
            container.addView(text, textParam);
        }
    }

    /**
     * click listener for the number key
     */
    private OnClickListener digitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // pinViews must hold the current pager index, which holds once setPinViews has run
            // with at least one view.
            final int position = viewPager.getCurrentItem();
            JPMobilePinInputPwView pinView = pinViews.get(position);
            final StringBuilder inputPin = pinView.getInputMobilePinPw();
            // Example with pinLength 4: the first four clicks append, the fourth makes the length
            // 4 and schedules the callback, and a fifth click fails this test and is ignored.
            if (inputPin.length() < pinLength) {
                inputPin.append(((TextView) v).getText());
                pinView.updatePinIndicator();
                updateActionLabel(pinView);
                if (inputPin.length() == pinLength) {
                    // pin complete, put in the queue
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onMessage(position, inputPin);
                            }
                        }
                    }, 50);
                }
            }
        }
    };

    /**
     * click listener for the action
     */
    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = viewPager.getCurrentItem();
            // mode is whatever updateActionLabel last set; modeDelete is chosen only when the
            // input it saw was non-empty, which deleteCharAt needs.
            switch (mode) {
                case modeDelete:
                    // delete number
                    JPMobilePinInputPwView pinView = pinViews.get(position);
                    StringBuilder inputPin = pinView.getInputMobilePinPw();
                    inputPin.deleteCharAt(inputPin.length() - 1);
                    pinView.updatePinIndicator();
                    updateActionLabel(pinView);
                    break;
                case modeCancel:
                    // cancel
                    if (listener != null) {
                        // Cancel and back only notify the listener with the page index; neither
                        // changes any input here.
                        listener.onPinCleared(position);
                    }
                    break;
                case modeBack:
                    // back
                    if (listener != null) {
                        listener.onPinLengthChanged(position);
                    }
                    break;
            }
        }
    };

    /**
     * click listener - forgot PIN
     */
    private OnClickListener forgotPinClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The forgot-PIN link reports through onKeyPressed with the current page index and
            // touches no input.
            if (listener != null) {
                listener.onKeyPressed(viewPager.getCurrentItem());
            }
        }
    };

    /**
     * click listener - what's the PIN
     */
    private OnClickListener whatsPinClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The what's-PIN link reports through onKeyDeleted with the current page index.
                listener.onKeyDeleted(viewPager.getCurrentItem());
            }
        }
    };

    /**
     * click listener - scan the QR code
     */
    private OnClickListener qrClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The QR button reports through onPinComplete with the current page index.
                listener.onPinComplete(viewPager.getCurrentItem());
            }
        }
    };

    /**
     * add all pin view to list, and display the first one
     */
    protected void setPinViews(JPMobilePinInputPwView... pinViews) {
        // Replaces rather than appends. The adapter holds this same list, so it is notified before
        // the pager moves.
        this.pinViews.clear();
        for (JPMobilePinInputPwView pinView : pinViews) {
            this.pinViews.add(pinView);
        }
        pagerAdapter.notifyDataSetChanged();
        // With no views passed, pinViews.get in showPage throws, so at least one view is required.
        showPage(0);
    }

    /**
     * @param position    the view to show
     */
    protected void showPage(int position) {
        viewPager.setCurrentItem(position);

        // Reads the pager's current item back instead of using position, so the label and
        // visibility follow the page the pager reports.
        JPMobilePinInputPwView pinView = pinViews.get(viewPager.getCurrentItem());
        updateActionLabel(pinView);
        forgotPinText.setVisibility(pinView.isShowForgotPin() ? VISIBLE : GONE);
        whatsPinText.setVisibility(pinView.isShowWhatsPin() ? VISIBLE : GONE);
        qrCodeButton.setVisibility(pinView.isShowQrCodeScanner() ? VISIBLE : GONE);
    }

    /**
     * clear all PIN
     */
    public void clearPinAll() {
        // Refreshes mode and the action label for the page shown. clearPinAllReset also moves to
        // the first page through showPage.
        for (JPMobilePinInputPwView pinView : pinViews) {
            pinView.clearPin();
        }
        // The guard covers a call before setPinViews, when there is no page to label.
        if (!pinViews.isEmpty()) {
            updateActionLabel(pinViews.get(viewPager.getCurrentItem()));
        }
    }

    /**
     * clear all PIN and reset the view to the first one
     */
    public void clearPinAllReset() {
        clearPinAll();
        // showPage(0) refreshes the label again, now for the first page, and resets the link and
        // QR visibility for it.
        showPage(0);
    }

    /**
     * clear one PIN input
     */
    public void clearPin(int index) {
        // index must lie within pinViews, otherwise get throws.
        JPMobilePinInputPwView pinView = pinViews.get(index);
        pinView.clearPin();
        // The label is rebuilt only when the page at index is the one shown.
        if (index == viewPager.getCurrentItem()) {
            updateActionLabel(pinView);
        }
    }

    /**
     * the listener to send the pin
     */
    protected void setPinEventListener(PinEventListener listener) {
        // Read by every click handler and by the delayed completion Runnable; with null, all
        // callbacks are skipped.
        this.listener = listener;
    }
}
