package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Device details (menu_details): the title and text the main view model prepared, with a close button. */
public class DetailsDialog extends AlertDialog {
    public DetailsDialog(Context context, String title, String source) {
        super(context);
        setTitle(title);
        setMessage(source);
        setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> dismiss());
    }
}
