/*
 * Declares a cleaner that turns a certificate chain and hostname into a certificate list. The
 * companion obtains an instance for a given trust manager.
 */
package security.trust

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager
import kg.h_2

abstract class ChainCleaner {

    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        /**
         * Returns the platform's chain cleaner for [trustManager].
         */
        fun create(trustManager: X509TrustManager): ChainCleaner {
            return h_2.a.g().c(trustManager)
        }
    }
}
