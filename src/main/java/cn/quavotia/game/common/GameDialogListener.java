/*
 * Receives the choices from the level-passed dialog; onNextLevel gets the next level as a Lesson.
 */
package cn.quavotia.game.common;

import cn.quavotia.model.data.Lesson;

/**
 * 过关对话框（GamePassedDialog）的两个按钮：下一关、返回。
 */
public interface GameDialogListener {
	void onNextLevel(Lesson level);

	void onBack();
}
