/*
 * Mutable record of public fields with no methods; each field starts at Java's default value.
 */
package com.sy.gsx.bean;

public class PhotoItem{
    public String id;
    public String mLocalPath;
    public boolean isUpdate;
    public boolean isFaild;
    public int percent;
    public String text;
    public int position;
}
