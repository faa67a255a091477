/*
 * Boots the app's launcher activity under Robolectric and prints what its screen shows. main runs
 * this class's tests with JUnitCore, prints each failure trace and exits with 0 on success or 1
 * otherwise. iniciar asks the package manager for the launch intent and builds that activity
 * through the full setup lifecycle. It then walks the decor view with imprimir.
 */
package com.solronia.domoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * El arranque: abre bajo Robolectric la actividad que el manifiesto marca MAIN/LAUNCHER e imprime
 * los textos visibles de su pantalla.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	public static void main(String[] args) {
		Result resultado = JUnitCore.runClasses(Lanzador.class);
		resultado.getFailures().forEach(fallo -> System.err.println(fallo.getTrace()));
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void iniciar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
		imprimir(actividad.getWindow().getDecorView());
	}

	private static void imprimir(View vista) {
		// A hidden or gone view cuts off its whole subtree. Buttons are TextViews, so their labels
		// print too, and children print in layout order.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof TextView) {
			System.out.println(((TextView) vista).getText());
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
