/*
 * Builds, on each call, the in-memory list of games that Core shows, with one JSONObject per
 * filled slot. Core reads name, description and icon for each row, and later reads mivoriaClass
 * and mivoriaId to start the chosen game.
 */
package com.mivoria;

import org.json.JSONArray;
import org.json.JSONObject;

public class Data {
	
	/**
	 * Gives indexes 0 to 4. Index 3 has no case, so slot 3 stays empty and is left out of the
	 * list.
	 */
	protected static int maxGames = 5;
	
	/**
	 * Numeric game ids that GameList does not put into the entries; the entries carry the Static
	 * request codes instead.
	 */
	public static int gameID_tripeaks = 8;
	public static int gameID_wordking = 16;
	public static int gameID_reaction = 17;
	public static int gameID_simon = 18;
	
	
	public static int MaxGames(){
		return maxGames;
	}
	
	/**
	 * Each filled entry has name, description, icon (a drawable id), postScoreToP2S, enabled,
	 * mivoriaId (the request code) and mivoriaClass (the Activity to start).
	 */
	public static JSONArray GameList(){
		JSONArray jArr = new JSONArray();
		
		 try {
			// A new object is made for each index. The switch fills it only for the listed cases,
			// and the length check below drops the rest.
			for (int i=0;i<Data.MaxGames();i++){
				 JSONObject game = new JSONObject();
				 switch (i){
				 	case 0: // Tripeaks Solitaire
				 		game.put("name", "Tripeaks Solitaire");
						game.put("description", "Build up your score by removing cards from the playing field in this classic game of solitaire!");
						game.put("icon", R.drawable.mivoria_icon_tripeaks);
						game.put("postScoreToP2S", true);
						game.put("enabled", true);			
						game.put("mivoriaId", Static.MivoRia_RequestCode_Tripeaks);
						// The Class object is stored as is, so it stays usable only while the list
						// is held in memory; the JSON text form would turn it into a plain string.
						game.put("mivoriaClass", com.mivoria.games.tripeaks.Game.class);
						break;
					case 1: // WordKing
						game.put("name", "Word King");
						game.put("description", "Get the highest score by creating words in an ever changing set of letters!");
						game.put("icon", R.drawable.mivoria_icon_wordking);
						game.put("postScoreToP2S", true);
						game.put("enabled", true);
						game.put("mivoriaId", Static.MivoRia_RequestCode_WordKing);
						game.put("mivoriaClass", com.mivoria.games.wordking.Game.class);
						break;
					case 2: // Reaction
						game.put("name", "Reaction");
						game.put("description", "Rack up points by eliminating germs in a post-apocalyptic future!");
						game.put("icon", R.drawable.mivoria_icon_reaction);
						game.put("postScoreToP2S", true);
						game.put("enabled", true);
						game.put("mivoriaId", Static.MivoRia_RequestCode_Reaction);
						game.put("mivoriaClass", com.mivoria.games.reaction.Game.class);
						break;
					case 4:
						game.put("name", "Big Cat Casino");
						game.put("description", "Enjoy our casino of fun games!");
						game.put("icon", R.drawable.mivoria_icon_bigcatcasino);
						game.put("postScoreToP2S", true);
						game.put("enabled", true);
						game.put("mivoriaId", Static.MivoRia_RequestCode_BigCatCasino);
						game.put("mivoriaClass", com.mivoria.games.bigcatcasino.Game.class);
						break;
				 };
				 
				 if (game.length() > 0)
					 jArr.put(game);
			 };
		 } catch (Exception e) {
			 
		 }
         
         

		// If an exception stops the loop, the entries added so far are still returned.
		return jArr; 
	}

}
