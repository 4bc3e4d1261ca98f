/*
 * Hands the charge params given at construction to subclasses once the host activity exists;
 * onActivityCreated is final, so subclasses get that moment only through doOnActivityCreated.
 */
package com.torberio.game.proxy.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torberio.game.proxy.XMChargeParams;

public abstract class BasePayFragment extends Fragment {

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doOnActivityCreated(savedInstanceState,localChargeParams);
	}

	
	private XMChargeParams localChargeParams;
	
	public BasePayFragment(XMChargeParams chargeParams){
		localChargeParams = chargeParams;
	}
	
	abstract void doOnActivityCreated(Bundle savedInstanceState,XMChargeParams chargeParams);
	
}
