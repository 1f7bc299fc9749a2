/*
 * Keeps a queue of video uploads in a local SQLite table, one row per upload holding its file
 * path, total size and the bytes written so far. MySQLiteHelper builds the table from
 * CREATE_UPLOADQUEUE_TABLE when it first creates the database. open() must run before any read or
 * write, because every query uses the database field that open() sets. Rows become
 * VideoUploadModel objects through cursorToModel, which reads columns by position in the order
 * that allColumns lists them.
 */
package talvilix.app.cj.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import talvilix.app.cj.helper.MySQLiteHelper;
import talvilix.app.cj.models.VideoUploadModel;

public class UploadDataSource {

    /**
     * Size and bytes-written are REAL columns, so progress round-trips as doubles. The id is an
     * INTEGER PRIMARY KEY, so a second row with the same id cannot be inserted.
     */
    public static final String CREATE_UPLOADQUEUE_TABLE = "CREATE TABLE IF NOT EXISTS " + UploadDataSource.TABLE_NAME + "("
            + MySQLiteHelper.COLUMN_ID + " INTEGER PRIMARY KEY, "
            + MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_PATH + " TEXT, "
            + MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_SIZE + " REAL, "
            + MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_WRITE + " REAL )"
            ;

    private static final String TABLE_NAME = "uploadtmpqueue";

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    /**
     * This order fixes the cursor positions that cursorToModel reads: 0 is id, 1 is path, 2 is
     * size and 3 is bytes written.
     */
    private String[] allColumns = {
            MySQLiteHelper.COLUMN_ID
            , MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_PATH
            , MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_SIZE
            , MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_WRITE
    };

    public UploadDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        // Opening a database file that does not exist yet makes MySQLiteHelper.onCreate run, which
        // creates the queue table.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        try {
            dbHelper.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The row id comes from the model and is not generated. SQLiteDatabase.insert returns the new
     * row id, or -1 if the insert fails, for example on a duplicate id.
     */
    public long insert(VideoUploadModel vum) {
        ContentValues values = new ContentValues();
        // ID
        values.put(MySQLiteHelper.COLUMN_ID, vum.getId());
        values.put(MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_PATH, vum.getVideoPath());
        values.put(MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_SIZE, vum.getFileSize());
        values.put(MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_WRITE, vum.getBytesWritten());

        return database.insert(TABLE_NAME, null, values);
    }

    /**
     * Only size and bytes written change; the stored path stays as inserted. The result is the
     * number of rows changed, which is 0 when no row has the model's id.
     */
    public int update(VideoUploadModel vum) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_SIZE, vum.getFileSize());
        values.put(MySQLiteHelper.COLUMN_UPLOAD_QUEUE_VIDEO_WRITE, vum.getBytesWritten());
        return database.update(TABLE_NAME, values,
                MySQLiteHelper.COLUMN_ID + " = ?",
                new String[]{ String.valueOf(vum.getId()) });
    }

    public int deleteById(int contentId) {
        // The id is joined straight into the where clause; as an int it can add only digits and a
        // sign.
        return database.delete(TABLE_NAME, MySQLiteHelper.COLUMN_ID
                + " = " + contentId, null);
    }

    public int delete(VideoUploadModel data) {
        return deleteById(data.getId());
    }

    /**
     * Returns every queued row and logs each one. On an empty table, moveToFirst fails and
     * isAfterLast is already true, so the result is an empty list.
     */
    public ArrayList<VideoUploadModel> getList() {
        ArrayList<VideoUploadModel> listOfModel = new ArrayList<VideoUploadModel>();
        Cursor c;
        c = database.query(TABLE_NAME,
                allColumns, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            VideoUploadModel vum = cursorToModel(c);
            listOfModel.add(vum);
            Log.i("list queque",
                    "id:" + vum.getId() +
                            ",videoPath:" + vum.getVideoPath() +
                            ",bytesWritten:" + vum.getBytesWritten() +
                            ",fileSize:" + vum.getFileSize()
                    );
            c.moveToNext();
        }
        // Make sure to close the cursor
        c.close();
        return listOfModel;
    }

    /**
     * Returns null when no row has the id. An IllegalStateException during the query is swallowed
     * and also gives null.
     */
    public VideoUploadModel get(int id) {
        VideoUploadModel retVal = null;

        try {
            // Select row
            Cursor cursor = database.query(
                    TABLE_NAME
                    , allColumns
                    , MySQLiteHelper.COLUMN_ID + " = ?"
                    , new String[] { String.valueOf(id) }
                    , null
                    , null
                    , null
                    , "1");

            // With the limit of "1", the count is 1 only when a matching row exists.
            if (cursor.moveToFirst() && cursor.getCount() == 1) {
                retVal = cursorToModel(cursor);
            }
            cursor.close();
        }
        catch (IllegalStateException e) {  }

        return retVal;
    }

    private VideoUploadModel cursorToModel(Cursor cursor) {
        VideoUploadModel vum = new VideoUploadModel();
        vum.setId(cursor.getInt(0));
        vum.setVideoPath(cursor.getString(1));
        vum.setFileSize(cursor.getDouble(2));
        vum.setBytesWritten(cursor.getDouble(3));
        return vum;
    }

}
