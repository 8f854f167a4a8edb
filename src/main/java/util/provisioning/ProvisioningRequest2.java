package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

/**
 * Provisioning request settings backed by a {@link ProvisioningState}.
 */
public class ProvisioningRequest2  extends ProvisioningSettings2 {

    private final ProvisioningState state ;

    /**
     * Construct a new instance of a ProvisioningRequest2
     *
     * @param flags Flags to use for this request
     * @param index Index to use for this request
     * @param protocolVersion Provisioning protocol version
     * @param credential A {@link PinAuthInput} used to wrap the data
     * @param data The data to be wrapped
     * @param clearDataAndCredential Whether to clear the data and credentials
     */
    public ProvisioningRequest2(int flags, int index, int protocolVersion,
                               PinAuthInput credential, SecureByteArray data, boolean clearDataAndCredential) {
        super(protocolVersion);
        state = new ProvisioningState((byte)0x02, flags, index, protocolVersion, credential, data, clearDataAndCredential);
    }

    /**
     * Create a new instance of ProvisioningRequest2 using protocol V3
     *
     * @param flags Flags to use for this request
     * @param index Index to use for this request
     * @param credential The PIN
     * @param data The data to be wrapped
     * @param clearDataAndCredential Whether to clear the data and credentials
     * @return A new ProvisioningRequest2 instance
     */
    public static final ProvisioningRequest2 create(int flags, int index, PinAuthInput credential, SecureByteArray data, boolean clearDataAndCredential){
        return new ProvisioningRequest2(flags, index, MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(), credential, data, clearDataAndCredential);
    }

    public ProvisioningState getState(){
        return state;
    }

    @Override
    public ProtocolSource createSource(String session) {
        return new ProvisioningFactory(this.getState());
    }

    @Override
    public void wipe() {
        this.state.wipe();
    }

}
