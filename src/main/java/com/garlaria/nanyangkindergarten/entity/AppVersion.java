/*
 * Result code and message plus a list of version entries that starts empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class AppVersion {

	public int ResultType;
	public String Message;
	
	public List<AppVersionList> tempList = new ArrayList<AppVersionList>();
}
