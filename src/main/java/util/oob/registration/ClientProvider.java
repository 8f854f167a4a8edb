/*
 * Supplies the ClientFactory that each registration and unregistration call fetches anew.
 */
package util.oob.registration;

import com.welrotec.idp.mobile.oob.OobException;

import util.client.ClientFactory;

public interface ClientProvider {
    ClientFactory getClient() throws OobException;
}
