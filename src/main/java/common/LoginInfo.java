package common;

import entity.User;

import javax.persistence.EntityManager;

/**
 * The user logged in, and the rights of the user's group
 */
public class LoginInfo {

    /**
     * The one user logged in for the whole application. It is null until login succeeds, and every
     * caller shares it.
     */
    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        LoginInfo.user = user;
    }

    /**
     * Logs in the user whose code and password match an active row of the user table.
     * @return true when the user is logged in
     */
    public static boolean login(EntityManager entityManager, String userCode, String password) {
        User found = entityManager.find(User.class, userCode);
        // A missing row, a status other than 'A' and a different password all return the same
        // false.
        if (found == null || found.getStatus() != 'A' || !found.getPassword().equals(password)) {
            return false;
        }
        setUser(found);
        return true;
    }

    /**
     * Tells whether the group of the user logged in is granted the access code,
     * as saved in the database.
     * @param accessCode the access code, e.g. "Unit Master - Add"
     */
    public static boolean hasRights(String accessCode) {
        // With no one logged in, every right is refused without running a query.
        if (user == null) {
            return false;
        }
        Number count = (Number) Variables.entityManager.createQuery("SELECT COUNT(u) FROM Usergroupaccess u "
                + "WHERE u.groupCode.groupCode = :groupCode AND u.accessCode.accessCode = :accessCode AND u.status = 'A'")
                .setParameter("groupCode", user.getGroupCode().getGroupCode())
                .setParameter("accessCode", accessCode)
                .getSingleResult();
        // Only active grants of the group count. Any count above zero means granted.
        return count.intValue() > 0;
    }
}
