/*
 * Click handler for one contractor option, holding that contractor from construction. It stores
 * the contractor's id in the order service, then has the fragment clear its contractor state and
 * close the contractor dialog.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.json.PsgrContractor;

class ContractorClickListener implements View.OnClickListener {
    final PsgrContractor contractor;
    final OrderParamsFragment fragment;

    ContractorClickListener(OrderParamsFragment orderParamsFragment, PsgrContractor psgrcontractor) {
        fragment = orderParamsFragment;
        contractor = psgrcontractor;
    }

    @Override
    public void onClick(View v) {
        fragment.getOrderService().setContractorId(contractor.getId());
        fragment.clearContractor();
        fragment.hideContractorDialog();
    }
}
