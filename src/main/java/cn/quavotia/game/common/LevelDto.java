/*
 * Immutable: both values are fixed when it is built, and it has no setters.
 */
package cn.quavotia.game.common;

/**
 * 关卡格子的数据：key 为进入关卡时传递的值，level 为关卡序号（与当前解锁的关卡比较）。
 */
public class LevelDto {
	private int key;
	private int level;

	public LevelDto(int key, int level) {
		this.key = key;
		this.level = level;
	}

	public int getKey() {
		return key;
	}

	public int getLevel() {
		return level;
	}
}
