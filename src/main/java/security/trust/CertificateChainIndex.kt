package security.trust

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

/**
 * Indexes trusted CA certificates by subject; certificates that share a subject are kept together
 * in one set.
 */
class CertificateChainIndex(vararg caCerts: X509Certificate) : IssuerLookup {
    /**
     * Maps CA subject -> trusted certificate(s) with that subject.
     */
    private val issuerMap: Map<X500Principal, Set<X509Certificate>>

    init {
        val issuerMap = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()

        for (cert in caCerts) {
            val subject = cert.subjectX500Principal
            var certSet: MutableSet<X509Certificate>? = issuerMap[subject]
            if (certSet == null) {
                certSet = LinkedHashSet<X509Certificate>()
                issuerMap[subject] = certSet
            }
            certSet.add(cert)
        }

        this.issuerMap = issuerMap
    }

    /**
     * Returns the trusted certificate named as the issuer of [cert] whose public key verifies [cert],
     * or null if there is none.
     */
    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val subject = cert.issuerX500Principal
        val issuers = issuerMap[subject] ?: return null

        // Matching by name only narrows the candidates. The first one, in input order, whose key
        // verifies the signature wins.
        for (issuer in issuers) {
            // Any verify failure, including a wrong key type, just rejects this candidate.
            try {
                cert.verify(issuer.publicKey)
                return issuer
            } catch (e: Exception) {
                // Keep trying other candidates.
            }
        }

        return null
    }

    override fun equals(other: Any?): Boolean {
        // Map and set equality ignore insertion order, so indexes built from the same certificates
        // in any order are equal.
        return other === this || (other is CertificateChainIndex && other.issuerMap == this.issuerMap)
    }

    override fun hashCode(): Int {
        return issuerMap.hashCode()
    }
}
