/*
 * Keeps a local SQLite table of contacts with name, number and photo columns, where each name and
 * number pair is unique. The write methods (insertContactPhoto, update, addContact) use the
 * database stored in the db field, so open() has to run before them and close() after; the read
 * methods get a readable database on every call. The photo column is declared TEXT but holds
 * either a URI string from insertContactPhoto or update, or raw bytes from addContact, since
 * SQLite keeps each value's own type.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Model.CModel;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Database file name; the schema version passed to the superclass is 1.
     */
    private static final String database_NAME = "MediaDB";
    private static final String table_contact = "Contact";

    private static final String CONTACTNAME = "name";
    private static final String CONTACTNUMBER = "number";
    private static final String CONTACTPHOTO = "photo";

    private static final String ID = "id";
    private SQLiteDatabase db = null;
    private SQLiteDatabase sql = null;

    public DBHelper(Context context) {
        super(context, database_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String CREATE_CONTACT_TABLE = "CREATE TABLE if not exists " + table_contact + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CONTACTNAME + " TEXT, "
                + CONTACTNUMBER + " TEXT, "
                + CONTACTPHOTO + " TEXT,"
                + "unique (" + CONTACTNAME + "," + CONTACTNUMBER + ")"
                + ")";
        sqLiteDatabase.execSQL(CREATE_CONTACT_TABLE);
    }

    /**
     * No migration steps: raising the version leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Must be called before any write method; until then db is null and writes throw
     * NullPointerException.
     */
    public void open() {
        db = this.getWritableDatabase();
        sql = this.getReadableDatabase();
    }


    @Override
    public void close() {
        db.close();
        sql.close();
    }

    public void insertContactPhoto(String bname, String bnumber, String bphoto) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put(CONTACTNAME, bname);
        values.put(CONTACTNUMBER, bnumber);
        values.put(CONTACTPHOTO, bphoto);


        // A rejected row, such as a duplicate name and number, makes insert return -1, and that
        // result is not checked here.
        db.insert(table_contact, null, values);
    }


    public void update(String number, String photouri) {
        ContentValues cv = new ContentValues();
        cv.put(CONTACTPHOTO, photouri);
        // Matches on number alone, so every row with that number gets the new photo: with rows
        // (Ann, 555) and (Bo, 555), both change. Requires open().
        db.update(table_contact, cv, CONTACTNUMBER + "=?", new String[]{number});
    }

    /**
     * Matches on name alone. If several rows share a name, the row returned is the first in
     * unspecified order. Returns null when nothing matches, or when the row holds addContact's
     * photo bytes rather than a URI.
     */
    public String getContactPhotoUri(String contactName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table_contact, new String[]{CONTACTPHOTO}, CONTACTNAME + "=?", new String[]{contactName}, null, null, null, null);
        String photoUri = null;
        // A NULL photo passes this type check, and getString then yields null.
        if (cursor.moveToFirst() && cursor.getType(cursor.getColumnIndex(CONTACTPHOTO)) != Cursor.FIELD_TYPE_BLOB) {
            photoUri = cursor.getString(cursor.getColumnIndex(CONTACTPHOTO));
        }
        cursor.close();
        return photoUri;
    }


    public String getName(String contactNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The unique key covers name and number together, so several rows can share one number;
        // the first row found is used, and null means no row matched.
        Cursor cursor = db.query(table_contact, new String[]{CONTACTNAME}, CONTACTNUMBER + "=?", new String[]{contactNumber}, null, null, null, null);
        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(CONTACTNAME));
        }
        cursor.close();
        return name;
    }

    /**
     * Builds one CModel per row with its name and phone, in the order the cursor returns them; an
     * empty table gives an empty list.
     */
    public List<CModel> getAllContacts() {

        List<CModel> contacts = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + table_contact;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                CModel model = new CModel();
                model.setName(c.getString((c.getColumnIndex(CONTACTNAME))));
                model.setPhone(c.getString(c.getColumnIndex(CONTACTNUMBER)));

                byte[] byte_arr = c.getBlob(c.getColumnIndex(CONTACTPHOTO));
                BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length);

                contacts.add(model);

            } while (c.moveToNext());
        }
        c.close();
        return contacts;
    }


    public void addContact(String name, String phone, byte[] photo) {

        ContentValues values = new ContentValues();
        values.put(CONTACTNAME, name);
        values.put(CONTACTNUMBER, phone);
        // The byte array is stored as a BLOB, so getContactPhotoUri returns null for this row.
        // Requires open().
        values.put(CONTACTPHOTO, photo);
        db.insert(table_contact, null, values);
    }


}
