package com.bridanor.filemanagerlib;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Base of the list screens (ListActivity, ManagerActivity): the sort menu, and the row keys of
 * touch mode. The subclasses override reloadThread(int), nextRow, lastRow and clickSelect.
 */
public class StorActivity extends BaseActivity {

    /**
     * Sort menu at view with the current order (stor) marked; the chosen index goes to
     * reloadThread(int). The indexes are the lists' own: 0 name, 1 date, 2 size, then 3 type for
     * files (Global.orderDirectory) or favourites for apps (ManagerAdapter), offered when isFav.
     * isNetwork drops size, which apps not on the phone do not have.
     */
    public void showStor(View view, boolean isNetwork, boolean isFav, int stor) {
        try {
            PopupMenu popupMenu = new PopupMenu(this, view);
            Menu menu = popupMenu.getMenu();
            menu.add(0, 0, 0, getString(R.string.arb_name));
            menu.add(0, 1, 1, getString(R.string.arb_date));
            if (!isNetwork)
                menu.add(0, 2, 2, getString(R.string.arb_size));
            if (this instanceof ListActivity)
                menu.add(0, 3, 3, getString(R.string.arb_type));
            else if (isFav)
                menu.add(0, 3, 3, getString(R.string.arb_favorites));
            menu.setGroupCheckable(0, true, true);
            MenuItem item = menu.findItem(stor);
            if (item != null)
                item.setChecked(true);

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    reloadThread(item.getItemId());
                    return true;
                }
            });
            popupMenu.show();
        } catch (Exception e) {
            Global.addError("F197", e);
        }
    }

    public void reloadThread(int stor) {
    }

    public void nextRow() {
    }

    public void lastRow() {
    }

    public void clickSelect() {
    }

    /**
     * In touch mode the arrow keys move the highlighted row and the centre key opens it. The keys
     * are taken before the focused list sees them, so the list's own selection does not move.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Global.isTouchMode && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    nextRow();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    lastRow();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    clickSelect();
                    return true;
                }
            } catch (Exception e) {
                Global.addError("F198", e);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
