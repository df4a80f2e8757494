package est.taxi.android.ui.components;

/**
 * Chooses whether invitation rows display each contact's email or phone.
 */
public enum InvitationsContactsListAdapter$AdapterMode {
    EMAIL, PHONE;

}
