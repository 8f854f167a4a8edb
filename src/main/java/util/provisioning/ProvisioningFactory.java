/*
 * Turns the ProvisioningState given at construction into a ProvisioningV3Session, whose
 * constructor checks the values it is passed.
 */
package util.provisioning;

import util.checks.ByteStrings;

public class ProvisioningFactory
implements ProtocolSource
{

    private ProvisioningState mode = null;

    public ProvisioningFactory(ProvisioningState mode)
    {
        ByteStrings.requireAllNonNull(new Object[]{mode});

        this.mode = mode;
    }

    @Override
    public ProvisioningData createProvisioningData()
    {
        // Each call builds a new session from the state's values at that moment.
        return new ProvisioningV3Session(mode.getProtocolVersion(), mode.getLength(), mode.getFlags(), mode.getIndex(), mode.getSalt(), mode.getResult());
    }
}
