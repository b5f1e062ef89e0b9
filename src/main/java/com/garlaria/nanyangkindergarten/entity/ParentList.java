/*
 * Holds a contact's company details, with Relation kept as both an int and text.
 */
package com.garlaria.nanyangkindergarten.entity;

public class ParentList {
	public String Company;
	public String Name;
	public int Relation;
	public String RelationText;
	public String CompanyTel;
}
