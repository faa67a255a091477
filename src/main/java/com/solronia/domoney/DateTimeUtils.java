package com.solronia.domoney;

import java.util.Date;

/**
 * Tiempo transcurrido entre dos fechas, para la recarga de vidas.
 */
public class DateTimeUtils {

	/**
	 * Devuelve {dias, horas, minutos, segundos} de startDate a endDate, cada parte dentro de su
	 * unidad (horas 0 a 23, minutos y segundos 0 a 59).
	 */
	public long[] printDifference(Date startDate, Date endDate) {
		long segundos = (endDate.getTime() - startDate.getTime()) / 1000;
		long dias = segundos / (24 * 60 * 60);
		long horas = segundos / (60 * 60) % 24;
		long minutos = segundos / 60 % 60;
		return new long[] { dias, horas, minutos, segundos % 60 };
	}
}
