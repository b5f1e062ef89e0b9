/*
 * Wraps a list of QuestionInformationData entries with ResultType, Message and a total count held
 * as a String.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;

public class QuestionInformation {
	public int ResultType;
	public String Message;
	public String total;
	public ArrayList<QuestionInformationData> questionInformationList = new ArrayList<QuestionInformationData>();
}
