/*
 * Callbacks for a request: a start hook, JSON success and failure handlers that may throw, and a
 * Boolean end hook.
 */
package com.talvenix.guertz.tla.project.project.Tools.LogicalCode;

import org.json.JSONObject;

public interface RequestCommand {
    void onPreExecute();

    void onSuccess(JSONObject output) throws Exception;

    void onFailure(JSONObject erreur) throws Exception;

    void onPostExecute(Boolean resultatValidation);
}
