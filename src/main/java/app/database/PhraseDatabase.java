/*
 * Wraps the phrase SQLite database in one lazily created shared object that answers category
 * lists, phrase searches, favourite flags and audio blobs with raw SQL. The constructor has
 * AssetDatabaseHelper copy and open the file named by AppPrefs. It then takes a writable handle
 * from the helper's SQLiteOpenHelper base for all later queries and turns on case-sensitive LIKE.
 * The first Context given to getInstance is kept statically. It is reused for string resources and
 * by reload, which rebuilds the shared object.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Category;
import app.data.Phrase;
import app.util.AppPrefs;

import com.phrasebook.es.R;

import java.util.ArrayList;
import java.util.Locale;

public class PhraseDatabase {

    public SQLiteDatabase database;

    AssetDatabaseHelper helper = null;
    static PhraseDatabase instance = null;
    static Context context;

    public PhraseDatabase(Context ctx) {

        helper = new AssetDatabaseHelper(ctx, AppPrefs.getInstance(ctx).getDbFileName());

        try {
            helper.prepareDatabase();
        } catch (Exception e) {
            // Only Exception subclasses land here; the Error thrown by prepareDatabase on a failed
            // copy passes through unchanged.
            throw new Error("Unable to create database");
        }

        try {
            helper.openDatabase();
            // This handle is separate from the read-only one openDatabase keeps inside the helper;
            // if anything here throws, the trace is printed and database may stay null.
            database = helper.getWritableDatabase();
            // With LIKE case-sensitive, searchPhrases lower-cases both the columns and the query
            // so matching still ignores letter case.
            database.execSQL("PRAGMA case_sensitive_like = 1;");

        } catch (Exception  e) {
            e.printStackTrace();

        }

    }

    public static PhraseDatabase getInstance(Context ctx) {

        // Later calls return the same object and ignore their Context; only the first one is
        // stored.
        if (instance == null) {

            context = ctx;
            instance = new PhraseDatabase(context);

        }

        return instance;
    }


   public ArrayList<Category> getCategories() {

        ArrayList<Category> categories = new ArrayList<Category>();
        // Id 0 is the favourites entry and always comes first; searchPhrases reads catId 0 as
        // favourites only.
        categories.add(new Category(0, context.getResources().getString(R.string.favorites), 0));

         try{
                Cursor cursor =
                database.rawQuery("SELECT * from Category", null);

             // Columns are read by position as id, name, icon; on an empty table isAfterLast is
             // already true and the loop is skipped.
             cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                  int id = cursor.getInt(0);
                  String name = cursor.getString(1);
                  int icon = cursor.getInt(2);

                  Category category = new Category(id, name, icon);
                  categories.add(category);

                  cursor.moveToNext();

            }

            cursor.close();


      } catch (Exception e) {
          // On any failure, including a null database, the list is still returned with at least
          // the favourites entry.
          e.printStackTrace();
      }

      return categories;
   }



   public ArrayList<Phrase> searchPhrases(int catId, String query) {

        ArrayList<Phrase> phrases = new ArrayList<Phrase>();


        try{
            // Doubling single quotes keeps the text inside the quoted LIKE literal, e.g. it's
            // becomes it''s.
            String expression = query.replace("'", "''");
            expression  = expression.toLowerCase(Locale.getDefault());

            Cursor cursor;

            // A non-zero catId limits rows to that category, zero limits them to favourites; both
            // match the text anywhere in text or translation, and an empty query matches every row
            // in scope.
            if (catId != 0) {

                cursor = database.rawQuery(
                        "SELECT id, text, translation, transcription, isFavorites, subCategory from Phrase where catId ="
                                + catId + " AND (LOWER(text) like '%" + expression + "%' OR LOWER(translation) like '%" + expression + "%')", null);
            }
            else {
                cursor = database.rawQuery(
                        "SELECT id, text, translation, transcription, isFavorites, subCategory from Phrase where isFavorites=1 AND (LOWER(text) like '%" + expression + "%' OR LOWER(translation) like '%" + expression + "%')", null);
            }

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                int id = cursor.getInt(0);
                String text = cursor.getString(1);
                String translation = cursor.getString(2);
                String transcription = cursor.getString(3);
                // Any non-zero stored value counts as a favourite.
                boolean isFavorites = cursor.getInt(4) == 0 ? false : true;
                String subCategory = cursor.getString(5);

                Phrase phrase =
                        new Phrase(id, text, translation, transcription, subCategory, isFavorites);

                phrases.add(phrase);

                cursor.moveToNext();
            }

            cursor.close();

      } catch (Exception e) {
          e.printStackTrace();
      }

      return phrases;
   }


    public void addFavorite(Phrase phrase) {

        // The favourite flag is a column of Phrase, so this writes to the database file through
        // the writable handle.
        String updateQuery = "UPDATE Phrase set isFavorites = 1 where id=" + phrase.getId() ;
        database.execSQL(updateQuery);

    }

    public void reload() {

        // Closes this object's database and replaces the static instance, so callers must call
        // getInstance again.
        helper.close();
        // The fresh instance re-reads the file name from AppPrefs, so a name changed by setDbName
        // takes effect here.
        instance = new PhraseDatabase(context);

    }

   public byte[] getAudio(Phrase phrase) {

        byte[] audio = null;
        String query = "SELECT audio from phrase where id = " + phrase.getId();

        if(query.length() > 0) {

           Cursor cursor = database.rawQuery(query, null);

            cursor.moveToFirst();

            // If more than one row had this id the last blob would win; with no row the result
            // stays null.
            while (!cursor.isAfterLast()) {

               audio = cursor.getBlob(0);

                cursor.moveToNext();
            }

            cursor.close();

       }

        return audio;
   }

    public void removeFavorite(Phrase phrase) {

        String updateQuery = "UPDATE Phrase set isFavorites = 0 where id=" + phrase.getId() ;
        database.execSQL(updateQuery);

    }

 }
