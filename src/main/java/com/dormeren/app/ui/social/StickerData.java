/*
 * Keeps a fixed, ordered registry of stickers keyed by keyword and turns message text into runs of
 * plain text and stickers. Stickers are registered once in a static block. Lookups go through the
 * map, and getStickers exposes the stickers in registration order. parseContent scans for
 * 【keyword】 markers and emits a sticker span only when the keyword is registered, leaving
 * everything else as text.
 */
package com.dormeren.app.ui.social;

import com.dormeren.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickerData {

    public static class Sticker {
        public final String keyword;
        public final int drawableRes;
        public final String displayName;

        Sticker(String keyword, int drawableRes) {
            this.keyword = keyword;
            this.drawableRes = drawableRes;
            // displayName uses the same bracket markers that parseContent recognises.
            this.displayName = "【" + keyword + "】";
        }
    }

    /**
     * LinkedHashMap keeps registration order, which getStickers relies on.
     */
    private static final Map<String, Sticker> STICKER_MAP = new LinkedHashMap<>();

    static {
        register("嘉豪", R.drawable.sticker_jiahao);
        register("奶狗", R.drawable.sticker_naigou);
        register("恶魔的惩罚", R.drawable.sticker_emo_chengfa);
        register("正道的光", R.drawable.sticker_zhengdao);
        register("狂笑黄桃怪", R.drawable.sticker_kuangxiao);
        register("众乐", R.drawable.sticker_zhongle);
        register("哈哈哈", R.drawable.sticker_hahaha);
        register("来吃", R.drawable.sticker_laichi);
        register("红烧", R.drawable.sticker_hongshao);
        register("帅", R.drawable.sticker_shuai);
        register("我的天呐", R.drawable.sticker_wodetianna);
        register("可爱虫虫", R.drawable.sticker_keaichongchong);
    }

    private static void register(String keyword, int drawableRes) {
        // A repeated keyword would replace the earlier entry while keeping that entry's original
        // position.
        STICKER_MAP.put(keyword, new Sticker(keyword, drawableRes));
    }

    private static List<Sticker> stickerList;

    public static List<Sticker> getStickers() {
        // The list is built on the first call from the map's values and then cached, so later
        // calls return the same list instance.
        if (stickerList == null) {
            stickerList = new ArrayList<>(STICKER_MAP.values());
        }
        return stickerList;
    }

    /**
     * 通过关键词查找表情
     * @param keyword 关键词，如 "嘉豪"
     * @return 对应表情的资源 ID，不存在返回 0
     */
    public static int findStickerRes(String keyword) {
        Sticker s = STICKER_MAP.get(keyword);
        // 0 signals a miss, and parseContent treats only positive ids as stickers.
        return s != null ? s.drawableRes : 0;
    }

    /**
     * 解析消息内容，将【关键词】转为 StickerSpan 列表
     * @param content 原始消息
     * @return 混合文本和表情的 Span 列表
     */
    public static List<StickerSpan> parseContent(String content) {
        List<StickerSpan> spans = new ArrayList<>();
        if (content == null || content.isEmpty()) return spans;

        StringBuilder currentText = new StringBuilder();
        int i = 0;
        while (i < content.length()) {
            if (content.charAt(i) == '【') {
                // The search starts after the opening bracket. With no closing bracket, indexOf
                // gives -1 and the bracket stays as text.
                int end = content.indexOf('】', i + 1);
                if (end > i) {
                    String keyword = content.substring(i + 1, end);
                    int resId = findStickerRes(keyword);
                    if (resId > 0) {
                        // Pending text is flushed first so the spans keep the order of the
                        // message.
                        if (currentText.length() > 0) {
                            spans.add(new StickerSpan(false, currentText.toString(), 0));
                            currentText = new StringBuilder();
                        }
                        spans.add(new StickerSpan(true, keyword, resId));
                        // Resumes scanning just past the closing bracket.
                        i = end + 1;
                        continue;
                    }
                }
            }
            // Unregistered keywords fall through here, so "【x】" stays literal one character at a
            // time. For example, "hi【帅】!" yields text "hi", sticker "帅", then text "!".
            currentText.append(content.charAt(i));
            i++;
        }
        if (currentText.length() > 0) {
            spans.add(new StickerSpan(false, currentText.toString(), 0));
        }
        return spans;
    }

    public static class StickerSpan {
        /**
         * Text spans carry drawableRes 0, and sticker spans carry the keyword without brackets in
         * text.
         */
        public final boolean isSticker;
        public final String text;
        public final int drawableRes;

        StickerSpan(boolean isSticker, String text, int drawableRes) {
            this.isSticker = isSticker;
            this.text = text;
            this.drawableRes = drawableRes;
        }
    }
}
