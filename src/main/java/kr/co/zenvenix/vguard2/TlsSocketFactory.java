/*
 * An Apache HttpClient socket factory whose TLS sockets trust only the certificates in the given
 * KeyStore. The constructor builds an SSLContext from that store's X509 trust managers, with no
 * client keys. Both createSocket overrides take sockets from that context.
 */
package kr.co.zenvenix.vguard2;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Initialized before the constructor body runs; it is unusable until init completes there.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore localKeyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(localKeyStore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
		tmf.init(localKeyStore);

		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket() throws IOException {
		javax.net.ssl.SSLSocketFactory sf = sslContext.getSocketFactory();

		return sf.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String remoteHost, int remotePort, boolean autoClose) throws IOException {
		javax.net.ssl.SSLSocketFactory sf = sslContext.getSocketFactory();

		SSLSocket sslSocket = (SSLSocket) sf.createSocket(socket, remoteHost, remotePort, autoClose);
		// Checks the host name with the inherited verifier before the socket is returned. This
		// check applies only to sockets layered over an existing one.
		getHostnameVerifier().verify(remoteHost, sslSocket);
		return sslSocket;
	}

}
