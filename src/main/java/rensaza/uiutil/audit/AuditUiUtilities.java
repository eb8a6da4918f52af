package rensaza.uiutil.audit;

/**
 * How audit columns show user names.
 */
public final class AuditUiUtilities {

    public enum UserNameFormat {
        /**
         * The user name as recorded.
         */
        FULL
    }

    private AuditUiUtilities() {
    }
}
