package Calvatec.ICQ.NetAware;

/**
 * Marks a dialog whose result decides how the start continues (WelcomeDialog: a new or an
 * existing number). It declares no members; the dialog reports through SessionManager.
 */
public interface ResultListener {
}
