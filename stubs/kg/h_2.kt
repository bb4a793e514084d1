// Replacement for an obfuscated neighbour: the platform, which builds the chain cleaner for a trust
// manager from its accepted issuers.
package kg

import security.trust.CertificateChainIndex
import security.trust.ChainCleaner
import security.trust.IndexChainCleaner
import javax.net.ssl.X509TrustManager

open class h_2 {
    /** The chain cleaner for the trust manager. */
    open fun c(trustManager: X509TrustManager): ChainCleaner =
        IndexChainCleaner(CertificateChainIndex(*trustManager.acceptedIssuers))

    /** Named a, as the callers call it. */
    companion object a {
        private val platform = h_2()

        /** The platform. */
        fun g(): h_2 = platform
    }
}
