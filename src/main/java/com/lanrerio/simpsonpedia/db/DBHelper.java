/*
 * Creates and fills the app's SQLite database from string resources. Three tables are built from
 * DDL strings, then season rows are parsed from a comma-separated resource and episode rows from a
 * pipe-separated one. Both loaders read lines with CSVReader and insert each one through an
 * InsertHelper, mapping fields to columns by fixed position, inside one transaction per table.
 * Upgrading to version 2 clears and reloads the season and episode tables while leaving favourites
 * untouched. The stored context lets these later calls read the resources.
 */
package com.lanrerio.simpsonpedia.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanrerio.simpsonpedia.R;
import com.opencsv.CSVReader;

import java.io.Reader;
import java.io.StringReader;

public class DBHelper extends SQLiteOpenHelper {

	private Context context;
	private static final String DB_NAME = "simpsonsBd.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
	 * opened.
	 */
	private static final int DB_SCHEME_VERSION = 2;

	public DBHelper(Context context) {
		// No cursor factory is passed, so default cursors are used.
		super(context, DB_NAME, null, DB_SCHEME_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The tables must exist before the populate calls, which look up column indexes on them.
		db.execSQL(context.getString(R.string.create_table_temporadas));
		db.execSQL(context.getString(R.string.create_table_episodios));
		db.execSQL(context.getString(R.string.create_table_favoritos));
		
		populateTemporadas(db);
		populateTemporada(db,R.string.content_temporada_1_26);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a target of version 2 reloads data; an upgrade to any other version leaves the
		// tables as they are. Rows are deleted rather than tables dropped, so the schema stays and
		// the favoritos rows are kept.
		if (newVersion == 2) {
			db.delete("temporadas", null, null);
			db.delete("episodios", null, null);
			populateTemporadas(db);
			populateTemporada(db,R.string.content_temporada_1_26);
		}
	}
	
	private void populateTemporadas(SQLiteDatabase db) {
		
		Reader reader = new StringReader(context.getString(R.string.content_temporadas));
		CSVReader csvReader = new CSVReader(reader, ',');
		// The helper reads the table's columns so that each column name below resolves to its bind
		// position.
		DatabaseUtils.InsertHelper iHelp = new DatabaseUtils.InsertHelper(db, "temporadas");
		
		int temp_id_index = iHelp.getColumnIndex("idTemporada");
		int temp_nombre_index = iHelp.getColumnIndex("nombre");
		int temp_numero_index = iHelp.getColumnIndex("numeroTemporada");
		int temp_fecha_index = iHelp.getColumnIndex("fechaEstreno");
		int temp_codigo_index = iHelp.getColumnIndex("codigoProduccion");
		int temp_runners_index = iHelp.getColumnIndex("showRunners");
		int temp_imagen_index = iHelp.getColumnIndex("imagen");
		int temp_episodios_index = iHelp.getColumnIndex("numeroEpisodios");
		
		try {
			db.beginTransaction();
		    String[] nextLine;
		    // Each line must have at least eight fields in this order. A shorter line throws,
		    // which skips setTransactionSuccessful and rolls back every season row inserted so
		    // far.
		    while ((nextLine = csvReader.readNext()) != null) {
		    	// Starts a fresh insert so no value carries over from the previous line.
		    	iHelp.prepareForInsert();
		    	iHelp.bind(temp_id_index, nextLine[0]);
		    	iHelp.bind(temp_nombre_index, nextLine[1]);
		    	iHelp.bind(temp_numero_index, nextLine[2]);
		    	iHelp.bind(temp_fecha_index, nextLine[3]);
		    	iHelp.bind(temp_codigo_index, nextLine[4]);
		    	iHelp.bind(temp_runners_index, nextLine[5]);
		    	iHelp.bind(temp_imagen_index, nextLine[6]);
		    	iHelp.bind(temp_episodios_index, nextLine[7]);
		    	iHelp.execute();
		    }
		    db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("TEMPORADAS_INSERTS", e.getMessage());
		} finally {
			// Commits if the transaction was marked successful and rolls back otherwise.
			db.endTransaction();
		}
		
	}
	
	private void populateTemporada(SQLiteDatabase db, int contentId) {
		
		Reader reader = new StringReader(context.getString(contentId));
		// Episode lines are split on '|' rather than commas, and eleven fields are read per line,
		// from the episode id to the image.
		CSVReader csvReader = new CSVReader(reader, '|');
		DatabaseUtils.InsertHelper iHelp = new DatabaseUtils.InsertHelper(db, "episodios");

		int epis_id_index = iHelp.getColumnIndex("idEpisodio");
		int epis_id_temp_index = iHelp.getColumnIndex("idTemporada");
		int epis_nombre_index = iHelp.getColumnIndex("nombre");
		int epis_nombre_org_index = iHelp.getColumnIndex("nombreOriginal");
		int epis_numero_index = iHelp.getColumnIndex("numeroEpisodio");
		int epis_fecha_index = iHelp.getColumnIndex("fechaEstreno");
		int epis_guionista_index = iHelp.getColumnIndex("guionista");
		int epis_director_index = iHelp.getColumnIndex("director");
		int epis_codigo_index = iHelp.getColumnIndex("codigo");
		int epis_sinopsis_index = iHelp.getColumnIndex("sinopsis");
		int epis_imagen_index = iHelp.getColumnIndex("imagen");
		
		try {
			db.beginTransaction();
		    String[] nextLine;
		    // As with seasons, a line with too few fields rolls back every episode inserted from
		    // this resource.
		    while ((nextLine = csvReader.readNext()) != null) {
		    	iHelp.prepareForInsert();
		    	iHelp.bind(epis_id_index, nextLine[0]);
		    	iHelp.bind(epis_id_temp_index, nextLine[1]);
		    	iHelp.bind(epis_nombre_index, nextLine[2]);
		    	iHelp.bind(epis_nombre_org_index, nextLine[3]);
		    	iHelp.bind(epis_numero_index, nextLine[4]);
		    	iHelp.bind(epis_fecha_index, nextLine[5]);
		    	iHelp.bind(epis_guionista_index, nextLine[6]);
		    	iHelp.bind(epis_director_index, nextLine[7]);
		    	iHelp.bind(epis_codigo_index, nextLine[8]);
		    	iHelp.bind(epis_sinopsis_index, nextLine[9]);
		    	iHelp.bind(epis_imagen_index, nextLine[10]);
		    	iHelp.execute();
		    }
		    db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("EPISODIOS_INSERTS", e.getMessage());
		} finally {
			db.endTransaction();
		}

	}

}
