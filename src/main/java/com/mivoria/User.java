/*
 * Holds the player's session details taken from a launching Intent's extras, keyed by the Static
 * flag names. All fields are static, so every User instance shares one copy, and the latest
 * constructor or Set_User call wins.
 */
package com.mivoria;

import android.content.Context;
import android.content.Intent;

public class User extends Intent{
	
	static Context parentContext = null;
	
	static String userToken = null;
	static String userId = null;
    static int tournamentId = -1;
    static String sessionId = "";
    static int resultId = -1;
    static String appVersion = "";
    
	public User(Context context){
		parentContext = context;
		
	}
	
	
	public User(Context context, Intent intent){
		parentContext = context;
		
		Set_User(intent);
		
	}
	
	
	/**
	 * getStringExtra gives null for an absent key, so token, userId, sessionId and appVersion can
	 * become null, replacing the "" defaults. The two int ids fall back to -1.
	 */
	public void Set_User(Intent intent){
		userToken = intent.getStringExtra(Static.MivoRia_FLAG_token);
    	userId = intent.getStringExtra(Static.MivoRia_FLAG_userId);
    	tournamentId =intent.getIntExtra(Static.MivoRia_FLAG_tournamentId, -1);
		sessionId = intent.getStringExtra(Static.MivoRia_FLAG_sessionId);
		resultId = intent.getIntExtra(Static.MivoRia_FLAG_resultId, -1);
    	appVersion = intent.getStringExtra(Static.MivoRia_FLAG_appVersion);
	}
	
	
	public int Get_TournamentId(){
		return tournamentId;
	}
	
	
	public int Get_ResultId(){
		return resultId;
	}
	
	
	public String Get_Token(){
		return userToken;
	}
	
	
	public String Get_UserId(){
		return userId;
	}
	
	
	public String Get_SessionId(){
		return sessionId;
	}
	
	
	public String Get_AppVersion(){
		return appVersion;
	}


}
