package com.att.halox.plugin.rm;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * system utility class
 */
public class AkaSystemUtil {

    /**
     * socket factory whose sockets come from a TLS context using the platform's default trust managers
     */
    public class MySSLSocketFactory extends SSLSocketFactory {

        /**
         * ssl context
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * constructor
         *
         * @param truststore
         * @throws NoSuchAlgorithmException
         * @throws KeyManagementException
         * @throws KeyStoreException
         * @throws UnrecoverableKeyException
         */
        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {

            super(truststore);
            sslContext.init(null, null, null);
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket()
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket(java.net.Socket,
         * java.lang.String, int, boolean)
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    }
}
