// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbactivity;

/**
 * Base of the screens that need nothing beyond ArbCompatActivity.
 */
public class ArbBaseActivity extends ArbCompatActivity {
}
