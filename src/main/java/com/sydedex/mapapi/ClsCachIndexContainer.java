/*
 * Serializable holder pairing a list of index items with a total byte count.
 */
package com.sydedex.mapapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClsCachIndexContainer implements Serializable
{
    private static final long serialVersionUID = 1L;
    public List<ClsIndexItem> listIndex = new ArrayList<ClsIndexItem>();
    public long iTotalByteCount = 0;

}
