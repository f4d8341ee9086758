package velrolix.tsis.appupdater;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager
{
	private static final String	RESULT  = "RESULT";

	/**
	 * (메서드명) : checkResponseCode (포함클래스) : NetworkManager.java (처리내용) : 응답코드
	 * "SUCCESS" 확인하는 함수
	 * 
	 * @param result
	 * @return
	 */
	public static boolean checkResponseCode(String result)
	{
		// If the text is unparseable or RESULT is missing, code stays "", so the check fails.
		String code = "";
		try
		{
			JSONObject json = new JSONObject(result);
			code = json.getString(RESULT);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return "SUCCESS".equals(code);
	}
}
