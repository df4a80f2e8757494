package est.taxi.android.ui.screens;

import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.json.AddService;
import est.taxi.android.json.PsgrServiceLevel;

/**
 * Views and data for one extra-service row. count runs 0..3 and is passed on as the service count.
 */
class ServiceViewHolder {
    AddService service;
    ImageView firstIcon;
    ImageView secondIcon;
    ImageView thirdIcon;
    PsgrServiceLevel level;
    TextView nameText;
    TextView descrText;
    TextView costText;
    int count;
}
