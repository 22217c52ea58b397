// Working replacement for the image chooser library, which no registry here serves: the type of the
// several-images callback, which this chooser never calls, since it picks one image.
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
