/*
 * Holds one survey question with its choices in QuetionAnswerList; both are Serializable, and
 * QuestionDetails and QuestionGetStatic keep lists of it.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QuetionsList implements  Serializable{
	public String SurveyQuestionId;
	public String Topic;
	public String OneOrMore;
	public String Type;
	public String SurveyQuestionItemId;
	public String Sort;
	public String MaxWords;
	public String Answers;
	public ArrayList< QuetionAnswerList> QuetionAnswerList = new ArrayList<>();

}
