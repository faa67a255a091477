/*
 * Drives rounds of Jugar on the simulated main looper, dragging pieces from the pile with
 * synthetic touch and drag events. The tests check how the level picks the pile, the piece and its
 * value, and what a drop on or off the hand does. They also check how the round's end stores the
 * total and record before showing the result panel, and how back pauses the clock.
 */
package com.solronia.domoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

public class JugarTest extends Prueba {

	/**
	 * The level must be in the preferences before the screen is built; idling for 0 ms then runs
	 * whatever the new screen posted.
	 */
	static Jugar jugar(int nivel) {
		datos().edit().putInt("nivelActual", nivel).commit();
		Jugar jugar = Robolectric.buildActivity(Jugar.class).setup().get();
		esperar(0);
		return jugar;
	}

	/** Toca el montón, arrastra la pieza nueva y la suelta en (x, y), o sobre la mano si x < 0. */
	static ImageView soltar(Jugar jugar, float x, float y) {
		View monton = jugar.findViewById(R.id.imagenMonton);
		// Down, an idle, then a move on the pile produce a new piece as the last entry of monedas,
		// hidden while it is dragged.
		monton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		esperar(0);
		monton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		ImageView pieza = jugar.monedas.get(jugar.monedas.size() - 1);
		assertEquals(View.INVISIBLE, pieza.getVisibility());
		if (x < 0) {
			int[] mano = new int[2];
			// For example, a hand at (100, 600) that is 200 wide and 100 high gives the drop point
			// (200, 650).
			jugar.mano.getLocationInWindow(mano);
			x = mano[0] + jugar.mano.getWidth() / 2f;
			y = mano[1] + jugar.mano.getHeight() / 2f;
		}
		for (int accion : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP }) {
			// Both events go through the view root, so they reach the views under (x, y) the way
			// the framework delivers a real drag.
			pieza.getRootView().getViewRootImpl().dispatchDragEvent(
					DragEventBuilder.newBuilder().setAction(accion).setX(x).setY(y).build());
			esperar(0);
		}
		// The 400 ms let the work scheduled after the drop finish before the caller checks the
		// piece and the score.
		esperar(400);
		return pieza;
	}

	@Test
	public void cadaPiezaSobreLaManoPuntuaSegunElNivel() {
		// Levels 39/40 and 69/70 straddle the two changes: coins worth 10 below 40, bills worth 50
		// from 40, and ingots worth 200 from 70.
		int[] niveles = { 39, 40, 69, 70 };
		int[] montones = { R.drawable.montonmonedas, R.drawable.montonbilletes, R.drawable.montonbilletes, R.drawable.montonlingotes };
		int[] piezas = { R.drawable.moneda, R.drawable.billete, R.drawable.billete, R.drawable.lingote };
		int[] valores = { 10, 50, 50, 200 };
		for (int i = 0; i < niveles.length; i++) {
			Jugar jugar = jugar(niveles[i]);
			assertEquals("39s", texto(jugar, R.id.relojTiempo));
			ImageView monton = (ImageView) jugar.findViewById(R.id.imagenMonton);
			assertEquals(montones[i], shadowOf(monton.getDrawable()).getCreatedFromResId());
			ImageView pieza = soltar(jugar, -1, -1);
			assertEquals(piezas[i], shadowOf(pieza.getDrawable()).getCreatedFromResId());
			assertEquals(View.GONE, pieza.getVisibility());
			assertEquals(valores[i] + "$", texto(jugar, R.id.textoPuntuacion));
			assertEquals(R.drawable.mano, shadowOf(jugar.mano.getDrawable()).getCreatedFromResId());
			// A second piece on the hand adds the same value again, so the score accumulates
			// rather than being replaced.
			soltar(jugar, -1, -1);
			assertEquals(2 * valores[i] + "$", texto(jugar, R.id.textoPuntuacion));
		}
	}

	@Test
	public void unaPiezaSoltadaFueraDeLaManoVuelveASalir() {
		Jugar jugar = jugar(0);
		ImageView pieza = soltar(jugar, 10, 10);
		assertEquals(View.VISIBLE, pieza.getVisibility());
		assertEquals("0$", texto(jugar, R.id.textoPuntuacion));
	}

	@Test
	public void alAcabarGuardaLosPuntosYElRecordYLuegoVaANiveles() {
		datos().edit().putInt("puntosTotales", 1000).putInt("recordGenerator", 15).commit();
		Jugar jugar = jugar(0);
		soltar(jugar, -1, -1);
		soltar(jugar, -1, -1);
		// At 38 s the total is still unsaved; the loop below then waits up to 30 × 100 ms = 3 s
		// for it to change.
		esperar(38000);
		assertEquals(1000, datos().getInt("puntosTotales", 0));
		for (int i = 0; i < 30 && datos().getInt("puntosTotales", 0) == 1000; i++) {
			esperar(100);
		}
		assertEquals("0s", texto(jugar, R.id.relojTiempo));
		// Two coins at level 0 add 20 to the 1000 already saved, and 20 beats the old record of
		// 15.
		assertEquals(1020, datos().getInt("puntosTotales", 0));
		assertEquals(20, datos().getInt("recordGenerator", 0));
		View panel = jugar.findViewById(R.id.relativelayout2);
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A touch right after the round ends starts nothing; the panel only reacts after the 2000
		// ms wait.
		assertNull(shadowOf(jugar).getNextStartedActivity());
		esperar(2000);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, jugar.findViewById(R.id.relativelayout).getVisibility());
		assertEquals("20$", texto(jugar, R.id.dineroGenerado));
		View toca = jugar.findViewById(R.id.tocaParaContinuar);
		assertEquals(View.VISIBLE, toca.getVisibility());
		assertEquals(jugar.desaparecer, toca.getAnimation());
		// Tras la ronda, atrás no hace nada.
		jugar.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		abre(jugar, Niveles.class);
	}

	@Test
	public void elRecordSoloCambiaSiSeSupera() {
		// One coin (10) does not beat 50, so the record stays, while the total, absent before,
		// becomes 10.
		datos().edit().putInt("recordGenerator", 50).commit();
		Jugar jugar = jugar(0);
		soltar(jugar, -1, -1);
		esperar(41000);
		assertEquals(50, datos().getInt("recordGenerator", 0));
		assertEquals(10, datos().getInt("puntosTotales", 0));
	}

	@Test
	public void atrasPausaYContinuarSigueDondeIba() {
		Jugar jugar = jugar(0);
		esperar(10500);
		assertEquals("29s", texto(jugar, R.id.relojTiempo));
		jugar.onBackPressed();
		// Five seconds with the quit dialog open leave the clock at 29s, so back pauses the
		// countdown.
		esperar(5000);
		assertEquals("29s", texto(jugar, R.id.relojTiempo));
		responder(jugar.getString(R.string.quiereterminar), NO);
		assertFalse(jugar.isFinishing());
		esperar(28500);
		assertEquals("1s", texto(jugar, R.id.relojTiempo));
		jugar.onBackPressed();
		responder(jugar.getString(R.string.quiereterminar), SI);
		abre(jugar, MainActivity.class);
	}
}
