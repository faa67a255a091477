/*
 * Checks the record screen: with 340 stored it shows "Record:\n340$" and holds an AdView. Its
 * online button opens MainOnline and finishes it, and back from a new instance opens MainActivity.
 */
package com.solronia.domoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FinalTest extends Prueba {

	@Test
	public void muestraElRecordYLlevaAOnlineOAlMenu() {
		datos().edit().putInt("recordGenerator", 340).commit();
		ActivityController<Final> controlador = Robolectric.buildActivity(Final.class).setup();
		Final pantalla = controlador.get();
		assertEquals("Record:\n340$", texto(pantalla, R.id.textoRecord));
		assertTrue(pantalla.findViewById(R.id.publilayout9) instanceof AdView);
		pulsar(pantalla.findViewById(R.id.btnEntrarOnline));
		abre(pantalla, MainOnline.class);
		controlador.destroy();
		// The first instance is already finishing after the click, so back is tried on a freshly
		// built one.
		pantalla = Robolectric.buildActivity(Final.class).setup().get();
		pantalla.onBackPressed();
		abre(pantalla, MainActivity.class);
	}
}
