/*
 * Seasons tab: lists each season's nombre with its anio beneath it, and opens EpisodiosActivity
 * for the chosen season.
 */
package com.lanrerio.simpsonpedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lanrerio.simpsonpedia.db.DBManager;

/**
 * Lists every season with its year. Choosing one opens the list of its episodes.
 */
public class FragmentTemporadas extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once in onCreate. Detaching the tab keeps the fragment, so the seasons aren't read
		// again.
		setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
				new DBManager(getActivity()).getAllTemps(), new String[] {"nombre", "anio"},
				new int[] {android.R.id.text1, android.R.id.text2}, 0));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), EpisodiosActivity.class);
		// The row's _id becomes the season id that EpisodiosActivity passes to getEpisodes.
		intent.putExtra("idTemporada", id);
		startActivity(intent);
	}

}
