/*
 * Dials the first phone number of the taxi service in the tapped row of CityServicesFragment. The
 * position indexes cityInfo's services directly, which matches the list the adapter shows. A
 * service with a null or empty phone list does nothing.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.TaxiServiceInfo;
import est.taxi.android.ui.components.CallListener;
import est.taxi.android.utils.AppUtils;

class ServiceCallListener implements CallListener
{
    final CityServicesFragment fragment;
    
    ServiceCallListener(CityServicesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemCall(int position)
    {
        TaxiServiceInfo info = fragment.cityInfo.getServices().get(position);
        
        if (info.getPhones() != null && info.getPhones().size() > 0)
        {
            AppUtils.dialPhone(fragment.getAct(), info.getPhoneAt(0));
        }
    } 
}
