package model;

import java.util.ArrayList;

/**
 * A multiple-choice question: the prompt, its answer, the options shown (the answer among them)
 * and the phrase audio.
 */
public class Question {

    private String question;
    private String answer;
    /**
     * Final and created up front, so getOptions never returns null and the options start out
     * empty.
     */
    private final ArrayList<String> options = new ArrayList<>();
    /**
     * Null until setAudio is called. The array is kept as given, not copied.
     */
    private byte[] audio;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The list itself, so callers add and shuffle options in place.
     */
    public ArrayList<String> getOptions() {
        return options;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }
}
