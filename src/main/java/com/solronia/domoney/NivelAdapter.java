/*
 * Feeds a list of Nivel items to a list view, filling each element_list row with the level's
 * mission, name, image and background.
 */
package com.solronia.domoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NivelAdapter extends ArrayAdapter<Nivel> {

	public NivelAdapter(Context context, ArrayList<Nivel> nivel) {
		super(context, 0, nivel);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Nivel nivel = getItem(position);
	    
	    // A recycled row is reused as it is and only its four values are overwritten, so every one
	    // of them must be set on each call or a row would show an earlier level's data.
	    if (convertView == null) {
	       
	       convertView = LayoutInflater.from(getContext()).inflate(R.layout.element_list, parent, false);
	    }
	    TextView mision = (TextView) convertView.findViewById(R.id.misionLista);
	    TextView nombre = (TextView) convertView.findViewById(R.id.nombreNivelLista);
	    ImageView imagen = (ImageView) convertView.findViewById(R.id.imagenLista);
	    
	    mision.setText(nivel.mision);
	    nombre.setText(nivel.nombreNivel);
	    imagen.setImageResource(nivel.imagen);
	    convertView.setBackgroundResource(nivel.fondo);
	    return convertView;
	}

}
