/*
 * Absolute path constants under the external storage root, built once when the class loads; dbPath
 * ends in the same file name that PhraseDatabase opens from the app directory.
 */
package app.phrase;

import android.os.Environment;

public abstract class StoragePaths {
    public static final String sdCardPath = Environment.getExternalStorageDirectory().toString();

    public static final String dbDir = sdCardPath+"/.NorthwindLabs/App/SpainishPhrase/db/";
    public static final String dbPath = dbDir+"spainphrases_v1";

    public static final String recordDir = sdCardPath+"/.NorthwindLabs/App/SpainishPhrase/record/";
    public static final String verbDataDir = sdCardPath+"/.NorthwindLabs/Northwind/verb/Spanish/data/";

}
