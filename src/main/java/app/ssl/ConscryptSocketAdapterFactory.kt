/*
 * Recognises sockets from the com.google.android.gms.org.conscrypt package by class name and
 * builds a ConscryptSocketAdapter around their OpenSSLSocketImpl class.
 */
package app.ssl

import javax.net.ssl.SSLSocket

class ConscryptSocketAdapterFactory : SocketAdapterFactory {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket::class.java.name.startsWith("com.google.android.gms.org.conscrypt.")
    }

    override fun buildAdapter(sslSocket: SSLSocket): SocketAdapter {
        // Walks the socket's class and its superclasses; the first whose simple name is
        // OpenSSLSocketImpl wins, and if there is none an AssertionError is raised.
        val type = generateSequence(sslSocket::class.java) { it.superclass }
            .firstOrNull { it.simpleName == "OpenSSLSocketImpl" }
            ?: throw AssertionError(
                "No OpenSSLSocketImpl superclass of socket of type ${sslSocket.javaClass}"
            )
        return ConscryptSocketAdapter(type)
    }
}
