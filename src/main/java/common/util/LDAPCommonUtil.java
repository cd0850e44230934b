package common.util;

import common.environment.EnvironmentConfiguration;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.ConnectionPool;

import org.apache.commons.configuration.Configuration;

public class LDAPCommonUtil
{
	//Member variable
	private static Configuration config = EnvironmentConfiguration.getInstance().getConfiguration();
	
	private static final String base = config.getString("ldap.search.base");
	private static final String phoneAttrName = config.getString("ldap.attribute.name.phone019");
	private static final String subidAttrName = config.getString("ldap.attribute.name.subid");
	
	private static ConnectionPool pool;
	
	//Methods
	private static synchronized ConnectionPool createConnectionPool() throws LDAPException
	{
		int initial = config.getInt("ldap.pool.initial");
		int maximum = config.getInt("ldap.pool.maximum");
		
		String host = config.getString("ldap.host");
		int port = config.getInt("ldap.port");
		
		String authdn = config.getString("ldap.authdn");
		String authpw = config.getString("ldap.authpw");
		
		return new ConnectionPool(initial, maximum, host, port, authdn, authpw);
	}
	
	private static LDAPConnection getConnection() throws LDAPException
	{
		// Connection pool은 처음 필요한 시점에 생성한다.
		if(pool == null)
			pool = createConnectionPool();
		
		return pool.getConnection();
	}
	
	public static boolean existsCtn(String ctn) throws LDAPException
	{
		boolean result = false;
		
		LDAPSearchResults res = getLDAPSearchResults(ctn);
		
		if(res != null && res.hasMoreElements())
			result = true;
		
		return result;
	}
	
	public static boolean isWapPushPhone(String ctn) throws LDAPException
	{
		boolean result = false;
		
		LDAPSearchResults res = getLDAPSearchResults(ctn);
		
		if(res != null && res.hasMoreElements())
		{
			LDAPEntry findEntry = res.next();
			LDAPAttributeSet findAttrs = findEntry.getAttributeSet();
			
			Enumeration enumAttrs = findAttrs.getAttributes();
			
			while(enumAttrs != null && enumAttrs.hasMoreElements())
			{
				LDAPAttribute anAttr = (LDAPAttribute) enumAttrs.nextElement();
				String attrName = anAttr.getName();
				
				if( attrName.equals(subidAttrName) ) {
					Enumeration enumVals = anAttr.getStringValues();
					
					// subid 값이 비어 있지 않으면 wap push 가능 단말로 본다.
					if(enumVals != null && enumVals.hasMoreElements())
					{
						String aVal = (String) enumVals.nextElement();
						
						if(aVal != null && !aVal.equals(""))
						{
							result = true;
							
							break;
						}
					}
				}
			}//while
		}//if
		
		return result;
	}

	private static LDAPSearchResults getLDAPSearchResults(String ctn) throws LDAPException
	{
		LDAPConnection con = null;
	
		LDAPSearchResults res = null;
	
		String filter = new StringBuffer(String.valueOf(phoneAttrName)).append("=").append(escapeFilterValue(ctn)).toString();
		
		try
		{
			con = getConnection();
			res = con.search(base,
						   LDAPConnection.SCOPE_SUB, 
						   filter, 
						   null, 
						   false, 
						   con.getSearchConstraints());
		}
		finally
		{
			if(pool != null)
				pool.close(con);
		}
		
		return res;
	}
	
	private static String escapeFilterValue(String value)
	{
		if(value == null)
			return null;
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0 ; i<value.length() ; i++)
		{
			char c = value.charAt(i);
			
			switch(c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		
		return sb.toString();
	}
	
	public static void main(String[] args)
	{
		try
		{
			System.out.println("before ldap...");
			
			for(int i=0 ; i<10 ; i++) {
			
				boolean result = isWapPushPhone("019012345678");
			
				System.out.println(result);
			}
			
			System.out.println("after ldap...");
		}
		catch(LDAPException e)
		{
			System.err.println(e.toString());
			e.printStackTrace();
		}
	}
}
