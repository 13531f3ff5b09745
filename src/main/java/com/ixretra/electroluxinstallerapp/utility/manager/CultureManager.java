/*
 * Decides which country profile the app serves and hands out that profile's support contact
 * details. Each Culture constant bundles a language-region code, a support phone, an optional mail
 * address and opening hours. When the class is first loaded, its static block runs initCulture.
 * That restores a culture name saved through PreferencesManager, or else derives one from the SIM
 * card's country ISO, falling back to LOCATION_SERVICES when the ISO is empty and to GREAT_BRITAIN
 * when nothing matches. The chosen culture lives in the one shared instance, and every by-region
 * getter reads it, so all of them reflect the latest setCulture call.
 */
package com.ixretra.electroluxinstallerapp.utility.manager;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;

import java.util.Locale;

public class CultureManager {

    /**
     * findCulture returns the first constant that matches, so declaration order decides ties.
     */
    public enum Culture {
        // Culture can be separated with dash(-). Part1 is a language code and Part2 is a region code.
        LOCATION_SERVICES(null, null, null, ""),
        AUSTRIA("de-AT", "+00 000 000 001", "installer.help.at@mail.example", ""),
        BELGIUM("be-BE", "+00 000 000 002", null, "8:30 - 17:30"),
        BULGARIA("bg-BG", "+00 000 000 003", null, "8:30 - 17:30"),
        CROATIA("hr-HR", "+00 000 000 004", null, "08:00 – 24:00 (osim Božića, Nove godine i Uskrsa)"),
        CZECH_REPUBLIC("cs-CZ", "+00 000 000 005", null, "Po–Pá 08:00–20:00"),
        DENMARK("dk-DK", "+00 000 000 006", null, "Man–Fre 07:30–18:00"),
        EGYPT("ar-EG", "+00 000 000 007", null, ""),
        ESTONIA("et-EE", "+00 000 000 008", null, "9.00 – 17.00 Mon - Fri"),
        FINLAND("fi-FI", "+00 000 000 009", null, "Ma –pe 07:30–18:00"),
        FRANCE("fr-FR", "+00 000 000 010", null, "Lun–Ven 7h30–18h00"),
        GERMANY("de-DE", "+00 000 000 011", "installer.help.de@mail.example", "Mo–Fr 07:30–18:00"),
        GREAT_BRITAIN("en-GB", "+00 000 000 012", null, "Mon–Fri 07:30–18:00"),
        GREECE("el-GR", "+00 000 000 013", null, "08.30– 16.30"),
        HUNGARY("hu-HU", "+00 000 000 014", null, "Hétfőtől péntekig, 8:00 és 17:00 között"),
        ITALY("it-IT", "+00 000 000 015", null, "Lun–Ven 07:30–18:00"),
        LATVIA("lv-LV", "+00 000 000 016", null, "9.00 – 17.00 Mon - Fri"),
        LITHUANIA("lt-LT", "+00 000 000 017", null, "9.00 – 17.00 Mon - Fri"),
        LUXEMBOURG("be-LU", "+00 000 000 018", null, "8:00-12:00 / 13:00-17:00 (Mon - Fri)"),
        NETHERLANDS("nl-NL", "+00 000 000 019", null, "Ma–Vrij 07.30 u.–18.00 u."),
        NORWAY("no-NO", "+00 000 000 020", null, "Man–Fre 07:30–18:00"),
        POLAND("pl-PL", "+00 000 000 021", null, "Pon – Pt 07:30–18:00"),
        PORTUGAL("pt-PT", "+00 000 000 022", null, "Seg–Sex 9:00–18:00"),
        ROMANIA("ro-RO", "+00 000 000 023", null, "Luni–Vineri 07:30–18:00"),
        RUSSIA("ru-RU", "+00 000 000 024", null, "пн–пт с 09:00–20:00"),
        SLOVAKIA("sk-SK", "+00 000 000 025", null, "Pon–Pia 8:00 hod. – 20:00 hod."),
        SLOVENIA("sl-SI", "+00 000 000 026", null, "8:00 – 16:00 (izjema Velika noč, Božič in Novo Leto)"),
        SPAIN("es-ES", "+00 000 000 027", null, "Lun – Jue 8:00 – 17:00, Vie 8:00 – 14:00"),
        SWEDEN("sv-SE", "+00 000 000 028", null, "Mån–Fre 07:30–18:00"),
        SWITZERLAND("ch-CH", "+00 000 000 029", null, "Mon- Thur: 07:30-12:00 / 13:00-17:00 - Fr: 07:30-12:00 / 13:00-16:30"),
        TURKEY("tr-TR", "+00 000 000 030", null, "Pzt–Cuma 07:30–18:00"),
        UKRAINE("uk-UA", "+00 000 000 031", null, "09.00–1800, Пн–Пт"),
        UNITED_ARAB_EMIRATES("ar-AE", "+00 000 000 032", null, "");

        /**
         * Language and region joined by a dash, e.g. "de-AT"; null only for LOCATION_SERVICES.
         */
        private String code;
        private String phoneNumber;
        /**
         * Null for every profile except AUSTRIA and GERMANY, which is what thereIsMailAddress
         * tests.
         */
        private String mailAddress;
        /**
         * Free-form display text in the local language; an empty string, not null, where no hours
         * are given.
         */
        private String openTime;

        Culture(String code, String phoneNumber, String mailAddress, String openTime) {
            this.code = code;
            this.phoneNumber = phoneNumber;
            this.mailAddress = mailAddress;
            this.openTime = openTime;
        }

        public String getCode() {
            return code;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getMailAddress() {
            return mailAddress;
        }

        public String getOpenTime() {
            return openTime;
        }

        // No culture carries brand web links yet, so these stay null and the link row is hidden.
        private String externalAeg, externalIxretra, externalZanussi;

        public String getExternalAeg() {
            return externalAeg;
        }

        public String getExternalIxretra() {
            return externalIxretra;
        }

        public String getExternalZanussi() {
            return externalZanussi;
        }

        public boolean thereIsMailAddress() {

            return mailAddress != null;
        }



        /**
         * Takes the part after the dash: "de-AT" splits into ["de", "AT"], giving "AT".
         * findCulture compares SIM ISO codes against this value.
         */
        public String getRegion() {
            if (code == null) {
                return null;
            } else {
                return getCode().split("-")[1];
            }
        }

        /**
         * Takes the part before the dash, so "be-LU" yields "be".
         */
        public String getLanguage() {
            if (code == null) {
                return null;
            } else {
                return getCode().split("-")[0];
            }
        }
    }

    public static String[] translatedLanguages = {"en", "cs", "bg", "da", "de", "el","es", "et", "fi", "fr",
            "hr", "hu", "it", "lt", "lv", "nb", "nl", "pl","pt", "ro", "ru", "sk","sl", "sv", "tr", "uk"};

    private static CultureManager _instance;
    /**
     * Any other value, including 0, counts as set for isLanguageSet; what the integer means is
     * left to callers.
     */
    private int language = -1; // -1 means no language has been set
    private Culture culture;

    private CultureManager() {
    }

    static {
        // Runs once when the class is initialized, so the first use of CultureManager already
        // reads preferences and may query telephony. _instance has no initializer, so it is still
        // null here and getInstance creates it.
        initCulture();
    }


    public synchronized static CultureManager getInstance() {

        if (_instance == null) {
            _instance = new CultureManager();
        }

        return _instance;
    }

    /**
     * Persists the constant's name (e.g. "GERMANY") so initCulture can restore it with valueOf. A
     * null argument is assigned and then throws on name() before anything is stored.
     */
    public void setCulture(Culture culture) {
        this.culture = culture;
        PreferencesManager.setCulture(this.culture.name());
    }

    public Culture getCulture() {
        return culture;
    }

    public boolean isLocationService() {
        return culture == Culture.LOCATION_SERVICES;
    }

    private static void initCulture() {
        String culture = PreferencesManager.getCulture();

        if (culture != null) {
            // valueOf throws IllegalArgumentException if the stored text names no constant, so the
            // preference must only hold names written by setCulture.
            Culture saveUserChoiceCulture = Culture.valueOf(culture);
            CultureManager.getInstance().setCulture(saveUserChoiceCulture);
        } else {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // A lower-case two-letter code such as "at"; findCulture ignores case when matching
            // it.
            String countryIso = tm.getSimCountryIso();

            // In the case SIM card ISO not available, we use location services
            if (countryIso.isEmpty()) {
                CultureManager.getInstance().setCulture(Culture.LOCATION_SERVICES);
                return;
            }

            // With "de" the loop returns GERMANY, whose region is "DE"; "at" gives AUSTRIA.
            Culture simCardCulture = CultureManager.getInstance().findCulture(countryIso);

            // In the case iso code of SIM card is not supported, we use Great Britain as default
            if (simCardCulture == null) {
                simCardCulture = Culture.GREAT_BRITAIN;
            }

            CultureManager.getInstance().setCulture(simCardCulture);
        }
    }

    public Culture findCulture(String isoCode) {
        for (Culture culture : Culture.values()) {
            // Matches either the region code or the constant name, ignoring case.
            // LOCATION_SERVICES has a null region and equalsIgnoreCase(null) is false, so it can
            // only match by its name.
            if (isoCode.equalsIgnoreCase(culture.getRegion()) || isoCode.equalsIgnoreCase(culture.name())) {
                return culture;
            }
        }

        // Null means no match; initCulture turns that into GREAT_BRITAIN.
        return null;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isLanguageSet() {
        return language != -1;
    }

    /**
     * Builds a country-only Locale from the region code and names it in the device's current
     * language, e.g. region "AT" under a German device locale gives "Österreich".
     */
    public String getRegion() {
        return new Locale("", culture.getRegion()).getDisplayCountry(getCurrentLocale(App.getInstance()));
    }

    private Locale getCurrentLocale(Context context) {
        Locale currentLocale = null;
        // LocaleList exists from API 24; its first entry is the user's top preference. Older
        // releases expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            currentLocale = context.getResources().getConfiguration().locale;
        }

        return currentLocale;
    }

    public String getPhoneNumberByRegion() {

        return culture.getPhoneNumber();
    }

    public String getMailAddressByRegion() {

        return culture.getMailAddress();
    }

    public String getOpenTimeByRegion() {

        return culture.getOpenTime();
    }

    /**
     * Re-runs the startup resolution, so a culture name stored in preferences wins over the SIM
     * lookup.
     */
    public static void reset() {
        initCulture();
    }
}
