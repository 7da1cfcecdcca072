/*
 * One featured album: its name, id, picture and detail addresses, and an int click count, in
 * public fields.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 精选专辑item数据
 */
@SuppressWarnings("serial")
public class PickedAlbumItem implements Serializable {

    //专辑中文名
    public String name;
    //专辑id
    public int auto_id;
    //专辑图片url
    public String picUrl;
    //详细内容url
    public String url;
    public int clickNum;
}
