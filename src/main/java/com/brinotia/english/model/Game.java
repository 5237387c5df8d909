/*
 * Pairs one Lesson with a GameType to describe a single question. Both are fixed at construction
 * and can only be read afterwards.
 */
package com.brinotia.english.model;

import cn.quavotia.model.data.Lesson;

/**
 * 一道题：看图选词（IMAGE）或看词选图（WORD）。
 */
public class Game {
    public enum GameType {
        WORD, IMAGE
    }

    private Lesson lesson;
    private GameType type;

    public Game(Lesson lesson, GameType type) {
        this.lesson = lesson;
        this.type = type;
    }

    public Lesson getLesson() { return lesson; }
    public GameType getType() { return type; }
}
