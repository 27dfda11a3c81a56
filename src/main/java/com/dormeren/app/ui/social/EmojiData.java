/*
 * Holds a fixed catalogue of emoji, each pairing a short ASCII code with its Unicode character and
 * a display label. getDefaultEmojis builds the catalogue in a fixed order, grouped by the section
 * comments, and returns it.
 */
package com.dormeren.app.ui.social;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统内置 Emoji 数据
 * 可直接用 Unicode 字符展示，无需图片资源
 */
public class EmojiData {

    /**
     * Immutable triple: all three fields are final and set only by the constructor.
     */
    public static class Emoji {
        public final String code;      // 文本代码
        public final String emoji;     // Unicode 字符
        public final String label;     // 名称

        public Emoji(String code, String emoji, String label) {
            this.code = code;
            this.emoji = emoji;
            this.label = label;
        }
    }

    /**
     * 获取默认 Emoji 列表（常用表情）
     */
    public static List<Emoji> getDefaultEmojis() {
        // A new ArrayList is built on every call, so a caller can change its copy without
        // affecting other callers.
        List<Emoji> list = new ArrayList<>();
        // 笑脸
        list.add(new Emoji("smile", "😊", "微笑"));
        list.add(new Emoji("laugh", "😂", "大笑"));
        list.add(new Emoji("cool", "😎", "酷"));
        list.add(new Emoji("love", "😍", "喜欢"));
        list.add(new Emoji("kiss", "😘", "亲亲"));
        list.add(new Emoji("wink", "😉", "眨眼"));
        list.add(new Emoji("tongue", "😋", "吐舌"));
        list.add(new Emoji("grin", "😁", "咧嘴"));
        // 情绪
        list.add(new Emoji("cry", "😭", "大哭"));
        list.add(new Emoji("sob", "😢", "流泪"));
        list.add(new Emoji("angry", "😡", "愤怒"));
        list.add(new Emoji("rage", "🤬", "暴怒"));
        list.add(new Emoji("sweat", "😅", "汗"));
        list.add(new Emoji("awkward", "😰", "尴尬"));
        list.add(new Emoji("shy", "😳", "害羞"));
        list.add(new Emoji("blush", "☺️", "脸红"));
        list.add(new Emoji("think", "🤔", "思考"));
        list.add(new Emoji("surprise", "😲", "惊讶"));
        list.add(new Emoji("shock", "😱", "震惊"));
        list.add(new Emoji("sleep", "😴", "睡觉"));
        list.add(new Emoji("dizzy", "😵", "晕"));
        list.add(new Emoji("sick", "🤒", "生病"));
        list.add(new Emoji("mask", "😷", "口罩"));
        list.add(new Emoji("nerd", "🤓", "书呆"));
        // 手势
        list.add(new Emoji("clap", "👏", "鼓掌"));
        list.add(new Emoji("thumbsup", "👍", "赞"));
        list.add(new Emoji("thumbsdown", "👎", "踩"));
        list.add(new Emoji("fist", "👊", "拳头"));
        list.add(new Emoji("ok", "👌", "OK"));
        list.add(new Emoji("pray", "🙏", "祈祷"));
        list.add(new Emoji("muscle", "💪", "强壮"));
        list.add(new Emoji("heart", "❤️", "爱心"));
        list.add(new Emoji("fire", "🔥", "火"));
        list.add(new Emoji("star", "⭐", "星星"));
        list.add(new Emoji("boom", "💥", "爆炸"));
        // Codes are plain strings, so a code made only of digits is allowed.
        list.add(new Emoji("100", "💯", "满分"));
        list.add(new Emoji("question", "❓", "问号"));
        list.add(new Emoji("exclaim", "❗", "感叹"));
        list.add(new Emoji("zzz", "💤", "瞌睡"));
        list.add(new Emoji("party", "🎉", "庆祝"));
        list.add(new Emoji("dog", "🐶", "狗头"));
        list.add(new Emoji("cat", "🐱", "猫猫"));
        list.add(new Emoji("monkey", "🐵", "捂脸"));
        list.add(new Emoji("rose", "🌹", "玫瑰"));
        list.add(new Emoji("gift", "🎁", "礼物"));
        list.add(new Emoji("cake", "🎂", "蛋糕"));
        list.add(new Emoji("coffee", "☕", "咖啡"));
        list.add(new Emoji("beer", "🍺", "啤酒"));
        return list;
    }
}
