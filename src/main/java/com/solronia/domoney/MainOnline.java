/*
 * Submits the record saved under "recordGenerator" in the "datos" preferences to
 * ClasificacionOnline under the R.string.jugador name. It then fills the scores view from the
 * returned list, one numbered line per player, with the Bigfish font on both views. Back goes to
 * MainActivity and closes this screen.
 */
package com.solronia.domoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Map;

/**
 * Puntuaciones online. Envía el récord guardado a la clasificación y la muestra, de mejor a peor.
 */
public class MainOnline extends Activity {
	TextView titulo, puntuaciones;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_online);
		
		// With no saved record the default 0 is sent; ClasificacionOnline keeps each player's
		// maximum, so a lower value never lowers a listed score.
		SharedPreferences moneyGenerator = getSharedPreferences("datos", MODE_PRIVATE);
		ClasificacionOnline.enviarPuntuacion(getString(R.string.jugador), moneyGenerator.getInt("recordGenerator", 0));
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Bigfish.ttf");
		titulo = (TextView) findViewById(R.id.tituloOnline);
		titulo.setTypeface(font);
		puntuaciones = (TextView) findViewById(R.id.puntuacionesOnline);
		puntuaciones.setTypeface(font);
		StringBuilder texto = new StringBuilder();
		int puesto = 1;
		// Sending first means the list already holds this player's record; the entry ("You", 4560)
		// in first place becomes the line "1. You 4560$".
		for (Map.Entry<String, Integer> puntuacion : ClasificacionOnline.getPuntuaciones()) {
			texto.append(puesto++).append(". ").append(puntuacion.getKey()).append(" ").append(puntuacion.getValue()).append("$\n");
		}
		puntuaciones.setText(texto);
	}
	
	@Override 
	public void onBackPressed(){
		Intent Activity= new Intent(this,MainActivity.class);
		startActivity(Activity);
		finish();
	}
}
