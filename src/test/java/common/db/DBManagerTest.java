/*
 * Checks both DBManager connection paths against one database by asking it for current_user. First
 * it uses the general pool. Then it switches the environment configuration to the JNDI connection
 * type and binds a PostgreSQL DataSource under the pool name that getOciConnection is told to look
 * up.
 */
package common.db;

import static org.junit.Assert.assertEquals;

import common.db.connection.DBManager;
import common.environment.EnvironmentConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.naming.InitialContext;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/** Connections to the PostgreSQL database that .ci/run starts, as environment.properties names it. */
public class DBManagerTest {

    /**
     * Returns the connection's login user and closes the connection in finally, so it is closed
     * even when the query fails.
     */
    static String user(Connection connection) throws Exception {
        try {
            ResultSet result = connection.createStatement().executeQuery("SELECT current_user");
            result.next();
            return result.getString(1);
        } finally {
            connection.close();
        }
    }

    @Test
    public void generalPoolAndJndiDataSourceReachTheDatabase() throws Exception {
        assertEquals("common", user(DBManager.getConnection()));

        // getOciConnection follows db.oci.*: here a DataSource bound in a served JNDI provider
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        Configuration config = EnvironmentConfiguration.getInstance().getConfiguration();
        config.setProperty("initialContextFactory", "org.osjava.sj.SimpleContextFactory");
        config.setProperty("db.oci.connectionType", "jndi");
        config.setProperty("db.oci.poolName", "jdbc/common");
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setUrl("jdbc:postgresql://localhost:5432/common");
        dataSource.setUser("common");
        dataSource.setPassword("common");
        // Binds through the same context environment the configuration yields, so a lookup of
        // jdbc/common through that environment finds this DataSource.
        new InitialContext(new Hashtable(EnvironmentConfiguration.getContextEnvironment())).bind("jdbc/common", dataSource);

        assertEquals("common", user(DBManager.getOciConnection()));
    }
}
