package com.welrotec.idp.mobile.core;

/**
 * A module configuration handed to {@link IdpCore#configure}. The core keeps each configuration
 * under its name, and the modules look their own configuration up by that name.
 */
public abstract class IdpConfiguration {

    protected IdpConfiguration() {
    }

    /**
     * @return the name under which the core registers this configuration; it is unique per kind.
     */
    public abstract String getConfigurationName();
}
