/*
 * Maps server result codes to localized string resources and turns a code plus the server's own
 * message into the text to show. A static table, filled once when the class loads, holds negative
 * codes such as "-400" and positive ones such as "94". getStringForServerResultCode looks the code
 * up in it and reads the matching string through CoreManager's context. If the code is unknown it
 * falls back to the server message, and if that is empty too it falls back to a fixed English
 * text.
 */
package com.rennonix.gamesdk.util;

import android.text.TextUtils;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;

import java.util.HashMap;
import java.util.Map;

public class I18NUtils {

    /**
     * Keys are matched as exact strings, so "400", "-0400" or "-400 " will not find the entry
     * stored under "-400". The map is only written in the static block below, so after class
     * initialisation it is read-only.
     */
    private static Map<String, Integer> serverResultCodeMap = new HashMap<>();

    static{
        serverResultCodeMap.put("-1", R.string.server_result_error_code_n1);
        serverResultCodeMap.put("-400", R.string.server_result_error_code_n400);
        serverResultCodeMap.put("-8700", R.string.server_result_error_code_n8700);
        serverResultCodeMap.put("-101", R.string.server_result_error_code_n101);
        serverResultCodeMap.put("-102", R.string.server_result_error_code_n102);
        serverResultCodeMap.put("-201", R.string.server_result_error_code_n201);
        serverResultCodeMap.put("-202", R.string.server_result_error_code_n202);
        serverResultCodeMap.put("-203", R.string.server_result_error_code_n203);
        serverResultCodeMap.put("-410", R.string.server_result_error_code_n410);
        serverResultCodeMap.put("-411", R.string.server_result_error_code_n411);
        serverResultCodeMap.put("-412", R.string.server_result_error_code_n412);
        serverResultCodeMap.put("-413", R.string.server_result_error_code_n413);
        serverResultCodeMap.put("-414", R.string.server_result_error_code_n414);
        serverResultCodeMap.put("-415", R.string.server_result_error_code_n415);
        serverResultCodeMap.put("-416", R.string.server_result_error_code_n416);
        serverResultCodeMap.put("-417", R.string.server_result_error_code_n417);
        serverResultCodeMap.put("-418", R.string.server_result_error_code_n418);
        serverResultCodeMap.put("-419", R.string.server_result_error_code_n419);
        serverResultCodeMap.put("-420", R.string.server_result_error_code_n420);
        serverResultCodeMap.put("-421", R.string.server_result_error_code_n421);
        serverResultCodeMap.put("-422", R.string.server_result_error_code_n422);
        serverResultCodeMap.put("-424", R.string.server_result_error_code_n424);
        serverResultCodeMap.put("-425", R.string.server_result_error_code_n425);
        serverResultCodeMap.put("-426", R.string.server_result_error_code_n426);
        serverResultCodeMap.put("-427", R.string.server_result_error_code_n427);
        serverResultCodeMap.put("-428", R.string.server_result_error_code_n428);
        serverResultCodeMap.put("-429", R.string.server_result_error_code_n429);
        serverResultCodeMap.put("-430", R.string.server_result_error_code_n430);
        serverResultCodeMap.put("-431", R.string.server_result_error_code_n431);
        serverResultCodeMap.put("-432", R.string.server_result_error_code_n432);
        serverResultCodeMap.put("-433", R.string.server_result_error_code_n433);
        serverResultCodeMap.put("-434", R.string.server_result_error_code_n434);
        serverResultCodeMap.put("-435", R.string.server_result_error_code_n435);
        serverResultCodeMap.put("-404", R.string.server_result_error_code_n404);

        // This second group is stored without a minus sign, so "94" and "-94" are different
        // lookups and only "94" is known.
        serverResultCodeMap.put("94", R.string.result_code_94);
        serverResultCodeMap.put("95", R.string.result_code_95);
        serverResultCodeMap.put("96", R.string.result_code_96);
        serverResultCodeMap.put("97", R.string.result_code_97);
        serverResultCodeMap.put("98", R.string.result_code_98);
        serverResultCodeMap.put("99", R.string.result_code_99);
        serverResultCodeMap.put("100", R.string.result_code_100);
        serverResultCodeMap.put("103", R.string.result_code_103);
        serverResultCodeMap.put("104", R.string.result_code_104);
        serverResultCodeMap.put("105", R.string.result_code_105);
        serverResultCodeMap.put("106", R.string.result_code_106);
        serverResultCodeMap.put("109", R.string.result_code_109);
        serverResultCodeMap.put("110", R.string.result_code_110);
        serverResultCodeMap.put("111", R.string.result_code_111);
        serverResultCodeMap.put("112", R.string.result_code_112);
        serverResultCodeMap.put("113", R.string.result_code_113);
        serverResultCodeMap.put("114", R.string.result_code_114);
        serverResultCodeMap.put("115", R.string.result_code_115);
    }

    /**
     * Precedence: a known code always wins over errmsg, then a non-empty errmsg, then a fallback
     * text. Examples: ("-400", "x") gives the n400 resource text; ("7", "x") gives "x"; ("7",
     * null) gives the "not predefined" text ending in "7"; (null, "x") gives "x"; (null, "") gives
     * " code is null".
     */
    public static String getStringForServerResultCode(String code, String errmsg){

        if(TextUtils.isEmpty(code)){
            if(TextUtils.isEmpty(errmsg)){
                errmsg = " code is null";
            }

        }else{
            Integer resourceId = serverResultCodeMap.get(code);
            // A missing entry and a non-positive id are treated alike and fall through to the
            // server message.
            if(resourceId != null && resourceId > 0){
                // The resource is resolved with whatever context CoreManager holds, so the text
                // follows that context's locale.
                errmsg = CoreManager.getContext().getString(resourceId);
            }else{
                if(!TextUtils.isEmpty(errmsg)){
                    return errmsg;
                }else{
                    return " code is not predefined in the resource file, response error message is null "+code;
                }
            }
        }

        return errmsg;
    }
}
