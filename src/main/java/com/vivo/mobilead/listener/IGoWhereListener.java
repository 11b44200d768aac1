/*
 * Lets the dialog host react to continue or close, and passes it the touch positions.
 */
package com.vivo.mobilead.listener;

/** The two buttons of the "go on?" dialog; the ints are the click's down and up coordinates. */
public interface IGoWhereListener {

    void continueButton(int downX, int downY, int upX, int upY);

    void closeButton(int downX, int downY, int upX, int upY);
}
