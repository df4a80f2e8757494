package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.json.PsgrAddr;

/**
 * Routes clicks for ApartmentFragment by comparing the clicked view against the owner's fields.
 */
class ApartmentClickListener implements View.OnClickListener {
    final ApartmentFragment owner;

    ApartmentClickListener(ApartmentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.addressTitleArea) {
            // Leaves without saving any edits.
            owner.goBack();
        } else if (v == owner.apartmentArea) {
            owner.showDialog();
        } else if (v == owner.okButton) {
            // Edits are written into the address object held by the order service, in place, and
            // the screen then closes. With no address there is nothing to write them into.
            PsgrAddr addr = owner.getOrderService().getFromAddress();
            if (addr != null) {
                addr.setInfo(owner.commentInput.getText().toString());
                addr.setFlatType(owner.apartmentType);
                addr.setFlat(owner.aptNumberInput.getText().toString());
                addr.setPorch(owner.entranceInput.getText().toString());
            }
            owner.getAct().showMenuScreen();
        } else if (v == owner.dialogBackground) {
            // Tapping outside the rows closes the dialog and keeps the current type.
            owner.hideDialog();
        } else if (v == owner.aptRow) {
            owner.setApartmentType(11);
            owner.hideDialog();
        } else if (v == owner.houseRow) {
            owner.setApartmentType(12);
            owner.hideDialog();
        } else if (v == owner.officeRow) {
            owner.setApartmentType(13);
            owner.hideDialog();
        }
    }
}
