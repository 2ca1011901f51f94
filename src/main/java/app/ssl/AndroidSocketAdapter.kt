/*
 * Sets up TLS for Android platform sockets through android.net.ssl.SSLSockets: it enables session
 * tickets and ALPN protocols before the handshake and reads the negotiated protocol afterward.
 */
package app.ssl

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import util.ItemCallback

internal class AndroidSocketAdapter : SocketAdapter {

    override val isSupported: Boolean
        get() {
            // SSLSockets exists from API 29, so older devices report unsupported.
            return ItemCallback.supportsApi() && Build.VERSION.SDK_INT >= 29
        }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(sslSocket)
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<*>,
    ) {
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            val sslParameters = sslSocket.sslParameters
            val protocolNames = protocols
                .let(ItemCallback::protocolNames)
                .toTypedArray<String>()
            sslParameters.applicationProtocols = protocolNames

            // sslParameters returns a copy, so the edited protocols take effect only when the
            // parameters are assigned back.
            sslSocket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            throw IOException("Android internal error", e)
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val protocol = sslSocket.applicationProtocol
        return when (protocol) {
            // Null means not yet negotiated and an empty string means no ALPN was used; both
            // become null.
            null, "" -> null
            else -> protocol
        }
    }
}
