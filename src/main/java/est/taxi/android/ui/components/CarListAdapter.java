/*
 * Backs a list of cars with one row view per entry. Rows are inflated once and keep their child
 * views in a CarRowHolder tag. Each bind fills in the name, a rendered plate bitmap and an
 * optional distance line. Item ids are the positions.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.json.MapCarInfo;
import est.taxi.android.utils.CarPlateRenderer;

import java.util.ArrayList;

import star.taxi.android.R;

public class CarListAdapter extends ArrayAdapter {
    
    /**
     * The same list passed to the ArrayAdapter superclass; count and items are read from it
     * directly.
     */
    private ArrayList<MapCarInfo> cars;

    @Override
    public Object getItem(int i) {
     return getCar(i);
    }

    public CarListAdapter(Context context, ArrayList<MapCarInfo> cars) {
        super(context, 0, cars);
        this.cars = cars;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    public MapCarInfo getCar(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {      
        // Only a fresh row is inflated and tagged; a recycled view already carries its holder.
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.ad_car_row, viewGroup, false);
            CarRowHolder holder = new CarRowHolder();
            holder.carImage = ((ImageView) view.findViewById(R.id.ad_car_row_car_image));
            holder.carName = ((TextView) view.findViewById(R.id.ad_car_row_car_name));
            holder.carNumber = ((ImageView) view.findViewById(R.id.ad_car_row_car_number));
            holder.distance = ((TextView) view.findViewById(R.id.ad_car_row_ditance_to_car));
            view.setTag(holder);
        }
        
        MapCarInfo car = getCar(i);
        
        CarRowHolder holder = (CarRowHolder)view.getTag();
        
        holder.carName.setText(car.getCarName());
        holder.carNumber.setImageBitmap(CarPlateRenderer.renderSmallPlate(getContext(), car.getCarNumber()));
        
        // With no distance text the line is hidden and emptied, so a recycled row does not keep
        // another car's distance.
        if (car.getDistanceText() != null) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(String.format(getContext().getString(R.string.main_distance_pattern), car.getDistanceText()));
        } else {
            holder.distance.setVisibility(View.GONE);
            holder.distance.setText("");
        }
        
        // The car image is cleared on every bind.
        holder.carImage.setImageBitmap(null);

        return view;
    }
}
