/*
 * Lets tests drive the application's Swing screens without a person. When the class loads, it
 * starts a daemon thread that wakes every 50 ms and answers each showing dialog on the event
 * thread. The static helpers find components by button text or by name, and run actions through
 * invokeAndWait, so a test continues only after the action's synchronous work has returned. Before
 * the click that opens a dialog, tests set the static fields input, unitName and fields, and
 * afterwards they read what the dialogs said through takeMessages. The test thread and the event
 * thread share these fields, and only messages is guarded by a lock.
 */
package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import lookup.UnitDialog;

/**
 * Drives the program's own components as a user would, and answers its dialogs:
 * a message is recorded and closed, a question is answered Yes or OK (with {@link #input}
 * as typed text), and a unit dialog picks the unit named {@link #unitName}.
 */
public class Ui {

    /**
     * The watcher adds to this list on the event thread while tests read it on their own thread;
     * in this class every access locks on the list itself.
     */
    public static final List<String> messages = new ArrayList<String>();
    public static String input;
    public static String unitName;
    /**
     * Values to type into a dialog's text fields, in component order; the first option pane that
     * sees them uses them and resets this to null, so each assignment serves one dialog.
     */
    public static String[] fields;

    static {
        // Answers go through invokeAndWait, so dialog components are touched only on the event
        // thread; a modal dialog runs a nested event loop, so this runnable still gets a turn
        // while the dialog blocks the code that opened it.
        Thread watcher = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        // The 50 ms poll bounds how long a dialog stays unanswered; any exception,
                        // from the sleep or from answerDialogs, is swallowed so the loop keeps
                        // running for the life of the JVM.
                        Thread.sleep(50);
                        SwingUtilities.invokeAndWait(new Runnable() {

                            @Override
                            public void run() {
                                answerDialogs();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });
        // As a daemon, the endless loop never keeps the JVM alive after the tests end.
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void answerDialogs() {
        for (Window window : Window.getWindows()) {
            // Only showing JDialogs are handled; hidden or disposed windows that getWindows still
            // lists are skipped.
            if (!window.isShowing() || !(window instanceof JDialog)) {
                continue;
            }
            if (window instanceof UnitDialog) {
                // The unit is matched on column 1 of the dialog's table; when several rows match,
                // the last one stays selected, and when none does, OK is clicked with whatever
                // selection the table already had.
                JTable table = find((UnitDialog) window, JTable.class, null);
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (table.getValueAt(row, 1).equals(unitName)) {
                        table.setRowSelectionInterval(row, row);
                    }
                }
                find((UnitDialog) window, AbstractButton.class, "OK").doClick();
                continue;
            }
            // Any other dialog counts only if it contains a JOptionPane; the message is kept as
            // String.valueOf of the pane's message, so a non-string message is stored as its text
            // form.
            JOptionPane pane = find((JDialog) window, JOptionPane.class, null);
            if (pane != null) {
                synchronized (messages) {
                    messages.add(String.valueOf(pane.getMessage()));
                }
                // Fields are typed before the value is set below, since setting the value ends the
                // dialog.
                if (fields != null) {
                    typeFields(pane);
                }
                if (pane.getWantsInput()) {
                    pane.setInputValue(input);
                }
                // Setting the value closes the pane's dialog and becomes the answer its caller
                // receives: a DEFAULT_OPTION pane, such as a plain message or an input, gets OK,
                // while YES_NO and similar panes get YES.
                pane.setValue(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : JOptionPane.YES_OPTION);
            }
        }
    }

    /**
     * Types {@link #fields} into the text fields of the dialog, in order.
     */
    private static void typeFields(Container container) {
        // Index of the next entry of fields, passed through the recursive overload so entries are
        // matched to text fields in depth-first component order.
        int i = 0;
        for (Component component : ((JOptionPane) container).getComponents()) {
            i = typeFields(component, i);
        }
        // Cleared after one dialog, so later panes that the watcher meets are not typed into
        // again.
        fields = null;
    }

    private static int typeFields(Component component, int i) {
        // Once every entry is used, further text fields are left alone; a text field itself is
        // never searched for children.
        if (component instanceof javax.swing.JTextField && i < fields.length) {
            ((javax.swing.JTextField) component).setText(fields[i]);
            if (component instanceof javax.swing.JFormattedTextField) {
                // commitEdit moves the typed text into the formatted field's value; text that does
                // not parse is left uncommitted without any error.
                try {
                    ((javax.swing.JFormattedTextField) component).commitEdit();
                } catch (java.text.ParseException e) {
                }
            }
            return i + 1;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                i = typeFields(child, i);
            }
        }
        return i;
    }

    /**
     * @return the first component of the class, with the text when one is given
     */
    public static <T> T find(Container container, Class<T> type, String text) {
        // A JMenuItem is treated as a leaf, so the search never walks into a menu item's insides;
        // the walk is depth-first and the first match in component order wins.
        for (Component component : container instanceof JMenuItem ? new Component[0] : container.getComponents()) {
            // With a text given, only buttons whose text equals it exactly can match; null comes
            // back when nothing matches, which click checks for.
            if (type.isInstance(component) && (text == null || (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return the component of the given name
     */
    public static <T> T named(Container container, Class<T> type, String name) {
        // Same depth-first walk as find, but matched on the component's name; name must not be
        // null since equals is called on it, and unnamed components never match.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && name.equals(component.getName())) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = named((Container) component, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the button with the text, on the event thread, and waits for what it does.
     */
    public static void click(final Container container, final String text) throws Exception {
        // The button is looked up before reaching the event thread, so a missing one fails the
        // test with its text rather than with a null pointer inside the runnable.
        final AbstractButton button = find(container, AbstractButton.class, text);
        if (button == null) {
            throw new IllegalArgumentException("no button " + text);
        }
        run(new Runnable() {

            @Override
            public void run() {
                // doClick(0) presses without the usual pause; the caller waits until the button's
                // listeners return, though any work they hand to other threads may still be
                // running.
                button.doClick(0);
            }
        });
    }

    public static void run(Runnable action) throws Exception {
        // Must not be called on the event thread, where invokeAndWait throws; an exception from
        // the action comes back wrapped in an InvocationTargetException, hence throws Exception.
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * @return the messages shown since the last call, and forgets them
     */
    public static List<String> takeMessages() {
        synchronized (messages) {
            // Copy and clear happen under one lock, so a message the watcher adds in between is
            // neither lost nor returned twice.
            List<String> taken = new ArrayList<String>(messages);
            messages.clear();
            return taken;
        }
    }

    /** Closes the report windows that a Print opened, and tells how many there were. */
    public static int closeViewers() {
        int viewers = 0;
        for (java.awt.Frame frame : java.awt.Frame.getFrames()) {
            // Only showing viewers count, so viewers closed earlier that getFrames still lists are
            // not counted again.
            if (frame instanceof net.sf.jasperreports.view.JasperViewer && frame.isShowing()) {
                frame.dispose();
                viewers++;
            }
        }
        return viewers;
    }
}
