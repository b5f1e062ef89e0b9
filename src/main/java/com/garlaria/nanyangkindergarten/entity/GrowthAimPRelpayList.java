/*
 * Serializable wrapper holding one list of ReplayList entries that starts empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowthAimPRelpayList implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Writing this object out also writes each ReplayList, which must be serializable.
	 */
	public List<ReplayList> growthAimLists = new ArrayList<ReplayList>();
	
}
