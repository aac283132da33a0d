package com.bit.quyue.bean;

/**
 * A question from initData.do ("qu": id, question, type; type 1 match replies, 2 chatter lines),
 * also what getAI.do is asked with.
 */
public class Question {

    // Sentinel ids for getAI.do: -1 = text the user typed, -2 = the user sent a photo or voice.
    public static final int ID_TEXT = -1;
    public static final int ID_MEDIA = -2;

    private int id;
    private String question;
    private int type;

    public static Question createTextQuestion(String text) {
        Question q = new Question();
        q.id = ID_TEXT;
        q.question = text;
        return q;
    }

    public static Question createMediaQuestion() {
        Question q = new Question();
        q.id = ID_MEDIA;
        q.question = "";
        return q;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
