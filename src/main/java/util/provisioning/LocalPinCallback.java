/*
 * Receives a PIN from a DSKPP local-PIN prompt, keeps its own clone of it, and releases an
 * optional semaphore once entry finishes or is cancelled. A thread blocked on that semaphore can
 * then read the PIN through getPin and later clear it with wipePin.
 */
package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.otp.provisioning.DskppLocalPinCallback;
import util.checks.ByteStrings;
import util.pin.PinCredential;

import java.util.concurrent.Semaphore;

/**
 * The LocalPinCallback stores a copy of the PIN received through
 * {@link DskppLocalPinCallback} and can wipe it.
 */
class LocalPinCallback implements DskppLocalPinCallback {

    private PinCredential pin ;

    /**
     * Null when built with the no-argument constructor, in which case no waiter is signalled.
     */
    private final Semaphore semaphore ;

    LocalPinCallback(){
        this.semaphore = null ;
    }

    LocalPinCallback(Semaphore semaphore){
        this.semaphore = semaphore;
    }

    private void releaseWaiter(){
        if (semaphore != null) semaphore.release();
    }

    /**
     * Returns a clone rather than the stored field, or null before any PIN has been entered.
     */
    PinCredential getPin(){
        return pin == null ? null : pin.clone() ;
    }

    public void wipePin(){
        if (pin != null) pin.wipe() ;
    }

    @Override
    public void onPinEntered(PinAuthInput pinAuthInput) {
        ByteStrings.requireAllNonNull(pinAuthInput);
        // The input must be a PinCredential: otherwise the cast throws ClassCastException and the
        // waiter is never released.
        pin = (PinCredential) pinAuthInput.clone();
        releaseWaiter();
    }

    @Override
    public void onPinEntryCancelled() {
        // Only wipes; the reference stays, so getPin after a cancel returns a clone of the wiped
        // credential rather than null.
        wipePin();
        releaseWaiter();
    }

}
