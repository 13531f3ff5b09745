package com.ixretra.electroluxinstallerapp.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.product.installation.InstallationAdapter;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 5: the rules the product screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest {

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
        assertEquals(app.getString(R.string.product_cell_installation_manual), document("PDF", "UMURL").getLabel());
        assertEquals(app.getString(R.string.installation_manual), document("PDF", "IIURL").getLabel());
        assertEquals(app.getString(R.string.product_cell_installation_manual), document("PDF", "PDF").getLabel());
        assertEquals(app.getString(R.string.product_cell_installation_diagram), document("0D", null).getLabel());
    }

    @Test
    public void offlineAdapterGreysCellsAndTakesNoClicks() throws Exception {
        final List<Appliance.RecyclerItem> clicked = new ArrayList<>();
        InstallationAdapter adapter = new InstallationAdapter(new OnValueClickListener<Appliance.RecyclerItem>() {
            @Override
            public void onClick(Appliance.RecyclerItem value) {
                clicked.add(value);
            }
        });
        Appliance appliance = new Appliance();
        appliance.media = new Appliance.Media();
        appliance.media.documents = Collections.singletonList(document("0D", null));
        adapter.setData(appliance);
        adapter.setOffline();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        final String label = App.getInstance().getString(R.string.product_cell_installation_diagram);
        Views.waitFor(() -> Views.row(list, R.id.cell_installation_textview, label) != null);

        View cell = Views.row(list, R.id.cell_installation_textview, label);
        TextView text = cell.findViewById(R.id.cell_installation_textview);
        ImageButton icon = cell.findViewById(R.id.cell_installation_icon_imageview);
        assertEquals(activity.getResources().getColor(R.color.actionBlueDisabled), text.getCurrentTextColor());
        assertEquals(102, icon.getDrawable().getAlpha());
        assertFalse(cell.hasOnClickListeners());
        cell.performClick();
        assertTrue(clicked.isEmpty());
    }
}
