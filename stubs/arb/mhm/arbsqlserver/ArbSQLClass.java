// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbsqlserver;

public class ArbSQLClass {

    // How the statements of a SQL file are changed before they run: None runs them as written.
    public enum ConvertFile {
        None
    }
}
