/*
 * Keeps one read-write SQLiteDatabase handle for a file in the app directory and writes the flag
 * and isremember columns of phrase rows. getDatabase opens the handle when it is null or closed.
 * The update methods use the field directly, so getDatabase must run first; otherwise their
 * NullPointerException is caught and printed and no row changes.
 */
package app.phrase;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PhraseDatabase {

    private static final PhraseDatabase instance = new PhraseDatabase();

    SQLiteDatabase database = null;

    private PhraseDatabase(){}

    public static PhraseDatabase getInstance() {
        return instance;
    }

    synchronized public SQLiteDatabase getDatabase(Context context) {
        try
        {
            if(database==null) {
                database = SQLiteDatabase.openDatabase(AppUtils.getAppDir(context).toString() + "/spainphrases_v1", null, SQLiteDatabase.OPEN_READWRITE );
            } else if(!database.isOpen()) {
                database = SQLiteDatabase.openDatabase(AppUtils.getAppDir(context).toString() + "/spainphrases_v1", null, SQLiteDatabase.OPEN_READWRITE );
            }
        }
        catch( Exception e )
        {
            // If opening fails, the error is printed and the return is null or the old closed
            // handle.
            e.printStackTrace();
        }

        return database;
    }

    public void resetFlags() {

        try {

            ContentValues _args = new ContentValues();
            _args.put("flag", 0);
            // Clears the flag on every flagged row in Spainphrases; rows already at 0 are not
            // touched.
            database.update("Spainphrases", _args, "flag = 1", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setFlag(int id, boolean checked) {

        try {
            ContentValues _args = new ContentValues();
            _args.put("flag", checked?1:0);
            database.update("Spainphrases", _args, "_id = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateFlag(String table, int flag, int phraseId) {
        try {
            ContentValues _args = new ContentValues();
            _args.put("flag", flag);
            // Unlike setFlag, this takes the table from the caller and binds the id as an
            // argument; e.g. ("Spainphrases", 1, 42) sets flag to 1 on the row with _id 42.
            database.update(table, _args, " _id = ? ",new String[] {phraseId+""});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setRemember(int id, boolean checked) {
        try {
            ContentValues _args = new ContentValues();
            _args.put("isremember", checked?1:0);
            database.update("Spainphrases", _args, "_id = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
