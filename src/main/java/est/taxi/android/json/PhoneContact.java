/*
 * Serializable holder for one contact's name, phone, email and primary flag, with public fields
 * that callers may also set directly; the four-argument constructor leaves type and id at 0.
 */
package est.taxi.android.json;

import java.io.Serializable;

public class PhoneContact implements Serializable {

	public String name;
	public String phone;
	public int type;
	public long id;
	public boolean primary;
	public String email;

    public PhoneContact() {
    }

    public PhoneContact(String name, String phone, String email, boolean primary) {
        this.name = name;
        this.phone = phone;
        this.primary = primary;
        this.email = email;
    }

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(final boolean primary) {
        this.primary = primary;
    }

    /**
     * Chosen in an invitation list: the list's taps toggle primary.
     */
    public boolean isChecked() {
        // Reads the same field as isPrimary, so there is no separate checked state to keep in
        // sync.
        return primary;
    }

	public String getEmail() {
		return email;
	}
}
