/*
 * Converts between JSON and objects through Gson and turns greenDAO Product records into the
 * Appliance view model used by the screens. All the static toJson and fromJson helpers go through
 * the singleton's getGson, which builds a new Gson on each call. getCategoryIcon maps a category
 * icon file name to a local drawable. convertProduct copies product fields, using empty-string
 * fallbacks where a relation is missing, and gathers manuals and diagram photos into the media
 * document list.
 */
package com.ixretra.electroluxinstallerapp.backend;

import android.graphics.drawable.Drawable;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.db.Photo;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.db.ProductColour;
import com.ixretra.electroluxinstallerapp.backend.model.db.Specification;
import com.ixretra.electroluxinstallerapp.backend.model.db.UserManual;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.Section;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataConverter {
    private static DataConverter _instance;
    /**
     * Anonymous TypeToken subclasses capture full generic types, which a plain Class cannot
     * express, for use with the Type overloads below.
     */
    public static TypeToken<List<Appliance.Media.Chapter>> chapterListToken = new TypeToken<List<Appliance.Media.Chapter>>(){};
    public static TypeToken<Section<Appliance>> sectionTypeToken = new TypeToken<Section<Appliance>>(){};

    public static synchronized DataConverter getInstance() {
        if(_instance == null) {
            _instance = new DataConverter();
        }

        return _instance;
    }

    public Gson getGson() {
        // Complex map key serialization writes maps whose keys are objects as arrays of key/value
        // pairs, instead of using each key's toString.
        return new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
    }

    public static String toJson(Object obj) {
        // Uses the runtime class, so the fields of subclasses are written too; obj must be
        // non-null because getClass is called on it.
        return DataConverter.getInstance().getGson().toJson(obj, obj.getClass());
    }

    public static String toJson(Object obj, Type typeToken) {
        return DataConverter.getInstance().getGson().toJson(obj, typeToken);
    }

    public static<T> T fromJson(String json, Class<T> clazz) {
        return DataConverter.getInstance().getGson().fromJson(json, clazz);
    }

    public static<T> T fromJson(String json, Type typeToken) {
        return DataConverter.getInstance().getGson().fromJson(json, typeToken);
    }

    private static final String ICON_NAME_DISHWASHERS = "PSGBDL120G000001.png";
    private static final String ICON_NAME_FRIDGE_FREEZERS = "PSGBVL120G000001.png";
    private static final String ICON_NAME_HOBS = "PSGBHO120G000001.png";
    private static final String ICON_NAME_OVENS = "PSGBOV120G000001.png";
    private static final String ICON_NAME_SPECIAL = "PSGBSL120G000001.png";
    private static final String ICON_NAME_WASHING_MACHINES = "PSEEWM140P000063.jpg";
    private static final String ICON_NAME_WASHER_DRYERS = "PSEEWD140P000005.jpg";
    private static final String ICON_NAME_TUMBLE_DRYERS = "PSEEDY140P000064.jpg";
    private static final String ICON_NAME_AIR_CONDITIONERS = "P049557.image_defid_19";
    private static final String ICON_NAME_HEAT_PUMPS = "P046653.image_defid_19";

    public static final String ARGUMENT_TITLE = "title";
    public static final String ARGUMENT_SEARCH = "search";
    public static final String ARGUMENT_CATEGORY = "category";

    public static Drawable getCategoryIcon(String iconName) {
        // Null or unrecognised names fall back to this generic icon; the match is on the whole
        // string, case included.
        int resId = R.drawable.icon_generic;

        if(iconName != null) {
            switch (iconName) {
                case ICON_NAME_WASHING_MACHINES:
                    resId = R.drawable.icon_washing_machine;
                    break;
                case ICON_NAME_DISHWASHERS:
                    resId = R.drawable.icon_dishwasher;
                    break;
                case ICON_NAME_FRIDGE_FREEZERS:
                    resId = R.drawable.icon_fridge_freezer;
                    break;
                case ICON_NAME_HOBS:
                    resId = R.drawable.icon_hob_stove;
                    break;
                case ICON_NAME_OVENS:
                    resId = R.drawable.icon_oven;
                    break;
                case ICON_NAME_TUMBLE_DRYERS:
                    resId = R.drawable.icon_tumble_dryer;
                    break;
                case ICON_NAME_WASHER_DRYERS:
                    resId = R.drawable.icon_washer_dryer;
                    break;
                case ICON_NAME_SPECIAL:
                    resId = R.drawable.icon_coffee_machine;
                    break;
                case ICON_NAME_AIR_CONDITIONERS:
                    resId = R.drawable.icon_air_conditioner;
                    break;
                case ICON_NAME_HEAT_PUMPS:
                    resId = R.drawable.icon_heatpump;
                    break;
            }
        }

        return App.getInstance().getResources().getDrawable(resId);
    }

    public static Appliance convertProduct(Product product) {
        Appliance appliance = new Appliance();
        appliance.id = product.getId();
        // A missing brand, product category or parent category gives an empty string rather than
        // null. The name comes from the product category title and the category from its parent.
        appliance.brand = product.getBrand() != null ? product.getBrand().getTitle() : "";
        appliance.name = product.getProductCategory() != null ? product.getProductCategory().getTitle() : "";
        appliance.category = product.getProductCategory() != null && product.getProductCategory().getCategory() != null ? product.getProductCategory().getCategory().getTitle() : "";
        appliance.categoryIcon = product.getProductCategory() != null && product.getProductCategory().getCategory() != null ? product.getProductCategory().getCategory().getIcon() : "";
        // Model and product code are copied as they are, so they may be null.
        appliance.model = product.getModelId();
        appliance.pnc = product.getProductCode();
        appliance.specifications = getSpecifications(product.getSpecifications());
        Appliance.Media media = new Appliance.Media();
        media.hero = getHeroUrl(product.getProductColours());
        // Chapters always start empty, since no chapter data is read from the product.
        media.chapters = new ArrayList<>();
        media.documents = getDocuments(product);
        appliance.media = media;

        return appliance;
    }

    private static String getHeroUrl(List<ProductColour> productColours) {
        // Takes the first colour's show image, or null when the list is empty; the list itself
        // must be non-null.
        Iterator<ProductColour> iterator = productColours.iterator();
        if(iterator.hasNext()) {
            return iterator.next().getShowImage();
        }

        return null;
    }

    private static ArrayList<Appliance.Media.Document> getDocuments(Product product) {
        ArrayList<Appliance.Media.Document> documents = new ArrayList<>();

        // Walk the manuals from last to first, keeping one document per DocType
        for(int i = product.getUserManuals().size() - 1; i >= 0; i--) {
            UserManual manual = product.getUserManuals().get(i);

            String fileUrl = manual.getFileUrl();

            // Example: for "...?DocType=IM" the text after the 8-character marker, "IM", becomes
            // the docType, together with anything after it to the end of the URL; a URL without
            // the marker counts as "PDF".
            int index = fileUrl.indexOf("DocType=");
            String docType = "PDF";

            if(index != -1) {
                docType = fileUrl.substring(index + 8, fileUrl.length());
            }

            boolean exists = false;

            // Because the walk starts at the end, the manual latest in the list wins for each
            // docType, and the output follows reverse manual order.
            for(Appliance.Media.Document document : documents) {
                if(document.docType.equals(docType)) {
                    exists = true;
                    break;
                }
            }

            if(!exists) {
                Appliance.Media.Document newEntry = new Appliance.Media.Document();

                newEntry.type = manual.getFormat();
                newEntry.source = manual.getFileName();
                newEntry.docType = docType;

                documents.add(newEntry);
            }
        }

        // Diagram photos are appended after the manuals, are never deduplicated, and get no
        // docType here.
        for(Photo photo : product.getPhotos()) {

            if(photo.getMediaType().equals(Appliance.MEDIA_TYPE_DIAGRAM)) {

                Appliance.Media.Document newEntry = new Appliance.Media.Document();

                newEntry.type = photo.getMediaType();
                newEntry.source = photo.getMainImage();

                documents.add(newEntry);
            }
        }

        return documents;
    }

    private static ArrayList<Appliance.Specification> getSpecifications(List<Specification> specifications) {
        ArrayList<Appliance.Specification> result = new ArrayList<>();

        // One entry for each specification, in the same order, holding its label and text.
        for(Specification specification : specifications) {
            result.add(new Appliance.Specification(specification.getLabel(), specification.getText()));
        }

        return result;
    }
}
