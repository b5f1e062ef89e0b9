/*
 * One choice of a question, all fields Strings; QuetionsList keeps these per question.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class QuetionAnswerList implements Serializable {

	public String SurveyQuestionItemChoiceId;
	public String HasWords;
	public String ItemContent;
	public String Sort;
	public String Answers;
}
