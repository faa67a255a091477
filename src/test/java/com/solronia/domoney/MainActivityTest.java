/*
 * Exercises the main menu. This covers lives shown as "2/2", the first-play instructions, spending
 * and refilling lives, the share offer when none are left, and the countdown to a refill. It also
 * covers the four instruction tabs in two languages, back handling, and the buttons to other
 * screens. Each test seeds the "datos" preferences, builds the menu, then drives clicks, dialogs
 * and the simulated clock through Prueba's helpers.
 */
package com.solronia.domoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends Prueba {

	static MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Sets the out-of-lives state: zero lives, the given share flag, instructions already seen,
	 * and the last life spent haceMs before now. The menu measures the refill from that moment.
	 */
	static void sinVidas(long haceMs, boolean compartido) {
		datos().edit().putInt("vidasActuales", 0).putBoolean("yaCompartido", compartido)
				.putBoolean("isPrimeraVez", false).putLong("fechaUltima", System.currentTimeMillis() - haceMs).commit();
	}

	@Test
	public void abreConDosVidasYSusBotones() {
		MainActivity menu = menu();
		assertEquals("2/2", texto(menu, R.id.textotiempovida));
		assertEquals("Domoney", texto(menu, R.id.textoTitulo));
		Typeface letra = ((TextView) menu.findViewById(R.id.textoTitulo)).getTypeface();
		for (int id : new int[] { R.id.botonPlay, R.id.btnentrarpuntuaciononline, R.id.btnentrarrecord, R.id.btnentrarnivelesvida, R.id.btnAbrirInstrus }) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
			assertEquals(letra, ((Button) menu.findViewById(id)).getTypeface());
		}
		assertEquals(View.GONE, menu.findViewById(R.id.btncomprarvidas).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.instruccionesjuego).getVisibility());
	}

	@Test
	public void laPrimeraVezJugarAbreLasInstruccionesYCerrarlasEmpiezaLaPartida() {
		MainActivity menu = menu();
		pulsar(menu.findViewById(R.id.botonPlay));
		// The first tap already spends a life and stamps the date, even though the game only
		// starts once the instructions close.
		assertEquals(1, datos().getInt("vidasActuales", -1));
		assertTrue(datos().contains("fechaUltima"));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.instruccionesjuego).getVisibility());
		assertNull(shadowOf(menu).getNextStartedActivity());
		pulsar(menu.findViewById(R.id.cerrarInstrus));
		assertFalse(datos().getBoolean("isPrimeraVez", true));
		abre(menu, Jugar.class);
		// Atrás con el panel abierto hace lo mismo que cerrarlo.
		datos().edit().putBoolean("isPrimeraVez", true).commit();
		menu = menu();
		pulsar(menu.findViewById(R.id.botonPlay));
		menu.onBackPressed();
		assertFalse(datos().getBoolean("isPrimeraVez", true));
		abre(menu, Jugar.class);
	}

	@Test
	public void jugarGastaUnaVidaYSoloElPasoDeDosAUnaMarcaLaFecha() {
		datos().edit().putBoolean("isPrimeraVez", false).commit();
		MainActivity menu = menu();
		pulsar(menu.findViewById(R.id.botonPlay));
		assertEquals(1, datos().getInt("vidasActuales", -1));
		long fecha = datos().getLong("fechaUltima", 0);
		assertTrue(System.currentTimeMillis() - fecha < 60000);
		abre(menu, Jugar.class);
		// A date of 5 ms is far older than two hours, yet with one life left the menu still shows
		// "1/2". Spending the last life then keeps that old date.
		datos().edit().putLong("fechaUltima", 5).commit();
		menu = menu();
		assertEquals("1/2", texto(menu, R.id.textotiempovida));
		pulsar(menu.findViewById(R.id.botonPlay));
		assertEquals(0, datos().getInt("vidasActuales", -1));
		assertEquals(5, datos().getLong("fechaUltima", 0));
		abre(menu, Jugar.class);
	}

	@Test
	public void sinVidasCompartirRecargaUnaVezPorCiclo() {
		datos().edit().putInt("recordGenerator", 120).commit();
		sinVidas(30 * 60 * 1000, false);
		MainActivity menu = menu();
		pulsar(menu.findViewById(R.id.botonPlay));
		// NO only closes the dialog; the lives stay at zero.
		responder(menu.getString(R.string.novidas), NO);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, datos().getInt("vidasActuales", -1));
		pulsar(menu.findViewById(R.id.botonPlay));
		responder(menu.getString(R.string.novidas), SI);
		Intent elegir = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent compartir = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a text share whose message carries the stored record, 120 here.
		assertEquals("Making money is easy! My record is 120 dollars. Can you beat it?", compartir.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("2/2", texto(menu, R.id.textotiempovida));
		assertEquals(2, datos().getInt("vidasActuales", -1));
		assertTrue(datos().getBoolean("yaCompartido", false));
		assertEquals(View.GONE, menu.findViewById(R.id.btncomprarvidas).getVisibility());
		// La cuenta atrás se paró: su final no borra "yaCompartido".
		esperar(3 * 60 * 60 * 1000);
		assertTrue(datos().getBoolean("yaCompartido", false));

		sinVidas(30 * 60 * 1000, true);
		menu = menu();
		assertEquals(View.GONE, menu.findViewById(R.id.btncomprarvidas).getVisibility());
		pulsar(menu.findViewById(R.id.botonPlay));
		// With the share already used in this cycle, SI only shows the novidas2 toast and gives no
		// lives.
		responder(menu.getString(R.string.novidas), SI);
		assertEquals(menu.getString(R.string.novidas2), ShadowToast.getTextOfLatestToast());
		assertEquals(0, datos().getInt("vidasActuales", -1));
	}

	@Test
	public void elBotonDeCompartirSaleSinVidasYRecarga() {
		sinVidas(30 * 60 * 1000, false);
		MainActivity menu = menu();
		View comprar = menu.findViewById(R.id.btncomprarvidas);
		assertEquals(View.VISIBLE, comprar.getVisibility());
		pulsar(comprar);
		responder(menu.getString(R.string.novidas), SI);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
		assertEquals("2/2", texto(menu, R.id.textotiempovida));
		assertTrue(datos().getBoolean("yaCompartido", false));
		assertEquals(View.GONE, comprar.getVisibility());
	}

	@Test
	public void lasVidasSeRecarganALasDosHoras() {
		// The second gap is over a day: 25 h splits into 1 day and 1 hour, so this case checks
		// that the day part counts toward the two hours. Each refill also clears yaCompartido,
		// starting a new cycle.
		for (long hace : new long[] { 2 * 60 * 60 * 1000 + 5000, 25 * 60 * 60 * 1000 }) {
			sinVidas(hace, true);
			assertEquals("2/2", texto(menu(), R.id.textotiempovida));
			assertEquals(2, datos().getInt("vidasActuales", -1));
			assertFalse(datos().getBoolean("yaCompartido", true));
		}
	}

	@Test
	public void antesDeLasDosHorasCuentaAtrasYRecargaAlFinal() throws Exception {
		// Thirty minutes and 15 s ago leaves about 1 h 29 min 45 s. After one tick the text reads
		// 1h 29m with 30 to 49 seconds, which is the slack the pattern allows.
		sinVidas(30 * 60 * 1000 + 15000, true);
		MainActivity menu = menu();
		esperar(1000);
		String cuenta = texto(menu, R.id.textotiempovida);
		assertTrue(cuenta, cuenta.matches("1h 29m [34]\\ds"));
		// The real sleep moves the wall clock the stored date was taken from, so the next
		// simulated tick shows a different remaining time.
		Thread.sleep(1100);
		esperar(1000);
		assertNotEquals(cuenta, texto(menu, R.id.textotiempovida));
		// Ninety more simulated minutes run the countdown out, and its end refills to two lives
		// and clears yaCompartido.
		esperar(90 * 60 * 1000);
		assertEquals("2/2", texto(menu, R.id.textotiempovida));
		assertEquals(2, datos().getInt("vidasActuales", -1));
		assertFalse(datos().getBoolean("yaCompartido", true));

		// Al dejar el menú, la cuenta atrás se cancela con él.
		sinVidas(30 * 60 * 1000, true);
		ActivityController<MainActivity> dejado = Robolectric.buildActivity(MainActivity.class).setup();
		pulsar(dejado.get().findViewById(R.id.btnentrarnivelesvida));
		// The date is 30 minutes old, so two hours later a running countdown would have refilled;
		// lives still at 0 show that none ran.
		dejado.pause().stop().destroy();
		esperar(2 * 60 * 60 * 1000);
		assertEquals(0, datos().getInt("vidasActuales", -1));
	}

	/**
	 * Opens the instructions and taps each tab in turn; only the chosen tab gets the pressed
	 * background. The picture must come from the drawable named instrucciones plus the tab number
	 * plus sufijo, e.g. instrucciones3ingles, and a missing name makes getField throw.
	 */
	static void pestanas(MainActivity menu, String sufijo) throws Exception {
		int[] botones = { R.id.Instru1btn, R.id.Instru2btn, R.id.Instru3btn, R.id.Instru4btn };
		pulsar(menu.findViewById(R.id.btnAbrirInstrus));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.instruccionesjuego).getVisibility());
		for (int elegido = 0; elegido < 4; elegido++) {
			pulsar(menu.findViewById(botones[elegido]));
			for (int i = 0; i < 4; i++) {
				assertEquals(i == elegido ? R.drawable.botonabajo : R.drawable.botonarriba, fondo(menu.findViewById(botones[i])));
			}
			int imagen = R.drawable.class.getField("instrucciones" + (elegido + 1) + sufijo).getInt(null);
			assertEquals(imagen, shadowOf(((ImageView) menu.findViewById(R.id.imagenInstrucciones)).getDrawable()).getCreatedFromResId());
		}
		pulsar(menu.findViewById(R.id.cerrarInstrus));
		assertEquals(View.GONE, menu.findViewById(R.id.instruccionesjuego).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnAbrirInstrus).getVisibility());
	}

	@Test
	public void lasInstruccionesTienenCuatroPestanasEnIngles() throws Exception {
		datos().edit().putBoolean("isPrimeraVez", false).commit();
		pestanas(menu(), "ingles");
	}

	@Test
	@Config(qualifiers = "es")
	public void lasInstruccionesEnEspanol() throws Exception {
		datos().edit().putBoolean("isPrimeraVez", false).commit();
		// The "es" qualifier selects Spanish resources, whose pictures carry no suffix.
		pestanas(menu(), "");
	}

	@Test
	public void atrasPreguntaSiSalirOCierraElPanel() {
		datos().edit().putBoolean("isPrimeraVez", false).commit();
		MainActivity menu = menu();
		menu.onBackPressed();
		responder(menu.getString(R.string.quieressalir), NO);
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		responder(menu.getString(R.string.quieressalir), SI);
		assertTrue(menu.isFinishing());

		menu = menu();
		pulsar(menu.findViewById(R.id.btnAbrirInstrus));
		// With the instructions open, back closes them instead of asking whether to leave.
		menu.onBackPressed();
		assertEquals(View.GONE, menu.findViewById(R.id.instruccionesjuego).getVisibility());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void losBotonesAbrenOnlineRecordYNiveles() {
		int[] botones = { R.id.btnentrarpuntuaciononline, R.id.btnentrarrecord, R.id.btnentrarnivelesvida };
		Class<?>[] pantallas = { MainOnline.class, Final.class, Niveles.class };
		for (int i = 0; i < 3; i++) {
			// A new menu is built each time, since every button finishes the menu it was pressed
			// on.
			MainActivity menu = menu();
			pulsar(menu.findViewById(botones[i]));
			abre(menu, pantallas[i]);
		}
	}
}
