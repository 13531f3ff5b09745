/*
 * Drives the daily update against the test server and watches the info bar. Each test loads the
 * catalogue and then moves the last-update day back by one, so the next resume is treated as the
 * first one of a new day. openInfoBarScreen starts SupportActivity with a watcher on its snackbar
 * text that records each new text in bar. The tests then pump the main looper until an expected
 * text or flag appears. They check the sequence of info-bar texts, the updated-today flag and what
 * ProductRepository returns. tearDown stops any server a test started, so the next test does not
 * reuse it with changed data.
 */
package com.ixretra.electroluxinstallerapp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseDataSource;
import com.ixretra.electroluxinstallerapp.backend.db.utility.FetchDatabaseAsyncTask;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;
import com.ixretra.electroluxinstallerapp.scene.support.SupportActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The daily update: the first resume of an info-bar screen on a new day asks the server for changes and
 * merges the delta, while the info bar tells how it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyUpdateTest {
    /**
     * This holds a per-test copy of the catalogue, because the first test rewrites its server
     * data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so bar starts empty every time.
     */
    private final List<String> bar = new ArrayList<>();

    @After
    public void tearDown() {
        // TestServer.start() returns at once while this JVM's server is alive. Without this stop,
        // a later test would reach the server left running on the rewritten catalogue.
        TestServer.stop();
    }

    @Test
    public void nextDayMergesChangedCatalogue() throws Exception {
        File data = folder.newFile("catalogue.sql");
        Files.copy(new File("stubs/catalogue.sql").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // start(File) throws if another server already holds the port, so this test cannot run
        // against a different catalogue by mistake.
        TestServer.start(data);
        TestCatalogue.load();

        // The data changes: product 1 gets a new model. The DROP TABLE row comes without the
        // "CREATE TABLE IF NOT" head, so the app must leave it out.
        String now = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
        // APPEND keeps the original statements; the INSERT OR REPLACE reuses id 1 with model
        // ESL6100LX and the same product code 911 501 007.
        Files.write(data.toPath(), ("-- changed " + now + "\nDROP TABLE products;\n"
                + "INSERT OR REPLACE INTO products (id, product_category_id, language_id, model_id, product_code, scan_code, brand_id)"
                + " VALUES (1, 2, 1, 'ESL6100LX', '911 501 007', '7332543001019', 1);\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);

        // This moves the last update back a day, so the resume below asks the server for changes.
        nextDay();
        ActivityController<SupportActivity> screen = openInfoBarScreen();
        // bar only gains a text that differs from the last one recorded, so each step of the
        // update appears once in the expected list.
        idleUntil(() -> bar.contains(text(R.string.infobar_done)));

        assertEquals(Arrays.asList(text(R.string.infobar_checking_for_updates), text(R.string.infobar_loading),
                text(R.string.infobar_done)), bar);
        assertTrue(PreferencesManager.isUpdatedToday());
        ProductRepository products = Injection.provideProductRepository();
        // Product 1 is now found by its new model and the old model is gone, while product 911 502
        // 014, untouched by the delta, keeps FSE6111W.
        assertEquals(Long.valueOf(1), products.getProduct("ESL6100LX").getId());
        assertNull(products.getProduct("ESL6100LO"));
        assertEquals("FSE6111W", products.getProduct("911 502 014").getModelId());

        // The server's products gain a column the app's table lacks: the whole delta is rolled back
        // and the update fails, to be tried again
        now = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
        String catalogue = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        // The file is rewritten, not appended. The products definition gains energy_class, and the
        // new delta holds one row the app's table can take and one it cannot.
        Files.write(data.toPath(), (catalogue.replace("brand_id INTEGER);", "brand_id INTEGER, energy_class TEXT);")
                + "-- changed " + now + "\nINSERT OR REPLACE INTO products (id, language_id, model_id) VALUES (2, 1, 'ESL6200LX');\n"
                + "INSERT OR REPLACE INTO products (id, language_id, model_id, energy_class) VALUES (3, 1, 'ESL6300LX', 'A');\n").getBytes(StandardCharsets.UTF_8));
        nextDay();
        // Pausing and resuming the same screen runs the daily check again without creating a new
        // activity.
        screen.pause().resume();
        idleUntil(() -> bar.contains(text(R.string.infobar_error_update)));
        assertFalse(PreferencesManager.isUpdatedToday());
        // ESL6200LX alone would fit the app's table, so its absence shows that the whole delta was
        // rolled back.
        assertNull(products.getProduct("ESL6200LX"));
    }

    @Test
    public void aDeltaFileThatIsNoDatabaseFails() throws Exception {
        TestCatalogue.load();
        // The delta downloaded is a web page: its merge fails and the catalogue stays
        Files.write(new File(App.getInstance().getFilesDir(), "delta.db").toPath(), "<html>Sign in</html>".getBytes(StandardCharsets.UTF_8));
        final String[] result = new String[1];
        FetchDatabaseAsyncTask task = new FetchDatabaseAsyncTask(DatabaseDataSource.Type.DELTA, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result[0] = "success";
            }

            @Override
            public void onFailure(String message) {
                result[0] = "failure";
            }
        });
        // onPostExecute is invoked directly with a null argument, so no download runs and the task
        // goes straight to handling the delta.db written above.
        Method done = FetchDatabaseAsyncTask.class.getDeclaredMethod("onPostExecute", String.class);
        done.setAccessible(true);
        done.invoke(task, (String) null);
        assertEquals("failure", result[0]);
        // Product 1 still comes back under its original model, so the failed merge left the
        // catalogue unchanged.
        assertEquals(Long.valueOf(1), Injection.provideProductRepository().getProduct("ESL6100LO").getId());
    }

    @Test
    public void unchangedCatalogueIsLeftAloneAndServerDownShowsError() throws Exception {
        TestCatalogue.load();

        nextDay();
        ActivityController<SupportActivity> screen = openInfoBarScreen();
        idleUntil(PreferencesManager::isUpdatedToday);
        // With nothing changed on the server, only the checking text was shown and no delta.db was
        // written.
        assertEquals(Arrays.asList(text(R.string.infobar_checking_for_updates)), bar);
        assertFalse(new File(App.getInstance().getFilesDir(), "delta.db").exists());

        // Once checked, a resume on the same day asks nothing
        screen.pause().resume();
        // The size stays 1: no new text reached the bar on this resume.
        assertEquals(1, bar.size());

        nextDay();
        // The stop comes after nextDay, so the new day's check runs with nothing listening on the
        // server's port.
        TestServer.stop();
        screen.pause().resume();
        idleUntil(() -> bar.contains(text(R.string.infobar_error_update)));
        assertFalse(PreferencesManager.isUpdatedToday());
    }

    private static void nextDay() {
        // This moves the Calendar returned by getUpdatedToday back one day, so the last update
        // appears to have been yesterday.
        PreferencesManager.getUpdatedToday().add(Calendar.DAY_OF_YEAR, -1);
    }

    /** Starts the support screen, recording each text its info bar shows. */
    private ActivityController<SupportActivity> openInfoBarScreen() throws Exception {
        // The watcher is attached after create but before start and resume, so texts shown during
        // those steps are recorded.
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class).create();
        // Reflection reaches the App's semlor map, takes its SupportActivity entry, and reads that
        // entry's snackbar field.
        Object semla = ((Map<?, ?>) field(App.getInstance(), "semlor")).get("SupportActivity");
        TextView text = ((Snackbar) field(semla, "snackbar")).getView().findViewById(R.id.snackbar_text);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text equal to the last one recorded is skipped, so setting the same message
                // again adds no entry.
                if (bar.isEmpty() || !bar.get(bar.size() - 1).equals(s.toString())) bar.add(s.toString());
            }
        });
        return controller.start().resume().visible();
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static String text(int resource) {
        return App.getInstance().getString(resource);
    }

    private void idleUntil(Callable<Boolean> condition) throws Exception {
        // This is bounded at 600 rounds of 50 ms, about 30 s. The final assertTrue fails with the
        // recorded bar in its message if the condition never holds.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out, bar " + bar, condition.call());
    }
}
