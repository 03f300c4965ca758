// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbsqlserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's SQLite database of the given name, kept in the app's own storage.
 */
public class ArbDbSQL {

    private final Context context;
    private final String name;
    private SQLiteDatabase db;

    // isSystem: the database lives in the app's own storage (the callers always pass true).
    public ArbDbSQL(Context context, String name, boolean isSystem) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public boolean open() {
        try {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            return true;
        } catch (Exception e) {
            ArbGlobal.addError("ArbDbSQL.open", e);
            return false;
        }
    }

    // Runs the SQL file in res/raw, one statement (ended by ';') after another.
    public void executeFile(int rawId, ArbSQLClass.ConvertFile convert) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                text.write(buffer, 0, count);
        }
        for (String sql : new String(text.toByteArray(), StandardCharsets.UTF_8).split(";")) {
            if (!sql.trim().equals(""))
                db.execSQL(sql);
        }
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execute(String sql) {
        db.execSQL(sql);
    }

    public ArbDbStatement compileStatement(String sql) {
        return new ArbDbStatement(db.compileStatement(sql));
    }

    // The column of the first row of table matching where, def when no row matches.
    public String getValueStr(String table, String column, String where, String def) {
        try (Cursor cursor = db.rawQuery("select " + column + " from " + table + " where " + where, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : def;
        }
    }

    public int getValueInt(String table, String column, String where, int def) {
        String value = getValueStr(table, column, where, null);
        return value == null ? def : Integer.parseInt(value.trim());
    }

    public boolean getValueBool(String table, String column, String where, boolean def) {
        String value = getValueStr(table, column, where, null);
        return value == null ? def : ArbConvert.StrToBool(value);
    }

    // Whether the options table (the app's settings) exists.
    public boolean checkOptionsExists() {
        try (Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                new String[]{"options"})) {
            return cursor.moveToFirst();
        }
    }
}
