/*
 * Serializable entry held in OrderDetail.list: a name, a Head and a boolean flag.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class SetUser implements Serializable {

	public String nameString;
	public String Head;
	public boolean flag;

}
