/*
 * Builds TLS objects whose checks go to the platform defaults. TrustAllManager finds the system's
 * default X509TrustManager on first use and forwards every check to it. createSslSocketFactory
 * builds a TLS SSLContext around that manager. AllowAllHostnameVerifier forwards to
 * HttpsURLConnection's default verifier. HttpClient2's builder does not use any of them.
 */
package com.weltazo.tool;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验
 */
public class SslUtils {
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslFactory = null;
        try {
            // A null KeyManager array means no client certificate is offered during the handshake.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 创建使用系统默认信任库的 TrustManager，并初始化 SSLContext
            sslContext.init(null,
                    new TrustManager[]{new TrustAllManager()},
                    new SecureRandom());
            sslFactory = sslContext.getSocketFactory();
        } catch (Exception ignored) {
        }
        // Any setup exception is swallowed and null is returned, so callers must check for null
        // before using the factory.
        return sslFactory;
    }

    public static X509TrustManager createTrustManager() {
        return new TrustAllManager();
    }

    /**
     * 这里实现了使用系统默认信任库校验证书的 TrustManager
     */
    public static class TrustAllManager implements X509TrustManager {
        /**
         * Cached after the first successful lookup. Access goes through the synchronized
         * delegate(), so concurrent first calls run only one lookup.
         */
        private X509TrustManager delegate;

        private synchronized X509TrustManager delegate() throws CertificateException {
            if (delegate == null) {
                try {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's installed CA
                    // certificates.
                    factory.init((KeyStore) null);
                    for (TrustManager tm : factory.getTrustManagers()) {
                        // The first X509TrustManager the default factory offers is used, and the
                        // rest are ignored.
                        if (tm instanceof X509TrustManager) {
                            delegate = (X509TrustManager) tm;
                            break;
                        }
                    }
                } catch (GeneralSecurityException e) {
                    // Setup errors are rethrown as CertificateException, so a check fails the same
                    // way a rejected certificate would.
                    throw new CertificateException(e);
                }
                if (delegate == null) {
                    // delegate stays null in this case, so the next call tries the lookup again
                    // instead of caching a failure.
                    throw new CertificateException("No X509TrustManager available");
                }
            }
            return delegate;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // 使用系统默认方式校验客户端证书
            delegate().checkClientTrusted(chain, authType);
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // 使用系统默认方式校验服务端证书
            delegate().checkServerTrusted(chain, authType);
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return delegate().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot throw a checked exception, so a failed lookup gives an
                // empty array.
                return new X509Certificate[0];
            }
        }
    }

    /**
     * 使用系统默认主机名验证
     */
    public static class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is process-wide, so a replacement set through
            // HttpsURLConnection.setDefaultHostnameVerifier also changes what this returns.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
