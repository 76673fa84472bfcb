/*
 * Starts the application on the Swing event thread: a login dialog has to succeed before the main
 * window is built, and cancelling it ends the process. The window's title reads the logged-in
 * user, which is why construction waits until login returns true. initComponents builds three
 * menus, and addMenuItem links each entry to a form class that is created by reflection on each
 * click and handed to openForm, which places it on the shared desktop pane.
 */
package form;

import common.LoginInfo;
import common.Variables;

import form.master.BuildingMaster;
import form.master.CompanyMaster;
import form.master.UnitMaster;
import form.master.UsergroupMaster;
import form.report.DailyTransactionReport;
import form.transaction.BillingEntry;
import form.transaction.ContractEntry;
import form.transaction.PaymentEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The main window: its desktop holds the forms that its menus open
 */
public class MainMDI extends JFrame {

    /**
     * Every opened form is added here as an internal frame.
     */
    private JDesktopPane desktopPane;
    private JMenuBar menuBar;
    private JMenu masterMenu;
    private JMenu transactionMenu;
    private JMenu reportMenu;

    public MainMDI() {
        initComponents();
    }

    private void initComponents() {
        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        masterMenu = new JMenu();
        transactionMenu = new JMenu();
        reportMenu = new JMenu();

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // LoginInfo already holds the user at this point, because main constructs the window only
        // after login() has returned true.
        setTitle("Rental - " + LoginInfo.getUser());
        setPreferredSize(new Dimension(1280, 800));

        desktopPane.setName("desktopPane"); // NOI18N
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(desktopPane, BorderLayout.CENTER);

        masterMenu.setMnemonic('M');
        masterMenu.setText("Master");
        addMenuItem(masterMenu, "Company Master", CompanyMaster.class);
        addMenuItem(masterMenu, "Building Master", BuildingMaster.class);
        addMenuItem(masterMenu, "Unit Master", UnitMaster.class);
        addMenuItem(masterMenu, "User Group Master", UsergroupMaster.class);
        menuBar.add(masterMenu);

        transactionMenu.setMnemonic('T');
        transactionMenu.setText("Transaction");
        addMenuItem(transactionMenu, "Contract Entry", ContractEntry.class);
        addMenuItem(transactionMenu, "Billing Entry", BillingEntry.class);
        addMenuItem(transactionMenu, "Payment Entry", PaymentEntry.class);
        menuBar.add(transactionMenu);

        reportMenu.setMnemonic('R');
        reportMenu.setText("Report");
        addMenuItem(reportMenu, "Daily Transaction Report", DailyTransactionReport.class);
        menuBar.add(reportMenu);

        setJMenuBar(menuBar);

        pack();
    }

    private void addMenuItem(JMenu menu, final String title, final Class<? extends BaseForm> formClass) {
        JMenuItem menuItem = new JMenuItem(title);
        // The name comes from the form class, for example "UnitMasterMenuItem", so each entry can
        // be found by name.
        menuItem.setName(formClass.getSimpleName() + "MenuItem"); // NOI18N
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    // Each click builds a fresh instance through the public no-argument
                    // constructor, so the same menu entry can open several copies of a form; the
                    // menu text doubles as the form's base title.
                    openForm(formClass.newInstance(), title);
                } catch (InstantiationException | IllegalAccessException e) {
                    // Only reflection failures reach this dialog; any other exception from the
                    // constructor is not caught here.
                    JOptionPane.showMessageDialog(MainMDI.this, e.getMessage());
                }
            }
        });
        menu.add(menuItem);
    }

    /**
     * Opens the form into the desktop; its title is the prefix of its access codes.
     */
    public void openForm(BaseForm form, String title) {
        // The form is added to the desktop before it is shown and selected, because an internal
        // frame can only be selected once it has a parent.
        desktopPane.add(form);
        form.setBaseTitle(title);
        form.setVisible(true);
        try {
            // If a listener vetoes the selection, the form stays open and visible but is not
            // selected.
            form.setSelected(true);
        } catch (PropertyVetoException e) {
        }
    }

    /**
     * Asks for a user code and password until they match a user.
     * @return false when the user cancels
     */
    private static boolean login() {
        JTextField userCodeField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        // The loop repeats while OK is pressed; Cancel or closing the dialog ends it. The same
        // fields are reused on each pass, so the typed user code is kept.
        while (JOptionPane.showConfirmDialog(null, new Object[]{"User Code:", userCodeField, "Password:", passwordField},
                "Login", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            // The char array from the password field is turned into a String before it is checked
            // against the shared entity manager.
            if (LoginInfo.login(Variables.entityManager, userCodeField.getText(), new String(passwordField.getPassword()))) {
                return true;
            }
            JOptionPane.showMessageDialog(null, "Invalid user code or password.");
            // Only the password is cleared after a failed attempt.
            passwordField.setText("");
        }
        return false;
    }

    public static void main(String[] args) {
        // invokeLater puts the login dialog and the window creation on the Swing event thread.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (!login()) {
                    // Ends the program without building the window when login was cancelled.
                    System.exit(0);
                }
                MainMDI mainMDI = new MainMDI();
                // The window is maximized before it is shown, so it appears at full size instead
                // of first showing at its 1280x800 preferred size.
                mainMDI.setExtendedState(MAXIMIZED_BOTH);
                mainMDI.setVisible(true);
            }
        });
    }
}
