package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;

/**
 * 属性解析器
 */
public interface AttrParser {

    /**
     * @param attributeSet 属性集合
     * @param context      上下文
     * @return 解析结果
     */
    @Nullable
    ResourceAttr parse(AttributeSet attributeSet, Context context);

}
