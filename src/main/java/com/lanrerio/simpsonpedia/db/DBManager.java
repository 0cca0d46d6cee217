/*
 * Wraps a writable database opened at construction, which triggers DBHelper's creation or upgrade
 * on first use, and exposes the queries the screens need. List queries return a cursor with the
 * '_id' column that CursorAdapter requires and a display column 'nombre' built as season, 'x',
 * number, ': ', title. Detail queries return one episode's fields, favourites are added and
 * removed by episode id, and search builds its WHERE clause from the user's words. Returned
 * cursors belong to the caller, and close releases the database.
 */
package com.lanrerio.simpsonpedia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper dbHelper;
	private SQLiteDatabase db;
	// Words ignored when searching
	private String termsBanned[] = {"de","el","la","cuando","entonces","como"};
	
	public DBManager(Context c) {
		dbHelper = new DBHelper(c);
		db = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		dbHelper.close();
	}
	
	public Cursor getAllTemps() {
		
		// strftime yields the year as text, or null when fechaEstreno is not in a date format
		// SQLite recognises.
		Cursor cur = db.rawQuery("SELECT idTemporada AS '_id', nombre, strftime('%Y', fechaEstreno) as anio FROM temporadas", null);
		return cur;
		
	}
	
	public Cursor getAllFavs() {
		
		// The inner join drops favourites whose episode id has no row in episodios.
		Cursor cur = db.rawQuery("SELECT e.idEpisodio as '_id', e.idTemporada || 'x' || e.numeroEpisodio || ': ' || e.nombre as 'nombre' FROM episodios e INNER JOIN favoritos f ON e.idEpisodio = f.idEpisodio", null);
		return cur;
		
	}
	
	public Cursor getEpisodes(long idTemporada) {
		
		// The same season id fills both placeholders: the subquery's and the outer WHERE.
		String[] params = {String.valueOf(idTemporada), String.valueOf(idTemporada)};
		// The number shown is the episode's rank within its season by idEpisodio, not
		// numeroEpisodio. For season 3 with ids 40, 41 and 42, id 41 counts 40 and 41 and shows as
		// "3x2: …". No ORDER BY is given, so row order is left to SQLite.
		Cursor cur = db.rawQuery("SELECT a.idEpisodio as '_id', a.idTemporada || 'x' || (SELECT count(*) from episodios b  where a.idEpisodio >= b.idEpisodio AND b.idTemporada = ?) || ': ' || a.nombre as 'nombre' FROM episodios a WHERE idTemporada = ?", params);
		return cur;
	}
	
	public Cursor getEpisode(long idEpisodio) {
		
		String[] params = {String.valueOf(idEpisodio)};
		Cursor cur = db.rawQuery("SELECT idTemporada, numeroEpisodio, nombre, nombreOriginal, fechaEstreno, guionista, director, sinopsis, imagen FROM episodios WHERE idEpisodio = ?", params);
		return cur;
		
	}
	
	public void addFav(long idEpisodio) {
		
		// The id is a long, so concatenation puts a plain number into the SQL text.
		db.execSQL("INSERT INTO favoritos (idEpisodio) VALUES ("+idEpisodio+")");
		
	}
	
	public void removeFav(long idEpisodio) {
		
		db.execSQL("DELETE FROM favoritos WHERE idEpisodio = "+idEpisodio);
		
	}
	
	public Cursor isFav(long idEpisodio) {
		
		String[] params = {String.valueOf(idEpisodio)};
		// An episode is a favourite when the returned cursor holds at least one row.
		Cursor cur = db.rawQuery("SELECT idEpisodio FROM favoritos WHERE idEpisodio = ?", params);
		return cur;
		
	}
	
	public Cursor getRandomEpisode() {
		
		// Returns at most one row, and none when episodios is empty. idEpisodio comes last so the
		// other columns keep the same positions as in getEpisode.
		Cursor cur = db.rawQuery("SELECT idTemporada, numeroEpisodio, nombre, nombreOriginal, fechaEstreno, guionista, director, sinopsis, imagen, idEpisodio FROM episodios ORDER BY RANDOM() LIMIT 1", null);
		return cur;
		
	}
	
	/**
	 * Every non-ignored word must appear in the synopsis, or every one must appear in the name.
	 * For example, "el Bart" becomes (sinopsis LIKE '%Bart%') OR (nombre LIKE '%Bart%'). Ignored
	 * words match regardless of case. Consecutive spaces produce an empty term, and its '%%'
	 * pattern matches any non-null value. With only ignored words, every episode matches.
	 */
	public Cursor search(String strSearch) {
		
		String sconsulta1 = "";
		String sconsulta2 = "";
		String sand = "";
		List<String> params1 = new ArrayList<String>();
		List<String> params2 = new ArrayList<String>();
		String[] termsSearch = strSearch.split(" ");
		// A string of only spaces splits to an empty array, which leaves both clauses empty.
		if (termsSearch.length != 0) {
			for (String term : termsSearch) {
				boolean found = false;
				for (String bTerm : termsBanned) {
					if (term.equalsIgnoreCase(bTerm)) {
						found = true;
					}
				}
				if (!found){
					sconsulta1 += sand + "sinopsis LIKE ?";
					sconsulta2 += sand + "nombre LIKE ?";
					params1.add("%" + term + "%");
					params2.add("%" + term + "%");
					// The separator is set only after the first kept term, so a clause never
					// starts with AND.
					sand = " AND ";
				}
			}
		}
		if (sconsulta1.isEmpty()) {
			// With no kept terms both clauses become the constant true "1", giving WHERE (1) OR
			// (1).
			sconsulta1 = sconsulta2 = "1";
		}
		// Arguments follow the order of the placeholders: synopsis terms first, then name terms
		params1.addAll(params2);
		Cursor cur = db.rawQuery("SELECT idEpisodio as '_id', idTemporada || 'x' || numeroEpisodio || ': ' || nombre as 'nombre' FROM episodios WHERE ("+sconsulta1+") OR ("+sconsulta2+")", params1.toArray(new String[0]));
		return cur;
	}
	
	public Cursor searchDirector(String director) {
		
		String[] params = {"%" + director + "%"};
		// LIKE with surrounding '%' matches any part of the director field, ignoring case for
		// ASCII letters.
		Cursor cur = db.rawQuery("SELECT idEpisodio as '_id', idTemporada || 'x' || numeroEpisodio || ': ' || nombre as 'nombre' FROM episodios WHERE director LIKE ?", params);
		return cur;
	}
	
	public Cursor searchEscritor(String escritor) {
		
		String[] params = {"%" + escritor + "%"};
		// Same partial matching as searchDirector, applied to the guionista column.
		Cursor cur = db.rawQuery("SELECT idEpisodio as '_id', idTemporada || 'x' || numeroEpisodio || ': ' || nombre as 'nombre' FROM episodios WHERE guionista LIKE ?", params);
		return cur;
	}
	
}
