/*
 * Holds one goods-list filter option as four strings: a column name, a field type, the current
 * value and a display label. The filter adapter reads the type and value to set a checkbox and
 * writes the value back.
 */
package com.norrovan.tplus.activity.goods;

/**
 * 物品列表过滤信息
 */
public class GoodListFilter {
    private String mName;// 列名
    
    /**
     * The adapter shows a filter as checked only when this equals "boolean" and the value is
     * "true".
     */
    private String mFileType;// 字段类型
    
    private String mValue;// 字段值
    
    private String mText;// 中文描述
    
    public String getName() {
        return mName;
    }
    
    public void setName(String mName) {
        this.mName = mName;
    }
    
    public String getFileType() {
        return mFileType;
    }
    
    public void setFileType(String mFileType) {
        this.mFileType = mFileType;
    }
    
    public String getValue() {
        return mValue;
    }
    
    public void setValue(String mValue) {
        this.mValue = mValue;
    }
    
    public String getText() {
        return mText;
    }
    
    public void setText(String mText) {
        this.mText = mText;
    }
    
}
