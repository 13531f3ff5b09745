/*
 * Boots the app under Robolectric with reset singletons and an answering test server, then reports
 * what the hub ends up showing. It waits for CultureManager to get a language by pumping the main
 * looper, then prints the culture, the downloaded flag and the database file's size. Next it
 * closes the wizard and walks the view tree for hub entries. Finally it renders the decor view
 * into target/hub.png. NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package com.ixretra.electroluxinstallerapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.db.utility.ExtraITOpenHelper;
import com.ixretra.electroluxinstallerapp.scene.hub.HubActivity;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.ixretra.electroluxinstallerapp.widgets.HubGridItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a new user would: the stand-in sync server, then HubActivity on an empty app.
 * Not a test (no assertions; left out of the normal test run): `mvn -B -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        TestCatalogue.reset();
        TestServer.start();

        HubActivity hub = Robolectric.buildActivity(HubActivity.class).setup().get();
        // 600 rounds of idle plus a 50 ms sleep cap the wait at about 30 s. The loop leaves early
        // once the language is set, and it does not fail on a timeout.
        for (int i = 0; i < 600 && !CultureManager.getInstance().isLanguageSet(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // File.length() returns 0 for a file that does not exist, so a failed download shows as 0
        // bytes.
        File database = new File(ExtraITOpenHelper.getDatabasePath());
        System.out.println("Culture " + CultureManager.getInstance().getCulture().getCode()
                + ", catalogue downloaded: " + PreferencesManager.isDatabaseDownloaded()
                + " (" + database + ", " + database.length() + " bytes), language id "
                + CultureManager.getInstance().getLanguage());

        // Idling after CloseWizard runs whatever it posted to the main looper before the view tree
        // is read.
        hub.CloseWizard();
        shadowOf(Looper.getMainLooper()).idle();
        printEntries(hub.getWindow().getDecorView());

        View root = hub.getWindow().getDecorView();
        // The decor view must have been laid out: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/hub.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printEntries(View view) {
        // A HubGridItem is treated as a leaf: only its direct TextView children are printed, and
        // nothing deeper inside it is visited.
        if (view instanceof HubGridItem) {
            ViewGroup item = (ViewGroup) view;
            for (int i = 0; i < item.getChildCount(); i++) {
                if (item.getChildAt(i) instanceof TextView) {
                    System.out.println("Hub entry: " + ((TextView) item.getChildAt(i)).getText());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printEntries(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
