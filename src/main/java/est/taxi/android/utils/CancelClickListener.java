/*
 * Button listener that only dismisses the dialog; showConfirmDialog uses it for Cancel.
 */
package est.taxi.android.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface anInterface, int i) {
        anInterface.dismiss();
    }
}
