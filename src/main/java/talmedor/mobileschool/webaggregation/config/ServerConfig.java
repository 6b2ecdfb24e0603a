/*
 * Supplies the server host, taken from the mobileschool.host system property with a built-in
 * fallback, and the base URL built from it on port 8080.
 */
package talmedor.mobileschool.webaggregation.config;

/**
 * 服务器配置
 *
 */
public final class ServerConfig
{
	
	public static String	host	= System.getProperty("mobileschool.host", "203.0.113.1");
	/**
	 * Built once when the class loads, so reassigning host later leaves baseUrl unchanged.
	 */
	public static String	baseUrl	= "http://" + host + ":8080/";
}
