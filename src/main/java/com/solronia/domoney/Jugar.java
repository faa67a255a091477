/*
 * Runs a timed round in which the player drags items from a pile onto a hand, scoring per item by
 * the saved level "nivelActual". Below 40 the items are coins worth 10, from 40 to 69 notes worth
 * 50, and from 70 up ingots worth 200. Pressing the pile creates a new item view, and moving the
 * finger sends that item a synthetic press so it starts a drag. A drag listener on the root view
 * checks on drop whether the item lands over the hand and then calls manoAbajo to animate and
 * score. empezarCountDown runs the 40-second clock: when it ends, it saves the totals and the
 * record, slides in the final panel and counts up the earnings, then lets a tap go to Niveles.
 * Back pauses the clock behind a dialog that either quits or resumes with the seconds left.
 */
package com.solronia.domoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Jugar extends Activity {
	private InterstitialAd interstitial;
	private AlertDialog.Builder dialogo1;
	
	ImageView mano,montonMonedas;
	TextView puntuacion,
	tocaParaContinuar,reloj,
	dineroGenerado,textoDineroGenerado,
	gameover;
	
	RelativeLayout layout,layoutfinal;
	
	Animation moverAbajo,moverArriba, sacarFinal, desaparecer;
	
	CountDownTimer countDownTimer, espera;
	/**
	 * Guards the timer's onFinish so saving and the final animation run at most once per activity.
	 */
	boolean primeraVez= true;
	
	float posicionMano;
	
	MotionEvent motionEvent;
	
	/**
	 * Items are stored at position index, which is then incremented, so index-1 is always the
	 * newest item.
	 */
	ArrayList<ImageView> monedas = new ArrayList<ImageView>();
	int index=0, puntos=0, nivelActual=0;

	/**
	 * yaSePuede becomes true only after the earnings count-up ends and gates leaving the final
	 * panel; estaJugando is cleared when time runs out so back no longer pauses.
	 */
	boolean sePuede=true, yaSePuede = false, estaJugando = true;
	int puntosCount=0;
	/**
	 * Whole seconds left at the last tick, truncated (39500 ms gives 39); a pause resumes from
	 * this value.
	 */
	int tiempoQuequeda;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_jugar);
		
		// Any exception while creating or loading the interstitial is caught and ignored so the
		// round still starts.
		try{
			interstitial=new InterstitialAd(this); 
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}catch(Exception e){
			
		}
		
		SharedPreferences moneyGenerator = getSharedPreferences("datos", MODE_PRIVATE);
		nivelActual=moneyGenerator.getInt("nivelActual", 0);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Bigfish.ttf");
		dialogo1 = new AlertDialog.Builder(this);
		
		montonMonedas=(ImageView) findViewById(R.id.imagenMonton);
		// Same three level bands as in scoring, item images and the count-up step.
		if(nivelActual<40){
			montonMonedas.setImageResource(R.drawable.montonmonedas);
		}else if(nivelActual>=40 && nivelActual<70){
			montonMonedas.setImageResource(R.drawable.montonbilletes);
		}else { 
			montonMonedas.setImageResource(R.drawable.montonlingotes);
		}
		dineroGenerado=(TextView) findViewById(R.id.dineroGenerado);
		textoDineroGenerado= (TextView) findViewById(R.id.dineroGeneradotext);
		gameover= (TextView) findViewById(R.id.gammeover);
		tocaParaContinuar=(TextView) findViewById(R.id.tocaParaContinuar);
		reloj = (TextView) findViewById(R.id.relojTiempo);
		layout = (RelativeLayout)findViewById(R.id.relativelayout);
		layoutfinal = (RelativeLayout)findViewById(R.id.relativelayout2);
		mano=(ImageView) findViewById(R.id.imagenMano);
		puntuacion=(TextView) findViewById(R.id.textoPuntuacion);
		
		dineroGenerado.setTypeface(font);
		tocaParaContinuar.setTypeface(font);
		reloj.setTypeface(font);
		puntuacion.setTypeface(font);
		textoDineroGenerado.setTypeface(font);
		gameover.setTypeface(font);
		
		moverAbajo = AnimationUtils.loadAnimation(this, R.anim.transladar);
		moverArriba = AnimationUtils.loadAnimation(this, R.anim.transladar2);
		sacarFinal =AnimationUtils.loadAnimation(this, R.anim.transladarfinal);
		desaparecer = AnimationUtils.loadAnimation(this, R.anim.aparecer);
		
		montonMonedas.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("Recycle") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                // Create a new coin on top of the pile
					sePuede=false;
					monedas.add(index, getNewMoneda());
					// Pressing an item starts a drag with the item itself as local state and hides
					// it, so only the drag shadow moves.
					monedas.get(index).setOnTouchListener(new OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
				                // Start the drag
								DragShadowBuilder shadowBuilder = new DragShadowBuilder(v);
								v.startDrag(null, shadowBuilder, v, 0);
								v.setVisibility(View.INVISIBLE);
			                	return true;
							}
							return false;
						}
					});
					// The root view is shared, so this listener is replaced each time an item is
					// made; it reads the dragged item from the local state, so it serves every
					// item.
					monedas.get(index).getRootView().setOnDragListener(new OnDragListener(){
						@Override
						public boolean onDrag(View v, DragEvent event) {
							
							switch(event.getAction()){
								case DragEvent.ACTION_DRAG_STARTED:
									break;
								case DragEvent.ACTION_DRAG_ENTERED:
									break;
								case DragEvent.ACTION_DROP:
									
									float X = event.getX();
									float Y = event.getY();
									View view = (View) event.getLocalState();
								 	
								 	// Centres the item horizontally on the drop point and places
								 	// it so the point sits at about 1/1.3 of its height; for a
								 	// 100x130 view dropped at (300, 500) this gives x=250, y=400.
								 	view.setX(X-(view.getWidth()/2));
									view.setY(Y-(float)(view.getHeight()/1.3));
									
									int[] img_coordinates1 = new int[2];
									view.getLocationOnScreen(img_coordinates1);          

									// Both centres are taken in screen coordinates so the item and
									// the hand are compared in the same space.
									double x_center1 = img_coordinates1[0] + view.getWidth() / 2.0;
									double y_center1 = img_coordinates1[1] + view.getHeight() / 2.0; 
									
						            int[] img_coordinates = new int[2];
						            mano.getLocationOnScreen(img_coordinates);          

						            double x_center = img_coordinates[0] + mano.getWidth() / 2.0;
						            double y_center = img_coordinates[1] + mano.getHeight() / 2.0;
									
						            // Dropped over the hand: count it, otherwise show the coin again
						            if((y_center1>=(y_center-(mano.getHeight()/2.0)))&&
						            		(x_center1>=(x_center-(mano.getWidth()/2.0)))&&
						            		(x_center1<=(x_center+(mano.getWidth()/2.0)))){	
						            	view.setVisibility(View.GONE);
										manoAbajo();
						            }else{
						            	view.setVisibility(View.VISIBLE);
						            }
									break;
							}
							return true;
						}
					});
	                index++;
	                return true;
	            }else if(event.getAction() == MotionEvent.ACTION_MOVE){ 
	            	// Forward a synthetic touch to the newest coin so its drag starts
	            	long downTime = SystemClock.uptimeMillis();
					long eventTime = SystemClock.uptimeMillis()+100;
					float x = 0.0f;
					float y = 0.0f;
					int metaState = 0;
					motionEvent = MotionEvent.obtain(
							downTime, 
							eventTime, 
							MotionEvent.ACTION_DOWN, 
							x, 
							y, 
							metaState
							);
					monedas.get(index-1).dispatchTouchEvent(motionEvent);
	                return true;
	            }
				return false;
			}
		});
		
		layoutfinal.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taps are ignored until the count-up has finished and set yaSePuede.
				if(yaSePuede){	
					Intent Activity= new Intent(Jugar.this,Niveles.class);
					startActivity(Activity);
					finish();
				}
		
				return false;
			}
		});
		empezarCountDown(40);
	}
	
	public void empezarCountDown(int tiempoEmpezar){
		// Ticks every second; the displayed value is truncated seconds, like tiempoQuequeda.
		countDownTimer = new CountDownTimer(tiempoEmpezar*1000, 1000) {
			public void onTick(long millisUntilFinished) {
				tiempoQuequeda = (int) (millisUntilFinished/1000);
				reloj.setText(millisUntilFinished / 1000+"s");
			}

			public void onFinish() {
				if(primeraVez){
					estaJugando=false;
					primeraVez=false;
					reloj.setText("0s");
					SharedPreferences moneyGenerator = getSharedPreferences("datos", MODE_PRIVATE);
					SharedPreferences.Editor moneyGeneratorE= moneyGenerator.edit();
					// Adds this round's points to the running total kept across rounds.
					int puntosTotales=puntos+moneyGenerator.getInt("puntosTotales", 0);
					moneyGeneratorE.putInt("puntosTotales", puntosTotales);
					moneyGeneratorE.commit();
					
					int record=moneyGenerator.getInt("recordGenerator", 0);
					// Only a strictly higher score replaces the record, so a tie keeps the stored
					// value.
					if(puntos>record){
						moneyGeneratorE.putInt("recordGenerator", puntos);
						moneyGeneratorE.commit();
					}
					
					sacarFinal.setAnimationListener(new AnimationListener(){
						@Override
						public void onAnimationStart(Animation animation) {
							layoutfinal.setVisibility(View.VISIBLE);
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							layout.setVisibility(View.GONE);
							int multi;
							
							// multi is the number of count-up steps; for example, 120 points below
							// level 40 gives 12 steps, a 600 ms timer ticking every 50 ms.
							if(nivelActual<40){
								multi=(puntos/10);
							}else if(nivelActual>=40&&nivelActual<70){
								multi=(puntos/50);
							}else{
								multi=(puntos/200);
							}
							

							espera= new CountDownTimer(multi*50, 50) {

								@Override
								public void onTick(long millisUntilFinished) {

									if(nivelActual<40){
										puntosCount=puntosCount+10;
									}else if(nivelActual>=40&&nivelActual<70){
										puntosCount=puntosCount+50;
									}else{
										puntosCount=puntosCount+200;
									}
									
									dineroGenerado.setText(String.valueOf(puntosCount)+"$");
								}

								@Override
								public void onFinish() {
									if(interstitial.isLoaded()){
										interstitial.show();
									}
									// Sets the exact score at the end, because the number of ticks
									// the timer delivers may not match multi exactly.
									dineroGenerado.setText(String.valueOf(puntos)+"$");
									tocaParaContinuar.setVisibility(View.VISIBLE);
									tocaParaContinuar.startAnimation(desaparecer);
									yaSePuede=true;
								}
							}.start();
						}
					});
					layoutfinal.startAnimation(sacarFinal);
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed(){
		// Once time has run out, back does nothing, because super is not called.
		if(estaJugando){
			// Cancelling keeps tiempoQuequeda at the last tick's seconds so the round can resume
			// from there.
			countDownTimer.cancel();
			if(interstitial.isLoaded()){
				interstitial.show();
			}
			dialogo1.setTitle("Pause");
			dialogo1.setMessage(getString(R.string.quiereterminar));
			dialogo1.setIcon(R.drawable.ic_launcher);
			dialogo1.setCancelable(false);
			dialogo1.setPositiveButton(getString(R.string.Si), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogo1, int id) {
					Intent Activity= new Intent(Jugar.this,MainActivity.class);
					startActivity(Activity);
					finish();
		        }
		    });
			dialogo1.setNegativeButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialogo1, int id) {
		        	// Starts a fresh timer for the remaining seconds; for example, pausing at 23 s
		        	// resumes with a 23 s timer. primeraVez is still true, so its finish still
		        	// ends the round.
		        	empezarCountDown(tiempoQuequeda);
		            dialogo1.cancel();
		        }
		    });
			dialogo1.show();
		}
	}
	
	public void manoAbajo(){
		// The listener is set again on each call; points are added when the animation starts, so
		// the score text updates at once.
		moverAbajo.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				if(nivelActual<40){
					mano.setImageResource(R.drawable.manomoneda);
					puntos=puntos+10;
				}else if(nivelActual>=40&&nivelActual<70){
					mano.setImageResource(R.drawable.manobillete);
					puntos=puntos+50;
				}else{
					mano.setImageResource(R.drawable.manolingote);
					puntos=puntos+200;
				}
				puntuacion.setText(String.valueOf(puntos)+"$");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restores the empty hand image and plays the return animation after the downward
				// one ends.
				mano.setImageResource(R.drawable.mano);
				mano.startAnimation(moverArriba);
			}
		});
		mano.startAnimation(moverAbajo);

	}
	
	public ImageView getNewMoneda(){
		ImageView imageView = new ImageView(this);
		if(nivelActual<40){
			imageView.setImageResource(R.drawable.moneda);
		}else if(nivelActual>=40&&nivelActual<70){
			imageView.setImageResource(R.drawable.billete);
		}else{ 
			imageView.setImageResource(R.drawable.lingote);
		}
		// Places the new item at the pile's centre shifted 55 px up and left, as a square half the
		// hand's width; a 200 px hand gives a 100x100 item.
		imageView.setX((montonMonedas.getX()+(montonMonedas.getWidth()/2))-55);
		imageView.setY((montonMonedas.getY()+(montonMonedas.getHeight()/2))-55);
		imageView.setLayoutParams(new LayoutParams(mano.getWidth()/2, mano.getWidth()/2));
		imageView.requestLayout();
	    layout.addView(imageView);
	    return imageView;
	}
	
}
