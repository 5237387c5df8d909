package com.brinotia.english.activity.course.view;

/**
 * 英语单词学习监听器
 */
public interface EnglishWordStudyListener {

    /**
     * 播放单词
     */
    public void onPlayVoice();

    /**
     * 下一步
     */
    public void onNext();

    /**
     * 选择选项
     * @param correct 是否回答正确
     * @param point 分值
     */
    public void onOption(boolean correct, int point);
}
