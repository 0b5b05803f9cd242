package telnolor.jaxmpp.core.client;

/**
 * Keys used in the SCRAM authentication exchange.
 */
public class GlobleConstant {
	
	/**
	 * Not final, so any code can reassign these keys.
	 */
	public static String SCRAM_SERVER_KEY = "SCRAM_SERVER_KEY_PLACEHOLDER";
	
	public static String SCRAM_CLIENT_KEY = "SCRAM_CLIENT_KEY_PLACEHOLDER";
	
	/**
	 * Private, so no instance can be created.
	 */
	private GlobleConstant(){
		
	}
	

}
