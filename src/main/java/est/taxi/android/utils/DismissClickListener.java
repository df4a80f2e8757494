/*
 * Button listener that only dismisses the dialog; showMessage uses it for OK.
 */
package est.taxi.android.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface anInterface, int i) {
        anInterface.dismiss();
    }
}
