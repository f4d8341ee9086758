/*
 * Builds a TLS context that trusts the given key store's certificates, or the platform's default
 * trust store when the store is null or empty, and hands out sockets from that context to Apache
 * HttpClient. Layered sockets are checked against the host name with the inherited verifier before
 * they are returned.
 */
package com.belrolia.util;

import org.apache.http.conn.ssl.SSLSocketFactory;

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

/**
 * HTTPS socket factory for the APK download (UpgradeFragment's Apache HttpClient). It trusts the
 * certificates in the given key store, or the platform's trusted CAs when the store is empty.
 */
public class UpgradeSFSSLSocketFactory extends SSLSocketFactory {

	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public UpgradeSFSSLSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(trustStore);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing null to TrustManagerFactory.init makes it load the system default trust store,
		// so an empty key store falls back to the platform CAs instead of trusting nothing.
		tmf.init(trustStore != null && trustStore.size() > 0 ? trustStore : null);
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Checks the host name against the server certificate; on a mismatch this throws, and the
		// socket is not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
