/*
 * Six private text fields with no accessors, so no code outside the class can read or set them.
 */
package com.sy.gsx.bean;

public class TodaysRecommendedBean {
    
    private String recid;
    private String rectitle;
    private String type;
    private String objectTitle;    
    
    private String price;
    private String cover;
}
