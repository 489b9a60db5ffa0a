/*
 * Connects OkHttp's TLS setup to the JDK's standard ALPN socket API. configureTlsExtensions writes
 * the offered protocol names into the socket's SSL parameters, and getSelectedProtocol reads back
 * the negotiated one. supportsAlpn tells callers whether that API is present.
 */
package app.webview.js

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

class AlpnSupport : Platform() {

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        val sslParameters = sslSocket.sslParameters
        // HTTP/1.0 has no ALPN identifier, so it is left out
        val allowed = ArrayList<Protocol>()
        for (protocol in protocols) {
            if (protocol != Protocol.HTTP_1_0) {
                allowed.add(protocol)
            }
        }
        val names = ArrayList<String>(allowed.size)
        for (protocol in allowed) {
            names.add(protocol.toString())
        }
        // Kept protocols become their ALPN names in order; [HTTP_1_0, HTTP_1_1, HTTP_2] gives
        // ["http/1.1", "h2"].
        sslParameters.applicationProtocols = names.toTypedArray()
        // The parameters only take effect once they are set back on the socket.
        sslSocket.sslParameters = sslParameters
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        var protocol: String?
        try {
            protocol = sslSocket.applicationProtocol
        } catch (e: UnsupportedOperationException) {
            protocol = null
        }
        // The JDK reports "no protocol negotiated" as an empty string, which is mapped to null
        // here.
        return if (protocol != null && protocol.equals("")) null else protocol
    }

    companion object {
        /** True when the running Java platform exposes the ALPN socket API (Java 9+). */
        @JvmField
        val supportsAlpn: Boolean = run {
            // For a version like "1.8" this gives null, so the reflection check below decides.
            val platformMajor = System.getProperty("java.specification.version")?.toIntOrNull()
            when {
                platformMajor != null -> platformMajor >= 9
                else -> try {
                    SSLSocket::class.java.getMethod("getApplicationProtocol")
                    true
                } catch (e: NoSuchMethodException) {
                    false
                }
            }
        }
    }
}
