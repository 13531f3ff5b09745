/*
 * Holds one appliance as the view layer shows it: identity fields, category and brand, a Media
 * block of video chapters and documents, and a list of name/value specifications. Appliances sort
 * by model, and chapters and documents both give a display label through RecyclerItem, so one list
 * can show either kind.
 */
package com.ixretra.electroluxinstallerapp.backend.model.view;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;

import java.util.List;

public class Appliance implements Comparable<Appliance> {

    /**
     * Document docType codes checked in Document.getLabel; USER_MANUAL_FORMAT is the Document type
     * value that sends a label through that docType switch.
     */
    public final static String DOC_TYPE_USER_MANUAL_FORMAT = "UMURL";
    public final static String DOC_TYPE_INSTALL_MANUAL_FORMAT = "IIURL";
    public static final String MEDIA_TYPE_IMAGE = "0P";
    public static final String MEDIA_TYPE_DIAGRAM = "0D";
    public static final String USER_MANUAL_FORMAT = "PDF";
    public String model;
    public String pnc;
    public String name;
    public String category;
    public String categoryIcon;
    public String brand;
    public String guid;
    public Media media;
    public List<Specification> specifications;
    public Long id;

    @Override
    public int compareTo(@NonNull Appliance appliance) {
        // Plain String ordering of model, so it is case-sensitive, and a null model on either side
        // throws NullPointerException.
        return this.model.compareTo(appliance.model);
    }

    public static class Media {
        public List<Chapter> chapters;
        public List<Document> documents;
        public String hero;
        public String video;

        public static class Chapter implements RecyclerItem {
            public String title;
            public int time;

            @Override
            public String getLabel() {
                return title;
            }
        }

        public static class Document implements RecyclerItem {
            public String source;
            public String type;
            public String docType;

            @Override
            public String getLabel() {
                // Only a type of PDF reaches the docType switch; every other type gets the diagram
                // label. A null type, or a null docType inside the switch, throws
                // NullPointerException.
                if (type.equals(USER_MANUAL_FORMAT)) {
                    switch (docType) {
                        case DOC_TYPE_USER_MANUAL_FORMAT:
                            return App.getInstance().getString(R.string.product_cell_installation_manual);
                        case DOC_TYPE_INSTALL_MANUAL_FORMAT:
                            return App.getInstance().getString(R.string.installation_manual);
                        default:
                            // An unknown docType falls back to the same label as the user-manual
                            // code.
                            return App.getInstance().getString(R.string.product_cell_installation_manual);
                    }
                } else {
                    return App.getInstance().getString(R.string.product_cell_installation_diagram);
                }
            }
        }
    }

    public static class Specification {
        public String name;
        public String value;

        public Specification(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface RecyclerItem {
        String getLabel();
    }
}
