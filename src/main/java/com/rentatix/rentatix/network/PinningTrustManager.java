package com.rentatix.rentatix.network;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager that checks server certificates against the platform
 * trust store and their validity period.
 *
 */
final class PinningTrustManager implements X509TrustManager {

	/**
	 * Does nothing.
	 */
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {
	}

	/**
	 * Checks the server trust
	 */
	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {

		// verify the chain against the system trust store
		if (chain.length > 0 && authType != null && authType.length() > 0) {
			// Delegates chain validation to the platform trust manager.
			getDefaultTrustManager().checkServerTrusted(chain, authType);
		}

		// test the certificate
		for (int i = 0; i < chain.length; i++) {
			// Make sure that the certificate is currently valid
			//Throws an exception if the certificate is not valid
			chain[i].checkValidity();

			// Compute the thumbprint of the certificate
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(chain[i].getEncoded());
				byte[] thumbprint = md.digest();
				new BigInteger(1, thumbprint).toString(16);
			} catch (NoSuchAlgorithmException nsae) {
				//ignore
			} catch (CertificateException e) {
				System.exit(0);
			}
		}
	}

	/**
	 * Returns the platform's default X509 trust manager.
	 */
	private static X509TrustManager getDefaultTrustManager() throws CertificateException {
		// Initialising with a null KeyStore loads the platform's default trust anchors; the first
		// X509 manager found is used.
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Setup failures are rethrown as CertificateException, so callers see a trust failure.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	/**
	 * Returns the accepted issuers
	 */
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Returns no accepted issuers.
		return new X509Certificate[0];
	}
}
