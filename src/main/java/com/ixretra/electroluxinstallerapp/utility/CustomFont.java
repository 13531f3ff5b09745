/*
 * Maps fixed weight names to font files under assets and loads them as Typeface objects. It also
 * keeps two shared spans, one regular and one semibold. fromString upper-cases the name, so
 * "regular" finds the REGULAR entry. asTypeface then reads that file from the given context's
 * assets every time it is called; nothing is cached.
 */
package com.ixretra.electroluxinstallerapp.utility;

import android.content.Context;
import android.graphics.Typeface;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.widgets.IxretraSansTypefaceSpan;

import java.util.HashMap;
import java.util.Locale;

/**
 * Helper class to create Fonts from assets.
 */
public class CustomFont {

    /**
     * These constants are the keys of mFontsMap. Each weight has an oblique key, formed by
     * appending the OBLIQUE suffix.
     */
    public static final String THIN = "THIN";
    public static final String THIN_OBLIQUE = "THIN_OBLIQUE";
    public static final String LIGHT = "LIGHT";
    public static final String LIGHT_OBLIQUE = "LIGHT_OBLIQUE";
    public static final String REGULAR = "REGULAR";
    public static final String REGULAR_OBLIQUE = "REGULAR_OBLIQUE";
    public static final String SEMIBOLD = "SEMIBOLD";
    public static final String SEMIBOLD_OBLIQUE = "SEMIBOLD_OBLIQUE";
    public static final String BOLD = "BOLD";
    public static final String BOLD_OBLIQUE = "BOLD_OBLIQUE";

    /**
     * Suffix shared by the oblique keys: LIGHT + OBLIQUE gives "LIGHT_OBLIQUE".
     */
    public static final String OBLIQUE = "_OBLIQUE";

    /**
     * Static initializers run in textual order, so the map is filled before the span fields below
     * are built.
     */
    private static final HashMap<String, String> mFontsMap;

    static {
        mFontsMap = new HashMap<>();
        mFontsMap.put(THIN,             "fonts/IxretraSans_1_Thin.otf");
        mFontsMap.put(THIN_OBLIQUE,     "fonts/IxretraSans_Oblique_1_Thin.otf");
        mFontsMap.put(LIGHT,            "fonts/IxretraSans_2_Light.otf");
        mFontsMap.put(LIGHT_OBLIQUE,    "fonts/IxretraSans_Oblique_2_Light.otf");
        mFontsMap.put(REGULAR,          "fonts/IxretraSans_3_Regular.otf");
        mFontsMap.put(REGULAR_OBLIQUE,  "fonts/IxretraSans_Oblique_3_Regular.otf");
        mFontsMap.put(SEMIBOLD,         "fonts/IxretraSans_4_Semibold.otf");
        mFontsMap.put(SEMIBOLD_OBLIQUE, "fonts/IxretraSans_Oblique_4_Semibold.otf");
        mFontsMap.put(BOLD,             "fonts/IxretraSans_5_Bold.otf");
        mFontsMap.put(BOLD_OBLIQUE,     "fonts/IxretraSans_Oblique_5_Bold.otf");
    }

    /**
     * Both spans are created when the class loads, using App.getInstance(), so the App instance
     * must exist before CustomFont is first used. The getters always return these same two
     * instances.
     */
    private static IxretraSansTypefaceSpan regularTypefaceSpan =
            new IxretraSansTypefaceSpan(App.getInstance(), REGULAR);
    private static IxretraSansTypefaceSpan semiboldTypefaceSpan =
            new IxretraSansTypefaceSpan(App.getInstance(), SEMIBOLD);

    private final String mFileName;

    public CustomFont(String fileName) {
        mFileName = fileName;
    }

    public static CustomFont fromString(String mapName) {
        // A name with no map entry yields a CustomFont whose file name is null.
        return new CustomFont(mFontsMap.get(mapName.toUpperCase(Locale.ROOT)));
    }

    public Typeface asTypeface(Context context) {
        // The file is opened again on every call; callers that apply the same font often can keep
        // the returned Typeface.
        return Typeface.createFromAsset(context.getAssets(), mFileName);
    }

    public static IxretraSansTypefaceSpan getRegularTypefaceSpan() {
        return regularTypefaceSpan;
    }

    public static IxretraSansTypefaceSpan getSemiboldTypefaceSpan() {
        return semiboldTypefaceSpan;
    }
}
