package m0;

/** The fragment manager that ConfigHelper kind 5 keeps. */
public class FragmentManager {
}
