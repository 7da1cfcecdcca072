package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 首页广播列表头部信息
 */
@SuppressWarnings("serial")
public class HomeHeadItem implements Serializable {

    //每日一句//必应精选//最多人听
    public int item;//MsgItemView.TYPE_*

    //每日一句:1//必应精选:6//最多人听:3
    public int num;

    //每日一句:日期
    public String dayNum;
    //必应精选:点击次数
    //最多人听:收听次数
    public String clickNum;
}
