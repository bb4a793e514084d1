package security.trust

import java.security.cert.X509Certificate

/**
 * Finds the trusted certificate that issued a certificate.
 */
interface IssuerLookup {
    fun findIssuer(cert: X509Certificate): X509Certificate?
}
