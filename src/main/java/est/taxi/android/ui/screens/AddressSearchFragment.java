/*
 * Searches streets within one settlement and shows the matches. startSearch posts
 * AddressSearchTask with a 300 ms delay, and that task sends a find-address request and raises
 * pendingRequests. Each type-24 broadcast lowers the counter. On success, handleEvent loads the
 * stored result container and shows its addresses if its pattern matches the current input;
 * otherwise it shows the not-found state once no reply is awaited. The click and item listeners
 * read the package-private fields directly (listView, adapter, mode, settlementId, address,
 * streetInput, continueButton, pendingRequests, container) to decide where to navigate.
 */
package est.taxi.android.ui.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.ui.components.PsgrAddrListAdapter;
import est.taxi.android.utils.AppHelper;

import java.util.ArrayList;

import star.taxi.android.R;

public class AddressSearchFragment extends BaseFragment {
    ListView listView;
    int mode;
    /**
     * Last result read from app settings on a successful event. It is null until the first one,
     * which is why the continue listener checks it.
     */
    PsgrAddrContainer container;
    EditText streetInput;
    Button continueButton;
    private TextView nameView;
    private View progressView;
    private ArrayList<PsgrAddr> addresses;
    int settlementId;
    /**
     * Number of requests sent but not yet answered. A matching result resets it to 0, so replies
     * still in flight for older text can push it below zero.
     */
    int pendingRequests;
    PsgrAddrListAdapter adapter;
    private Handler handler;
    private android.view.View.OnClickListener clickListener;
    private TextWatcher textWatcher;
    private AdapterView.OnItemClickListener itemClickListener;
    private Runnable searchTask;
    View titleArea;
    PsgrAddr address;

    public AddressSearchFragment(int mode, PsgrAddr psgraddr, int settlementId) {
        addresses = new ArrayList<>();
        this.mode = -1;
        this.settlementId = -1;
        handler = new Handler();
        clickListener = new AddressSearchClickListener(this);
        textWatcher = new AddressSearchTextWatcher(this);
        itemClickListener = new AddressItemClickListener(this);
        // One Runnable instance is reused, so removeCallbacks in startSearch and onFragmentHidden
        // can cancel a post that has not run yet.
        searchTask = new AddressSearchTask(this);
        this.mode = mode;
        this.settlementId = settlementId;
        address = psgraddr;
    }

    @Override
    public void handleEvent(BroadcastEvent e) {
        if (e.type == 24) {
            // Every type-24 event counts as the reply to one request, whether it succeeded or not.
            pendingRequests--;
            if (AppHelper.hasFlag(e)) {
                // The result comes from app settings, not from the event, so it is whichever
                // result was stored last.
                container = App.instance.appSettings.getAddrContainer();
                // Example: with two requests out and input "len", a reply for "le" leaves the
                // counter at 1 and shows nothing. The reply for "len" brings it to 0, hides the
                // footer and fills the list below.
                if (pendingRequests == 0) {
                    hideListLoading();
                    // Both sides are trimmed before comparing, so "abc " and "abc" match.
                    if (!container.getPattern().trim().equals(streetInput.getText().toString().trim())) {
                        addresses.clear();
                        adapter.notifyDataSetChanged();
                        showNotFound(true);
                    }
                }
                // A matching result replaces the list even while other requests are pending. The
                // counter is then zeroed so the loading footer stays hidden.
                if (container.getPattern().trim().equals(streetInput.getText().toString().trim())) {
                    addresses.clear();
                    addresses.addAll(container.getAddresses());
                    adapter.notifyDataSetChanged();
                    pendingRequests = 0;
                    hideListLoading();
                } else if (pendingRequests == 0) {
                    addresses.clear();
                    adapter.notifyDataSetChanged();
                    showNotFound(true);
                }
                Log.d("SettelmentStreetsListFragment", "Broadcast received - list updated!");
            } else {
                // On failure the footer hides only once no request remains. Progress is hidden and
                // the optional message is shown as a toast either way.
                if (pendingRequests <= 0) {
                    hideListLoading();
                }
                hideProgress();
                if (e.message != null) {
                    Toast.makeText(getAct(), e.message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The listener objects were built in the constructor. Here they are attached to views
        // taken from the inflated layout.
        View view = super.inflateWithButtons(layoutinflater, viewgroup, R.layout.fr_settlement_streets_list);
        nameView = (TextView) view.findViewById(R.id.fr_settlements_streets_list_name);
        titleArea = view.findViewById(R.id.fr_settlement_streets_list_title_area);
        titleArea.setOnClickListener(clickListener);
        streetInput = (EditText) view.findViewById(R.id.fr_settlements_streets_list_street);
        streetInput.addTextChangedListener(textWatcher);
        continueButton = (Button) view.findViewById(R.id.fr_settlements_streets_list_continue);
        continueButton.setOnClickListener(clickListener);
        listView = (ListView) view.findViewById(R.id.fr_settlements_streets_list_list_view);
        listView.setOnItemClickListener(itemClickListener);
        // The footer is added before the adapter is set, which older Android releases require for
        // addFooterView.
        setupFooter();
        setupAdapter();
        nameView.setText(address.getName());
        // Done after the TextWatcher is attached, so this clear also goes through it.
        streetInput.setText("");
        return view;
    }

    private void setupAdapter() {
        // The adapter is given the fragment's own list, so handleEvent edits that list in place
        // and then calls notifyDataSetChanged.
        adapter = new PsgrAddrListAdapter(getAct(), addresses);
        listView.setAdapter(adapter);
    }

    private void setupFooter() {
        View view = LayoutInflater.from(getAct()).inflate(R.layout.ad_progress_footer, null);
        progressView = view.findViewById(R.id.ad_progress_footer_area);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(view);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // Cancels a search still waiting out its delay. Requests already sent still reply through
        // handleEvent.
        handler.removeCallbacks(searchTask);
    }

    /**
     * Shows the loading footer, hides the not-found state and restarts the 300 ms delay. Each call
     * cancels the previous post, so a burst of calls sends one request for whatever text the input
     * holds when the task runs.
     */
    public void startSearch(String s) {
        showListLoading();
        showNotFound(false);
        handler.removeCallbacks(searchTask);
        handler.postDelayed(searchTask, 300L);
    }

    /**
     * Mode 12 gives search mode 1, and every other mode, including 11 and -1, gives 0.
     */
    final int getSearchMode() {
        int searchMode;
        switch (mode) {
            default:
                searchMode = 0;
                break;

            case 12:
                searchMode = 1;
                break;
        }
        return searchMode;
    }

    final void showListLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideListLoading() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * In the not-found state the continue button appears, so the typed street can be used as
     * entered, and the input turns the not-found color. Otherwise the button is gone and the text
     * is white.
     */
    private void showNotFound(boolean notFound) {
        if (notFound) {
            continueButton.setVisibility(View.VISIBLE);
            streetInput.setTextColor(App.instance.getResources().getColor(R.color.search_text_notfound));
        } else {
            continueButton.setVisibility(View.GONE);
            streetInput.setTextColor(Color.WHITE);
        }
    }
}
