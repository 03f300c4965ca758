// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ArbSystem {

    // The text on the clipboard, "" when there is none.
    public static String pasteToClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0)
            return "";
        return clip.getItemAt(0).coerceToText(context).toString();
    }
}
