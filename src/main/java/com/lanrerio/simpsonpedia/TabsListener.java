/*
 * Each tab gets its own listener, which holds one lazily made instance of its fragment class,
 * added under the tag that AppTest looks it up by.
 */
package com.lanrerio.simpsonpedia;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Shows the tab's fragment in activity_home's container: created on the first selection, attached
 * again on later ones and detached while another tab is selected.
 */
public class TabsListener<T extends Fragment> implements ActionBar.TabListener {

	private Fragment fragment;
	private final Activity activity;
	private final String tag;
	private final Class<T> clase;

	public TabsListener(Activity activity, String tag, Class<T> clase) {
		this.activity = activity;
		this.tag = tag;
		this.clase = clase;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment == null) {
			// Made by class name on the first selection and reused afterwards, so the fragment
			// keeps its state while detached.
			fragment = Fragment.instantiate(activity, clase.getName());
			ft.add(R.id.contenedor, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Relies on the tab having been selected first, so that fragment is not null.
		ft.detach(fragment);
	}

	/**
	 * Reselecting the shown tab changes nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
