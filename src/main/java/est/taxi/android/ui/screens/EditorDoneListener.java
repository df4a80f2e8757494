/*
 * Editor action listener that submits the certificate code on every editor action, whatever its
 * id; returning false lets the text view still apply its default handling.
 */
package est.taxi.android.ui.screens;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
	final ActivateCertificateFragment fragment;

	EditorDoneListener(ActivateCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		fragment.submitCode();
		return false;
	}

}
