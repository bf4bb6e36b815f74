/*
 * Holds app settings in one shared object backed by the UserInfo SharedPreferences file. It also
 * holds a TextToSpeech engine set to the language implied by the package name. It stores the
 * selected database name, which PhraseDatabase turns into a file name. It also stores per-database
 * flags that AssetDatabaseHelper reads to decide whether the asset copy is still pending. The
 * first Context given to getInstance builds the object, and later calls reuse it. Writes go
 * through one shared editor and commit synchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

// общие настройки для приложения
public class AppPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static AppPrefs instance;

    /**
     * The initializer is overwritten in the constructor by the stored name.
     */
    private String dbName = "EN";
    private boolean enabled = true;

    private long interval;

    // объект для работы с синтезом голоса
    public TextToSpeech tts;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();

        dbName = prefs.getString("dbName",  "");

        prefs.getBoolean("isGooglePlus", false);
        prefs.getBoolean("isRate", false);
        prefs.getBoolean("isPayed", false);

        // получение интервала показа диалога
        interval = prefs.getLong("interval", -1);
        // A stored value of -1 means the value is missing; the first run saves now in epoch
        // seconds plus 864000, i.e. ten days.
        if (interval == -1) {

            // default interval: 10 days
            long tenDaysInSec = 60 * 60 * 24 * 10;
            // This interval lives in UserInfo, apart from the same-named key RatePrefs keeps in
            // the default preferences.
            interval = System.currentTimeMillis() / 1000L + tenDaysInSec;
            editor.putLong("interval", interval);
            editor.commit();
        }
        try {
            final Locale locale = getLocale(context);
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        // The language is set only after the engine reports its initialization did
                        // not fail.
                        tts.setLanguage(locale);
                    }
                }
            });
        } catch (Exception e) {
            // If creating the engine throws, tts is null, so users of it have to check.
            tts = null;
        }
    }

    public static AppPrefs getInstance(Context context) {
        if(instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    // получение локали по двум последним буквам имени пакета
    private Locale getLocale(Context context) {
        int length = context.getPackageName().length();
        // The last two characters of the package name pick the language, e.g. a name ending in es
        // gives "es" and the locale es_ES; other endings give null.
        String userLang = context.getPackageName().substring(length - 2, length);
        return userLang.equals("en") ? Locale.ENGLISH :
                userLang.equals("nl") ? new Locale("nl", "NL") :
                        userLang.equals("es") ? new Locale("es", "ES") :
                                userLang.equals("it") ? Locale.ITALIAN :
                                        userLang.equals("ko") ? Locale.KOREAN :
                                                userLang.equals("de") ? Locale.GERMAN :
                                                        userLang.equals("pl") ? new Locale("pl", "PL") :
                                                                userLang.equals("pt") ? new Locale("pt", "BR") :
                                                                        userLang.equals("ru") ? new Locale("ru", "RU") :
                                                                                userLang.equals("fr") ? Locale.FRENCH :
                                                                                        userLang.equals("ja") ? Locale.JAPANESE :
                                                                                                null;
    }

    public String getDbFileName() {
        return dbName + ".db";
    }

    public boolean isOldDb(String dbName) {
        // The default is true, so a database name never marked counts as old and will be copied.
        return prefs.getBoolean("isOldDB" + dbName, true);
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
        editor.putString("dbName", dbName);
        editor.commit();

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void markDbNotOld(String dbName) {
        // The key is the prefix plus the name, so each database name has its own flag.
        editor.putBoolean("isOldDB" + dbName, false);
        editor.commit();
    }

}
