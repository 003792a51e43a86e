/*
 * Holds one question as the set and question screens pass it around. All thirteen values are set
 * once in the constructor and nothing in the class changes them afterwards. Only some of them have
 * getters: id, image URL, hint, answer, suggested letters, level, subcategory id, points and
 * number.
 */
package com.sytanex.puzzle.Model;

/**
 * One question of a subcategory at one level, as the server lists it. The question number is its
 * 1-based position in that list.
 */
public class Question {
    private String questionId;
    private String questionImageUrl;
    private String hint;
    private String answer;
    private String suggested;
    private String level;
    private String subcategoryId;
    private String categoryId;
    private int answerLength;
    private int points;
    private int questionNumber;
    private String categoryName;
    private String subcategoryName;

    /**
     * Arguments are positional and many are adjacent Strings, so swapping two of them, such as
     * hint and answer, compiles without error; callers must keep this order.
     */
    public Question(String questionId, String questionImageUrl, String hint, String answer, String suggested, String level, String subcategoryId, String categoryId, int answerLength, int points, int questionNumber, String categoryName, String subcategoryName) {
        this.questionId = questionId;
        this.questionImageUrl = questionImageUrl;
        this.hint = hint;
        this.answer = answer;
        this.suggested = suggested;
        this.level = level;
        this.subcategoryId = subcategoryId;
        this.categoryId = categoryId;
        this.answerLength = answerLength;
        this.points = points;
        this.questionNumber = questionNumber;
        this.categoryName = categoryName;
        this.subcategoryName = subcategoryName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    public String getHint() {
        return hint;
    }

    public String getAnswer() {
        return answer;
    }

    public String getSuggested() {
        return suggested;
    }

    public String getLevel() {
        return level;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public int getPoints() {
        return points;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }
}
