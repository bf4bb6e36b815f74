/*
 * Copies a prebuilt SQLite file from the app's assets into the app's databases directory, then
 * opens that copy read-only. prepareDatabase has to run before openDatabase. It checks for the
 * file and creates the parent directory if it is missing. It copies only while AppPrefs still
 * marks that database name as old, and it clears that mark before copying. close releases both the
 * read-only handle and any handle the SQLiteOpenHelper base holds.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {
    
     private final Context context;
     private SQLiteDatabase database;
     /**
      * These are static, so each new helper replaces the directory and name that every instance
      * copies to and opens.
      */
     private static String dbDir;
     private static String dbName;
     
     public AssetDatabaseHelper(Context context, String dbName) {
    	 
    	 // The version is fixed at 1 and onCreate and onUpgrade are empty, so the base helper
    	 // never builds or migrates a schema.
    	 super(context,  dbName, null, 1);
    	 this.context = context;
    	 // copyDatabase and openDatabase use this path string, while databaseExists asks
    	 // getDatabasePath instead.
    	 this.dbDir = context.getFilesDir().getParentFile().getPath() + "/databases/";
    	 this.dbName = dbName;
    	 
     }

     	private boolean databaseExists() {

     		File dbFile = new File(context.getDatabasePath(dbName).getPath());
     	    if (dbFile.exists()) {
     	    	
     	        return true;
     	        
     	    } else {
     	    	
     	        // The directory is created here so the FileOutputStream in copyDatabase has a
     	        // place to write; the method still reports false.
     	        File dbDir = new File(dbFile.getParent());

     	        if (!dbDir.exists())
     	            dbDir.mkdirs();
     	    	}
     	    return false;
     	}  

     	private void copyDatabase() throws IOException{
 
     		InputStream input = context.getAssets().open(dbName);
 
     		String dbPath = dbDir + dbName;
     		OutputStream output = new FileOutputStream(dbPath);
 
     		byte[] buffer = new byte[1024];
     		int length;
     		// read returns -1 at end of stream, which ends the loop; the asset is copied in chunks
     		// of up to 1024 bytes.
     		while ((length = input.read(buffer))>0){

     			output.write(buffer, 0, length);

     		}
     		// Finish copy
     		output.flush();
     		output.close();
 
     		input.close();
 
 }

     public void prepareDatabase() {

 		if (!databaseExists()) {
 			try{  

                 if (AppPrefs.getInstance(context).isOldDb(dbName)) {

                     AppPrefs.getInstance(context).markDbNotOld(dbName);
     				copyDatabase();

                 } 

 			} catch (IOException ex) {

 				// A failure to open the asset or write the copy becomes an Error, which callers
 				// catching only Exception will not stop.
 				throw new Error(ex + "Error copying database");
 			}
 		}
     }

     public void openDatabase() {
 
 			// SQLiteDatabase.openDatabase throws if the file cannot be opened, for example when no
 			// copy was made.
 			database = SQLiteDatabase.openDatabase(dbDir  + dbName, null, SQLiteDatabase.OPEN_READONLY);
 
 	}

 	@Override
 	public synchronized void close() {
 
 		if(database != null)
 			database.close();
 
 		super.close();
 
 	}
     
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }

}
