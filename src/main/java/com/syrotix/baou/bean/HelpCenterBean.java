/*
 * Question-and-answer pair: both strings are fixed by the constructor and only read afterwards.
 */
package com.syrotix.baou.bean;

public class HelpCenterBean {
    private String question;
    private String answer;

    public HelpCenterBean(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
