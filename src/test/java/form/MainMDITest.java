/*
 * Opens the main window against the test database and clicks each item of each menu in turn. After
 * each click it checks that the front internal frame is a form titled like the item, visible, and
 * linked back to the main window. Exactly eight items must open, and no dialog may have recorded a
 * message.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.TestDatabase;
import common.Ui;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMDITest {

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
    }

    @Test
    public void eachMenuItemOpensItsFormWithItsTitle() throws Exception {
        final MainMDI mainMDI = new MainMDI();
        mainMDI.setVisible(true);
        JMenuBar menuBar = mainMDI.getJMenuBar();
        int opened = 0;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            for (Component item : menu.getMenuComponents()) {
                final JMenuItem menuItem = (JMenuItem) item;
                Ui.run(new Runnable() {

                    @Override
                    public void run() {
                        menuItem.doClick(0);
                    }
                });
                // Index 0 is taken as the form just opened, which relies on the desktop listing
                // the newest frame first and on the desktop being the content pane's first
                // component.
                BaseForm form = (BaseForm) ((JDesktopPane) mainMDI.getContentPane().getComponent(0)).getAllFrames()[0];
                assertEquals(menuItem.getText(), form.getBaseTitle());
                assertTrue(form.isVisible());
                assertEquals(mainMDI, form.getMainMDI());
                opened++;
            }
        }
        assertEquals(8, opened);
        assertTrue(Ui.takeMessages().isEmpty());
        mainMDI.dispose();
    }
}
