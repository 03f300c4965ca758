// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ArbCompatEditText extends EditText
{

	public ArbCompatEditText(Context context)
	{
		super(context);
	}



	public ArbCompatEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

}
