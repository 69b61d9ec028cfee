/*
 * Supplies the fixed rules of a letter-tile word game. It draws random letters weighted toward
 * common ones, gives each letter a point value, labels a word from its length and average letter
 * value, and lists the neighbours of each tile on a board of 30 tiles. The methods share no state
 * apart from the public score thresholds, so they can be called in any order. Value_FromLetter has
 * a case for every letter that Random_Letter can return.
 */
package com.mivoria.games.wordking;

import java.util.Random;

public class Webster {

	/**
	 * Six star-level score thresholds rise from 15 to 300; they are public, static and not final,
	 * so other code can reassign them.
	 */
	public static int starLevelScore_1 = 15;
	public static int starLevelScore_2 = 35;
	public static int starLevelScore_3 = 75;
	public static int starLevelScore_4 = 150;
	public static int starLevelScore_5 = 225;
	public static int starLevelScore_6 = 300;
	
	// Picks a letter weighted by how common it is in English
	public static String Random_Letter(){
		// nextInt(100) yields 0 to 99, so each case value is a 1% chance: E takes the default of 0
		// to 11 and 98 (13%), A takes 99 and 12 to 20 (10%), and each of K, J, X, Q and Z gets a
		// single value (1%).
		int randomNumber = new Random().nextInt(100);		
		
		switch (randomNumber){
		case 99:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			return "A";
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
			return "I";
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
			return "O";
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			return "N";
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			return "R";
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
			return "T";
		case 56:
		case 57:
		case 58:
		case 59:
			return "L";
		case 60:
		case 61:
		case 62:
		case 63:
			return "S";
		case 64:
		case 65:
		case 66:
		case 67:
			return "U";
		case 68:
		case 69:
		case 70:
		case 71:
			return "D";
		case 72:
		case 73:
		case 74:
			return "G";
		case 75:
		case 76:
			return "B";
		case 77:
		case 78:
			return "C";
		case 79:
		case 80:
			return "M";
		case 81:
		case 82:
			return "P";
		case 83: 
		case 84:
			return "F";
		case 85: 
		case 86:
			return "H";
		case 87:
		case 88:
			return "V";			
		case 89:
		case 90:
			return "W";
		case 91:
		case 92:
			return "Y";
		case 93:
			return "K";
		case 94:
			return "J";
		case 95:
			return "X";
		case 96:
			return "Q";
		case 97:
			return "Z";
		default:
			return "E";
		}
	}
		
	/**
	 * Maps an uppercase letter to its point value; any other string, lowercase included, falls
	 * through to 10, and a null letter makes the String switch throw NullPointerException.
	 */
	public static int Value_FromLetter(String letter){
		
		switch (letter) {
		case "A":
		case "E":
		case "I":
		case "L":
		case "O":
		case "N":
		case "R":
		case "S":
		case "T":
		case "U":
			return 1;
			
		case "D":
		case "G":
			return 2;
			
		case "B":
		case "C":
		case "M":
		case "P":
			return 3;
			
		case "F":
		case "H":
		case "V":
		case "W":
		case "Y":
			return 4;
			
		case "K":
			return 5;
			
		case "J":
		case "X":
			return 8;
			
		case "Q":
		case "Z":
			return 10;
			
		}
		
		return 10;
	}
	
	
	/**
	 * Multiplies the average by the word length, then raises the label through each threshold it
	 * reaches, so the last passing check wins; an average of 4 on a 6-letter word scores 24 and
	 * yields Good Word, and anything under 10 stays Keep Trying.
	 */
	public static String Parse_WordQuality(String _word, int _average){
		String quality = "Keep Trying";		
		int score = _average * _word.length();

		if (score >= 10)
			quality = "OK Word";
		if (score >= 20)
			quality = "Good Word";
		if (score >= 30)
			quality = "Great Word";
		if (score >= 40)
			quality = "Awesome Word";
		if (score >= 50)
			quality = "Ultimate Word";
		
		return quality;
	}
	
	// Neighbouring tiles of a tile on the 5-column board of 30 tiles; null for an unknown index
	public static int[] Get_AllowedMoves(int _TileIndex){
		
		int[] allowedMoves = null;
		
		// Tiles are numbered row by row as row * 5 + column, and only the tiles above, left, right
		// and below count, listed in ascending order; tile 7 (row 1, column 2) gives 2, 6, 8 and
		// 12, while a corner such as 0 gets just two.
		switch(_TileIndex){
		case 0:
			allowedMoves = new int[]{1, 5};
				break;			
		case 1:
			   allowedMoves = new int[]{0, 2, 6};
				break;			
		case 2:
				allowedMoves = new int[]{1, 3, 7};
				break;
		case 3:
				allowedMoves = new int[]{2, 4, 8};
				break;
		case 4:
				allowedMoves = new int[]{3, 9};
				break;
		case 5:
				allowedMoves = new int[]{0, 6, 10};
				break;
		case 6:
				allowedMoves = new int[]{1, 5, 7, 11};
				break;
		case 7:
				allowedMoves = new int[]{2, 6, 8, 12};
				break;
		case 8:
				allowedMoves = new int[]{3, 7, 9, 13};
				break;
		case 9:
				allowedMoves = new int[]{4, 8, 14};
				break;
		case 10:
				allowedMoves = new int[]{5, 11, 15};
				break;
		case 11:
				allowedMoves = new int[]{6, 10, 12, 16};
				break;
		case 12:
				allowedMoves = new int[]{7, 11, 13, 17};
				break;
		case 13:
				allowedMoves = new int[]{8, 12, 14, 18};
				break;
		case 14:
				allowedMoves = new int[]{9, 13, 19};
				break;
		case 15:
				allowedMoves = new int[]{10, 16, 20};
				break;
		case 16:
				allowedMoves = new int[]{11, 15, 17, 21};
				break;
		case 17:
				allowedMoves = new int[]{12, 16, 18, 22};
				break;
		case 18:
				allowedMoves = new int[]{13, 17, 19, 23};
				break;
		case 19:
				allowedMoves = new int[]{14, 18, 24};
				break;
		case 20:
				allowedMoves = new int[]{15, 21, 25};
				break;
		case 21:
				allowedMoves = new int[]{16, 20, 22, 26};
				break;
		case 22:
				allowedMoves = new int[]{17, 21, 23, 27};
				break;
		case 23:
				allowedMoves = new int[]{18, 22, 24, 28};
				break;
		case 24:
				allowedMoves = new int[]{19, 23, 29};
				break;
		case 25:
				allowedMoves = new int[]{20, 26};
				break;
		case 26:
				allowedMoves = new int[]{21, 25, 27};
				break;
		case 27:
				allowedMoves = new int[]{22, 26, 28};
				break;
		case 28:
				allowedMoves = new int[]{23, 27, 29};
				break;
		case 29:
				allowedMoves = new int[]{24, 28};
				break;
		}
		return allowedMoves;
	}
}
