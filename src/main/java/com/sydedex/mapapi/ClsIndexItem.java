/*
 * One tile's index entry: numeric key, "zoom-x-y" key, and byte offset and length.
 */
package com.sydedex.mapapi;

import java.io.Serializable;

/**
 * 类说明： 描述一个小图块的类，存储图块相关信息(索引信息)
 */
public class ClsIndexItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    public long lIndex = 0;
    public int iBeginByteLocation = 0;
    public int iByteLength = 0;
    public String strKey = "";

}
