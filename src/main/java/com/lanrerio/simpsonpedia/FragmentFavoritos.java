/*
 * Favourites tab: lists favourite episodes by nombre and opens the chosen one in EpisodioActivity.
 */
package com.lanrerio.simpsonpedia;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lanrerio.simpsonpedia.db.DBManager;

/**
 * Lists the favourite episodes, read again each time the tab shows. Choosing one opens it.
 */
public class FragmentFavoritos extends ListFragment {

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is rebuilt on every resume, including when TabsListener attaches the tab
		// again. That way a favourite changed in EpisodioActivity shows on return.
		setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
				new DBManager(getActivity()).getAllFavs(), new String[] {"nombre"},
				new int[] {android.R.id.text1}, 0));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), EpisodioActivity.class);
		intent.putExtra("idEpisodio", id);
		startActivity(intent);
	}

}
