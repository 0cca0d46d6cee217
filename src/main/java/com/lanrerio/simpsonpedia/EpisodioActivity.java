/*
 * Shows one episode from DBManager and lets the user mark it as favourite and send a star vote.
 * onCreate fills the title, details and image from one cursor row, then reads the favourite state
 * before the check box gets its listener. Votes go through HttpHandler, and its answer is shown as
 * a toast.
 */
package com.lanrerio.simpsonpedia;

import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrerio.simpsonpedia.db.DBManager;

/**
 * Shows the episode given as "idEpisodio" or, without it, a random one. The episode can be marked
 * as favourite and voted for.
 */
public class EpisodioActivity extends ActionBarActivity {

	private DBManager managerDB;
	/**
	 * -1 means no id was given. After onCreate it holds the shown episode's real id, which the
	 * favourite and vote handlers use.
	 */
	private long idEpisodio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_episodio);
		managerDB = new DBManager(this);

		idEpisodio = getIntent().getLongExtra("idEpisodio", -1);
		// Row columns used below: 0 to 2 form the title, as in episode 15 giving "2x2: Simpson y
		// Dalila"; 3 to 7 are the details; 8 is a drawable name; 9 is the id.
		Cursor cur = idEpisodio == -1 ? managerDB.getRandomEpisode() : managerDB.getEpisode(idEpisodio);
		cur.moveToFirst();
		if (idEpisodio == -1) {
			// A random row was read, so its id comes from column 9. Without this step, favourites
			// and votes would be stored under -1.
			idEpisodio = cur.getLong(9);
		}
		((TextView) findViewById(R.id.titulo)).setText(cur.getString(0) + "x" + cur.getString(1) + ": " + cur.getString(2));
		((TextView) findViewById(R.id.detalles)).setText(cur.getString(3) + "\nEstreno: " + cur.getString(4)
				+ "\nGuion: " + cur.getString(5) + "\nDirección: " + cur.getString(6) + "\n\n" + cur.getString(7));
		((ImageView) findViewById(R.id.imagen)).setImageResource(
				getResources().getIdentifier(cur.getString(8), "drawable", getPackageName()));
		cur.close();

		CheckBox favorito = (CheckBox) findViewById(R.id.favorito);
		Cursor fav = managerDB.isFav(idEpisodio);
		// The box is set before the listener is attached, so loading the current state never calls
		// addFav or removeFav.
		favorito.setChecked(fav.getCount() > 0);
		fav.close();
		favorito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton boton, boolean marcado) {
				if (marcado) {
					managerDB.addFav(idEpisodio);
				} else {
					managerDB.removeFav(idEpisodio);
				}
			}
		});

		((RatingBar) findViewById(R.id.voto)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float voto, boolean fromUser) {
				WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				// The handler gets the Wi-Fi MAC, the episode id and the stars cut to an int, so
				// 4.5 stars are sent as 4. Whatever text it returns is shown, "error" included.
				new HttpHandler() {
					@Override
					protected void onPostExecute(String respuesta) {
						Toast.makeText(EpisodioActivity.this, respuesta, Toast.LENGTH_LONG).show();
					}
				}.execute(wifi.getConnectionInfo().getMacAddress(), String.valueOf(idEpisodio), String.valueOf((int) voto));
			}
		});
	}

}
