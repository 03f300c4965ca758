// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

/**
 * A popup menu: a subclass adds its rows in startMenu and acts on the chosen id in clickMenu.
 */
public class ArbMenu {

    public Activity act;

    private final ArrayList<int[]> rows = new ArrayList<>();

    public void startMenu() {
    }

    public void clickMenu(int id) {
    }

    public void addRow(int id, int stringId) {
        rows.add(new int[]{id, stringId});
    }

    public void execute(Activity activity, View view) {
        act = activity;
        rows.clear();
        startMenu();
        PopupMenu popup = new PopupMenu(activity, view);
        for (int[] row : rows)
            popup.getMenu().add(0, row[0], 0, row[1]);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                clickMenu(item.getItemId());
                return true;
            }
        });
        popup.show();
    }
}
