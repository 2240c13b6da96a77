package com.galnolix.napisorsjegy.model;

public class QuestionResult {
	
	private String mQuestion;
	private String mAnswer1;
	private String mAnswer2;
	private int mNumberOfCorrectAnswer;
	
	/**
	 * numberOfCorrectAnswer is 1 or 2, the number of the right answer.
	 */
	public QuestionResult(String question, String answer1, String answer2, int numberOfCorrectAnswer){
		mQuestion = question;
		mAnswer1 = answer1;
		mAnswer2 = answer2;
		mNumberOfCorrectAnswer = numberOfCorrectAnswer;
	}

	public String getmQuestion() {
		return mQuestion;
	}

	public String getmAnswer1() {
		return mAnswer1;
	}

	public String getmAnswer2() {
		return mAnswer2;
	}

	public int getmNumberOfCorrectAnswer() {
		return mNumberOfCorrectAnswer;
	}

}
