// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbsqlserver;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled SQL statement with '?' parameters, numbered from 1.
 */
public class ArbDbStatement {

    private final SQLiteStatement statement;

    public ArbDbStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindStr(int index, String value) {
        statement.bindString(index, value);
    }

    // The new row's id, -1 when nothing was inserted.
    public long executeInsert() {
        return statement.executeInsert();
    }
}
