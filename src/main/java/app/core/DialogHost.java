package app.core;

/** Hosts a dialog; target is the DialogListener that receives it. */
public class DialogHost {
    /**
     * Typed Object; readers cast it to DialogListener.
     */
    public Object target;
}
