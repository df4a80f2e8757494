/*
 * Turns a tap on a city service row into Act.showServiceInfo for the service at that position in
 * fragment.cityInfo, passing the fragment along. The adapter view, row view and id are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

/**
 * The position indexes cityInfo's list, which matches the adapter's because the adapter list is
 * copied from it on each load.
 */
class CityServiceItemClickListener implements AdapterView.OnItemClickListener
{
    final CityServicesFragment fragment;
            
    CityServiceItemClickListener(CityServicesFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        fragment.getAct().showServiceInfo(fragment.cityInfo.getServices().get(position), fragment);
    }
}
