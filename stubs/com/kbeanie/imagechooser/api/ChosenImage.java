// Working replacement for the image chooser library, which no registry here serves: written from its callers.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /** The path of the chooser's own copy of the picked image. */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
