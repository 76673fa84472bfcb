package common;

import entity.BaseEntity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Scanner;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

/**
 * Loads the schema into the tests' own database, rental_test, once a run, and logs in the seeded user.
 */
public class TestDatabase {

    private static boolean loaded;

    public static synchronized void open() throws Exception {
        if (!loaded) {
            try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/", "root", "");
                    Statement statement = connection.createStatement()) {
                statement.execute("DROP DATABASE IF EXISTS rental_test");
                statement.execute("CREATE DATABASE rental_test");
                statement.execute("USE rental_test");
                for (int pass = 0; pass < 2; pass++) {
                    try (InputStream in = TestDatabase.class.getResourceAsStream("/schema.sql")) {
                        String schema = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                        for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                            if (!sql.trim().isEmpty()) {
                                statement.execute(sql);
                            }
                        }
                    }
                }
            }
            loaded = true;
        }
        LoginInfo.login(Variables.entityManager, "ADMIN", "admin");
    }

    /**
     * Saves rows in a transaction of their own, as another user of the program would.
     */
    public static void save(BaseEntity... entities) {
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityManager.getTransaction().begin();
        for (BaseEntity entity : entities) {
            entityManager.persist(entity);
        }
        entityManager.getTransaction().commit();
    }

    /**
     * @return the first column of the first row of the query, read from the database
     */
    public static Object query(String sql) {
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        java.util.List rows = entityManager.createNativeQuery(sql).getResultList();
        return rows.isEmpty() ? null : rows.get(0) instanceof Object[] ? ((Object[]) rows.get(0))[0] : rows.get(0);
    }
}
