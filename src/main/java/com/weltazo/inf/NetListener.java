package com.weltazo.inf;

/**
 * Result of one HTTP call made by HttpClient2. onSuccess gets any HTTP status with its body text.
 */
public interface NetListener {
    void onFailure(Object data, Exception ex);

    void onSuccess(Object data, String response);
}
