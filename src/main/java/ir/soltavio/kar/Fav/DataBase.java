/*
 * Opens the favorites SQLite database, first copying a prebuilt Main.db from the app assets to the
 * database path if no file is there. The check runs in the constructor, so every DataBase or Model
 * instance repeats it. onCreate and onUpgrade are empty, so the tables come only from the copied
 * asset.
 */
package ir.soltavio.kar.Fav;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBase extends SQLiteOpenHelper {
    Context context;

    public DataBase(Context context) {
        super(context,Alias.DataBase_Name,null,Alias.DataBase_Version);
        this.context=context;
        IsDataBase();
    }

    public void IsDataBase() {
        File DataBaseFile = context.getDatabasePath(Alias.DataBase_Name);
        File dbs = DataBaseFile.getParentFile();
        // On a first launch the databases directory may not exist yet; FileOutputStream needs it.
        if (!dbs.exists()) {
            dbs.mkdir();
        }
        if (!DataBaseFile.exists()) {
            try {
                copyDatabase();
            } catch (IOException e) {
                // A failed copy is only printed to the stack trace.
                e.printStackTrace();
            }
        }

    }

    private void copyDatabase() throws IOException {
        InputStream MyInput = context.getAssets().open(Alias.DataBase_Source);
        OutputStream myOutput = new FileOutputStream(context.getDatabasePath(Alias.DataBase_Name));

        byte[] buffer = new byte[1024];

        int length;
        // The asset is copied in chunks of up to 1024 bytes until read returns -1 at end of
        // stream.
        while ((length = MyInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        MyInput.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
