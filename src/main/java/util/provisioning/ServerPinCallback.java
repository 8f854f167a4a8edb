/*
 * Receives a PIN and its confirmation from a DSKPP server-PIN prompt, stores a clone of each, and
 * releases an optional semaphore when entry completes or is cancelled. A waiting thread can then
 * read both through getPin and getConfirmPin. No comparison between the two PINs is made here.
 */
package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.otp.provisioning.DskppServerPinCallback;
import util.checks.ByteStrings;
import util.pin.PinCredential;

import java.util.concurrent.Semaphore;

/**
 * ServerPinCallback stores copies of the two PINs received through
 * {@link DskppServerPinCallback} and releases an optional waiting semaphore.
 */
class ServerPinCallback implements DskppServerPinCallback {

    private PinCredential pin ;
    private PinCredential confirmPin ;
    private final Semaphore semaphore ;

    ServerPinCallback(){
        this.semaphore = null ;
    }

    ServerPinCallback(Semaphore semaphore){
        this.semaphore = semaphore ;
    }

    private void releaseWaiter(){
        if (semaphore != null) semaphore.release();
    }

    PinCredential getPin(){
        return pin == null ? null : pin.clone();
    }

    PinCredential getConfirmPin(){
        return confirmPin == null ? null : confirmPin.clone();
    }

    public void wipePins(){
        if (pin != null) pin.wipe();
        if (confirmPin != null) confirmPin.wipe();
    }

    @Override
    public void onPinEntered(PinAuthInput pinAuthInput, PinAuthInput pinAuthInput1) {
        ByteStrings.requireAllNonNull(pinAuthInput);
        // Both inputs are checked before either is stored, so a bad second PIN leaves the earlier
        // values in place and the waiter unreleased.
        ByteStrings.requireAllNonNull(pinAuthInput1);
        pin = (PinCredential)pinAuthInput.clone() ;
        confirmPin = (PinCredential)pinAuthInput1.clone() ;
        releaseWaiter();
    }

    @Override
    public void onPinEntryCancelled() {
        // Only wipes; the references remain, so after a cancel the getters return clones of wiped
        // credentials rather than null.
        wipePins();
        releaseWaiter();
    }

}
