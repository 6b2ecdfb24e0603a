/*
 * Calls a SOAP web service at ServerConfig.host. callSoap builds an envelope from parallel lists
 * of parameter names and values, POSTs it, and turns the response's string elements into a list.
 * The first successful response that sets a cookie fixes a static session cookie, which is sent on
 * every later call in the process. Any failure, including a non-200 status, yields an empty list.
 */
package talmedor.mobileschool.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import talmedor.mobileschool.webaggregation.config.ServerConfig;

public final class SoapClient
{

    static String sessionCookie = "";

    private static ArrayList<String> readStringList(InputStream inStream) throws IOException {
        byte[] buffer = new byte[4096]; //buffer保存着 inStream 中最新读取的数据．
        int len = 0;//记录每次写入到buffer中的字节数

		/*使用ByteArrayOutputStream保存读取到的信息*/
        ByteArrayOutputStream buffStream = new ByteArrayOutputStream();
        // Reads the whole body into memory before parsing; toString decodes it with the platform
        // default charset.
        while ((len = inStream.read(buffer)) != -1)
            buffStream.write(buffer, 0, len);
        buffStream.close();
        String responseString = buffStream.toString();//responseString保存结果

        ArrayList<String> resultList = new ArrayList<String>();
        int firstPos = responseString.indexOf("<string>");
        int lastPos = responseString.lastIndexOf("</string>");
        // Example: the body "<string>a</string><string /><string>b&amp;c</string>" yields ["a",
        // "", "b&c"]. The self-closing form is rewritten first so the split sees it as an empty
        // item.
        if (firstPos >= 0 && lastPos >= 0) {
            String resultListStr = responseString.substring(
                    firstPos+"<string>".length(), lastPos); //结果列表字符串
			/*获取结果列表*/
            resultListStr = resultListStr.replaceAll("<string />", "<string></string>");
            // A limit of -1 keeps trailing empty items that split would otherwise drop.
            String[] splitResults = resultListStr.split("</string><string>", -1);
            for(int i=0;i<splitResults.length;i++){
                resultList.add(unescapeXml(splitResults[i]));
            }
        }

        return  resultList;
    }

    // 转义XML特殊字符
    private static String escapeXml(String text) {
        // Ampersands are replaced first so the entities added afterwards are not escaped a second
        // time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    // 还原XML特殊字符
    private static String unescapeXml(String text) {
        // &amp; is restored last so that text like "&amp;lt;" becomes "&lt;" and not "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    public static ArrayList<String> callSoap(String method_name,ArrayList<String> param_names, ArrayList<String> param_values)
    {
        ArrayList<String> resultList = new ArrayList<String>();

        String urlStr = "http://"+ ServerConfig.host+"/hfutService.asmx";
        String soapAction = "http://tempuri.org/"+method_name;
        //构造SOAP消息
        String soap = "<"+method_name+" xmlns=\"http://tempuri.org/\">";
        for(int i = 0;i<param_names.size(); i++){
            String paramName = param_names.get(i);
            soap = soap + "<"+paramName+">"+escapeXml(param_values.get(i))+"</"+paramName+">";
        }
        soap = soap + "</"+method_name+">";

        String soapMsg = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
        soapMsg += soap +"</soap:Body></soap:Envelope>";

        try{
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if(sessionCookie.length()>0){
                connection.setRequestProperty("Cookie",sessionCookie);
            }
            // Encoded before the headers are set because Content-Length must count UTF-8 bytes,
            // not characters.
            byte[] requestBytes = soapMsg.getBytes("utf-8");

            connection.setDoInput(true);//允许输入
            connection.setDoOutput(true);//允许输出
            connection.setUseCaches(false);
            connection.setConnectTimeout(6 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "text/xml;charset=utf-8");//设置请求头信息
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Length",  ""
                    + requestBytes.length);
            //Send requestsoap
            OutputStream outStream = connection.getOutputStream();
            outStream.write(requestBytes);
            outStream.flush();
            outStream.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if(sessionCookie.length()==0){
                    String cookieVal = connection.getHeaderField("Set-Cookie");
                    if(cookieVal!=null){
                        // Only the name=value part before the first ";" is kept, which drops
                        // attributes such as path.
                        sessionCookie = cookieVal.split(";")[0];
                    }
                }
                InputStream inStream = connection.getInputStream();//得到输入流

                resultList = readStringList(inStream);
            }
            connection.disconnect();
        }catch (Exception e) {
        }

        return resultList;
    }

}
