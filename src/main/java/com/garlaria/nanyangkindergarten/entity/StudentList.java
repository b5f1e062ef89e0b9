/*
 * A Text/Value option; isChecked is a boxed Boolean, null until set.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class StudentList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Text;
	public String Value;
	public Boolean isChecked;
}
