/*
 * Checks login and access rights against the test database that TestDatabase.open builds once a
 * run, logging in with the seeded user.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginInfoTest {

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
    }

    @Test
    public void loginChecksThePasswordOfTheUser() {
        assertFalse(LoginInfo.login(Variables.entityManager, "ADMIN", "wrong"));
        assertFalse(LoginInfo.login(Variables.entityManager, "NOBODY", "admin"));
        assertTrue(LoginInfo.login(Variables.entityManager, "ADMIN", "admin"));
        assertEquals("ADMIN", LoginInfo.getUser().getUserCode());
    }

    @Test
    public void hasRightsFollowsTheAccessGrantedToTheGroup() {
        // Depends on the seeded user being logged in, which open does before each class, so it
        // holds whichever test runs first; one granted and one ungranted right name.
        assertTrue(LoginInfo.hasRights("Contract Entry - Approve"));
        assertFalse(LoginInfo.hasRights("Contract Entry - Destroy"));
    }
}
