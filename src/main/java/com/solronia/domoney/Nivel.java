/*
 * Holds one level entry for the list: background and image resource ids plus a name and a mission
 * text, fixed at construction and read by NivelAdapter.
 */
package com.solronia.domoney;

public class Nivel {
	int imagen;
	String nombreNivel;
	String mision;
	int fondo;
	
	public Nivel(int fondo,int imagen, String nombreNivel, String mision) {
		
		this.imagen = imagen;
		this.nombreNivel = nombreNivel;
		this.mision = mision;
		this.fondo = fondo;
	}

	public int getImagen() {
		return imagen;
	}
	public int getFondo() {
		return fondo;
	}
	public String getNombre() {
		return nombreNivel;
	}
	public String getMision() {
		return mision;
	}
	
}
