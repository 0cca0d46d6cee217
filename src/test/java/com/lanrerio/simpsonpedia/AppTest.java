/*
 * Drives the real screens under Robolectric and checks each feature the way a user reaches it. A
 * click only records the started Intent, and the test then opens that Intent itself with abrir.
 * The helpers find lists, read their rows and tap them. The vote test needs the VoteServer stub
 * listening on port 80.
 */
package com.lanrerio.simpsonpedia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrerio.simpsonpedia.db.DBManager;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.VoteServer;

/**
 * The app's features, each from the screen where it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// tabs exist when it returns.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	private static EpisodioActivity episodio(long id) {
		return abrir(EpisodioActivity.class, new Intent().putExtra("idEpisodio", id));
	}

	private static Intent siguiente(Activity activity) {
		// Started activities are recorded, not launched. This takes the next recorded Intent.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ListView pestana(HomeActivity home, String tag) {
		// Finds the tab fragment by the tag TabsListener added it under. The lookup gives null
		// until that tab has been selected once.
		return ((ListFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	private static ListView lista(EpisodiosActivity episodios) {
		// EpisodiosActivity sets a bare ListView as its content, so the list is the first child of
		// the content frame.
		return (ListView) ((ViewGroup) episodios.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> filas(ListView lista) {
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < lista.getCount(); i++) {
			// Column 1 holds the shown nombre in both the season and episode queries, e.g. "1x2:
			// Bart el genio".
			filas.add(((Cursor) lista.getItemAtPosition(i)).getString(1));
		}
		return filas;
	}

	private static void elegir(ListView lista, int posicion) {
		// Passes the row's id as a real tap would, so the listeners receive the _id they put in
		// the Intent.
		lista.performItemClick(null, posicion, lista.getItemIdAtPosition(posicion));
	}

	private static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void arrancaDesdeSplashYLlegaAHome() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(3, new DBManager(app).getAllTemps().getCount());
		// Waits out the splash delay so that the splash has started its next activity.
		Thread.sleep(1500);
		Intent intent = siguiente(splash);
		assertEquals("com.example.CLEARSCREEN", intent.getAction());
		// The custom action is resolved through the manifest, which must map it to HomeActivity.
		assertEquals(HomeActivity.class.getName(), app.getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		assertTrue(splash.isFinishing());
		abrir(HomeActivity.class, intent);
	}

	@Test
	public void homeMuestraPestanasYTemporadasConSuAnio() {
		HomeActivity home = abrir(HomeActivity.class, null);
		ActionBar barra = home.getSupportActionBar();
		assertEquals("Temporadas", barra.getTabAt(0).getText());
		assertEquals("Mis Favoritos", barra.getTabAt(1).getText());
		ListView temporadas = pestana(home, "temporadas");
		assertEquals(asList("Temporada 1", "Temporada 2", "Temporada 3"), filas(temporadas));
		// The row view shows anio in text2: row 0 is season 1, from 1989.
		TextView anio = temporadas.getAdapter().getView(0, null, temporadas).findViewById(android.R.id.text2);
		assertEquals("1989", anio.getText().toString());
	}

	@Test
	public void avisoSaleHastaPulsarEntendido() {
		abrir(HomeActivity.class, null);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		// Dismissing the notice doesn't count, so the next home shows it again.
		aviso.dismiss();
		abrir(HomeActivity.class, null);
		aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		abrir(HomeActivity.class, null);
		// Once the positive button was pressed, a new home shows no dialog, so the latest one is
		// still the same object.
		assertSame(aviso, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void temporadaAbreSusEpisodiosYUno() {
		HomeActivity home = abrir(HomeActivity.class, null);
		// Position 1 is season 2, whose two episodes are listed.
		elegir(pestana(home, "temporadas"), 1);
		EpisodiosActivity episodios = abrir(EpisodiosActivity.class, siguiente(home));
		assertEquals(asList("2x1: Bart suspende", "2x2: Simpson y Dalila"), filas(lista(episodios)));
		elegir(lista(episodios), 1);
		assertEquals("2x2: Simpson y Dalila", texto(abrir(EpisodioActivity.class, siguiente(episodios)), R.id.titulo));
	}

	@Test
	public void favoritoSeAbreDesdeSuPestana() {
		// The favourite is stored directly, before the tab reads it.
		new DBManager(app).addFav(36);
		HomeActivity home = abrir(HomeActivity.class, null);
		home.getSupportActionBar().getTabAt(1).select();
		// Runs the tab's pending fragment transaction so the favourites fragment exists.
		shadowOf(Looper.getMainLooper()).idle();
		ListView favoritos = pestana(home, "favoritos");
		assertEquals(asList("3x1: Papá, loco de atar"), filas(favoritos));
		elegir(favoritos, 0);
		assertEquals("3x1: Papá, loco de atar", texto(abrir(EpisodioActivity.class, siguiente(home)), R.id.titulo));
	}

	@Test
	public void episodioMuestraSusDatosYSuImagen() {
		EpisodioActivity episodio = episodio(15);
		assertEquals("2x2: Simpson y Dalila", texto(episodio, R.id.titulo));
		assertEquals("Simpson and Delilah\nEstreno: 1990-10-18\nGuion: Jon Vitti\nDirección: Rich Moore\n\n"
				+ "Un crecepelo milagroso le da a Homer pelo y un ascenso en la central.", texto(episodio, R.id.detalles));
		ImageView imagen = (ImageView) episodio.findViewById(R.id.imagen);
		// Column 8 names the drawable, here episodio.
		assertEquals(R.drawable.episodio, shadowOf(imagen.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aleatorioMuestraUnEpisodioConSuId() {
		HomeActivity home = abrir(HomeActivity.class, null);
		home.findViewById(R.id.aleatorio).performClick();
		// Opened with no idEpisodio, so a random episode is shown. The stored favourite must carry
		// its title, which proves that column 9's id was used rather than -1.
		EpisodioActivity episodio = abrir(EpisodioActivity.class, siguiente(home));
		((CheckBox) episodio.findViewById(R.id.favorito)).setChecked(true);
		Cursor favoritos = new DBManager(app).getAllFavs();
		favoritos.moveToFirst();
		assertEquals(texto(episodio, R.id.titulo), favoritos.getString(1));
	}

	@Test
	public void marcarYDesmarcarFavorito() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().getSupportActionBar().getTabAt(1).select();
		// Pausing and resuming home reruns FragmentFavoritos.onResume, which reads the favourites
		// again.
		home.pause();
		((CheckBox) episodio(2).findViewById(R.id.favorito)).setChecked(true);
		home.resume();
		assertEquals(asList("1x2: Bart el genio"), filas(pestana(home.get(), "favoritos")));
		// A new EpisodioActivity reads the state fresh from isFav.
		CheckBox favorito = (CheckBox) episodio(2).findViewById(R.id.favorito);
		assertTrue(favorito.isChecked());
		favorito.setChecked(false);
		assertFalse(((CheckBox) episodio(2).findViewById(R.id.favorito)).isChecked());
		assertEquals(0, new DBManager(app).getAllFavs().getCount());
	}

	private static String votar(RatingBar voto, int estrellas) {
		voto.setRating(estrellas);
		// setRating fires the listener. Idling the main looper then delivers onPostExecute, which
		// shows the toast.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void votoMuestraLaRespuestaDelServidor() throws Exception {
		// Runs HttpHandler's background work at once on the calling thread, so the answer is ready
		// when votar idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RatingBar voto = (RatingBar) episodio(15).findViewById(R.id.voto);
		// The server isn't started yet, so the handler answers "error".
		assertEquals("error", votar(voto, 5));
		HttpServer servidor = VoteServer.start();
		try {
			assertEquals("1 votos, media 4.0", votar(voto, 4));
			// Another device votes 1 for episode 15 directly. This device's later 2 then replaces
			// its 4, leaving votes 2 and 1, average 1.5.
			new HttpHandler().doInBackground("00:11:22:33:44:55", "15", "1");
			assertEquals("2 votos, media 1.5", votar(voto, 2));
		} finally {
			// The port is fixed, so the server must be stopped for a later start to bind.
			servidor.stop(0);
		}
	}

	private static EpisodiosActivity buscar(HomeActivity home, String texto, int donde) {
		// Drives the search dialog as a user would, then opens the EpisodiosActivity it started.
		shadowOf(home).clickMenuItem(R.id.action_search);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialogo.findViewById(R.id.texto)).setText(texto);
		((RadioGroup) dialogo.findViewById(R.id.donde)).check(donde);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return abrir(EpisodiosActivity.class, siguiente(home));
	}

	@Test
	public void buscarPorTituloDirectorYGuionista() {
		HomeActivity home = abrir(HomeActivity.class, null);
		EpisodiosActivity resultados = buscar(home, "el genio", R.id.titulo);
		assertEquals(asList("1x2: Bart el genio"), filas(lista(resultados)));
		assertEquals(asList("1x1: Sin blanca Navidad", "1x2: Bart el genio", "2x1: Bart suspende"),
				filas(lista(buscar(home, "Silverman", R.id.director))));
		assertEquals(asList("1x2: Bart el genio", "2x2: Simpson y Dalila"),
				filas(lista(buscar(home, "Vitti", R.id.escritor))));
		// "de la" matches six episodes by title or synopsis.
		assertEquals(6, lista(buscar(home, "de la", R.id.titulo)).getCount());
		// resultados still holds the first search's cursor, so its row 0 is 1x2 even though later
		// searches replaced resultSearch.
		elegir(lista(resultados), 0);
		assertEquals("1x2: Bart el genio", texto(abrir(EpisodioActivity.class, siguiente(resultados)), R.id.titulo));
	}

	@Test
	public void acercaDeMuestraSuDialogo() {
		HomeActivity home = abrir(HomeActivity.class, null);
		shadowOf(home).clickMenuItem(R.id.action_about);
		// The about menu item opens its dialog.
		assertEquals("Acerca de", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

}
