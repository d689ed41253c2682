/*
 * Holds a fixed table of nine supported language codes and their display names, built once by
 * init. resolveLanguage and getLanguage turn an explicit choice, a stored preference or the device
 * locale into one of those codes. wrapContext maps a code to a Locale and applies it to a
 * Context's configuration. init must run before any lookup, because languageNameMap stays null
 * until then. Before that, resolveLanguage's lookup throws inside its try, the error is logged,
 * and defaultValue is returned.
 */
package com.pelsaza.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelsaza.ui.viewGroup.PreferenceStore;

import com.alsaren.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageUtils {

   // 语言代码和语言名称的映射
   // List of supported language codes and their corresponding names
   private static ArrayList<String> languageCodes;
   /**
    * Parallel to languageCodes: the name at index i belongs to the code at index i.
    */
   private static ArrayList<String> languageNames;
   /**
    * Maps each supported code to its display name, for example "ja" to "Japanese - 日本語"; a code is
    * supported exactly when it is a key here.
    */
   private static HashMap<String, String> languageNameMap;
   public static String SCRIPT_HANS="Hans";
   public static String SCRIPT_HANT="Hant";
   // 根据语言、文字和地区获取支持的语言代码
   // Resolves a supported language code for the given language, script and region.
   public static String resolveLanguage(String language, String script, String region, String defaultValue) {
      if (language == null) {
         return defaultValue;
      }
      String resolvedLanguage = null;
      String resolvedCode = language;
      try {
         // 地区为空时，直接按语言代码查找
         // When no region is given, look up the language code directly.
         if (StringUtils.isNullOrEmptyString(region))
         {
            // For "en" with no region this finds "English - English", and "en" is returned at
            // once.
            resolvedLanguage=languageNameMap.get(language);
         }
         if (resolvedLanguage != null )
         {
            return language;
         }
         else {
            // Without a script there is nothing to pick a Chinese variant from, so the lookup
            // falls through to the region step below.
            if(StringUtils.isNullOrEmptyString(script))
            {

            }else if(script.equalsIgnoreCase(SCRIPT_HANS))
            {
               // Script "Hans" chooses Simplified Chinese whatever the region is, so zh/Hans/SG
               // resolves to "zh-rCN".
               resolvedCode="zh-rCN";

               resolvedLanguage = languageNameMap.get("zh-rCN");
            }
            else if(script.equalsIgnoreCase(SCRIPT_HANT))
            {
               resolvedCode="zh-rTW";
               resolvedLanguage = languageNameMap.get("zh-rTW");
            }
         }
         // If resolvedLanguage is null, construct a language code with the country code and get its corresponding name.
         // 如果resolvedLanguage为空，则尝试将国家代码与语言代码组合获取语言名称
         if (resolvedLanguage == null) {
            resolvedCode = language + "-r" + region;
            resolvedLanguage = languageNameMap.get(resolvedCode);
         }
         // If still nothing is found, fall back to the plain language code.
         // 如果还是没有找到，则退回到单独的语言代码
         if (resolvedLanguage == null)
         {
            // For "ko" with region "KR", both "ko-rKR" and "ko" miss, so defaultValue is returned.
            resolvedCode = language;
            resolvedLanguage = languageNameMap.get(language);
         }


      } catch (Exception e) {
         Log.e("Get Support Language error",language+region);
      }
      // resolvedCode is returned only when a display name was found for it; otherwise the caller's
      // default is returned.
      return resolvedLanguage != null ? resolvedCode : defaultValue;
   }


   /**
    * The order of precedence is: a non-null argument as given, then the stored "language"
    * preference, then the device locale resolved with "en" as the fallback.
    */
   public static String getLanguage(String language, Context context) {
      if (language == null) {
         language = PreferenceStore.getString("language", null);
         if (language == null) {
            Locale locale = LanguageUtils.getLocale(context);
            String region = locale.getCountry();
            language = locale.getLanguage();
            String script=locale.getScript();
            language=resolveLanguage(language,script,region, "en");
         }
      }

      return language;
   }

   public static Locale getLocale(Context context) {
      Locale locale = null;
      // API 24 and up reads the first entry of the configuration's locale list; older versions use
      // the JVM default locale.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
         locale = context.getResources().getConfiguration().getLocales().get(0);
      } else {
         locale = Locale.getDefault();
      }
      return locale;
   }


   /**
    * This returns the shared list itself, and it is null until init has run.
    */
   public static ArrayList<String> getLanguageNames() {
      return languageNames;
   }

   public static ArrayList<String> getLanguageCodes() {
      return languageCodes;
   }

   public static void init() {
      // languageCodes doubles as the "already built" flag, so later calls leave the existing
      // tables untouched.
      if (languageCodes == null) {    //避免重复调用
         languageCodes = new ArrayList<>();
         languageNames = new ArrayList<>();
         languageNameMap = new HashMap<>();

         // 添加支持的语言
         languageCodes.add("en"); //English
         languageCodes.add("fr"); //French
         languageCodes.add("de"); //German
         languageCodes.add("it"); //Italian
         languageCodes.add("es"); //Spanish
         languageCodes.add("pt"); //Portuguese
         languageCodes.add("ja"); //Japanese
         languageCodes.add("zh-rCN"); //Chinese (Simplified)
         languageCodes.add("zh-rTW"); //Chinese (Traditional)

         languageNames.add("English - English");
         languageNames.add("French - Français");
         languageNames.add("German - Deutsch");
         languageNames.add("Italian - Italiano");
         languageNames.add("Spanish - Español");
         languageNames.add("Portuguese - Português");
         languageNames.add("Japanese - 日本語");
         languageNames.add("Chinese (Simplified) - 简体中文");
         languageNames.add("Chinese (Traditional) - 繁體中文");
         //映射表
         for (int i = 0; i < languageCodes.size(); i++) {
            String code = languageCodes.get(i);
            String name = languageNames.get(i);
            languageNameMap.put(code, name);
         }
      }
   }

   public static void setLocale(Configuration configuration, Locale locale) {

      // Configuration.setLocale exists from API 17; older versions set the public locale field
      // directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         configuration.setLocale(locale);
      } else {
         configuration.locale = locale;
      }
   }

   public static Context wrapContext(String language, Context context) {
      language=getLanguage(language,context);
      Resources resources = context.getResources();
      Configuration configuration = resources.getConfiguration();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      Locale locale=Locale.ENGLISH;
      // Any code outside the table, including a stored preference that is not supported, falls
      // back to English.
      switch (language)
      {
         case "fr": locale=Locale.FRENCH;
                 break;

         case "de": locale=Locale.GERMAN;
                 break;

         case "it": locale=Locale.ITALIAN;
                 break;

         case "es": locale=new Locale("es");
                 break;
         case "pt": locale=new Locale("pt");
                 break;
         case "ja": locale=Locale.JAPANESE;
                 break;

         case "zh-rTW": locale=Locale.TRADITIONAL_CHINESE;
                 break;
         case "zh-rCN": locale=Locale.SIMPLIFIED_CHINESE;
            break;
         default:locale=Locale.ENGLISH;

      }

      setLocale(configuration, locale);
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
      {
         // From API 24 a new Context carrying the configuration is returned, and the caller must
         // use it. Older versions update the given context's Resources in place and return that
         // same context.
         context=context.createConfigurationContext(configuration);
      }
      else
      {
         resources.updateConfiguration(configuration, displayMetrics);
      }
      return context;
   }

}
