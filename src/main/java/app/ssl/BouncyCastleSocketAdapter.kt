/*
 * Implements SocketAdapter for Bouncy Castle JSSE sockets. Support follows
 * BouncyCastleAvailability, protocol configuration goes through BCSSLSocket parameters only when
 * matchesSocket accepts the socket, and the negotiated ALPN protocol is read back with empty
 * treated as none.
 */
package app.ssl

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket
import platform.BouncyCastleAvailability
import util.ItemCallback

class BouncyCastleSocketAdapter : SocketAdapter {

    override val isSupported: Boolean
        get() = BouncyCastleAvailability.isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = false

    override fun configureTlsExtensions(
        realSocket: SSLSocket,
        hostname: String?,
        protocols: List<*>,
    ) {
        if (matchesSocket(realSocket)) {
            val socket = realSocket as BCSSLSocket

            val sslParameters = socket.parameters

            val applicationProtocols =
                protocols.let(ItemCallback::protocolNames).toTypedArray<String>()
            sslParameters.applicationProtocols = applicationProtocols

            socket.parameters = sslParameters
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The cast throws ClassCastException for sockets that are not BCSSLSocket.
        val protocol = (sslSocket as BCSSLSocket).applicationProtocol

        return when (protocol) {
            null, "" -> null
            else -> protocol
        }
    }

    companion object {
        /**
         * One factory instance is shared through the companion object.
         */
        val factory: BouncyCastleAdapterFactory = BouncyCastleAdapterFactory()
    }
}
