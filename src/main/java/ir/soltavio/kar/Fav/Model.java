/*
 * Reads and writes the Tbl_Fav table on top of DataBase. It can delete by ID, insert a row, read
 * every row into Geter_Seter objects, and test for any row or for one ID. Each method opens a
 * connection with getWritableDatabase or getReadableDatabase and closes it before returning, so no
 * connection stays open between calls. The constructor's asset check runs for each new Model.
 */
package ir.soltavio.kar.Fav;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Model extends DataBase {
    public Model(Context context) {
        super(context);
    }

    public void delete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row whose ID matches; an ID not in the table changes nothing.
        db.execSQL("DELETE FROM Tbl_Fav WHERE ID=" + id);
        db.close();
    }

    public void insert(int id, String title, String content, String cityname, String job, String date) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ID", id);
        cv.put("Title", title);
        cv.put("Content", content);
        cv.put("CityName", cityname);
        cv.put("Job", job);
        cv.put("Date", date);
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, and that
        // value is dropped here.
        db.insert("Tbl_Fav", null, cv);
        db.close();
    }

    public ArrayList<Geter_Seter> fetchMainData() {
        ArrayList<Geter_Seter> MyList = new ArrayList<Geter_Seter>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("select * from Tbl_Fav ", null);
        // moveToFirst is false on an empty table, so an empty list is returned.
        if (cur.moveToFirst()) {
            do {

                Geter_Seter row = new Geter_Seter();
                // Columns are looked up by name, so their order in the table does not matter.
                row.setID(cur.getInt(cur.getColumnIndex("ID")));
                row.setTitle(cur.getString(cur.getColumnIndex("Title")));
                row.setContent(cur.getString(cur.getColumnIndex("Content")));
                row.setCityName(cur.getString(cur.getColumnIndex("CityName")));
                row.setJob(cur.getString(cur.getColumnIndex("Job")));
                row.setDate(cur.getString(cur.getColumnIndex("Date")));
                MyList.add(row);
            } while (cur.moveToNext());
        }
        cur.close();
        db.close();
        return MyList;
    }

    public boolean hasfav() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID FROM Tbl_Fav", null);
        // A count of zero means no favorites; both branches close the cursor and database before
        // returning.
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.close();
            return false;
        } else {
            cursor.close();
            db.close();
            return true;
        }
    }
    public boolean isfav(int id) {
        SQLiteDatabase db = getReadableDatabase();
        // Tests for one ID: isfav(7) is true when any row has ID 7.
        Cursor cursor = db.rawQuery("SELECT * FROM Tbl_Fav WHERE ID="+id, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.close();
            return false;
        } else {
            cursor.close();
            db.close();
            return true;
        }
    }
}
