/*
 * Template for JSON response parsers: parse turns a null response into a NetException with the
 * server-exception code, so doParse implementations always receive a non-null object.
 */
package com.vivo.mobilead.parser;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.NetException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser extends ParserField {

    public Object parse(JSONObject response) throws NetException, JSONException {
        if (response == null) throw new NetException(Constants.ErrorCode.ERROR_SERVER_EXCEPTION, "response is null");
        return doParse(response);
    }

    protected abstract Object doParse(JSONObject response) throws NetException, JSONException;

}
