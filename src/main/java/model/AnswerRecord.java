package model;

/**
 * One answered question of a practice round: the expected and the given answer, whether they
 * matched, the question text and the phrase's bookmark or remembered flag.
 */
public class AnswerRecord {

    private final boolean remembered;
    private final boolean correct;
    private final String expectedAnswer;
    private final String givenAnswer;
    /**
     * Not set by the constructor, so it stays null until setQuestion is called.
     */
    private String question;

    public AnswerRecord(boolean remembered, boolean correct, String expectedAnswer, String givenAnswer) {
        this.remembered = remembered;
        // Whether the answers matched comes from the caller; this class never compares the two
        // strings.
        this.correct = correct;
        this.expectedAnswer = expectedAnswer;
        this.givenAnswer = givenAnswer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getExpectedAnswer() {
        return expectedAnswer;
    }

    public String getGivenAnswer() {
        return givenAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
