/*
 * Keeps a static table of supported language codes in Android resource-qualifier form such as
 * "zh-rCN", works out which code to use, and applies the matching Locale to a Context.
 * switchLanguage calls getCurrentLanguage, which tries the argument, then the saved "language"
 * preference, then the device locale matched by findSupportLanguage. switchLanguage then maps the
 * code to a Locale and sets it on the configuration. init must run first: until then the lists and
 * map are null, the getters return null and findSupportLanguage always returns its default.
 */
package com.pelsaza.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alsaren.util.StringUtils;
import com.pelsaza.ui.viewGroup.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageUtils {
    /**
     * Language codes in display order; entry i pairs with entry i of supportDisplayLanguage. Null
     * until init.
     */
    private static ArrayList<String> supportLanguage = null;
    private static ArrayList<String> supportDisplayLanguage = null;
    /**
     * Maps each code to its display name; findSupportLanguage uses it only to test whether a
     * candidate code is supported.
     */
    private static HashMap<String, String> supportLocaleMap = null;
    /**
     * Script subtags compared case-insensitively against the locale script to choose simplified or
     * traditional Chinese.
     */
    public static String kHans = "Hans";
    public static String kHant = "Hant";

    /**
     * Returns the shared list itself, so any change a caller makes is seen by every later reader.
     */
    public static ArrayList<String> getSupportLanguage() {
        return supportLanguage;
    }

    public static ArrayList<String> getSupportDisplayLanguage() {
        return supportDisplayLanguage;
    }

    /**
     * Tries candidate codes in order and returns the first that is a map key, not its display
     * name. For example ("zh", "Hant", "HK", "en") skips the bare lookup because a country is
     * given, matches "zh-rTW" through the script and returns it; ("fr", "", "CA", "en") misses
     * "fr-rCA" and returns "fr"; ("ko", "", "KR", "en") returns "en".
     */
    public static String findSupportLanguage(String language, String script, String country, String defaultS) {

        if (language == null)
            return defaultS;
        String ret = null;
        String currentLanguage = language;
        try {
            // The bare language is tried first only when there is no country.
            if (StringUtils.isNullOrEmptyString(country))
                ret = supportLocaleMap.get(currentLanguage);
            if (ret == null && !StringUtils.isNullOrEmptyString(script)) {
                if (script.equalsIgnoreCase(kHans)) {
                    currentLanguage = "zh-rCN";
                    ret = supportLocaleMap.get(currentLanguage);
                } else if (script.equalsIgnoreCase(kHant)) {
                    currentLanguage = "zh-rTW";
                    ret = supportLocaleMap.get(currentLanguage);
                }
            }
            if (ret == null) {
                // A null country yields a key ending in "-rnull", which never matches, so the bare
                // language below still decides.
                currentLanguage = language + "-r" + country;
                ret = supportLocaleMap.get(currentLanguage);
            }
            if (ret == null) {
                currentLanguage = language;
                ret = supportLocaleMap.get(currentLanguage);
            }
        } catch (Exception e) {
            Log.e("Get Support Language error", language + country);

        }

        if (ret != null)
            return currentLanguage;
        return defaultS;
    }

    /**
     * A non-null argument is returned unchanged, without checking it against the supported list.
     * The result is never null, since findSupportLanguage falls back to "en".
     */
    public static String getCurrentLanguage(String language, Context context) {
        if (language == null) {
            language = PreferenceUtil.getString("language", null);
            if (language == null) {
                Locale loc = getDefaultLocale(context);
                String languageFrom = loc.getLanguage();
                String country = loc.getCountry();
                String script = loc.getScript();
                language = LanguageUtils.findSupportLanguage(languageFrom, script, country, "en");
            }
        }
        return language;
    }

    /**
     * Codes outside the cases below, including "en", get English. On API 24 and later the returned
     * Context carries the new configuration and the caller must use it; earlier versions update
     * the existing resources in place and return the same context.
     */
    public static Context switchLanguage(String language, Context context) {

        language = LanguageUtils.getCurrentLanguage(language, context);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        switch (language) {
            case "zh-rCN":// chinese-simple
                setLocale(configuration, Locale.SIMPLIFIED_CHINESE);
                break;
            case "zh-rTW":
                setLocale(configuration, Locale.TRADITIONAL_CHINESE);
                break;
            case "fr":
                setLocale(configuration, Locale.FRENCH);
                break;
            case "de":
                setLocale(configuration, Locale.GERMAN);
                break;
            case "it":
                setLocale(configuration, Locale.ITALIAN);
                break;
            case "es":
                // Spanish and Portuguese have no Locale constants, so they are built from the
                // language code.
                setLocale(configuration, new Locale("es"));
                break;
            case "pt":
                setLocale(configuration, new Locale("pt"));
                break;
            case "ja":
                setLocale(configuration, Locale.JAPANESE);
                break;
            default:
                setLocale(configuration, Locale.ENGLISH);
                break;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, displayMetrics);
        }
        return context;
    }

    /**
     * API 17 added Configuration.setLocale; older versions assign the public locale field
     * directly.
     */
    public static void setLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLocale(locale);
        else
            configuration.locale = locale;
    }

    /**
     * Runs once; later calls see a non-null list and return. The two lists must keep the same
     * length and order, because the loop pairs them by index to fill the map.
     */
    public static void init() {
        if (supportLanguage == null) {
            supportLanguage = new ArrayList<String>();
            supportDisplayLanguage = new ArrayList<String>();
            supportLocaleMap = new HashMap<>();
            supportLanguage.add("en");
            supportLanguage.add("fr");
            supportLanguage.add("de");
            supportLanguage.add("it");
            supportLanguage.add("es");
            supportLanguage.add("pt");
            supportLanguage.add("ja");
            supportLanguage.add("zh-rCN");
            supportLanguage.add("zh-rTW");
            supportDisplayLanguage.add("English - English");
            supportDisplayLanguage.add("French - Français");
            supportDisplayLanguage.add("German - Deutsch");
            supportDisplayLanguage.add("Italian - Italiano");
            supportDisplayLanguage.add("Spanish - Español");
            supportDisplayLanguage.add("Portuguese - Português");
            supportDisplayLanguage.add("Japanese - 日本語");
            supportDisplayLanguage.add("Chinese (Simplified) - 简体中文");
            supportDisplayLanguage.add("Chinese (Traditional) - 繁體中文");
            for (int i = 0; i < supportLanguage.size(); i++) {
                String key = supportLanguage.get(i);
                String value = supportDisplayLanguage.get(i);
                supportLocaleMap.put(key, value);
            }

        }

    }

    /**
     * The check is strictly above M, so API 24 and later read the first entry of the resource
     * configuration's locale list; older versions use the JVM default locale.
     */
    public static Locale getDefaultLocale(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Resources System = context.getResources();
            return System.getConfiguration().getLocales().get(0);
        } else {
            return Locale.getDefault();
        }
    }
}
