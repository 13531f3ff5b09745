/*
 * Provides static helpers for the saved and history screen tests, which drive activities under
 * Robolectric. idle runs the main looper in fixed steps, and clickMenu uses it after a menu tap so
 * the screen can react. find, rows and row walk view trees to find widgets and row texts.
 * productsByCategory reads the loaded product database so tests can pick products without naming
 * them.
 */
package com.ixretra.electroluxinstallerapp.saved;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.db.ProductDao;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Helpers for the saved and history screen tests. */
public class Screen {

    /**
     * Runs the looper in 100 ms steps, one more than millis/100, so idle(200) covers 300 ms and
     * idle(0) still covers one step.
     */
    public static void idle(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps a shown item of the toolbar's menu or of the running action mode's menu. */
    public static void clickMenu(Activity activity, int id) {
        // Searches every action menu in the window, which covers both the toolbar and an action
        // mode bar, and stops at the first that handles the id.
        for (View view : find(activity.getWindow().getDecorView(), ActionMenuView.class)) {
            if (((ActionMenuView) view).getMenu().performIdentifierAction(id, 0)) {
                idle(500);
                return;
            }
        }
        // Fails the test when no shown menu holds the item, for example edit actions tapped before
        // edit mode.
        throw new AssertionError("menu item not shown");
    }

    /**
     * Walks the tree depth first, listing a parent before its children, and keeps each view that
     * is an instance of the type.
     */
    public static List<View> find(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Texts of the given ids in the list's rows, top to bottom. */
    public static List<String> rows(ViewGroup list, int... ids) {
        // A row can hold none, one or several of the ids, so the list length can differ from the
        // row count.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Fails the test instead of returning null when no row shows the text.
     */
    public static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id);
            if (label != null && label.getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The catalogue's products in the current language, by category title. */
    public static LinkedHashMap<String, List<Product>> productsByCategory() {
        // Titles keep the order in which their first product appears, ordered by id, and each list
        // is in id order.
        LinkedHashMap<String, List<Product>> byCategory = new LinkedHashMap<>();
        for (Product product : APIManager.getInstance().getDaoSession().getProductDao().queryBuilder()
                .where(ProductDao.Properties.LanguageId.eq(CultureManager.getInstance().getLanguage()))
                .orderAsc(ProductDao.Properties.Id).list()) {
            String title = product.getProductCategory().getCategory().getTitle();
            if (!byCategory.containsKey(title)) byCategory.put(title, new ArrayList<Product>());
            byCategory.get(title).add(product);
        }
        return byCategory;
    }
}
