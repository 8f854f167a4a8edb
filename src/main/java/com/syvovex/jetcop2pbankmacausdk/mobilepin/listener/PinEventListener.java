/*
 * Abstract base for PIN entry callbacks: every hook has an empty default except onMessage, which
 * each subclass must implement.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.listener;

public abstract class PinEventListener {

    public void onKeyPressed(int keyCode) {

    }

    public void onKeyDeleted(int keyCode) {

    }

    public void onPinCleared(int keyCode) {

    }

    public void onPinLengthChanged(int length) {

    }

    public abstract void onMessage(int msgId, CharSequence msg);

    public void onPinComplete(int msgId) {

    }
}
