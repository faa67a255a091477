/*
 * Runs the game's start menu. It loads the saved lives, first-run flag, share flag and best score
 * from the "datos" preferences, wires the menu, share and instruction buttons, and starts the
 * lives countdown when no lives are left. Playing spends one life and then opens either the game
 * screen or, on the first run, the instruction panel; closing that panel marks the first run done
 * and opens the game. Lives refill to 2 either by sharing the best score, once per refill cycle,
 * or once two hours have passed since "fechaUltima". Each button that leaves the menu starts the
 * next activity and finishes this one.
 */
package com.solronia.domoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * The fields hold only in-memory copies; every change to lives or flags is also committed to
 * "datos", so the next menu instance starts from the same state.
 */
public class MainActivity extends Activity {
	
	private TextView titulo;
	private TextView textotiempovida;
	private Button play;
	private Button online;
	private Button record;
	private Button listaniveles;
	private Button btnAbrirInstrus;
	private Button btnInstru1;
	private Button btnInstru2;
	private Button btnInstru3;
	private Button btnInstru4;
	private Button comprarvidas;
	private Button btnCerrarInstrus;
	private LinearLayout instrus;
	private ImageView imagenInstru;
	/**
	 * One builder is shared by the Play, share and Back dialogs; each handler sets title, message
	 * and both buttons again before show, so no listener from an earlier dialog is left behind.
	 */
	private AlertDialog.Builder dialogo1;
	/**
	 * Countdown to the next refill; only calcularTiempoVida creates it, and only when no lives are
	 * left. It is cancelled by a share refill or by onDestroy.
	 */
	private CountDownTimer counttiempo;
	/**
	 * In-memory copy of the "vidasActuales" preference, which is rewritten after each change.
	 */
	private int vidas = 0; //hasta un máximo de 2 vidas
	/**
	 * Best score read once from "recordGenerator"; it is used only in the share text.
	 */
	private int puntosRecord;
	/**
	 * Stays true until the instruction panel is closed once, by the close button or by Back; while
	 * it is true, Play opens the instructions instead of the game.
	 */
	private boolean isPrimeraVez;
	/**
	 * Set once the player has refilled by sharing. It keeps the share button hidden and makes a
	 * second share attempt show only a toast, until a timed refill clears it.
	 */
	private boolean yaCompartido;
	/**
	 * True while the instruction panel is shown; it decides what Back does.
	 */
	private boolean instruAbierta = false;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the window throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		
		setContentView(R.layout.activity_main);
		 // RECUPERAR PREFERENCIAS
        SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
        // The defaults give a new install 2 lives, the first-run instructions, an unused share and
        // a best score of 0.
        vidas = moneyGenerator.getInt("vidasActuales", 2);
        isPrimeraVez = moneyGenerator.getBoolean("isPrimeraVez", true);
        yaCompartido = moneyGenerator.getBoolean("yaCompartido",false);
        puntosRecord = moneyGenerator.getInt("recordGenerator", 0);
		
		//Font letra
		Typeface font = Typeface.createFromAsset(getAssets(), "Bigfish.ttf");
		 //Montamos un dialogo para pedir una vida
        dialogo1 = new AlertDialog.Builder(this);
        
		//Referencias
		titulo = (TextView) findViewById(R.id.textoTitulo);
		textotiempovida = (TextView) findViewById(R.id.textotiempovida);
		play = (Button) findViewById(R.id.botonPlay);
		online = (Button) findViewById(R.id.btnentrarpuntuaciononline);
		record = (Button) findViewById(R.id.btnentrarrecord);
		listaniveles = (Button) findViewById(R.id.btnentrarnivelesvida);
		comprarvidas = (Button) findViewById(R.id.btncomprarvidas);
		// The share offer is shown only when lives are gone and the share refill has not yet been
		// used in this cycle.
		if(vidas<=0 && !yaCompartido){
			comprarvidas.setVisibility(View.VISIBLE);
		}else{
			comprarvidas.setVisibility(View.GONE);
		}
		btnAbrirInstrus = (Button) findViewById(R.id.btnAbrirInstrus);
		btnInstru1 = (Button) findViewById(R.id.Instru1btn);
		btnInstru2 = (Button) findViewById(R.id.Instru2btn);
		btnInstru3 = (Button) findViewById(R.id.Instru3btn);
		btnInstru4 = (Button) findViewById(R.id.Instru4btn);
		btnCerrarInstrus = (Button) findViewById(R.id.cerrarInstrus);
		instrus = (LinearLayout) findViewById(R.id.instruccionesjuego);
		imagenInstru = (ImageView) findViewById(R.id.imagenInstrucciones);
		
		// Tab 1 starts pressed. Its image is picked by the "idioma" string: "espanol" gives the
		// Spanish image, and any other value gives the English one.
		btnInstru1.setBackgroundResource(R.drawable.botonabajo);
		btnInstru2.setBackgroundResource(R.drawable.botonarriba);
		btnInstru3.setBackgroundResource(R.drawable.botonarriba);
		btnInstru4.setBackgroundResource(R.drawable.botonarriba);
		if(getString(R.string.idioma).equals("espanol")){
			imagenInstru.setImageResource(R.drawable.instrucciones1);
		}else{
			imagenInstru.setImageResource(R.drawable.instrucciones1ingles);
		}
		
		
		// The panel starts hidden; only Play on the first run or the open button shows it.
		instrus.setVisibility(View.GONE);
		btnCerrarInstrus.setVisibility(View.GONE);
		
		
		
		// boton de jugar
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With lives left, one is spent and committed at once, before any screen change.
				if(vidas>0){
					vidas--;
					textotiempovida.setText(String.valueOf(vidas)+"/2");
					SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
			        SharedPreferences.Editor moneyGeneratorE = moneyGenerator.edit();
			        moneyGeneratorE.putInt("vidasActuales", vidas);
			        moneyGeneratorE.commit();
			        // The refill clock starts when the first of the two lives is spent. Going from
			        // 2 to 1 stamps "fechaUltima" with the current time, while going from 1 to 0
			        // leaves it, so the two-hour wait counts from the first game.
			        if(vidas==1){
			        	Calendar cal =Calendar.getInstance();
			        	moneyGeneratorE.putLong("fechaUltima", cal.getTime().getTime());
				        moneyGeneratorE.commit();
			        }
			        
			        // On the first run the game is not started yet; the instruction panel opens,
			        // and closing it launches the game.
			        if(isPrimeraVez){
			            instruAbierta = true;
						instrus.setVisibility(View.VISIBLE);
						btnCerrarInstrus.setVisibility(View.VISIBLE);
						btnAbrirInstrus.setVisibility(View.GONE);
						
			        }else{
			        	Intent Activity = new Intent(MainActivity.this, Jugar.class);
						startActivity(Activity);
						MainActivity.this.finish();
			        }
				}else{
					//Montamos un dialogo para pedir una vida
					dialogo1.setTitle("Money Generator");
                    // With no lives, a dialog that cannot be cancelled offers to share the score
                    // for a refill.
                    dialogo1.setMessage(getString(R.string.novidas));
                    dialogo1.setIcon(R.drawable.ic_launcher);
                    dialogo1.setCancelable(false);
                    dialogo1.setPositiveButton(getString(R.string.Sicomp), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogo1, int id) {
                    		// Sharing refills only once per cycle; after that the Yes button shows
                    		// the novidas toast instead.
                    		if(!yaCompartido){
                    			Intent intent = new Intent(Intent.ACTION_SEND);
    							intent.setType("text/plain");
    							intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.easy)+" "+puntosRecord+" "+getString(R.string.textocompartir));
    							// The refill is granted as soon as the chooser is started, without
    							// waiting to learn whether anything was sent.
    							startActivity(Intent.createChooser(intent, "Share with"));
    							
    						
    	                		// The running countdown is stopped so its ticks stop overwriting
    	                		// the "2/2" label.
    	                		counttiempo.cancel();
    	                		textotiempovida.setText("2/2");
    	                		vidas = 2;
    	                		SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
    	        		        SharedPreferences.Editor moneyGeneratorE = moneyGenerator.edit();
    	        		        moneyGeneratorE.putInt("vidasActuales", vidas);
    	        		        moneyGeneratorE.commit();
    	        		        // The second commit saves the share flag, which keeps the offer
    	        		        // hidden until a timed refill clears it.
    	        		        moneyGeneratorE.putBoolean("yaCompartido", true);
    	        		        moneyGeneratorE.commit();
    	        		        comprarvidas.setVisibility(View.GONE);
                    		}else{
                    			MainActivity.this.novidas();
                    		}
	                		
                        }
                    });
                    // No thanks only closes the dialog; lives stay at 0 and any running countdown
                    // continues.
                    dialogo1.setNegativeButton(getString(R.string.Nogracias), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogo1, int id) {
                            dialogo1.cancel();
                        }
                    });
                    dialogo1.show();
				}
			}
		});
		// boton online
		online.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Online scores, records and the level list each replace the menu: the target
				// activity starts and this one finishes.
				Intent Activity = new Intent(MainActivity.this, MainOnline.class);
				startActivity(Activity);
				MainActivity.this.finish();
			}
		});
		// boton records
		record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent Activity = new Intent(MainActivity.this, Final.class);
				startActivity(Activity);
				MainActivity.this.finish();
			}
		});
		// listaniveles
		listaniveles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent Activity = new Intent(MainActivity.this, Niveles.class);
				startActivity(Activity);
				MainActivity.this.finish();
			}
		});
		// Same share refill as the Play dialog, but without the yaCompartido check. This button is
		// only made visible when that flag is false and no lives are left.
		comprarvidas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//Montamos un dialogo para pedir una vida
				dialogo1.setTitle("Money Generator");
                dialogo1.setMessage(getString(R.string.novidas));
                dialogo1.setIcon(R.drawable.ic_launcher);
                dialogo1.setCancelable(false);
                dialogo1.setPositiveButton(getString(R.string.Sicomp), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id) {
                		
            			Intent intent = new Intent(Intent.ACTION_SEND);
    					intent.setType("text/plain");
    					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.easy)+" "+puntosRecord+" "+getString(R.string.textocompartir));
    					startActivity(Intent.createChooser(intent, "Share with"));
    					
                		counttiempo.cancel();
                		textotiempovida.setText("2/2");
                		vidas = 2;
                		SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
        		        SharedPreferences.Editor moneyGeneratorE = moneyGenerator.edit();
        		        moneyGeneratorE.putInt("vidasActuales", vidas);
        		        moneyGeneratorE.commit();
        		        moneyGeneratorE.putBoolean("yaCompartido", true);
        		        moneyGeneratorE.commit();
        		        comprarvidas.setVisibility(View.GONE);
                		
                		
                    }
                });
                dialogo1.setNegativeButton(getString(R.string.Nogracias), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id) {
                        dialogo1.cancel();
                    }
                });
                dialogo1.show();
			}
		});
		//insstruccionesjuego
				btnAbrirInstrus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opening the panel by hand sets instruAbierta, so Back closes the panel
						// instead of asking to quit.
						instruAbierta = true;
						instrus.setVisibility(View.VISIBLE);
						btnCerrarInstrus.setVisibility(View.VISIBLE);
						btnAbrirInstrus.setVisibility(View.GONE);
					}
				});
				// Each tab button marks itself pressed with botonabajo, resets the other three to
				// botonarriba, and shows its own image in Spanish or English according to the
				// "idioma" string.
				btnInstru1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						btnInstru1.setBackgroundResource(R.drawable.botonabajo);
						btnInstru2.setBackgroundResource(R.drawable.botonarriba);
						btnInstru3.setBackgroundResource(R.drawable.botonarriba);
						btnInstru4.setBackgroundResource(R.drawable.botonarriba);
						if(getString(R.string.idioma).equals("espanol")){
							imagenInstru.setImageResource(R.drawable.instrucciones1);
						}else{
							imagenInstru.setImageResource(R.drawable.instrucciones1ingles);
						}
						
						
					}
				});
				btnInstru2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						btnInstru2.setBackgroundResource(R.drawable.botonabajo);
						btnInstru1.setBackgroundResource(R.drawable.botonarriba);
						btnInstru3.setBackgroundResource(R.drawable.botonarriba);
						btnInstru4.setBackgroundResource(R.drawable.botonarriba);
						if(getString(R.string.idioma).equals("espanol")){
							imagenInstru.setImageResource(R.drawable.instrucciones2);
						}else{
							imagenInstru.setImageResource(R.drawable.instrucciones2ingles);
						}
						
						
					}
				});
				btnInstru3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						btnInstru3.setBackgroundResource(R.drawable.botonabajo);
						btnInstru2.setBackgroundResource(R.drawable.botonarriba);
						btnInstru1.setBackgroundResource(R.drawable.botonarriba);
						btnInstru4.setBackgroundResource(R.drawable.botonarriba);
						if(getString(R.string.idioma).equals("espanol")){
							imagenInstru.setImageResource(R.drawable.instrucciones3);
						}else{
							imagenInstru.setImageResource(R.drawable.instrucciones3ingles);
						}
						
						
					}
				});
				btnInstru4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						btnInstru4.setBackgroundResource(R.drawable.botonabajo);
						btnInstru2.setBackgroundResource(R.drawable.botonarriba);
						btnInstru3.setBackgroundResource(R.drawable.botonarriba);
						btnInstru1.setBackgroundResource(R.drawable.botonarriba);
						
						if(getString(R.string.idioma).equals("espanol")){
							imagenInstru.setImageResource(R.drawable.instrucciones4);
						}else{
							imagenInstru.setImageResource(R.drawable.instrucciones4ingles);
						}
						
					}
				});
				btnCerrarInstrus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// On the first run, closing clears isPrimeraVez for good and goes straight
						// to the game; on later runs it only hides the panel and brings back the
						// open button.
						if(isPrimeraVez){
							 // GUARDAR PREFERENCIAS
				            SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
						    SharedPreferences.Editor moneyGeneratorE = moneyGenerator.edit();
						    isPrimeraVez = false;
						    moneyGeneratorE.putBoolean("isPrimeraVez", isPrimeraVez);
						    moneyGeneratorE.commit();
						    
							Intent Activity = new Intent(MainActivity.this, Jugar.class);
							startActivity(Activity);
							MainActivity.this.finish();
						}else{
							instruAbierta = false;
							instrus.setVisibility(View.GONE);
							btnCerrarInstrus.setVisibility(View.GONE);
							btnAbrirInstrus.setVisibility(View.VISIBLE);
						}
					}
				});
		
		
		//Asignamos el tipo de letra a todos los elementos
		titulo.setTypeface(font);
		play.setTypeface(font);
		online.setTypeface(font);
		record.setTypeface(font);
		listaniveles.setTypeface(font);
		btnAbrirInstrus.setTypeface(font);
		textotiempovida.setTypeface(font);
		
		
		//Revisamos las vidas que tiene el jugador y pintamos el contador
		
		if(vidas<=0){
			//Miramos cuanto tiempo le queda hasta tener una vida
			 calcularTiempoVida();
			
		}else{
			// With lives left the label shows the count, for example "1/2"; with none,
			// calcularTiempoVida either refills or starts the countdown.
			textotiempovida.setText(String.valueOf(vidas)+"/2");
		}

	}
	@Override
	public void onBackPressed() {
		// Back asks to quit only when the instruction panel is closed. With the panel open, Back
		// does what the close button does, including starting the game on the first run.
		if(!instruAbierta){
			dialogo1.setTitle("Money Generator");
            dialogo1.setMessage(getString(R.string.quieressalir));
            dialogo1.setIcon(R.drawable.ic_launcher);
            dialogo1.setCancelable(false);
            dialogo1.setPositiveButton(getString(R.string.Si), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogo1, int id) {
            		finish();
                }
            });
            dialogo1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogo1, int id) {
                    dialogo1.cancel();
                }
            });
            dialogo1.show(); 
		}else{
			if(isPrimeraVez){
				 // GUARDAR PREFERENCIAS
	            SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
			    SharedPreferences.Editor moneyGeneratorE = moneyGenerator.edit();
			    isPrimeraVez = false;
			    moneyGeneratorE.putBoolean("isPrimeraVez", isPrimeraVez);
			    moneyGeneratorE.commit();
			    
				Intent Activity = new Intent(MainActivity.this, Jugar.class);
				startActivity(Activity);
				MainActivity.this.finish();
			}else{
				instruAbierta = false;
				instrus.setVisibility(View.GONE);
				btnCerrarInstrus.setVisibility(View.GONE);
				btnAbrirInstrus.setVisibility(View.VISIBLE);
			}
		}
		
        
    }
	@Override
	public void onDestroy(){
		// The countdown goes with the menu; the next menu works it out again from "fechaUltima".
		if(counttiempo!=null) counttiempo.cancel();
		super.onDestroy();
	}
	/**
	 * Recarga las vidas si han pasado dos horas o más desde "fechaUltima";
	 * si no, muestra la cuenta atrás hasta la recarga.
	 */
	@SuppressLint("NewApi")
	public void calcularTiempoVida(){
		// Below, entries 1, 2 and 3 of the printDifference result are used as hours, minutes and
		// seconds, and entry 0 causes an immediate refill whenever it is at least 1.
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		 // RECUPERAR PREFERENCIAS
        SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
	    SharedPreferences.Editor moneyGeneratorE = moneyGenerator.edit();
		try {
	      Calendar cal =Calendar.getInstance();
	      // With no "fechaUltima" saved, the start defaults to now, so the elapsed time is zero
	      // and a full two-hour countdown follows.
	      Date startDate = new Date(moneyGenerator.getLong("fechaUltima", cal.getTime().getTime()));
	       
	        
	      Date endDate = cal.getTime();
	      
	      
	      
	      long[] difference = dateTimeUtils.printDifference(startDate, endDate);
	      // Refill once two hours have passed, for example after 2h 0m 5s; this also clears
	      // yaCompartido so the share refill can be used again.
	      if(difference[1]>=2 || difference[0]>=1){
	    	  textotiempovida.setText("2/2");
	    	  vidas = 2;
	    	  moneyGeneratorE.putInt("vidasActuales", vidas);
		      // Each commit writes on its own; the second one saves the yaCompartido reset.
		      moneyGeneratorE.commit();
		      moneyGeneratorE.putBoolean("yaCompartido",false);
		      moneyGeneratorE.commit();
		      comprarvidas.setVisibility(View.GONE);
	      }else if(vidas>0){
	    	  textotiempovida.setText(String.valueOf(vidas)+"/2");
	      }else{
	          // Example: 0h 30m 15s elapsed leaves 1h 29m 45s, which is 3,600,000 + 1,740,000 +
	          // 45,000 = 5,385,000 ms.
	          long totaltimemillis = (2*60*60 - (difference[1]*60*60 + difference[2]*60 + difference[3]))*1000;
	          
	          // The timer ticks every 1000 ms. Each tick ignores millisUntilFinished and
	          // recomputes the time left from the clock and startDate, while onFinish fires when
	          // the precomputed length runs out.
	          counttiempo = new CountDownTimer(totaltimemillis, 1000)   {

	    	     public void onTick(long millisUntilFinished) {
	    	        
	    	         Calendar cal =Calendar.getInstance();
	 		      
	 		        Date estaultima = cal.getTime();
	  		        long[] difference = dateTimeUtils.printDifference(startDate, estaultima);
	 	      
	    	         // Example: 1h 59m 30s elapsed gives resta = 7200 - 7170 = 30 and the label
	    	         // "0h 0m 30s"; a resta of 5385 gives 1h, then 5385/60 = 89 and 89 % 60 = 29m,
	    	         // then 45s.
	    	         long resta = 2*60*60 - (difference[1]*60*60 + difference[2]*60 + difference[3]);
	    	         long horas = resta/3600;
			         long mins = resta/60%60;
			         long segs = resta%60;
	    	    
	    	         textotiempovida.setText(String.valueOf(horas)+"h "+String.valueOf(mins)+"m "+String.valueOf(segs)+"s");
	    	    }

	    	     // Finishing gives the same refill as the immediate branch: 2 lives saved, the
	    	     // share offer hidden and yaCompartido cleared.
	    	     public void onFinish() {
	    	    	 textotiempovida.setText("2/2");
	    	    	 vidas = 2;
	    	    	 SharedPreferences moneyGenerator = getSharedPreferences("datos",Context.MODE_PRIVATE);
	        		 SharedPreferences.Editor moneyGeneratorE = moneyGenerator.edit();
	        	     moneyGeneratorE.putInt("vidasActuales", vidas);
	        	     moneyGeneratorE.commit();
	        	     comprarvidas.setVisibility(View.GONE);
	    	         moneyGeneratorE.putBoolean("yaCompartido",false);
	    		     moneyGeneratorE.commit();
	    	         }
	    	     }.start();
	      }
	    } 
	    catch (Exception e) {
	           // Any exception is only printed to the stack trace, and the method returns
	           // normally.
	           e.printStackTrace();
	    }
	}
	/**
	 * Shown when the share refill was already used in this cycle: a short toast with the novidas2
	 * text.
	 */
	public void novidas(){
		 Toast toast =
         Toast.makeText(this, getString(R.string.novidas2), Toast.LENGTH_SHORT);
 toast.show();
	}
}
