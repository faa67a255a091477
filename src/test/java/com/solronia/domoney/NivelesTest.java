/*
 * Checks the levels list and the diploma dialog. The helper stores the total points and the number
 * of diplomas already seen, then builds the screen with window focus. It idles three seconds so
 * the screen's delayed work has run. The list runs from the last level to the first, marks reached
 * levels, and opens the record screen or the menu. A diploma is announced once per pending
 * diploma.
 */
package com.solronia.domoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NivelesTest extends Prueba {

	static Niveles niveles(int puntos, int diploma) {
		// Clears the last dialog, so a dialog from an earlier call cannot satisfy the next check.
		ShadowAlertDialog.reset();
		datos().edit().putInt("puntosTotales", puntos).putInt("diplomaVisto", diploma).commit();
		Niveles niveles = Robolectric.buildActivity(Niveles.class).setup().windowFocusChanged(true).get();
		esperar(3000);
		return niveles;
	}

	@Test
	public void laListaVaDelUltimoAlPrimeroYMarcaLosAlcanzados() {
		Niveles niveles = niveles(38025, 0);
		// 38025 is exactly Level 39's mission, so Level 39 counts as reached and the current level
		// is the next one, 40.
		assertEquals(40, datos().getInt("nivelActual", 0));
		assertEquals("Saved: 38025$", texto(niveles, R.id.puntuacionTotalNiveles));
		ListView lista = (ListView) niveles.findViewById(R.id.listView1);
		assertEquals(100, lista.getCount());
		assertTrue(lista.getFirstVisiblePosition() > 50 && lista.getLastVisiblePosition() >= 60);
		// Posición en la lista, nombre, misión, montón y fondo.
		Object[][] filas = {
				{ 0, "Level 99", "Mission: 713.025$", R.drawable.montonlingotes, R.drawable.listbarra },
				{ 29, "Level 70", "Mission: 173.625$", R.drawable.montonlingotes, R.drawable.listbarra },
				{ 30, "Level 69", "Mission: 173.025$", R.drawable.montonbilletes, R.drawable.listbarra },
				{ 59, "Level 40", "Mission: 38.175$", R.drawable.montonbilletes, R.drawable.listbarra },
				{ 60, "Level 39", "Mission: 38.025$", R.drawable.montonmonedas, R.drawable.listbarraok },
				{ 99, "Level 0", "Mission: 0$", R.drawable.montonmonedas, R.drawable.listbarraok } };
		// Row p shows Level 99 − p, so rows from position 60 on get listbarraok. Missions use a
		// dot as thousands separator, and the pile image follows the same 40 and 70 limits as the
		// game.
		for (Object[] fila : filas) {
			lista.setSelection((Integer) fila[0]);
			esperar(0);
			// Only on-screen rows exist as children, so the child index is the position minus the
			// first visible position.
			View vista = lista.getChildAt((Integer) fila[0] - lista.getFirstVisiblePosition());
			assertEquals(fila[1], ((TextView) vista.findViewById(R.id.nombreNivelLista)).getText().toString());
			assertEquals(fila[2], ((TextView) vista.findViewById(R.id.misionLista)).getText().toString());
			assertEquals(fila[3], shadowOf(((ImageView) vista.findViewById(R.id.imagenLista)).getDrawable()).getCreatedFromResId());
			assertEquals(fila[4], fondo(vista));
		}
		pulsar(niveles.findViewById(R.id.btnOkNiveles));
		abre(niveles, Final.class);
		niveles = niveles(0, 0);
		niveles.onBackPressed();
		abre(niveles, MainActivity.class);
	}

	@Test
	public void cadaDiplomaSaleUnaSolaVez() {
		// Puntos, diplomas ya vistos, y el nivel que anuncia el diploma, o nada.
		Object[][] casos = { { 9975, 0, null }, { 10000, 0, 20 }, { 10000, 1, null }, { 500000, 1, 92 },
				{ 500000, 2, 92 }, { 500000, 3, null }, { 713025, 3, 99 }, { 713025, 4, null } };
		// 9975 is just under the first diploma at 10000. Each visit shows at most one dialog, and
		// SI raises diplomaVisto by exactly one; so 500000 points announce level 92 with one and
		// with two seen, and nothing once three are seen.
		for (Object[] caso : casos) {
			Niveles niveles = niveles((Integer) caso[0], (Integer) caso[1]);
			if (caso[2] == null) {
				assertNull(ShadowAlertDialog.getLatestAlertDialog());
				assertEquals(caso[1], datos().getInt("diplomaVisto", -1));
			} else {
				responder(niveles.getString(R.string.congratulations2) + " " + caso[2] + "\n\n" + niveles.getString(R.string.consiguediploma1), SI);
				assertEquals((Integer) caso[1] + 1, datos().getInt("diplomaVisto", -1));
			}
		}
	}
}
