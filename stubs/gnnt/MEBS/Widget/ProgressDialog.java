// Replacement for the outside library's gnnt.MEBS.Widget.ProgressDialog, written from its callers:
// an untitled, transparent dialog showing a spinning ProgressBar.
package gnnt.MEBS.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class ProgressDialog extends Dialog {

    /**
     * Shows a ProgressBar until the caller sets other content.
     */
    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }
}
