// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbimagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gallery's image view (declared in the box_gallery layout).
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
