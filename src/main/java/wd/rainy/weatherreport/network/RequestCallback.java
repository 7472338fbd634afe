/*
 * Receives request outcomes tagged with their TaskType: a body on success, or a numeric code and
 * message on error or failure.
 */
package wd.rainy.weatherreport.network;

public interface RequestCallback {
    void onSuccess(TaskType taskType, String result);

    void onError(TaskType taskType, int code, String content);

    void onProgress(TaskType taskType, long bytesRead, int totalSize);

    void onFailure(TaskType taskType, int code, String content);
}
