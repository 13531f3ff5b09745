/*
 * Shows a downloaded manual page by page. The "PATH" extra is a file name under
 * App.manualFilePath; each page is drawn by PdfRenderer into its own ImageView, stacked in a
 * scrolling column under the toolbar.
 */
package com.ixretra.electroluxinstallerapp.scene;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;

import java.io.File;
import java.io.IOException;

public class PDFViewActivity extends AppCompatActivity {

    public static final String ARGUMENT = "PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the toolbar and an empty content_frame, which receives the page
        // column built below.
        setContentView(R.layout.activity_fragment_toolbar);

        // The same string is shown as the toolbar title and is the file opened below.
        String name = getIntent().getStringExtra(ARGUMENT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        if (title != null) title.setText(name);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The system title is hidden so that only the custom toolbarTitle text shows.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        // ScrollView takes a single child, so all pages go into one vertical LinearLayout that it
        // scrolls.
        scrollView.addView(pages);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(scrollView);

        // Pages are sized in pixels to the full screen width at the time the activity is created.
        int width = getResources().getDisplayMetrics().widthPixels;
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(App.manualFilePath, name),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descriptor);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // The bitmap height is the width times the page height divided by the page width,
                // multiplied first so integer division loses less: a 1080 px screen and a 612 x
                // 792 page give 1080 * 792 / 612 = 1397 px, about 6 MB at 4 bytes per pixel.
                PdfRenderer.Page page = renderer.openPage(i);
                // Each page is scaled to the screen width, keeping its proportions.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // render draws only the page content onto the bitmap, so the bitmap is filled
                // white first; otherwise unpainted areas stay transparent.
                bitmap.eraseColor(Color.WHITE);
                // A null clip and a null transform draw the whole page scaled to fill the whole
                // bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();

                ImageView imageView = new ImageView(this);
                // Keeps the bitmap's aspect ratio while the view's height is wrap_content.
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                pages.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Closing the renderer also closes the file descriptor it took ownership of.
            renderer.close();
        } catch (IOException e) {
            // Only opening the file and creating the renderer throw IOException here, so on this
            // path no page has been added and the column stays empty.
            WoodLog.log(e);
            Toast.makeText(this, R.string.search_result_empty_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back and finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
