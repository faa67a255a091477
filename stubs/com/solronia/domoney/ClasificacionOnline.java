// Stand-in for the game's online leaderboard server: it keeps the scores sent while the app runs,
// each player's best, and gives them back best first.
package com.solronia.domoney;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClasificacionOnline {
	private static final Map<String, Integer> mejores = new HashMap<String, Integer>();

	public static synchronized void enviarPuntuacion(String jugador, int puntos) {
		mejores.merge(jugador, puntos, Math::max);
	}

	public static synchronized List<Map.Entry<String, Integer>> getPuntuaciones() {
		List<Map.Entry<String, Integer>> lista = new ArrayList<Map.Entry<String, Integer>>(mejores.entrySet());
		lista.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		return lista;
	}
}
