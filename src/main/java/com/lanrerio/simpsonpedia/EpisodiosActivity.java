/*
 * Lists episodes by their nombre column and opens the chosen one in EpisodioActivity. The list
 * comes either from one season in DBManager or from the search cursor that Global.openSearch left
 * in HomeActivity.resultSearch.
 */
package com.lanrerio.simpsonpedia;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lanrerio.simpsonpedia.db.DBManager;

/**
 * Lists the episodes of the season given as "idTemporada" or, without it, the search results in
 * HomeActivity.resultSearch. Choosing one opens it.
 */
public class EpisodiosActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView lista = new ListView(this);
		setContentView(lista);
		// Without the extra, resultSearch must already be set. The adapter keeps that cursor, so a
		// later search doesn't change this list.
		Cursor cur = getIntent().hasExtra("idTemporada")
				? new DBManager(this).getEpisodes(getIntent().getLongExtra("idTemporada", 0))
				: HomeActivity.resultSearch;
		lista.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cur,
				new String[] {"nombre"}, new int[] {android.R.id.text1}, 0));
		lista.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EpisodioActivity.class);
		// id is the row's _id, which SimpleCursorAdapter requires, and it is taken as the episode
		// id.
		intent.putExtra("idEpisodio", id);
		startActivity(intent);
	}

}
