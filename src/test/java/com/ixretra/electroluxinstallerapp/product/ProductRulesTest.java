/*
 * Exercises the product screen's building blocks without opening the screen: document labels, the
 * installation adapter in offline mode, the repository's conversion of catalogue rows into an
 * Appliance, the chapter and video id lookups, and the private brand-to-logo mapping. Extra rows
 * go straight into the loaded catalogue through the DAO session's database. videoLookUp turns the
 * asynchronous repository calls into return values by storing the callback outcome in a one-slot
 * array and waiting on TestCatalogue.await.
 */
package com.ixretra.electroluxinstallerapp.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.scene.product.installation.InstallationAdapter;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the product screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest {

    /**
     * Builds a bare document with a fixed source file, so only type and docType vary between
     * cases.
     */
    private static Appliance.Media.Document document(String type, String docType) {
        Appliance.Media.Document document = new Appliance.Media.Document();
        document.type = type;
        document.docType = docType;
        document.source = "manual.pdf";
        return document;
    }

    @Test
    public void documentLabelFollowsTypeAndDocType() {
        App app = App.getInstance();
        // Two manual strings are in play. UMURL, and a docType equal to the type, both give
        // product_cell_installation_manual, while IIURL gives installation_manual.
        assertEquals(app.getString(R.string.product_cell_installation_manual), document("PDF", "UMURL").getLabel());
        assertEquals(app.getString(R.string.installation_manual), document("PDF", "IIURL").getLabel());
        assertEquals(app.getString(R.string.product_cell_installation_manual), document("PDF", "PDF").getLabel());
        assertEquals(app.getString(R.string.product_cell_installation_diagram), document("0D", null).getLabel());
    }

    @Test
    public void offlineAdapterGreysCellsAndTakesNoClicks() throws Exception {
        final List<Appliance.RecyclerItem> clicked = new ArrayList<>();
        // The listener records every click it receives, so an empty list afterwards shows the
        // offline cell passed none on.
        InstallationAdapter adapter = new InstallationAdapter(new OnValueClickListener<Appliance.RecyclerItem>() {
            @Override
            public void onClick(Appliance.RecyclerItem value) {
                clicked.add(value);
            }
        });
        Appliance appliance = new Appliance();
        appliance.media = new Appliance.Media();
        appliance.media.documents = Collections.singletonList(document("0D", null));
        // setOffline is called after setData, and the test checks that the cells drawn from that
        // data are greyed.
        adapter.setData(appliance);
        adapter.setOffline();

        // A plain activity hosts the list, so the adapter's views are inflated and laid out apart
        // from the product screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        final String label = App.getInstance().getString(R.string.product_cell_installation_diagram);
        // Rows are bound during layout, so the test waits until the diagram row appears before
        // reading it.
        Views.waitFor(() -> Views.row(list, R.id.cell_installation_textview, label) != null);

        View cell = Views.row(list, R.id.cell_installation_textview, label);
        TextView text = cell.findViewById(R.id.cell_installation_textview);
        ImageButton icon = cell.findViewById(R.id.cell_installation_icon_imageview);
        assertEquals(activity.getResources().getColor(R.color.actionBlueDisabled), text.getCurrentTextColor());
        // 102 of 255 is an alpha of 40 percent on the icon.
        assertEquals(102, icon.getDrawable().getAlpha());
        // The cell must have no click listener at all, not just one that ignores clicks.
        assertFalse(cell.hasOnClickListeners());
        cell.performClick();
        assertTrue(clicked.isEmpty());
    }

    @Test
    public void convertProductKeepsOneDocumentPerDocTypeAndTheDiagramPhotos() {
        TestCatalogue.load();
        // The sample oven (25) has an IM manual and a 0D photo; add a second IM manual, a manual
        // with no DocType and a 0P photo.
        String manual = "INSERT INTO user_manuals (product_id, file_url, file_name, format) VALUES (?, ?, ?, ?)";
        // The URL carries DocType=IM, which the conversion reads back as docType. The sheet row
        // has none, so its docType is expected to be its format, PDF.
        insert(manual, 25, "/documents/BPE/user2?DocType=IM", "manual2.pdf", "PDF");
        insert(manual, 25, "/documents/BPE/sheet", "sheet.pdf", "PDF");
        // A 0P photo is added to show that only 0D photos are kept.
        insert("INSERT INTO photos (product_id, media_type, main_image) VALUES (?, ?, ?)", 25, "0P", "hero.png");

        List<String> documents = new ArrayList<>();
        // Each document is flattened to type, source and docType so that the whole list can be
        // compared in one assertion.
        for (Appliance.Media.Document document : Injection.provideProductRepository().getProduct(25L).media.documents) {
            documents.add(document.type + " " + document.source + " " + document.docType);
        }
        // Walked from the last manual: the later IM manual wins; photos come after, 0D only.
        assertEquals(Arrays.asList("PDF sheet.pdf PDF", "PDF manual2.pdf IM", "0D diagram.png null"), documents);

        // A product whose product category row is missing gets empty texts
        insert("INSERT INTO products (id, product_category_id, language_id, model_id) VALUES (?, ?, ?, ?)", 90, 999, 1, "X1");
        // Category 999 has no row, and the test expects empty strings rather than null for both
        // the category and its icon.
        Appliance orphan = Injection.provideProductRepository().getProduct(90L);
        assertEquals("", orphan.category);
        assertEquals("", orphan.categoryIcon);
    }

    @Test
    public void chaptersAndVideoIdReportEveryOutcome() {
        TestCatalogue.load();
        // The sample oven's lookup must give one chapter, titled with the generic video string and
        // starting at time 0.
        List<?> chapters = (List<?>) videoLookUp(true, 25L);
        assertEquals(1, chapters.size());
        Appliance.Media.Chapter chapter = (Appliance.Media.Chapter) chapters.get(0);
        assertEquals(App.getInstance().getString(R.string.product_cell_video), chapter.title);
        assertEquals(0, chapter.time);

        // No video, a chapters file or a video link the server lacks: each ends in a failure
        String video = "INSERT INTO videos (product_id, resolution, file) VALUES (?, ?, ?)";
        // Product 26 gets a video and a chapters file the server cannot serve. Product 27 gets
        // only a video link the server lacks.
        insert(video, 26, "YouTube", "video_oven");
        insert(video, 26, "YouTube_Chapters", "missing.json");
        insert(video, 27, "YouTube", "missing");
        // Product 2 is expected to fail with an empty message, which leaves only the prefix.
        assertEquals("failure ", videoLookUp(true, 2L));
        assertEquals("failure No content named missing.json", videoLookUp(true, 26L));
        // With chapters set to false the video id lookup is used, so product 27's missing link
        // shows up there.
        assertEquals("failure No content named missing", videoLookUp(false, 27L));
    }

    private static void insert(String sql, Object... values) {
        // Runs raw SQL with bound values on the same database the repositories read, going around
        // the DAO entities.
        APIManager.getInstance().getDaoSession().getDatabase().execSQL(sql, values);
    }

    /** The chapters or the video id of a product, or "failure " and the message. */
    private static Object videoLookUp(boolean chapters, long id) {
        // A one-element array lets the anonymous callback store a result that the method reads
        // once TestCatalogue.await returns.
        final Object[] result = new Object[1];
        APICallback<Object> callback = new APICallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onFailure(String info) {
                result[0] = "failure " + info;
            }
        };
        if (chapters) {
            // The raw APICallback cast lets one Object callback serve both repository methods,
            // whatever data type each declares.
            Injection.provideVideoRepository().getChapters(id, (APICallback) callback);
        } else {
            Injection.provideVideoRepository().getVideoId(id, (APICallback) callback);
        }
        TestCatalogue.await(result);
        return result[0];
    }

    @Test
    public void brandLogoMapping() throws Exception {
        // The activity is built but not set up. The private getLogo is reached by reflection.
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class).get();
        Method getLogo = ProductActivity.class.getDeclaredMethod("getLogo", String.class);
        getLogo.setAccessible(true);
        // brands and logos are parallel arrays. A hyphenated name maps to the logo of the part
        // before the hyphen, as with AEG-Ixretra and Husqvarna-Ixretra.
        String[] brands = {"Ixretra", "Faure", "AEG", "AEG-Ixretra", "Rosenlew", "Zanussi", "Husqvarna", "Husqvarna-Ixretra"};
        int[] logos = {R.drawable.elux_logo, R.drawable.logo_faure, R.drawable.logo_aeg, R.drawable.logo_aeg,
                R.drawable.logo_rosenlew, R.drawable.logo_zanussi, R.drawable.logo_husqvarna, R.drawable.logo_husqvarna};
        for (int i = 0; i < brands.length; i++) {
            assertEquals(brands[i], logos[i], shadowOf((Drawable) getLogo.invoke(activity, brands[i])).getCreatedFromResId());
        }
        // An unknown brand gives null, so callers must cope with having no logo.
        assertNull(getLogo.invoke(activity, "Other"));
    }
}
