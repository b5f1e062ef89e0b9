/*
 * Pairs a name with a phone; Serializable without a declared serialVersionUID.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class ParentNum implements Serializable {

	public String Name;
	public String Phone;
}
