/*
 * Provides the home menu's dialogs. openSearch runs a DBManager query and hands the cursor to
 * EpisodiosActivity through the static HomeActivity.resultSearch, because the new activity is
 * started with no extras. openAbout only shows a message.
 */
package com.lanrerio.simpsonpedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanrerio.simpsonpedia.db.DBManager;

/**
 * Application class. Holds the search and about dialogs of the home menu.
 */
public class Global extends Application {

	/**
	 * Searches the title or synopsis, the director or the writer, keeps the results in
	 * HomeActivity.resultSearch and lists them.
	 */
	public void openSearch(final Activity activity) {
		// Inflated with no parent so it can be the dialog's view. The button handler reads its
		// fields only when pressed.
		final View vista = View.inflate(activity, R.layout.dialog_search, null);
		new AlertDialog.Builder(activity).setTitle("Buscar").setView(vista)
				.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String texto = ((EditText) vista.findViewById(R.id.texto)).getText().toString();
						// The checked radio id picks the query. Title, and no choice at all (-1),
						// both fall through to search.
						int donde = ((RadioGroup) vista.findViewById(R.id.donde)).getCheckedRadioButtonId();
						DBManager managerDB = new DBManager(activity);
						if (donde == R.id.director) {
							HomeActivity.resultSearch = managerDB.searchDirector(texto);
						} else if (donde == R.id.escritor) {
							HomeActivity.resultSearch = managerDB.searchEscritor(texto);
						} else {
							HomeActivity.resultSearch = managerDB.search(texto);
						}
						// resultSearch must be set before this start, because EpisodiosActivity
						// reads it whenever no idTemporada extra is present.
						activity.startActivity(new Intent(activity, EpisodiosActivity.class));
					}
				}).setNegativeButton("Cancelar", null).show();
	}

	public void openAbout(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("Acerca de")
				.setMessage("Guía no oficial de las temporadas y los episodios de la serie: fichas, favoritos, búsquedas y votos.")
				.setPositiveButton("Cerrar", null).show();
	}

}
