/*
 * Builds TLS socket factories and hostname verifiers from the platform defaults.
 * createUnsafeSSLSocketFactory initialises a TLS SSLContext with the first X509TrustManager that
 * getTrustManager finds in the default TrustManagerFactory. Server certificates are therefore
 * checked against the default trust store. No key managers are given, so no client certificate is
 * offered. Checked setup exceptions are rethrown as RuntimeException.
 */
package com.alsaren.rpc;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UnsafeSSLSocketFactory {

	public static SSLSocketFactory createUnsafeSSLSocketFactory() {
		try {
			X509TrustManager trustManager = getTrustManager();
			SSLContext sc = SSLContext.getInstance("TLS");
			// A null key manager array and a fresh SecureRandom are passed to init.
			sc.init(null, new TrustManager[] { trustManager },
					new SecureRandom());
			return sc.getSocketFactory();
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			throw new RuntimeException("Failed to create unsafe SSL socket factory", e);
		}
	}

	public static X509TrustManager getTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
			// Reached only when the default factory returns no X509 manager.
			throw new IllegalStateException("No X509TrustManager available");
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new RuntimeException("Failed to create trust manager", e);
		}
	}

	public static HostnameVerifier createUnsafeHostnameVerifier() {
		// Returns the same default verifier that HttpsURLConnection uses.
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

}
