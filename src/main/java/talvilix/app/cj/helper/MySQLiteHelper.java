/*
 * Opens the app's SQLite database at a fixed file name and schema version, and holds the column
 * names that the queue table uses. On create it runs the upload queue DDL from UploadDataSource;
 * on upgrade it runs the same step again.
 */
package talvilix.app.cj.helper;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import talvilix.app.cj.controller.database.UploadDataSource;

public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "netmediatamacj.db";

    // schema version. dirubah manual
    private static final int DATABASE_VERSION = 1;

    /**
     * "_id" is the conventional Android name for a row id column, used here as the upload queue
     * key.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CONTENTID = "contentid";
    public static final String COLUMN_CATEGORY = "categoryid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SUBTITLE = "subtitle";
    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_QUOTE = "quote";
    public static final String COLUMN_EDITOR = "editor";
    public static final String COLUMN_REPORTER = "reporter";
    public static final String COLUMN_CAMERAMAN = "cameraman";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_VIDEOTV = "videotv";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_PUBLISHDATE = "publishdate";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_TOTALVIEW = "totalview";
    public static final String COLUMN_TOTALLIKE = "totallike";
    public static final String COLUMN_TOTALSHARE = "totalshare";
    public static final String COLUMN_KEYWORDLK = "keywordlk";
    public static final String COLUMN_KEYWORDID = "keywordid";
    public static final String COLUMN_MEMBER = "member";
    public static final String COLUMN_TOTALCOMMENT = "totalcomment";
    public static final String COLUMN_TOTALPLAY = "totalplay";
    public static final String COLUMN_TOTALFOLLOW = "totalfollow";
    public static final String COLUMN_RESUME = "resume";

    // data upload tmp queue
    public static final String COLUMN_UPLOAD_QUEUE_VIDEO_PATH = "queue_videopath";
    public static final String COLUMN_UPLOAD_QUEUE_VIDEO_SIZE = "queue_videosize";
    public static final String COLUMN_UPLOAD_QUEUE_VIDEO_WRITE = "queue_videowrite";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Like the one-argument constructor, it opens DATABASE_NAME at DATABASE_VERSION with no
        // cursor factory, whatever name, factory and version are passed.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        // The same fixed name and version as the other constructors, but with the error handler
        // passed through.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is created for the first time.
        sqLiteDatabase.execSQL(UploadDataSource.CREATE_UPLOADQUEUE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Because the create statement uses IF NOT EXISTS, an existing queue table and its rows
        // are kept, and its columns stay as they are.
        onCreate(sqLiteDatabase);
    }

}
