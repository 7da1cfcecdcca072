package com.tordanix.OralIELTS.entity;

import com.youdao.sdk.nativeads.NativeResponse;

import java.io.Serializable;

/**
 * 首页广播列表item
 */
@SuppressWarnings("serial")
public class HomeItem implements Serializable {
    //标题
    public String title;
    //广播id
    public int auto_id;
    //图片url
    public String img;
    //发布时间
    public String publishTime;
    //更详细说明事项url
    public String url;
    //广播类型
    public int type_id;
    //广播类型名称
    public String type_name;
    //点击次数
    public String clickNum;

    //原生广告数据
    public NativeResponse nativeResponse;

}
