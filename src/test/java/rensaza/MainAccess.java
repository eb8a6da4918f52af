package rensaza;

import javax.swing.JFrame;

import model3.SBdb;

/**
 * Lets tests of other packages start the program's window on their database.
 */
public final class MainAccess {

    private MainAccess() {
    }

    public static JFrame frame(SBdb db) throws Exception {
        return UiTestSupport.edt(() -> new Main(db).frame);
    }
}
