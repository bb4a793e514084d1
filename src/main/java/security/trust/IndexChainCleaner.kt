package security.trust

import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Cleans a chain as a server sent it: from the leaf, each next certificate is the one in the chain
 * that signed the last, until [issuers] knows a trusted issuer, which ends the chain. Certificates
 * off that path are dropped; a chain that reaches no trusted issuer is refused.
 */
class IndexChainCleaner(private val issuers: IssuerLookup) : ChainCleaner() {

    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        val rest = chain.drop(1).map { it as X509Certificate }.toMutableList()
        val result = mutableListOf(chain.first() as X509Certificate)

        // Each step takes one certificate out of rest, so the loop ends.
        while (true) {
            val last = result.last()
            val trusted = issuers.findIssuer(last)
            if (trusted != null) {
                if (trusted != last) {
                    result.add(trusted)
                }
                return result
            }
            val signer = rest.firstOrNull { last.issuerX500Principal == it.subjectX500Principal && signs(last, it) }
                ?: throw SSLPeerUnverifiedException("Failed to find a trusted cert that signed $last")
            rest.remove(signer)
            result.add(signer)
        }
    }

    private fun signs(cert: X509Certificate, signer: X509Certificate): Boolean = try {
        cert.verify(signer.publicKey)
        true
    } catch (e: Exception) {
        false
    }
}
