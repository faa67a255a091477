/*
 * Shows the level list with each level marked reached or not by comparing saved total points
 * against that level's money goal. It reads the shared "datos" preferences, builds the rows in
 * reverse array order and counts the reached ones in numerodeverdes as a side effect of getFondo.
 * That count is saved as "nivelActual", drives the scroll on focus and decides whether a diploma
 * dialog appears. Diplomas come in four tiers, and the last tier shown is stored as
 * "diplomaVisto".
 */
package com.solronia.domoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Niveles extends Activity { 
	TextView titulo, puntuacionFinal;
	Button okNiveles;
	int puntosTotales;
	ListView listView;
	String mTestArray[];
	/**
	 * Counts reached levels; only getFondo raises it, once per row built in onCreate.
	 */
	int numerodeverdes = 0;
	int diplomavisto = 0;
	private AlertDialog.Builder dialogo1;
	/**
	 * Limits the diploma check to the first focus gain of this instance.
	 */
	private boolean unavez = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_niveles);
		final SharedPreferences moneyGenerator = getSharedPreferences(
                "datos", Context.MODE_PRIVATE);
		puntosTotales = moneyGenerator.getInt("puntosTotales", 0);
		diplomavisto = moneyGenerator.getInt("diplomaVisto",0);
		dialogo1 = new AlertDialog.Builder(this);
		Typeface font = Typeface.createFromAsset(getAssets(), "Bigfish.ttf");
		titulo = (TextView) findViewById(R.id.tituloNiveles);
		titulo.setTypeface(font);
		puntuacionFinal = (TextView) findViewById(R.id.puntuacionTotalNiveles);
		puntuacionFinal.setTypeface(font);
		okNiveles = (Button) findViewById(R.id.btnOkNiveles);
		okNiveles.setTypeface(font);
		puntuacionFinal.setText(getString(R.string.acumulado) + " " + puntosTotales + "$");
		ArrayList<Nivel> listaNiveles = new ArrayList<Nivel>();
		String[] nombresNiveles = getResources().getStringArray(R.array.nivelesArray);		
		final String[] dineroNiveles = getResources().getStringArray(R.array.nivelesdinero);		
// Runs from the last array index down to 0, so the highest-index level becomes the first row.
for(int i = dineroNiveles.length -1; i >=0; --i){
	                int imagen = getImagen(i);  
	                // Drops dots from the goal before parsing, so "1.000" is compared as 1000.
	                int fondo = getFondo(Integer.parseInt(dineroNiveles[i].replace(".","")));      
	                 Nivel nivel = new Nivel(fondo, imagen, nombresNiveles[i], getString(R.string.mision) + " " + dineroNiveles[i] + "$");
					listaNiveles.add(nivel);}

	          
	          
			
			 // Runs after the loop so the stored value holds the final count.
			 Editor moneyGeneratorE = moneyGenerator.edit();
			 moneyGeneratorE.putInt("nivelActual", numerodeverdes);
			 moneyGeneratorE.commit();  
	   
			 NivelAdapter adapter = new NivelAdapter(this, listaNiveles);
			listView = (ListView) findViewById(R.id.listView1);
			listView.setAdapter(adapter);
		
		
		// Opens Final and closes this screen.
		okNiveles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Activity = new Intent(Niveles.this,
						Final.class);
				startActivity(Activity);
				finish();

			}
		});

	}
	public void onWindowFocusChanged (boolean hasFocus){
		if (hasFocus) {
			// Scrolls to row getCount() - numerodeverdes, 5 pixels from the top; for example, 50
			// rows with 12 reached gives row 38. Fewer reached levels give a slower scroll: 2000,
			// 1000 or 500 ms.
			if(numerodeverdes < 30){
			listView.smoothScrollToPositionFromTop(listView.getCount()-numerodeverdes, 5, 2000);}
		else if (numerodeverdes < 60){
		listView.smoothScrollToPositionFromTop(listView.getCount()-numerodeverdes, 5, 1000);	}
		else{
			listView.smoothScrollToPositionFromTop(listView.getCount()-numerodeverdes, 5, 500);	
		}
			// Only one tier can fire per check. With 45 reached and diplomaVisto 0, tier 1 fires
			// and stores 1. A later visit then passes the 41 test and stores 2.
			if(unavez){	//Diplomas.
				if (numerodeverdes >= 21 && diplomavisto <= 0){
					 getDiploma();
					 diplomavisto = 1;
				} else if (numerodeverdes >= 41 && diplomavisto <= 1){
					 getDiploma();
					 diplomavisto = 2;
				} else if (numerodeverdes >= 71 && diplomavisto <= 2){
					 getDiploma();
					 diplomavisto = 3;
				} else if (numerodeverdes >= 100 && diplomavisto <= 3){
					 getDiploma();
					 diplomavisto = 4;
				}
				// Saves diplomaVisto even when no branch ran.
				final SharedPreferences moneyGenerator = getSharedPreferences(
		                "datos", Context.MODE_PRIVATE);	 
					 Editor moneyGeneratorE = moneyGenerator.edit();
					 moneyGeneratorE.putInt("diplomaVisto",diplomavisto);
					 moneyGeneratorE.commit();  			 
				unavez = false;
				}
	          
			
	    }
	}
	@Override
	public void onBackPressed() {
		// Back goes to MainActivity and finishes this screen.
		Intent Activity = new Intent(this,
				MainActivity.class);
		 startActivity(Activity);
		 finish();
		
	}
	
	/**
	 * Picks the row icon from the level index: below 40 coins, 40 to 69 bills, otherwise ingots.
	 */
	public int getImagen(int numero){
		
		int imagenFinal = 0;
		if (numero < 40) {
			imagenFinal = R.drawable.montonmonedas;
		}else if(numero >= 40 && numero < 70){
			imagenFinal = R.drawable.montonbilletes;			
		} else {
			imagenFinal = R.drawable.montonlingotes;			
		}
		
				
		return imagenFinal;
	}
	/**
	 * Extra calls would inflate numerodeverdes.
	 */
	public int getFondo(int puntos){
		int fondo;
		if(puntosTotales >= (puntos)){
			fondo = R.drawable.listbarraok;
			 numerodeverdes = numerodeverdes + 1; 
		}else {
			fondo = R.drawable.listbarra;
		}
		return fondo;
	}
	public void getDiploma(){
		
		dialogo1.setTitle(R.string.congratulations);
		 // The message shows numerodeverdes minus one.
		 dialogo1.setMessage(getString(R.string.congratulations2) + " " + (numerodeverdes-1) + "\n\n" + getString(R.string.consiguediploma1));
		 dialogo1.setIcon(R.drawable.ic_launcher);
		 // Not cancelable, so only the button closes the dialog.
		 dialogo1.setCancelable(false);
		 dialogo1.setPositiveButton(getString(R.string.gracias), new Dialog.OnClickListener() {
			 public void onClick(DialogInterface dialogo1, int id) { 
				 dialogo1.cancel();	
			}});
		 dialogo1.show(); 
	}
}
