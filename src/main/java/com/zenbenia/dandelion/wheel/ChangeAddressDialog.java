/*
 * Adapts AddressNewDialog to wheel.AddressModel. Incoming addresses are converted to AreaModel
 * from their name and code. The listener is wrapped so it receives the dialog's picks.
 */
package com.zenbenia.dandelion.wheel;

import android.content.Context;

import com.zenbenia.dandelion.old.home.AddressNewDialog;
import com.zenbenia.dandelion.old.models.AreaModel;

/**
 * Province/city/district picker of AddressNewDialog, spoken in wheel.AddressModel.
 */
public class ChangeAddressDialog extends AddressNewDialog {

	public ChangeAddressDialog(Context context) {
		super(context);
	}

	public void setAddress(AddressModel province, AddressModel city, AddressModel area) {
		setAddress(toArea(province), toArea(city), toArea(area));
	}

	public void setAddresskListener(final OnAddressCListener listener) {
		setAddresskListener(new AddressNewDialog.OnAddressCListener() {
			@Override
			public void onClick(AreaModel pro, AreaModel city, AreaModel dis) {
				// Passes the AreaModel values straight to the wheel listener, which compiles only
				// if AreaModel is assignable to AddressModel.
				listener.onClick(pro, city, dis);
			}
		});
	}

	private static AreaModel toArea(AddressModel model) {
		// A null level stays null.
		return model == null ? null : new AreaModel(model.name, model.code);
	}

	public interface OnAddressCListener {
		void onClick(AddressModel province, AddressModel city, AddressModel area);
	}
}
