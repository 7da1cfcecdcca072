/*
 * Holds one page of discounted-book results: the paging counts and the page's SpecialMsgBean
 * records.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 图书点赞特惠
 */
public class BookWelfareBean implements Serializable {

    public int page_total;
    public int page_no;
    public int record_count;
    public List<SpecialMsgBean> record_rs;
    
}
