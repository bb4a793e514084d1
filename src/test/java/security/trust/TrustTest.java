/*
 * Tests two trust classes against certificates read from PEM resources. The chain index must
 * return the issuer whose key verifies a certificate, not just one whose name matches. The chain
 * cleaner must turn a sent chain into one ordered from the leaf up to a root the trust manager
 * accepts, leaving out unrelated certificates, or throw when no accepted root is reached.
 */
package security.trust;

import org.junit.Test;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/**
 * Certificates made for the tests: a root, an impostor with the root's name, an intermediate that
 * the root signed, a leaf that the intermediate signed, and an unrelated self-signed one.
 */
public class TrustTest {
    /**
     * Parses a fresh certificate from /certs/<name>.pem on each call, so the tests compare
     * certificates with equals, which compares their encoded form, not identity.
     */
    private static X509Certificate cert(String name) throws Exception {
        try (InputStream in = TrustTest.class.getResourceAsStream("/certs/" + name + ".pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /**
     * Both checks are empty and so accept any chain; only getAcceptedIssuers matters, as the roots
     * a cleaned chain may end at.
     */
    private static X509TrustManager trusting(X509Certificate... roots) {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return roots;
            }
        };
    }

    @Test
    public void theIndexFindsTheIssuerWhoseKeyVerifies() throws Exception {
        X509Certificate root = cert("root");
        // The impostor comes first, so matching on the issuer name alone would find it before the
        // root.
        CertificateChainIndex index = new CertificateChainIndex(cert("impostor"), root);
        assertEquals(root, index.findIssuer(cert("intermediate")));
        // The leaf's issuer, the intermediate, is not in the index.
        assertNull(index.findIssuer(cert("leaf")));
        // The impostor's name matches the intermediate's issuer, but its key does not verify the
        // intermediate.
        assertNull(new CertificateChainIndex(cert("impostor")).findIssuer(cert("intermediate")));
        // Equality does not depend on the order the certificates were given in.
        assertEquals(index, new CertificateChainIndex(root, cert("impostor")));
    }

    @Test
    public void theCleanerOrdersTheChainUpToTheTrustedRoot() throws Exception {
        ChainCleaner cleaner = ChainCleaner.Companion.create(trusting(cert("root")));
        // The unrelated certificate sits between leaf and intermediate, and the root is not sent.
        List<Certificate> sent = List.of(cert("leaf"), cert("other"), cert("intermediate"));
        // The root comes from the trust manager's accepted issuers, not from the sent list.
        assertEquals(List.of(cert("leaf"), cert("intermediate"), cert("root")), cleaner.clean(sent, "shift.test"));

        ChainCleaner untrusting = ChainCleaner.Companion.create(trusting(cert("other")));
        // Only the unrelated certificate is trusted, so the chain reaches no accepted root.
        assertThrows(SSLPeerUnverifiedException.class, () -> untrusting.clean(sent, "shift.test"));
    }
}
