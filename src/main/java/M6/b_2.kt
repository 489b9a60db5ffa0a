/*
 * Indexes CA certificates by subject name. For a certificate being checked,
 * findByIssuerAndSignature returns the first CA whose subject equals its issuer and whose public
 * key verifies its signature. Equality and hashing compare only that index.
 */
package M6

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * Indexes the given CA certificates by subject.
 */
class b_2(vararg caCerts: X509Certificate) : okhttp3.internal.tls.TrustRootIndex {
    /**
     * The map and sets keep insertion order, so the first CA supplied is tried first. Identical
     * certificates collapse into one entry.
     */
    private val a = LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>()
    init {
        for (cert in caCerts) {
            a.getOrPut(cert.subjectX500Principal) { linkedSetOf() }.add(cert)
        }
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        val candidates = a[cert.issuerX500Principal] ?: return null
        // Return the first candidate whose public key verifies the cert.
        for (candidate in candidates) {
            try {
                cert.verify(candidate.publicKey)
                return candidate
            } catch (e: Exception) {}
        }
        return null
    }

    override fun equals(other: Any?): Boolean = other === this || other is b_2 && other.a == a

    override fun hashCode(): Int = a.hashCode()
}
