package com.pelsaza.ui.viewGroup;

/**
 * Text of a list screen's operation button (e.g. "Stop", "Delete") and the number of selected
 * rows. The text is also the operation itself: screens compare it with the localized labels.
 */
public class OperationText {
    private String text;
    private int count;

    public OperationText(String text, int count) {
        this.text = text;
        this.count = count;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOperation(String operation) {
        this.text = operation;
    }

    /** The bare text, without the count. */
    public String getText() {
        return text;
    }

    public String getOperation() {
        return text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** For example "Stop ( 2 )". */
    public String getTextWithCount() {
        return text + " ( " + count + " )";
    }
}
