/*
 * One year-month pair with a flag for whether it has data; it is serializable without an explicit
 * id.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class Months implements Serializable{

	public int Year;
	
	public int Month;
	public boolean HasData;
	
	
}
