/*
 * Opens the product screen for product 1 against the test server and checks what is shown and what
 * taps do. This covers the header, the save toggle, the specification tab, the magnify dialog,
 * document rows that start view intents or a download, the offline state, and a chapter that opens
 * the video player. setUp loads the catalogue, marks it updated today, starts the activity with
 * the product id and waits for the Unpacking row, so every test begins with the installation list
 * bound. Expected links are fetched from the server's GetContent endpoint, and started intents are
 * awaited through the activity shadow.
 */
package com.ixretra.electroluxinstallerapp.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.scene.product.video.YoutubeVideoPlayerActivity;
import com.ixretra.electroluxinstallerapp.widgets.Billboard;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Scanner;

/** The product screen of the sample dishwasher (id 1), tried against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreenTest {

    private ProductActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestCatalogue.load();
        PreferencesManager.setUpdatedToday();
        // The id must be passed as a long extra under ProductActivity.ARGUMENT.
        Intent intent = new Intent(App.getInstance(), ProductActivity.class).putExtra(ProductActivity.ARGUMENT, 1L);
        activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        // The list fills asynchronously. Waiting for one known row makes sure the adapter is bound
        // before any test reads it.
        Views.waitFor(() -> row("Unpacking") != null);
    }

    /**
     * Returns the laid-out row whose installation text equals label, or null while no such row is
     * shown.
     */
    private View row(String label) {
        return Views.row(list, R.id.cell_installation_textview, label);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asks the server what GetContent returns for a file, as the app does (SendBinary=NO). */
    private static String contentLink(String file) throws Exception {
        // The response body is taken as the expected link, so the tests follow whatever the server
        // answers instead of a fixed URL.
        URL url = new URL(App.getBaseUrl() + "SynchroServer/v2_KInst/GetContent.ashx?FileName=" + file + "&SendBinary=NO");
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private Intent tapAndAwaitIntent(String label) throws Exception {
        row(label).performClick();
        return awaitIntent();
    }

    private Intent awaitIntent() throws Exception {
        // peek leaves the intent queued, and getNextStartedActivity then removes it, so a later
        // wait only sees newer intents.
        Views.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void headerShowsCategoryModelPncLogoAndHeroImage() throws Exception {
        assertEquals("Dishwashers", text(R.id.appliance_textview_name));
        assertEquals("Model: ESL6100LO", text(R.id.appliance_textview_model));
        assertEquals("PNC: 911 501 007", text(R.id.appliance_textview_pnc));
        ImageView logo = activity.findViewById(R.id.appliance_logo);
        assertEquals(R.drawable.elux_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        final Billboard hero = activity.findViewById(R.id.appliance_image);
        // The Billboard's displayed child shows its state: 1 is the loaded image and 2 the
        // placeholder after a failed content request.
        Views.waitFor(() -> hero.getDisplayedChild() == 1);
        assertEquals("hero image shown", 1, hero.getDisplayedChild());
        // Loading a file the server lacks switches to the placeholder, and loading a served file
        // switches back, so the view recovers from a failure.
        hero.stuffYourFace("missing.png");
        Views.waitFor(() -> hero.getDisplayedChild() == 2);
        assertEquals("placeholder when the content request fails", 2, hero.getDisplayedChild());
        hero.stuffYourFace("hero.png");
        Views.waitFor(() -> hero.getDisplayedChild() == 1);
        assertEquals("hero image shown again on a reload", 1, hero.getDisplayedChild());
        // Opening the screen is enough to record product 1 in the history.
        assertTrue(PreferencesManager.getHistory().containsKey(1L));
    }

    @Test
    public void saveToggleToastsAndStoresTheAppliance() {
        CheckBox save = activity.findViewById(R.id.appliance_saved_button);
        // Each click flips the stored state and shows a new toast, so the latest toast text
        // follows the last click.
        save.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferencesManager.isApplianceSaved(1L));
        save.performClick();
        assertEquals("Removed from saved", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesManager.isApplianceSaved(1L));
    }

    @Test
    public void specificationTabListsNameAndValueRows() throws Exception {
        ((TabLayout) activity.findViewById(R.id.appliance_tablayout)).getTabAt(1).select();
        Views.waitFor(() -> Views.row(list, R.id.cell_specification_name, "Noise level") != null);
        // Tab 1 fills the same recycler with specifications, three rows for this sample.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = Views.row(list, R.id.cell_specification_name, "Noise level");
        assertEquals("44 dB", ((TextView) row.findViewById(R.id.cell_specification_value)).getText().toString());
    }

    @Test
    public void tappingTheImageOpensTheMagnifyDialog() throws Exception {
        activity.findViewById(R.id.appliance_image).performClick();
        Views.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_magnify_view_switcher));
    }

    @Test
    public void diagramOpensAViewIntentOnTheUrlFromGetContent() throws Exception {
        Intent intent = tapAndAwaitIntent("Installation diagram");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data must be exactly the link GetContent returns for diagram.png.
        assertEquals(Uri.parse(contentLink("diagram.png")), intent.getData());
        assertEquals("image/*", intent.getType());
    }

    @Test
    public void pdfManualAsksForStorageThenIsDownloadedOnceAndOpened() throws Exception {
        File file = new File(App.manualFilePath, "installation.pdf");
        // The file is deleted first so that a real download happens and an earlier copy is not
        // reused.
        file.delete();

        row("Installation manual").performClick();
        // The first tap must ask for permission to write to external storage.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Clearing the queue means awaitIntent only sees the viewer intent that follows the grant.
        shadowOf(activity).clearNextStartedActivities(); // the system prompt
        shadowOf(App.getInstance()).grantPermissions(request.requestedPermissions);
        // The permission result is delivered by hand with the recorded request code and a grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = awaitIntent();
        // The saved file must match the served stub byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/installation.pdf")), Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("application/pdf", intent.getType());

        // With no server the second tap can only open the file already downloaded.
        TestServer.stop();
        // The same file URI as before shows that the downloaded copy is opened.
        assertEquals(Uri.fromFile(file), tapAndAwaitIntent("Installation manual").getData());
    }

    @Test
    public void withTheServerStoppedADocumentTapShowsOfflineAndGreysTheList() throws Exception {
        // With the server stopped, the content request made by the tap fails, which must switch
        // the whole list to offline mode.
        TestServer.stop();
        row("Installation diagram").performClick();
        final String offline = activity.getString(R.string.infobar_offline);
        final int grey = activity.getResources().getColor(R.color.actionBlueDisabled);
        // The wait is on the Unpacking row rather than the tapped row, because the greying must
        // reach every row.
        Views.waitFor(() -> ((TextView) row("Unpacking").findViewById(R.id.cell_installation_textview)).getCurrentTextColor() == grey);

        assertTrue("offline bar shown", Views.shows(activity.getWindow().getDecorView(), offline));
        for (String label : new String[]{"Unpacking", "User manual", "Installation diagram"}) {
            assertEquals(label, grey, ((TextView) row(label).findViewById(R.id.cell_installation_textview)).getCurrentTextColor());
        }
        row("Unpacking").performClick(); // a greyed cell opens nothing
        // peekNextStartedActivity gives null when nothing was started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void chapterOpensThePlayerAtTheChapterTimeWithTheServersVideoId() throws Exception {
        // The started intent is passed unchanged to build the player, as the system would pass it.
        Intent intent = tapAndAwaitIntent("Connecting the water");
        assertEquals(YoutubeVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        YoutubeVideoPlayerActivity player = Robolectric.buildActivity(YoutubeVideoPlayerActivity.class, intent).setup().get();
        final YouTubePlayerView view = player.findViewById(R.id.player);
        // The player is attached asynchronously, so the test waits until it is present.
        Views.waitFor(() -> view.getPlayer() != null);
        YouTubePlayerView.Player played = view.getPlayer();
        // The expected id is the first path segment of the link GetContent returns for the
        // dishwasher video.
        assertEquals(Uri.parse(contentLink("video_dishwasher")).getPathSegments().get(0), played.getVideoId());
        // 95000 ms is 1 min 35 s, the start time expected for this chapter.
        assertEquals(95000, played.getStartMillis());
        assertTrue(played.isPlaying() && played.isFullscreen());

        played.pause();
        // Pausing must leave an analytics hit labelled video_pause as the latest one.
        Map<String, String> hit = GoogleAnalytics.getInstance(player).getHits().get(GoogleAnalytics.getInstance(player).getHits().size() - 1);
        assertEquals("video_pause", hit.get("label"));
    }
}
