// Stand-in for the device's Android key store (absent under Robolectric): a software EC key pair
// and no attestation chain.
package standin;

import com.aldabex.mobile.auth.DeviceKeyStore;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;

public final class SoftwareDeviceKeyStore implements DeviceKeyStore {
    @Override
    public KeyPair generateKeyPair(String alias, byte[] challenge) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Certificate[] getCertificateChain(String alias) {
        return new Certificate[0];
    }
}
