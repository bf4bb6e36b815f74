/*
 * Keeps the rating prompt's state in the default SharedPreferences: a due time in epoch seconds
 * under interval and a rated flag under rate. One shared object is built from the first Context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// данные для диалога оценивания приложения
public class RatePrefs {

    private SharedPreferences prefs;
    private static RatePrefs instance;

   private RatePrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static RatePrefs getInstance(Context context) {
        if(instance == null) {
            instance = new RatePrefs(context);
        }
        return instance;
    }

    public long getInterval () {
        long interval = prefs.getLong("interval", -1);
        // On the first read with nothing stored, now plus 864000 seconds is saved, so the prompt
        // waits ten days from that first check.
        if (interval == -1) {
            long tenDaysInSec = 60 * 60 * 24 * 10;
            interval = System.currentTimeMillis() / 1000L + tenDaysInSec;
            setInterval(interval);
        }
        return interval;
    }

    public void setInterval(Long interval) {
        // apply writes in the background, but later reads through the same preferences already see
        // the value.
        prefs.edit().putLong("interval", interval).apply();
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rate", rated).apply();
    }

    public boolean isRated() {
        return prefs.getBoolean("rate", false);
    }
    
}
