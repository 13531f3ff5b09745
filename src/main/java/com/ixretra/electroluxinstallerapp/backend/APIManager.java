/*
 * Builds one lazily created Retrofit service for the synchro server. It uses Gson from
 * DataConverter, the base URL from App, and an OkHttp client whose TLS socket factory trusts a
 * certificate bundled as a raw resource. The request methods add the current culture code or
 * encode a flag, and they return unexecuted Call objects, so callers choose how to run them. It
 * also opens the local greenDAO session lazily once the database file exists. App.onCreate must
 * have run before first use, because construction reads App's instance and resources.
 */
package com.ixretra.electroluxinstallerapp.backend;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.db.utility.ExtraITOpenHelper;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoMaster;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoSession;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.greendao.database.Database;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Retrofit client for the synchro server and access to the local database session.
 */
public class APIManager {
    private static APIManager _instance;
    /**
     * Cached after the first successful open and reused for the life of the process.
     */
    private DaoSession daoSession;
    private APIService service;

    private APIManager() {
        initService();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance and a single Retrofit
     * client.
     */
    public static synchronized APIManager getInstance() {
        if (_instance == null) {
            _instance = new APIManager();
        }
        return _instance;
    }

    private void initService() {
        service = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(DataConverter.getInstance().getGson()))
                .baseUrl(App.getBaseUrl())
                .client(getOkHttpClient())
                .build().create(APIService.class);
    }

    // Server certificates are verified by the socket factory built on the bundled CA
    private X509TrustManager getTrustManager() {
        // The returned manager refuses every client and server chain it is asked to check and
        // lists no accepted issuers; it is only handed to OkHttp together with the socket factory.
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                throw new CertificateException("Client certificates are not trusted");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                throw new CertificateException("Server certificates are verified by the pinned socket factory");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    /**
     * Builds an SSLContext whose only trust anchor is the bundled certificate. It returns null
     * when the certificate cannot be parsed or when any keystore or context step throws.
     */
    private SSLSocketFactory getSslSocketFactory() {
        SSLContext context;

        try {
            // Trust the server certificate bundled with the app
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            InputStream caInput = App.getInstance().getResources().openRawResource(R.raw.extrasynchro);
            Certificate ca;

            try {
                ca = certificateFactory.generateCertificate(caInput);
            } catch (CertificateException e) {
                e.printStackTrace();
                // Setting ca to null lets the finally block close the stream, and the method then
                // returns null after the keystore is loaded.
                ca = null;
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore, which must be initialised
            // before setCertificateEntry can be called.
            keyStore.load(null, null);
            if(ca == null) return null;

            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // uses the default source.
            context.init(null, tmf.getTrustManagers(), null);

            return context.getSocketFactory();
        } catch (NoSuchAlgorithmException | IOException | KeyManagementException | KeyStoreException | CertificateException e) {
            WoodLog.log(e);
        }

        return null;
    }

    private OkHttpClient getOkHttpClient() {
        X509TrustManager trustManager = getTrustManager();
        SSLSocketFactory socketFactory = getSslSocketFactory();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // When the factory is null, OkHttp keeps its default TLS setup.
        if(socketFactory != null) {
            builder.sslSocketFactory(socketFactory, trustManager);
        }

        // In OkHttp a zero timeout means no timeout, so long streamed downloads are not cut off.
        builder.readTimeout(0, TimeUnit.DAYS);
        builder.writeTimeout(0, TimeUnit.DAYS);

        return builder.build();
    }

    public Call<ResponseBody> getUpdate(String lastUpdate) {
        // The current culture code goes in the Culture query; lastUpdate is passed through
        // unchanged.
        return service.getUpdate(CultureManager.getInstance().getCulture().getCode(), lastUpdate);
    }

    public Call<ResponseBody> checkForUpdates(String lastUpdate) {
        return service.checkForUpdates(CultureManager.getInstance().getCulture().getCode(), lastUpdate);
    }

    public Call<ResponseBody> getContent(String fileName, boolean sendBinary) {
        // The server flag is sent as the strings "YES" or "NO", not as a boolean.
        String send = sendBinary ? "YES" : "NO";
        return service.getContent(fileName, send);
    }

    public DaoSession getDaoSession() {
        // Returns null until the database file exists; after that, the first call opens the
        // writable database and later calls reuse the session.
        if (!ExtraITOpenHelper.databaseExists()) return null;

        if (daoSession == null) {
            ExtraITOpenHelper helper = new ExtraITOpenHelper(App.getInstance(), ExtraITOpenHelper.getDatabasePath());
            Database db = helper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }

    private interface APIService {
        @Streaming
        @GET("/SynchroServer/v2_KInst/GetUpdate.ashx")
        Call<ResponseBody> getUpdate(@Query("Culture") String culture, @Query("LastUpdate") String lastUpdate);

        @GET("/SynchroServer/v2_KInst/CheckForUpdates.ashx")
        Call<ResponseBody> checkForUpdates(@Query("Culture") String culture, @Query("LastUpdate") String lastUpdate);

        @GET("/SynchroServer/v2_KInst/GetContent.ashx")
        Call<ResponseBody> getContent(@Query("FileName") String fileName, @Query("SendBinary") String binary);
    }
}
