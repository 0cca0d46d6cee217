/*
 * Checks DBManager's rules directly: the upgrade from database version 1, and word search.
 */
package com.lanrerio.simpsonpedia;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrerio.simpsonpedia.db.DBHelper;
import com.lanrerio.simpsonpedia.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void actualizarDesdeV1RecargaDatosYConservaFavoritos() {
		DBHelper v1 = new DBHelper(app);
		// Builds a version 1 state: seasons emptied, episode 15 stored as a favourite, and the
		// version set back to 1.
		SQLiteDatabase db = v1.getWritableDatabase();
		db.execSQL("DELETE FROM temporadas");
		db.execSQL("INSERT INTO favoritos (idEpisodio) VALUES (15)");
		db.setVersion(1);
		v1.close();

		// Opening it again runs the upgrade, which must reload the three seasons but keep
		// favourite 15.
		DBManager managerDB = new DBManager(app);
		assertEquals(3, managerDB.getAllTemps().getCount());
		Cursor favoritos = managerDB.getAllFavs();
		favoritos.moveToFirst();
		assertEquals("2x2: Simpson y Dalila", favoritos.getString(1));
	}

	@Test
	public void buscarIgnoraPalabrasVaciasYExigeTodas() {
		DBManager managerDB = new DBManager(app);
		// "COMO" is dropped as an empty word, so only Navidad must match. Every remaining word
		// must match, so Homer with perro finds one episode and Homer with Bart finds none.
		assertEquals(1, managerDB.search("COMO Navidad").getCount());
		assertEquals(1, managerDB.search("Homer perro").getCount());
		assertEquals(0, managerDB.search("Homer Bart").getCount());
	}

}
