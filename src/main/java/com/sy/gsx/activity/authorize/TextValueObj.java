package com.sy.gsx.activity.authorize;

/**
 * 单选列表的一项：显示的文字
 */
public class TextValueObj {
    public String text;

    public TextValueObj(String text) {
        this.text = text;
    }

    /**
     * 列表适配器显示的文字
     */
    @Override
    public String toString() {
        return text;
    }
}
