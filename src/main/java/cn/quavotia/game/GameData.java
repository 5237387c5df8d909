/*
 * Holds a preference key for game music and a fixed character string.
 */
package cn.quavotia.game;

public interface GameData {
	String KEY_SETTING_PUZZLE_GAME_MUSIC = "KEY_SETTING_PUZZLE_GAME_MUSIC";
	String COMMON_USE_WORD = "有人在上这大我来们国他说个全小中合子到可就下以你";
	
}
