/*
 * Shows the end-of-round screen: it loads a banner ad and reads the saved record from the "datos"
 * preferences. The record is shown in the Bigfish.ttf font as "Record:" followed by the amount and
 * "$". The button opens MainOnline and the back key returns to MainActivity. Both paths call
 * finish() so this screen is not left on the back stack, and onDestroy releases the banner before
 * the superclass tears the activity down.
 */
package com.solronia.domoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Final extends Activity {
	private AdView adView;
	int puntosRecord;
	TextView recordtxt;
	Button entrarOnline;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_final);
		
		adView = (AdView)this.findViewById(R.id.publilayout9);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		SharedPreferences moneyGenerator = getSharedPreferences("datos", MODE_PRIVATE);
		// Jugar writes the best single-round amount under this same key when a round's timer ends,
		// so this shows 0 until a round has been played.
		puntosRecord=moneyGenerator.getInt("recordGenerator", 0);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Bigfish.ttf");
		
		recordtxt=(TextView) findViewById(R.id.textoRecord);
		recordtxt.setTypeface(font);
		recordtxt.setText("Record:\n"+puntosRecord+"$");
		
		entrarOnline=(Button) findViewById(R.id.btnEntrarOnline);
		entrarOnline.setTypeface(font);
		entrarOnline.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent Activity= new Intent(Final.this,MainOnline.class);
				startActivity(Activity);
				// Finishing here means leaving MainOnline with back does not return to this
				// results screen.
				finish();
			}
			
		});
	}
	
	@Override 
	public void onBackPressed(){
		// Back is overridden without calling super, so it always goes to MainActivity instead of
		// the previous activity.
		Intent Activity= new Intent(this,MainActivity.class);
		startActivity(Activity);
		finish();
	}
	
	@Override 
	public void onDestroy(){
		// The ad view is destroyed before super.onDestroy() so its resources are released while
		// the activity still exists.
		adView.destroy();
		super.onDestroy();
	}

}
