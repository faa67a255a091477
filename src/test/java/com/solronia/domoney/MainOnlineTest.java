/*
 * Checks that both the menu's and the record screen's online buttons open MainOnline, whose list
 * then shows the stored 4560 as "1. You 4560$". It also checks that back leaves for MainActivity.
 */
package com.solronia.domoney;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainOnlineTest extends Prueba {

	@Test
	public void elMenuYElRecordAbrenLaClasificacionConElRecordGuardado() {
		datos().edit().putInt("recordGenerator", 4560).commit();
		Activity[] origenes = { MainActivityTest.menu(), Robolectric.buildActivity(Final.class).setup().get() };
		int[] botones = { R.id.btnentrarpuntuaciononline, R.id.btnEntrarOnline };
		for (int i = 0; i < 2; i++) {
			pulsar(origenes[i].findViewById(botones[i]));
			Intent intent = shadowOf(origenes[i]).getNextStartedActivity();
			// Building MainOnline from the captured intent runs its onCreate, which is where the
			// record is sent and the list filled.
			MainOnline online = Robolectric.buildActivity(MainOnline.class, intent).setup().get();
			String tabla = texto(online, R.id.puntuacionesOnline);
			assertTrue(tabla, tabla.contains("1. You 4560$"));
			online.onBackPressed();
			abre(online, MainActivity.class);
		}
	}
}
