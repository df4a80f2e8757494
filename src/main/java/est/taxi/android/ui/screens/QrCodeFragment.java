/*
 * Shows a screen with a QR code generated from the text given to the constructor. The bitmap is
 * built in createView at 300 dp converted to pixels for the current screen, so it is made again
 * each time the view is created.
 */
package est.taxi.android.ui.screens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.AppUtils;

import star.taxi.android.R;

public class QrCodeFragment extends BaseFragment
{
    private String qrText;
    private ImageView qrImage;

    /**
     * The text is only stored here; it is encoded when the view is created.
     */
    public QrCodeFragment(String text)
    {
        qrText = text;
    }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState)
	{
        View mainView = inflateWithButtons(inflater, container,
                R.layout.fr_qr_code_info);

        qrImage = (ImageView) mainView.findViewById(R.id.fr_qr_code_info_image);

        Bitmap bitmap = AppUtils.createQrCode(qrText,
                AppUtils.dpToPx(getAct(), 300));

        qrImage.setImageBitmap(bitmap);

        return mainView;
	}

    @Override
    public void handleEvent(BroadcastEvent event) { }
}
