/*
 * Sets up the home screen as two action-bar tabs, one for seasons and one for favourites, each
 * showing its fragment through a TabsListener keyed by a tag. A disclaimer dialog appears on each
 * creation until the user accepts it, tracked by a flag in the "datos" preferences. Search and
 * about menu items are handed to the application object, and the random button starts another
 * activity.
 */
package com.lanrerio.simpsonpedia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lanrerio.simpsonpedia.db.DBHelper;

public class HomeActivity extends ActionBarActivity {

    ListView listTemps;
    private DBHelper dbHelper;
    public static Cursor resultSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		final ActionBar actionBar = getSupportActionBar();
		// Tabs added below are displayed only while the action bar is in tab navigation mode.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tabTemporadas = actionBar.newTab().setText("Temporadas")
				.setTabListener(new TabsListener<FragmentTemporadas>(this, "temporadas",
                        FragmentTemporadas.class));
		actionBar.addTab(tabTemporadas);
		ActionBar.Tab tabFavoritos = actionBar.newTab().setText("Mis Favoritos")
				.setTabListener(new TabsListener<FragmentFavoritos>(this, "favoritos",
                        FragmentFavoritos.class));
		actionBar.addTab(tabFavoritos);
		
		final SharedPreferences sp = getSharedPreferences("datos", MODE_PRIVATE);
		// The flag reads 0 when absent, so a fresh install shows the dialog. Only the positive
		// button writes 1, so dismissing the dialog any other way leaves it to appear again on the
		// next creation.
		if (sp.getInt("disclaimer", 0) == 0) {
	        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        LayoutInflater factory = LayoutInflater.from(this);
	        alert.setInverseBackgroundForced(true);
	        alert.setTitle("Importante");
	        final View textEntryView = factory.inflate(R.layout.dialog_disclaimer, null);
	        alert.setView(textEntryView);
	        alert.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	SharedPreferences.Editor editor = sp.edit();
        	        editor.putInt("disclaimer", 1);
        	        editor.commit();
                }
            });
	        alert.show();
		}

	}
	
	public void onClickRandom(View v) {
		// The intent carries no extras, so the target activity receives no episode id from here.
		Intent intent = new Intent(this, EpisodioActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean retorno = true;
		int id = item.getItemId();
	    if (id == R.id.action_search) {
	    	// The cast requires the application class to be Global; otherwise it throws
	    	// ClassCastException.
	    	Global app = ((Global) getApplicationContext());
	    	app.openSearch(this);
	    }
	    else if (id == R.id.action_about) {
	    	Global app = ((Global) getApplicationContext());
	        app.openAbout(this);
	    }else {
	        // Ids not handled here go to the superclass, and its result is returned.
	        retorno = super.onOptionsItemSelected(item);
	    }
	    return retorno;
	}
	
}
