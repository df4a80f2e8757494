/*
 * Shows the houses of one street for the user to pick from, with a mode and returnCode given by
 * the caller. createView builds the list with a loading footer, resets the stored houses and sends
 * a houses request for the address id; handleEvent then copies the reply from app settings into
 * houses and rebuilds the adapter. Typing filters the list through HousesTextWatcher, and the
 * filter, click and item listeners read this fragment's package fields to finish the choice.
 */
package est.taxi.android.ui.screens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrHouse;
import est.taxi.android.json.PsgrHouses;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.HouseListAdapter;
import est.taxi.android.utils.AppHelper;

import java.util.ArrayList;

import star.taxi.android.R;

public class HousesListFragment extends BaseFragment {
    Button continueButton;
    EditText houseNumberInput;
    HouseListAdapter houseAdapter;
    PsgrAddr address;
    ListView housesListView;
    /**
     * Backing list passed to each adapter; it is cleared and refilled in place on each reply,
     * never replaced.
     */
    ArrayList<PsgrAddrHouse> houses = new ArrayList<>();
    /**
     * Both start at -1 until the constructor sets them; mode decides how the chosen address is
     * stored, and returnCode is passed to setStop.
     */
    int mode = -1;
    int returnCode = -1;
    View titleArea;
    private TextView streetNameView;
    private View footerArea;
    private android.view.View.OnClickListener clickListener = new HousesClickListener(this);
    private TextWatcher textWatcher = new HousesTextWatcher(this);

    /**
     * Package-visible so HousesTextWatcher can hand it to the filter.
     */
    Filter.FilterListener filterListener = new HousesFilterListener(this);
    private android.widget.AdapterView.OnItemClickListener itemClickListener = new HousesItemClickListener(this);

    public HousesListFragment(int mode, PsgrAddr argument, int returnCode) {
        this.mode = mode;
        this.returnCode = returnCode;
        this.address = argument;
    }

    @Override
    public void handleEvent(BroadcastEvent event) {
        // Only event type 19 is handled, and the loading footer is hidden whether the request
        // succeeded or not.
        if(event.type == 19) {
            this.hideFooter();
            if(AppHelper.hasFlag(event)) {
                PsgrHouses answer = App.instance.appSettings.getHouses();
                this.houses.clear();
                this.houses.addAll(answer.getHouses());
                this.setupAdapter();
                // A street with no houses gives an empty list, so the continue button becomes the
                // only way on, using the typed number.
                if(this.houses.size() == 0) {
                    this.continueButton.setVisibility(View.VISIBLE);
                } else {
                    this.continueButton.setVisibility(View.GONE);
                }

                android.util.Log.d("HousesListFragment", "Broadcast received - list updated!");
            } else if(event.message != null) {
                android.widget.Toast.makeText(this.getAct(), event.message, android.widget.Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        View view = super.inflateWithButtons(inflater, container, R.layout.fr_houses_list);
        this.streetNameView = (TextView) view.findViewById(R.id.fr_houses_list_street_name);
        this.titleArea = view.findViewById(R.id.fr_houses_list_title_area);
        this.titleArea.setOnClickListener(this.clickListener);
        this.houseNumberInput = (EditText) view.findViewById(R.id.fr_houses_list_house_number);
        this.houseNumberInput.addTextChangedListener(this.textWatcher);
        this.continueButton = (Button) view.findViewById(R.id.fr_houses_list_continue);
        this.continueButton.setOnClickListener(this.clickListener);
        this.housesListView = (ListView) view.findViewById(R.id.fr_houses_list_list_view);
        this.housesListView.setOnItemClickListener(this.itemClickListener);
        this.housesListView.setFooterDividersEnabled(false);
        // The continue button stays hidden until a reply or a not-found filter result shows it.
        this.continueButton.setVisibility(View.GONE);
        // On older Android versions addFooterView must come before setAdapter, so the footer is
        // added before setupAdapter runs.
        this.addFooter();
        this.setupAdapter();
        this.showFooter();
        this.houseNumberInput.setText("");
        this.streetNameView.setText(this.address.getDisplayName());
        App.instance.appSettings.resetHouses();
        Intent intent = NetworkIntents.createFindAddressHousesIntent(this.getAct(), this.address.getId(), "");
        this.startNetworkService(intent);
        return view;
    }

    private void setupAdapter() {
        // A new, unfiltered adapter is built on each call, so text typed before the reply arrives
        // does not filter the rebuilt list until the next edit.
        this.houseAdapter = new HouseListAdapter(this.getAct(), this.houses);
        this.housesListView.setAdapter(this.houseAdapter);
        this.houseAdapter.notifyDataSetChanged();
    }

    private void addFooter() {
        LayoutInflater inflater = LayoutInflater.from(this.getAct());
        View view = inflater.inflate(R.layout.ad_progress_footer, null);
        this.footerArea = view.findViewById(R.id.ad_progress_footer_area);
        this.housesListView.setFooterDividersEnabled(false);
        this.housesListView.addFooterView(view);
    }

    private void showFooter() {
        this.footerArea.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        this.footerArea.setVisibility(View.GONE);
    }

    /**
     * True shows the continue button and tints the input with the not-found color; false hides the
     * button and sets the text back to white.
     */
    void setNotFoundState(boolean notFound) {
        if(notFound) {
            this.continueButton.setVisibility(View.VISIBLE);
            this.houseNumberInput.setTextColor(App.instance.getResources().getColor(R.color.search_text_notfound));
        } else {
            this.continueButton.setVisibility(View.GONE);
            this.houseNumberInput.setTextColor(Color.WHITE);
        }

    }
}
