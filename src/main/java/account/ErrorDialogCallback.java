package account;

/**
 * Ties an error dialog's buttons to the VersionChecker that showed it, so that they can reach
 * its activity.
 */
class ErrorDialogCallback {
    final VersionChecker versionChecker;

    ErrorDialogCallback(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }
}
