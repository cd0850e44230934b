/*
 * Starts an UnboundID in-memory directory using the search base, bind DN, password and port from
 * the environment configuration, loads ldap.ldif and two more entries, and turns schema checks
 * off. Before the server listens, it checks that LDAPCommonUtil passes the directory's
 * LDAPException up to the caller. The tests expect existsCtn to find numbers stored in phone019,
 * isWapPushPhone to be true only for entries that also carry a subid, and filter characters in a
 * number to match only literally.
 */
package common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import common.environment.EnvironmentConfiguration;

import netscape.ldap.LDAPException;

import org.apache.commons.configuration.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lookups against an in-process LDAP server on the port and with the credentials environment.properties names. */
public class LDAPCommonUtilTest {
    static InMemoryDirectoryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Configuration env = EnvironmentConfiguration.getInstance().getConfiguration();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(env.getString("ldap.search.base"));
        // With no schema, entries holding just objectClass top and phone019 are accepted.
        config.setSchema(null);
        config.addAdditionalBindCredentials(env.getString("ldap.authdn"), env.getString("ldap.authpw"));
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", env.getInt("ldap.port")));
        server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, LDAPCommonUtilTest.class.getResource("/ldap.ldif").getPath());
        server.add("dn: phone019=01011112222,dc=example,dc=com", "objectClass: top", "phone019: 01011112222");
        // The stored number contains LDAP filter characters, for the literal-match test.
        server.add("dn: phone019=010(1)*,dc=example,dc=com", "objectClass: top", "phone019: 010(1)*", "subid: 7");
        // nothing listens yet: the caller gets the directory's own exception
        try {
            LDAPCommonUtil.existsCtn("019012345678");
            fail();
        } catch (LDAPException expected) {
        }
        // Listening starts only after the failure has been checked.
        server.startListening();
    }

    @AfterClass
    public static void stopServer() {
        server.shutDown(true);
    }

    @Test
    public void lookupsFindStoredNumbersAndTheirSubid() throws Exception {
        assertTrue(LDAPCommonUtil.existsCtn("019012345678"));
        assertTrue(LDAPCommonUtil.existsCtn("01011112222"));
        assertFalse(LDAPCommonUtil.existsCtn("01099999999"));
        assertTrue(LDAPCommonUtil.isWapPushPhone("019012345678"));
        // The number is stored but has no subid, so it is not a WAP push phone.
        assertFalse(LDAPCommonUtil.isWapPushPhone("01011112222"));
        assertFalse(LDAPCommonUtil.isWapPushPhone("01099999999"));
    }

    @Test
    public void filterCharactersInANumberMatchOnlyThemselves() throws Exception {
        // Expected to find the entry whose number is literally 010(1)*.
        assertTrue(LDAPCommonUtil.isWapPushPhone("010(1)*"));
        // As a wildcard, "0101*" would match 01011112222; the expected false means the asterisk is
        // taken literally.
        assertFalse(LDAPCommonUtil.existsCtn("0101*"));
        assertFalse(LDAPCommonUtil.existsCtn("*"));
    }
}
