/*
 * Shared helpers for the Robolectric tests. They read the "datos" preferences the app uses, run
 * the main looper's simulated clock and read view text. They also click, answer the latest dialog,
 * check which screen was started next, and find which drawable a background came from. Every
 * action helper idles the looper afterwards, so posted work has run before the caller asserts.
 */
package com.solronia.domoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Lo común de las pruebas: las preferencias "datos", el reloj y los diálogos. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

	static SharedPreferences datos() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE);
	}

	static void esperar(long ms) {
		// Advances the paused main looper by ms and runs every task due by then; 0 runs only what
		// is already due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	static void pulsar(View vista) {
		vista.performClick();
		esperar(0);
	}

	/** Pulsa un botón del último diálogo, tras comprobar su mensaje. */
	static void responder(String mensaje, int boton) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// With no dialog shown the lookup yields null and this check throws.
		assertEquals(mensaje, shadowOf(dialogo).getMessage().toString());
		dialogo.getButton(boton).performClick();
		esperar(0);
	}

	static void abre(Activity actividad, Class<?> siguiente) {
		// getNextStartedActivity also removes the intent it returns, so each started screen is
		// checked once and the next call sees the following one.
		assertEquals(siguiente.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, actividad.isFinishing());
	}

	static int fondo(View vista) {
		return shadowOf(vista.getBackground()).getCreatedFromResId();
	}

	static final int SI = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;
}
