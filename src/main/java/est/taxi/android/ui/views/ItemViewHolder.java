/*
 * Groups one item's icon, title, subtitle and two indicator images in public fields, with no
 * behavior of its own.
 */
package est.taxi.android.ui.views;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
	public ImageView icon;
	public TextView title; 
	public TextView subtitle;
	public ImageView plusMinusIcon;
	public ImageView arrowTopPart;
}
