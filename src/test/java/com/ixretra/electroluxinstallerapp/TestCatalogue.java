package com.ixretra.electroluxinstallerapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.brand.BrandRepository;
import com.ixretra.electroluxinstallerapp.backend.category.CategoryRepository;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseDataSource;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseRepository;
import com.ixretra.electroluxinstallerapp.backend.language.LanguageRepository;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;
import com.ixretra.electroluxinstallerapp.backend.video.VideoRepository;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts the sample catalogue into the current Robolectric application the way the hub's first launch
 * does: download through DatabaseRepository, then the language through LanguageRepository.
 */
public class TestCatalogue {

    /** Resets the app's singletons, starts the server, downloads the catalogue, sets the language. */
    public static void load() {
        reset();
        TestServer.start();

        final String[] result = new String[1];
        Injection.provideDatabaseRepository().getDatabase(DatabaseDataSource.Type.ALL, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result[0] = "";
            }

            @Override
            public void onFailure(String message) {
                result[0] = "download failed: " + message;
            }
        });
        await(result);
        if (!result[0].isEmpty()) throw new IllegalStateException(result[0]);

        PreferencesManager.setDatabaseDownloaded();
        PreferencesManager.setFirstLaunch(false);

        Injection.provideLanguageRepository().setLanguage(new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFailure(String message) {
                throw new IllegalStateException(message);
            }
        });
    }

    /**
     * Clears what an earlier test of this JVM left in the static singletons and picks the culture
     * again from the SIM (set to GB when the test set none).
     */
    public static void reset() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        if (telephony.getSimCountryIso().isEmpty()) {
            shadowOf(telephony).setSimCountryIso("gb");
        }
        for (Class<?> singleton : new Class<?>[]{APIManager.class, DatabaseRepository.class, ProductRepository.class,
                CategoryRepository.class, BrandRepository.class, VideoRepository.class, LanguageRepository.class}) {
            set(singleton, null, "_instance", null);
        }
        PreferencesManager.resetAll();
        CultureManager.reset();
        set(CultureManager.class, CultureManager.getInstance(), "language", -1);
    }

    /** Runs the main looper until result[0] is set (30 s at most). */
    public static void await(Object[] result) {
        for (int i = 0; i < 600 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (result[0] == null) throw new IllegalStateException("no answer within 30 s");
    }

    private static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
