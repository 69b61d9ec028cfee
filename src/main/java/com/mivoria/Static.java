/*
 * Shared constants: the Intent extra keys that User reads, the Activity request codes that Data
 * stores as each game's mivoriaId for Core to pass to startActivityForResult, numeric game codes,
 * and two result codes.
 */
package com.mivoria;

public class Static 
{
	// Do not change these unless you know what you are doing
	// You have been warned
	
	public static final String MivoRia_FLAG_userId = "userId";
	public static final String MivoRia_FLAG_isTournamentGame = "isTournamentGame";
	public static final String MivoRia_FLAG_tournamentId = "tournamentId";
	public static final String MivoRia_FLAG_isRewardEnabled = "isRewardEnabled";
	public static final String MivoRia_FLAG_sessionId = "sessionId";
	public static final String MivoRia_FLAG_resultId = "resultId";
	public static final String MivoRia_FLAG_currentPrize = "currentPrize";
	public static final String MivoRia_FLAG_token = "token";
	public static final String MivoRia_FLAG_appVersion = "appVersion";
	
	/**
	 * Request codes must stay distinct from each other and from Core's sign-in code 9001, because
	 * onActivityResult tells results apart only by this number.
	 */
	public static final int MivoRia_RequestCode = 1692057;
	public static final int MivoRia_RequestCode_Tripeaks = 2546291;
	public static final int MivoRia_RequestCode_WordKing = 3673625;
	public static final int MivoRia_RequestCode_Reaction = 4957362;
	public static final int MivoRia_RequestCode_Simon = 5039281;
	public static final int MivoRia_RequestCode_BigCatCasino = 6049382;
	
	public static final int MivoRia_GameCode_Tripeaks = 1;
	public static final int MivoRia_GameCode_WordKing = 2;
	public static final int MivoRia_GameCode_Reaction = 3;
	public static final int MivoRia_GameCode_Simon = 4;
	
	public static final int MivoRia_ResultCode_SubmitSuccess = 513;
	public static final int MivoRia_ResultCode_SubmitFailure = 1026;
	  
}
