/*
 * Builds a DeviceParams subtype holding a Credentials object's device_id and wwid, plus its sid.
 */
package app.core;

public class CredentialsCopier extends DeviceParams {
    public String sid;

    public static CredentialsCopier fromCredentials(Credentials credentials) {
        CredentialsCopier c = new CredentialsCopier();
        c.device_id = credentials.device_id;
        c.wwid = credentials.wwid;
        c.sid = credentials.sid;
        return c;
    }
}
