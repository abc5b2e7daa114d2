package com.norrovan.tplus.activity.achieveandgorssprofit;

import java.util.ArrayList;

/**
 * 树层级关系列表事件处理器
 */
public interface LevelListAdapterListener {
    //点击确定事件处理方法
    public void onOK(ArrayList<BaseLevelData> data);

    //数据状态变化事件
    public void onItemStatusChanged(BaseLevelData item, int preStatus);
}
