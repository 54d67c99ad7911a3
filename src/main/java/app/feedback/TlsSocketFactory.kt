/*
 * An SSLSocketFactory that passes every call to the platform's default TLS context. It then limits
 * each SSL socket it returns to TLS 1.2, and passes cipher suites through unchanged.
 */
package app.feedback

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/** The default TLS socket factory with TLS 1.2 switched on (old Androids leave it off). */
class TlsSocketFactory : SSLSocketFactory() {
    /**
     * init(null, null, null) uses the default key managers, trust managers and source of
     * randomness.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    /**
     * Sockets that are not SSL pass through untouched. Setting enabledProtocols replaces the whole
     * list, so TLS 1.3 and the older versions are off on these sockets.
     */
    private fun Socket.tls() = apply { (this as? SSLSocket)?.enabledProtocols = arrayOf("TLSv1.2") }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket = delegate.createSocket(s, host, port, autoClose).tls()
    override fun createSocket(host: String?, port: Int): Socket = delegate.createSocket(host, port).tls()
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket = delegate.createSocket(host, port, localHost, localPort).tls()
    override fun createSocket(host: InetAddress?, port: Int): Socket = delegate.createSocket(host, port).tls()
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket = delegate.createSocket(address, port, localAddress, localPort).tls()
}
