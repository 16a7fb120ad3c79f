/*
 * Checks maintenance credentials: the given id and password are compared with the values read from
 * settings under MAINTE_NAME and MAINTE_PASS, and the result is 1 when both match and 0 otherwise.
 */
package com.solvario.a1mobile.setting;

import android.content.Context;

public class MainteLogin {

    private static final int LOGIN_SUCCESS 	= 1;
    private static final int LOGIN_FAILED 	= 0;

    public int LoginCheck(String id, String pass ,Context context){

        String user_id 		= Setting_func.ReadSetting(context,1,"MAINTE_NAME" ,"");
        String user_pass	= Setting_func.ReadSetting(context,1,"MAINTE_PASS" ,"");

        // String.equals makes both matches exact and case-sensitive, and both values must match.
        if (user_id.equals(id) && user_pass.equals(pass))
            return LOGIN_SUCCESS;
        else
            return LOGIN_FAILED;

    }

}
